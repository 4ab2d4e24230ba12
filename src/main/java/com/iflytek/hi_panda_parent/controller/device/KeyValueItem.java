/*
 * A plain string key and string value pair, mapped to the JSON keys "key" and "value"; both stay
 * null until set or deserialized.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 键值对子类
 *
 */

public class KeyValueItem implements Serializable {
    private static final long serialVersionUID = 6850607358243599626L;
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
