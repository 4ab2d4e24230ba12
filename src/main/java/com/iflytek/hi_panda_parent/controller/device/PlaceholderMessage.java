/*
 * Placeholder message text with a time. The time starts at construction and can be replaced, while
 * the text is fixed once constructed.
 */
package com.iflytek.hi_panda_parent.controller.device;

import java.util.Date;

/**
 * 反馈列表中没有消息时显示的客服自动回复(设备配置feedback_auto_answer的text)
 */
public class PlaceholderMessage {

    private String text = "";

    private Date time = new Date();

    public PlaceholderMessage(String text) {
        // A null argument replaces the empty default with null.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
