/*
 * Read-only view of one repair order filled by Gson; with no setters, values come only from JSON.
 * Some Java names differ from their keys: submitTime reads billCreateTime, progress reads
 * billStatus and status reads billStatusId.
 */
package com.iflytek.hi_panda_parent.controller.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 售后报修单(风修), 字段名与提交报修单时的一致
 */
public class RepairOrder implements Serializable {

    /**
     * Every string starts empty, so a key absent from the JSON leaves an empty string rather than
     * null.
     */
    @SerializedName("billNo")
    private String billNo = "";            // 报修单号

    @SerializedName("billCreateTime")
    private String submitTime = "";        // 提交时间

    @SerializedName("checkResult")
    private String checkResult = "";       // 检测结果

    @SerializedName("repairCost")
    private String repairCost = "";        // 维修费用

    @SerializedName("billStatus")
    private String progress = "";          // 进度(状态文字)

    @SerializedName("billStatusId")
    private int status;                    // 状态ID

    public String getBillNo() {
        return billNo;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getRepairCost() {
        return repairCost;
    }

    public String getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }
}
