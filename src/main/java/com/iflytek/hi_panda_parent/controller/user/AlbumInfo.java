/*
 * A Gson-mapped album record in which each field is bound to a snake_case JSON key and starts at
 * an empty string, zero or an empty list. Identity rests on two fields only: equals and hashCode
 * compare the album id and the numeric album source. Two entries with the same id and source are
 * therefore equal even when their name, cover, tags or string source differ.
 */
package com.iflytek.hi_panda_parent.controller.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumInfo implements Serializable
{
	@SerializedName("album_id")
	private String albumId = "";

	@SerializedName("album_name")
	private String albumName = "";

	@SerializedName("album_source")
	private int albumSource = 0;

	/**
	 * The album's own source (the content's), apart from albumSource.
	 */
	@SerializedName("source")
	private String source = "";

	@SerializedName("album_cover_url")
	private String albumCoverUrl = "";

	@SerializedName("album_tag")
	private ArrayList<String> albumTag = new ArrayList<>();

	public String getAlbumId()
	{
		return albumId;
	}

	public void setAlbumId(String id)
	{
		albumId = id;
	}

	public String getAlbumName()
	{
		return albumName;
	}

	public void setAlbumName(String name)
	{
		albumName = name;
	}

	public int getAlbumSource()
	{
		return albumSource;
	}

	public void setAlbumSource(int source)
	{
		albumSource = source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getAlbumCoverUrl()
	{
		return albumCoverUrl;
	}

	public void setAlbumCoverUrl(String url)
	{
		albumCoverUrl = url;
	}

	public ArrayList<String> getAlbumTag()
	{
		return albumTag;
	}

	public void setAlbumTag(ArrayList<String> tag)
	{
		albumTag = tag;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		AlbumInfo that = (AlbumInfo)o;

		// The cheap int comparison runs first, so a differing source returns false without
		// touching the id strings.
		if (albumSource != that.albumSource)
		{
			return false;
		}
		// Null-safe: two null ids count as equal, while a null id and a non-null id do not.
		if (albumId != null ? !albumId.equals(that.albumId) : that.albumId != null)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal albums always hash alike; for example a
		// null id gives 0, and the result is then 31 * 0 + albumSource, which is just the source.
		int result = albumId != null ? albumId.hashCode() : 0;
		result = 31 * result + albumSource;
		return result;
	}
}
