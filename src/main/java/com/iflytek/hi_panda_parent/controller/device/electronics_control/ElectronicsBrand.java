/*
 * Appliance brand with an id and a name. It is filled by Gson through the empty constructor or
 * built in code with both values, and neither value can change afterward.
 */
package com.iflytek.hi_panda_parent.controller.device.electronics_control;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 家电品牌(showcome/get_type_vendor)
 */
public class ElectronicsBrand implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public ElectronicsBrand() {
    }

    public ElectronicsBrand(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
