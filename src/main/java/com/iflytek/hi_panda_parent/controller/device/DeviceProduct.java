/*
 * Builds a product description from a JSON object in which "productcontent" is itself JSON text,
 * so the constructor parses twice. It reads the device id from the outer object, parses the inner
 * string with a Gson from JsonBuilder, and then copies the display, decoding, QR-scan, Wi-Fi and
 * repair values into fields. After construction the setters allow any field to be replaced.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import java.util.ArrayList;

public class DeviceProduct {
    private String deviceId;
    private String deviceIcon;
    private String deviceName;
    private String skinName;
    private String nickName;
    private String decodeAlgorithm;
    private String scanQrCodeAction;
    private ArrayList<String> connectWifiMethods;
    private boolean repairEnabled;
    private String model;
    private String brandName;

    /**
     * Every key read here must be present: JsonObject.get returns null for a missing key, and the
     * following getAs call then throws, so the constructor fails instead of leaving a field empty.
     */
    public DeviceProduct(JsonObject jsonObject){
        setDeviceId(jsonObject.get("deviceid").getAsString());

        JsonBuilder jsonBuilder = new JsonBuilder();
        Gson gson = jsonBuilder.create();
        // The product content arrives as a string value, not a nested object, which is why it is
        // read with getAsString and parsed again here.
        JsonObject productContent = gson.fromJson(jsonObject.get("productcontent").getAsString(), JsonObject.class);

        setDeviceIcon(productContent.get("device_icon").getAsString());
        setDeviceName(productContent.get("device_name").getAsString());
        setSkinName(productContent.get("skin_name").getAsString());
        setNickName(productContent.get("device_nick_name").getAsString());
        setDecodeAlgorithm(productContent.get("device_chat_decode_algorithm").getAsString());
        setScanQrCodeAction(productContent.get("scan_qr_code_action").getAsString());

        // Copies the array elements as strings in their original order; an empty array gives an
        // empty list.
        JsonArray connectWifiArray = productContent.get("connect_wifi_methods").getAsJsonArray();
        ArrayList<String> connectWifiMethods = new ArrayList<>();
        for(int i=0; i<connectWifiArray.size(); i++){
            connectWifiMethods.add(connectWifiArray.get(i).getAsString());
        }
        setConnectWifiMethods(connectWifiMethods);

        JsonObject repairInfo = productContent.get("repair_info").getAsJsonObject();
        // Any nonzero "enable" value counts as enabled.
        setRepairEnabled(repairInfo.get("enable").getAsInt()!=0);
        // Model and brand name are read only when repair is enabled, so repair_info may omit them
        // otherwise, and both fields then stay null.
        if(isRepairEnabled()){
            setModel(repairInfo.get("model").getAsString());
            setBrandName(repairInfo.get("brand_name").getAsString());
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDecodeAlgorithm() {
        return decodeAlgorithm;
    }

    public void setDecodeAlgorithm(String decodeAlgorithm) {
        this.decodeAlgorithm = decodeAlgorithm;
    }

    public String getScanQrCodeAction() {
        return scanQrCodeAction;
    }

    public void setScanQrCodeAction(String scanQrCodeAction) {
        this.scanQrCodeAction = scanQrCodeAction;
    }

    public ArrayList<String> getConnectWifiMethods() {
        return connectWifiMethods;
    }

    public void setConnectWifiMethods(ArrayList<String> connectWifiMethods) {
        this.connectWifiMethods = connectWifiMethods;
    }

    public boolean isRepairEnabled() {
        return repairEnabled;
    }

    public void setRepairEnabled(boolean repairEnabled) {
        this.repairEnabled = repairEnabled;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
