/*
 * Serializable contact record with a name, address, logo, phone, email and an enabled flag, filled
 * by Gson from the snake-case keys given in the annotations.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps already serialized instances readable; changing it makes Java
     * deserialization of those instances fail.
     */
    private static final long serialVersionUID = 2440501505502092620L;
    @SerializedName("name")
    private String name="";
    @SerializedName("address")
    private String address="";
    @SerializedName("logo")
    private String logo="";
    @SerializedName("phone")
    private String phone="";
    @SerializedName("email")
    private String email="";
    @SerializedName("enable")
    private boolean enable=false;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
