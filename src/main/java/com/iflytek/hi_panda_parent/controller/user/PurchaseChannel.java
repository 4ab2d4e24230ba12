/*
 * Holds one purchase channel read by Gson: its name and whether a repair order from it needs an
 * order number.
 */
package com.iflytek.hi_panda_parent.controller.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购买渠道(服务器配置purchase_channel_list中的一项), 报修时选择
 */
public class PurchaseChannel implements Serializable {

    @SerializedName("name")
    private String name = "";              // 渠道名称

    @SerializedName("need_order_id")
    private int needOrderId;               // 报修时是否必须填写订单号, 非0为必须

    public String getName() {
        return name;
    }

    /**
     * Any non-zero value counts as required, so 1 and 2 both give true and only 0 gives false.
     */
    public boolean isOrderIdRequired() {
        return needOrderId != 0;
    }
}
