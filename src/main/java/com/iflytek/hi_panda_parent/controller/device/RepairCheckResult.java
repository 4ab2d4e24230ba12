/*
 * Serializable map from phone number to a repair eligibility code, plus one phone string. The
 * class has no setters.
 */
package com.iflytek.hi_panda_parent.controller.device;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 描述：报修预检结果
 * 按提交报修用的手机号给出能否报修: 0 看设备的推送报修状态, 1 只提示, 2 可以继续报修。
 * 没有记录的手机号按 2 处理。
 */
public class RepairCheckResult implements Serializable
{
    /** 手机号 -> 能否报修 */
    private HashMap<String, Integer> eligibilities = new HashMap<>();
    /** 全局的报修手机号, 没有时为"" */
    private String submitPhone = "";

    public int getEligibility(String phone) {
        Integer eligibility = eligibilities.get(phone);
        // A phone with no entry, including null, gets 2 instead of an unboxing
        // NullPointerException.
        return eligibility == null ? 2 : eligibility;
    }

    public String getSubmitPhone() {
        return submitPhone;
    }

    private static final long serialVersionUID = 3170926640521187734L;
}
