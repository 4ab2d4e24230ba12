/*
 * Plain Serializable record of an appliance type, filled by Gson from the id and name keys or
 * through the two-argument constructor; the no-argument constructor leaves both fields null.
 */
package com.iflytek.hi_panda_parent.controller.device.electronics_control;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 家电类型(showcome/get_product_type)
 */
public class ProductType implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public ProductType() {
    }

    public ProductType(String id, String name) {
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
