package com.iflytek.hi_panda_parent.controller.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购买渠道(服务器配置"purchase_channel_list"中的一项)
 */
public class PurchaseChannel implements Serializable {

    @SerializedName("name")
    private String name = "";              // 渠道名称

    @SerializedName("need_order_id")
    private boolean orderIdRequired;       // 报修时是否需要填写购买订单号

    public String getName() {
        return name;
    }

    public boolean isOrderIdRequired() {
        return orderIdRequired;
    }
}
