package com.iflytek.hi_panda_parent.framework.api;

/**
 * 客服会话配置
 */
public class ServiceChatConfig {
    /** 客服IM号（占位） */
    public static final String chatImId = "YOUR_EASEMOB_IM_NUMBER";
}
