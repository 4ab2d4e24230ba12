/*
 * Holds help-center content: an intro text, an account name, a service phone number and a list of
 * question entries. Every field starts non-null, as empty strings, an empty list and the current
 * time, so a freshly constructed object can be shown without null checks.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 帮助中心数据
 *
 */
public class HelpInfo implements Serializable {

    @SerializedName("text")
    private String text = "";

    @SerializedName("wechat_account_name")
    private String wechatAccountName = "";

    @SerializedName("service_phone")
    private String servicePhone = "";

    @SerializedName("question_list")
    private ArrayList<QuestionItem> questionList = new ArrayList<>();

    /**
     * Has no SerializedName, so Gson uses the field name as its key; it defaults to the moment the
     * object was constructed.
     */
    private Date updateTime = new Date();

    public ArrayList<QuestionItem> getQuestionList() {
        return questionList;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getText() {
        return text;
    }

    public String getWechatAccountName() {
        return wechatAccountName;
    }

    /**
     * Replaces the list reference, so passing null undoes the empty-list default.
     */
    public void setQuestionList(ArrayList<QuestionItem> questionList) {
        this.questionList = questionList;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWechatAccountName(String wechatAccountName) {
        this.wechatAccountName = wechatAccountName;
    }

    private static final long serialVersionUID = 5482226092022175223L;
}
