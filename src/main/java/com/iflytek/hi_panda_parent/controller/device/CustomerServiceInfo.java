/*
 * Holds customer-service details that Gson parses from JSON. Only the service phone has a getter,
 * so the other fields are carried here but never read.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 描述：客服资料类
 */
public class CustomerServiceInfo implements Serializable
{
    /** 显示文本。*/
    @SerializedName("text")
    private String text = "";
    /** 公众号名称。*/
    @SerializedName("wechat_account_name")
    private String wechatAccountName = "";
    /** 客服电话。*/
    @SerializedName("service_phone")
    private String servicePhone = "";

    /**
     * Starts as an empty list, so a reply without the question_list key never leaves it null.
     */
    @SerializedName("question_list")
    private ArrayList<Object> questionList = new ArrayList<>();

    private Date createdAt = new Date();

    public String getServicePhone()
    {
        return servicePhone;
    }
}
