/*
 * Holds a parent's profile (id, phone, nickname, sex, birthday, icon URL) together with the login
 * token and session id, with Gson mapping the annotated fields to snake_case JSON keys. Keys
 * absent from the JSON keep the field defaults shown here. The copy constructor lets callers take
 * a snapshot of another account.
 */
package com.iflytek.hi_panda_parent.controller.user;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.shared.Sex;

import java.io.Serializable;
import java.util.Date;

public class ParentAccount implements Serializable
{
	@SerializedName("parent_id")
	private String parentId = "";

	@SerializedName("parent_phone")
	private String parentPhone = "";

	@SerializedName("parent_nickname")
	private String parentNickname = "";

	@SerializedName("parent_sex")
	private Sex parentSex = Sex.Unknown;

	@SerializedName("parent_birthday")
	private Date parentBirthday = new Date(-1899, 0, 1);

	@SerializedName("parent_icon_url")
	private String parentIconUrl = "";

	@SerializedName("token")
	private String token = "";

	/**
	 * Carries no SerializedName, so Gson reads and writes it under the key "sessionId".
	 */
	private String sessionId = "";

	public ParentAccount()
	{
	}

	public ParentAccount(ParentAccount pa)
	{
		// A null argument leaves every field at its default: empty strings, Sex.Unknown and the
		// year-1 birthday.
		if (pa != null)
		{
			parentId = pa.getParentId();
			parentPhone = pa.getParentPhone();
			parentNickname = pa.getParentNickname();
			parentSex = pa.getParentSex();
			// Copies the reference, so both accounts share one mutable Date object.
			parentBirthday = pa.getParentBirthday();
			parentIconUrl = pa.getParentIconUrl();
			token = pa.getToken();
			sessionId = pa.getSessionId();
		}
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String s)
	{
		parentId = s;
	}

	public String getParentPhone()
	{
		return parentPhone;
	}

	public void setParentPhone(String s)
	{
		parentPhone = s;
	}

	public String getParentNickname()
	{
		return parentNickname;
	}

	public void setParentNickname(String s)
	{
		parentNickname = s;
	}

	public Sex getParentSex()
	{
		return parentSex;
	}

	public void setParentSex(Sex s)
	{
		parentSex = s;
	}

	public Date getParentBirthday()
	{
		return parentBirthday;
	}

	public void setParentBirthday(Date d)
	{
		parentBirthday = d;
	}

	public String getParentIconUrl()
	{
		return parentIconUrl;
	}

	public void setParentIconUrl(String s)
	{
		parentIconUrl = s;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String s)
	{
		token = s;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String s)
	{
		sessionId = s;
	}
}
