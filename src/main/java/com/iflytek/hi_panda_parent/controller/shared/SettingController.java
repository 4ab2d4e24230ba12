/*
 * Reads and writes a few app settings through PrefsHelper, each under its own fixed key. Values
 * never stored come back as 0 for the two times and false for the hidden-count flag.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import ZallaTix.prefs.PrefsHelper;

/**
 * 应用本地设置：启动广告展示时间、语音助手使用时间、计数显示
 */
public class SettingController {

    private static final String APP_SP_KEY_START_AD_SHOW_TIME = "APP_SP_KEY_START_AD_SHOW_TIME";
    private static final String APP_SP_KEY_ASSISTANT_USE_TIME = "APP_SP_KEY_ASSISTANT_USE_TIME";
    private static final String APP_SP_KEY_COUNT_HIDDEN = "APP_SP_KEY_COUNT_HIDDEN";

    public long getLastStartAdShowTime() {
        return PrefsHelper.getLong(APP_SP_KEY_START_AD_SHOW_TIME, 0);
    }

    /**
     * Stores the given value as is; getLastStartAdShowTime returns it on later reads.
     */
    public void setStartAdShowTime(long time) {
        PrefsHelper.setLong(APP_SP_KEY_START_AD_SHOW_TIME, time);
    }

    public long getAssistantUseTime() {
        return PrefsHelper.getLong(APP_SP_KEY_ASSISTANT_USE_TIME, 0);
    }

    public boolean isCountHidden() {
        return PrefsHelper.getBoolean(APP_SP_KEY_COUNT_HIDDEN, false);
    }
}
