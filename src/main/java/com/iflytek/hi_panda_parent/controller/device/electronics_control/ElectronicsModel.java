package com.iflytek.hi_panda_parent.controller.device.electronics_control;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 家电型号, 即红外码(showcome/get_vendor_ircode)
 */
public class ElectronicsModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public ElectronicsModel() {
    }

    public ElectronicsModel(String id, String name) {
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
