/*
 * Holds the network name, the access point's BSSID, the password and a flag for whether the
 * network is the phone's own hotspot, mapped to the JSON keys "SSID", "BSSID", "password" and
 * "isPhoneAP".
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WifiConfig2 implements Serializable {
    private static final long serialVersionUID = 1061375549239372138L;
    @SerializedName("SSID")
    private String ssid;
    @SerializedName("BSSID")
    private String bssid;
    @SerializedName("password")
    private String password;
    /**
     * Starts false; the three-argument constructor does not set it, so only setPhoneAp or
     * deserialized JSON turns it on.
     */
    @SerializedName("isPhoneAP")
    private boolean phoneAp = false;

    /**
     * Leaves all three strings null.
     */
    public WifiConfig2() {}

    public String getBssid() {
        return bssid;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isPhoneAp() {
        return phoneAp;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneAp(boolean phoneAp) {
        this.phoneAp = phoneAp;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public WifiConfig2(String ssid, String bssid, String password) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }
}
