/*
 * One selectable speech speed paired with a display name, read from the JSON keys "spd" and
 * "name". It has no equals or hashCode, so instances compare by identity.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 语音选项
 *
 */
public class VoiceOption implements Serializable {

    @SerializedName("spd")
    private int speed;   // 语速

    public String getName() {
        return name;
    }

    public int getSpeed() {
        return speed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @SerializedName("name")
    private String name; // 名称


    private static final long serialVersionUID = 7049767729920670685L;
}
