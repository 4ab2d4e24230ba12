/*
 * Holds shared constants: notification tags tied to the channel ids in AppConstants2, the time
 * zone for schedules, and two fixed label lists for repair reports, each ending with a catch-all
 * entry.
 */
package com.iflytek.hi_panda_parent.framework.app_const;

import android.text.SpannableString;

import java.util.TimeZone;

/**
 * <pre>
 *     desc   : 通知标签、时区、报修问题类型等常量
 * </pre>
 */
public class AppConstants {
    // 通知标签（与对应的通知渠道id相同）
    public static final String NOTIFICATION_TAG = AppConstants2.XPUSH_NOTIFICATION_CHANNEL_ID;
    public static final String NOTIFICATION_TAG_UPDATE = AppConstants2.UPDATE_NOTIFICATION_CHANNEL_ID;

    // 日程时间按东八区读写
    public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    // 报修问题类型：硬件问题
    public static final String[] DEVICE_FAULT_LABELS = {"无法开机", "无法充电", "屏幕异常", "按键失灵", "无声音", "麦克风异常", "摄像头异常", "续航时间短", "其他"};
    // 报修问题类型：软件问题
    public static final String[] DEVICE_ISSUE_TYPE_LABELS = {"无法联网", "无法绑定", "语音识别异常", "视频通话异常", "内容播放异常", "系统卡顿", "其他"};

    /**
     * Returns the same hint as FaultTextResolver.getDeviceModelHint, since both are built by
     * ErrorMessageHelper.buildPushHint.
     */
    public static SpannableString getPushHint() {
        return ErrorMessageHelper.buildPushHint();
    }
}
