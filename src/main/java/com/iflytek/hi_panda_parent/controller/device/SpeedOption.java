/*
 * Named speed choice read from JSON by Gson, with the integer taken from the key "spd" and the
 * label from "name".
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpeedOption implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("spd")
    private int speed;

    public String getName() {
        return name;
    }

    public int getSpeed() {
        return speed;
    }
}
