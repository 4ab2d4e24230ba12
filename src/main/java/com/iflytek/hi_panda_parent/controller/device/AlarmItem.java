package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 锁屏的生活场景, 来自设备配置 function_config 的 lock_screen_scene
 */
public class AlarmItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("extra")
    private JsonObject extra;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
