/*
 * Holds one appliance model as read from JSON by Gson: an id, a display name and the infrared
 * codes under the ircode_list key. Each Code pairs a name with its code string, and both types are
 * Serializable so instances can be handed between screens.
 */
package com.iflytek.hi_panda_parent.controller.device.electronics_control;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家电型号, 即红外码(showcome/get_vendor_ircode)
 */
public class ElectronicsModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /** 该型号的红外码: 第0个用来匹配, 第1、2个是匹配时给的两个选项 */
    @SerializedName("ircode_list")
    private ArrayList<Code> codes = new ArrayList<>();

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

    /**
     * Returns the live list, not a copy, so a caller that adds or removes codes changes this
     * model.
     */
    public ArrayList<Code> getCodes() {
        return codes;
    }

    /** 一条红外码 */
    public static class Code implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("code")
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
