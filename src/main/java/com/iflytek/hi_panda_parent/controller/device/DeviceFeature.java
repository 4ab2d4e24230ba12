/*
 * Names one device feature by a string, keeps the recognized names as constants, and compares
 * features by that name alone. Because equals and hashCode both use only name, two instances
 * parsed separately from JSON count as the same feature in a HashSet or in List.contains. A caller
 * can therefore test for support with an instance whose name is one of these constants.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文件描述：设备特有功能类
 *
 */
public class DeviceFeature implements Serializable {
    private static final long serialVersionUID = -6408036028368739487L;

    @SerializedName("name")
    private String name;

    /**
     * Each constant is an exact string expected in name. Matching uses case-sensitive
     * String.equals, so a value must match these spellings exactly as written.
     */
    public static final String WIFI_MANAGER = "wifi_manager";
    public static final String VOLUME = "volume";
    public static final String CHILD_LOCK = "child_lock";
    public static final String ARITHMETIC = "arithmetic";
    public static final String STUDY_PLAN = "study_plan";
    public static final String RECITE_REPORT = "recite_report";
    public static final String COLLECTION = "collection";
    public static final String CLOCK = "clock";
    public static final String WISH_SCHEDULE = "wish_schedule";
    public static final String LAMP_INDICATOR = "lamp_indicator";
    public static final String FREE_HINT = "free_hint";
    public static final String WARNING = "warning";
    public static final String DEVICE_FAVORITE = "device_favorite";
    public static final String DEVICE_PASSWORD = "device_password";
    public static final String SHORT_AGENT = "short_agent";
    public static final String CALL_DEVICE = "call_device";
    public static final String CONTACT = "contact";
    public static final String MOVE_CONTROL = "move_control";
    public static final String VIDEO_CALL_JUSTALK = "video_call_justalk";
    public static final String VIDEO_MONITOR_JUSTALK = "video_monitor_justalk";
    public static final String CLOUD_COLLECTION = "cloud_collection";
    public static final String WAKE_SENSITIVITY = "wake_sensitivity";
    public static final String DEVICE_CHAT = "device_chat";
    public static final String DEVICE_ALBUM = "device_album";
    public static final String DEVICE_CONNECT = "device_connect";
    public static final String SLIENCE_SHUTDOWN = "slience_shutdown";
    public static final String WARNING_TIME = "warning_time";
    public static final String GROUP = "group";
    public static final String DEVICE_STATE_ENTRANCE = "device_state_entrance";
    public static final String BALANCE_QUERY = "balance_query";


    public static final String LAMP_INDICATOR_LIST = "lamp_indicator_list";
    public static final String LAMP_ADJUST = "lamp_adjust";
    public static final String INTEREST_TAG = "interest_tag";
    public static final String CODING = "coding";
    public static final String ARITHMETIC_SERVER = "arithmetic_server";
    public static final String AUTO_PLAY_CHAT_MSG = "auto_play_chat_msg";
    public static final String TASK_AUTO_PLAY = "task_auto_play";
    public static final String TOUCH_SWITCH = "touch_switch";
    public static final String WIFI_REMOTE = "wifi_remote";
    public static final String POWEROFF = "poweroff";
    public static final String TRAFFIC_CONTROL ="traffic_control";

    public static final String TTS_SPEED ="tts_speed";
    public static final String INTELLIGENT_CONTROL = "intelligent_control";
    public static final String CONTINUE_PLAY = "continue_play";
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) {
            return false;
        } else if (o instanceof DeviceFeature) {
            // Any DeviceFeature, including a subclass, whose name equals this one's is equal;
            // objects of other types never are.
            return name.equals(((DeviceFeature) o).getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal features land in the same hash bucket.
        return name.hashCode();
    }

}
