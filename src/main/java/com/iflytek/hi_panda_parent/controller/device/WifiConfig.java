/*
 * Stores a Wi-Fi SSID, password, type and status, mapped by Gson and Java-serializable. Empty
 * strings are never stored: the setters replace "" with a single-space placeholder, and the
 * getters map that placeholder back to "". The stored placeholder forms are what equals compares.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WifiConfig implements Serializable {

    private static final long serialVersionUID = 1062864149239372138L;

    /**
     * Replaces "" in storage. A real value consisting of one space therefore also reads back as
     * "".
     */
    private static final String PLACEHOLDER = " ";

    private static final String EMPTY = "";

    @SerializedName("password")
    private String password = PLACEHOLDER;

    @SerializedName("ssid")
    private String ssid = PLACEHOLDER;

    @SerializedName("type")
    private int type = 0;

    @SerializedName("status")
    private int status;


    public WifiConfig() {
    }


    public String getPassword() {
        // Turns the stored placeholder back into "", so an unset password reads as "". A null
        // stored by setPassword(null) comes back as null.
        return PLACEHOLDER.equals(password) ? EMPTY : password;
    }

    public String getSsid() {
        return PLACEHOLDER.equals(ssid) ? EMPTY : ssid;
    }

    public int getType() {
        return type;
    }

    public void setPassword(String password) {
        // Only an exact "" is replaced; null is stored as null.
        this.password = EMPTY.equals(password) ? PLACEHOLDER : password;
    }

    public void setSsid(String ssid) {
        this.ssid = EMPTY.equals(ssid) ? PLACEHOLDER : ssid;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object instanceof WifiConfig) {

            WifiConfig another = (WifiConfig) object;
            // Compares the stored forms, so "" set through the setter and the default placeholder
            // are equal. The status field is not compared.
            return (ssid.equals(another.ssid)) && (password.equals(another.password)) && (type == another.type);

        } else {

            return false;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Leaves out type and status; objects that are equal still hash alike, and null is treated
        // as "".
        return (ssid == null ? EMPTY : ssid).hashCode() + (password == null ? EMPTY : password).hashCode();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
