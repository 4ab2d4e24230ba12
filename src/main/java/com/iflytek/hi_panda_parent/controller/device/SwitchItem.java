/*
 * Device switch whose key and name come from JSON, with an on/off state that can also be set
 * locally.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备的开关项(如指示灯), 来自设备配置 function_config 的 lamp_indicator_list
 */
public class SwitchItem implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    /**
     * Without an annotation, Gson fills this from a JSON key named open if one is present;
     * otherwise it stays false.
     */
    private boolean open = false;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isOn() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
