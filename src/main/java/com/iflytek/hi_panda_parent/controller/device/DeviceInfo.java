/*
 * Builds a device description from a server JSON record so the app can configure and show a
 * device. The constructor reads "deviceid" from the outer object, then parses the "productcontent"
 * string a second time into a JSON object and copies its fields through the setters. Nested lists
 * become lists of ConnectWifiMethod and of product-code strings, and an optional block becomes a
 * ProductInfo. Some keys are required, so a missing one makes construction throw. Other keys are
 * optional and leave a default of false, null or "" when absent. The getters then return the
 * stored values, and lists are returned by reference.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import json.GsonFactory;

/**
 * 保存用于设置设备信息的类
 */

public class DeviceInfo {

    /**
     * Read from the outer JSON object; all the fields below it come from the nested product
     * content.
     */
    private String deviceId;
    private String deviceIcon;
    private String deviceName;
    private String skinName;
    private String deviceNickName;
    private String chatDecodeAlgorithm;
    /**
     * Decides whether the constructor reads repairModel and repairBrandName; while it is false
     * those two stay null.
     */
    private boolean repairEnabled;
    private String repairModel;
    private String repairBrandName;

    /**
     * Stays null when the product content has no "product_info" key, so callers must check for
     * null before using it.
     */
    private ProductInfo productInfo;
    private ArrayList<ConnectWifiMethod> connectWifiMethods;


    private String scanQrCodeAction;
    private boolean repairOnSite;
    private String servicePhone;
    private int enableTag;
    private String disableHint;
    private boolean havePriceList;
    private boolean showDeviceCodes;
    private String productSeries;

    public static final String CONNECT_TYPE_AP = "ap";
    public static final String CONNECT_TYPE_QR_CODE = "qr_code";
    public static final String CONNECT_TYPE_BLE = "ble";

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;


    /**
     * 由Json解析DeviceInfo
     *
     * @param jsonObject 带解析的Json
     */
    public DeviceInfo(JsonObject jsonObject) {
        // Required key: JsonObject.get returns null for an absent member, so getAsString throws
        // NullPointerException and no DeviceInfo is created.
        this.setDeviceId(jsonObject.get("deviceid").getAsString());
        GsonFactory gsonFactory = new GsonFactory();
        // "productcontent" holds JSON encoded as a string rather than a nested object, so it is
        // parsed again here; text that is not a valid JSON object makes Gson throw.
        JsonObject productModel = gsonFactory.create().fromJson(jsonObject.get("productcontent").getAsString(), JsonObject.class);

        // These six product keys are all required. Any one of them missing aborts the constructor
        // with a NullPointerException.
        this.setDeviceIcon(productModel.get("device_icon").getAsString());
        this.setDeviceName(productModel.get("device_name").getAsString());
        this.setSkinName(productModel.get("skin_name").getAsString());
        this.setDeviceNickName(productModel.get("device_nick_name").getAsString());
        this.setChatDecodeAlgorithm(productModel.get("device_chat_decode_algorithm").getAsString());

        this.setScanQrCodeAction(productModel.get("scan_qr_code_action").getAsString());


        // The list itself is required but may be empty, which gives an empty, non-null
        // connectWifiMethods. Entries keep the order of the JSON array.
        JsonArray connectWifiMethodList = productModel.get("connect_wifi_method_list").getAsJsonArray();
        ArrayList<ConnectWifiMethod> connectWifiMethods = new ArrayList<ConnectWifiMethod>();
        for (int i = 0; i < connectWifiMethodList.size(); i++) {

            JsonObject capability = connectWifiMethodList.get(i).getAsJsonObject();
            ConnectWifiMethod capabilityModel = new ConnectWifiMethod();

            capabilityModel.setType(capability.get("type").getAsString());
            // "phone_hotspot" is an integer flag; any nonzero value, for example 2, becomes true.
            capabilityModel.setPhoneHotspot(capability.get("phone_hotspot").getAsInt() != 0);

            connectWifiMethods.add(capabilityModel);
        }
        this.setConnectWifiMethods(connectWifiMethods);


        // "repair_info" is required even when repair is disabled, because enable_tag and
        // disable_hint are read from it unconditionally below.
        JsonObject repairInfo = productModel.get("repair_info").getAsJsonObject();
        this.setRepairEnabled(repairInfo.get("enable").getAsInt() != 0);
        // This must run after setRepairEnabled above. Model and brand name are required only when
        // "enable" is nonzero.
        if (isRepairEnabled()) {
            this.setRepairModel(repairInfo.get("model").getAsString());
            this.setRepairBrandName(repairInfo.get("brand_name").getAsString());
            // "repair_on_site" is optional; when it is absent repairOnSite keeps its default of
            // false.
            JsonElement ever = repairInfo.get("repair_on_site");
            if (ever != null) {
                this.setRepairOnSite(repairInfo.get("repair_on_site").getAsInt() != 0);
            }
            // "service_phone" is optional; when it is absent servicePhone stays null.
            ever = repairInfo.get("service_phone");
            if (ever != null) {
                this.setServicePhone(repairInfo.get("service_phone").getAsString());
            }
        }
        // Read outside the enable check, so "enable_tag" and "disable_hint" must be present even
        // when "enable" is 0.
        this.setEnableTag(repairInfo.get("enable_tag").getAsInt());
        this.setDisableHint(repairInfo.get("disable_hint").getAsString());
        // "have_price_list" is optional and defaults to false; like the other flags here, a
        // nonzero integer means true.
        JsonElement jsonElement = repairInfo.get("have_price_list");
        if (jsonElement != null) {
            this.setHavePriceList(repairInfo.get("have_price_list").getAsInt() != 0);
        }

        // The whole "product_info" block is optional. Once it is present, "model", "sn" and
        // "product_code_list" inside it are all required.
        JsonElement product_info = productModel.get("product_info");
        if (product_info != null) {
            JsonObject product_info_obj = product_info.getAsJsonObject();
            ProductInfo productInfo = new ProductInfo();
            productInfo.setModel(product_info_obj.get("model").getAsString());
            productInfo.setSn(product_info_obj.get("sn").getAsString());

            JsonArray product_code_list = product_info_obj.get("product_code_list").getAsJsonArray();
            ArrayList<String> productCodes = new ArrayList<String>();
            for (int i = 0; i < product_code_list.size(); i++) {
                productCodes.add(product_code_list.get(i).getAsString());
            }
            productInfo.setProductCodes(productCodes);
            this.setProductInfo(productInfo);
        }

        // Both "show_function" and its "device_codes" member are optional; if either is missing,
        // showDeviceCodes stays false.
        JsonElement showFunction = productModel.get("show_function");
        if (showFunction != null) {
            JsonObject showFunctionObj = showFunction.getAsJsonObject();
            JsonElement element = showFunctionObj.get("device_codes");
            if (element != null) {
                this.setShowDeviceCodes(showFunctionObj.get("device_codes").getAsInt() != 0);
            }
        }

        // Catches any exception, such as a missing key or a value that cannot be read as a string.
        // Because of this fallback to "", productSeries is never null after construction.
        try{
            this.setProductSeries(productModel.get("product_series").getAsString());
        }catch (Exception e){
            this.setProductSeries("");
        }

    }

    /**
     * 设置设备昵称
     *
     * @param deviceNickName
     */
    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置被禁用时显示的信息
     *
     * @param disableHint
     */
    public void setDisableHint(String disableHint) {
        this.disableHint = disableHint;
    }

    /**
     * 设置可用标记
     *
     * @param enableTag
     */
    public void setEnableTag(int enableTag) {
        this.enableTag = enableTag;
    }

    /**
     * 设置型号
     *
     * @param repairModel
     */
    public void setRepairModel(String repairModel) {
        this.repairModel = repairModel;
    }

    /**
     * 设置产品信息
     *
     * @param productInfo
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * 设置产品系列
     *
     * @param productSeries
     */
    public void setProductSeries(String productSeries) {
        this.productSeries = productSeries;
    }

    /**
     * 设置是否上门修复
     *
     * @param repairOnSite
     */
    public void setRepairOnSite(boolean repairOnSite) {
        this.repairOnSite = repairOnSite;
    }

    /**
     * 二维码扫描标记
     *
     * @param scanQrCodeAction
     */
    public void setScanQrCodeAction(String scanQrCodeAction) {
        this.scanQrCodeAction = scanQrCodeAction;
    }

    /**
     * 服务电话号码
     *
     * @param servicePhone
     */
    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    /**
     * 是否有价格列表
     *
     * @param havePriceList
     */
    public void setHavePriceList(boolean havePriceList) {
        this.havePriceList = havePriceList;
    }

    /**
     * 皮肤名
     *
     * @param skinName
     */
    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    /**
     * 获取品牌的名称
     *
     * @return
     */
    public String getRepairBrandName() {
        return repairBrandName;
    }

    /**
     * 获取连接Wifi的方式
     *
     * @return
     */
    public ArrayList<ConnectWifiMethod> getConnectWifiMethods() {
        // Returns the stored list itself, so a caller that changes it changes this object.
        return connectWifiMethods;
    }

    /**
     * 获取聊天解码算法
     *
     * @return
     */
    public String getChatDecodeAlgorithm() {
        return chatDecodeAlgorithm;
    }

    /**
     * 获取icon路径
     *
     * @return
     */
    public String getDeviceIcon() {
        return deviceIcon;
    }

    /**
     * 获取设备名
     *
     * @return
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 获取设备昵称
     *
     * @return
     */
    public String getDeviceNickName() {
        return deviceNickName;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取被禁用时显示的信息
     *
     * @return
     */
    public String getDisableHint() {
        return disableHint;
    }

    /**
     * 获取可用标记
     *
     * @return
     */
    public int getEnableTag() {
        return enableTag;
    }

    /**
     * 获取设型号
     *
     * @return
     */
    public String getRepairModel() {
        return repairModel;
    }

    /**
     * 产品信息
     *
     * @return
     */
    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * 获取产品系列
     *
     * @return
     */
    public String getProductSeries() {
        return productSeries;
    }

    /**
     * 获取扫码标记
     *
     * @return
     */
    public String getScanQrCodeAction() {
        return scanQrCodeAction;
    }

    /**
     * 获取电话号码
     *
     * @return
     */
    public String getServicePhone() {
        return servicePhone;
    }

    /**
     * 获取皮肤名
     *
     * @return
     */
    public String getSkinName() {
        return skinName;
    }

    /**
     * 是否可以被修复
     *
     * @return
     */
    public boolean isRepairEnabled() {
        return repairEnabled;
    }

    /**
     * 是否可以上门修复
     *
     * @return
     */
    public boolean isRepairOnSite() {
        return repairOnSite;
    }

    /**
     * 是否显示设备码
     *
     * @return
     */
    public boolean isShowDeviceCodes() {
        return showDeviceCodes;
    }

    /**
     * 是否有价格列表
     *
     * @return
     */
    public boolean isHavePriceList() {
        return havePriceList;
    }

    /**
     * 设置品牌名
     *
     * @param repairBrandName
     */
    public void setRepairBrandName(String repairBrandName) {
        this.repairBrandName = repairBrandName;
    }

    /**
     * 设置是否有可能被修复
     *
     * @param repairEnabled
     */
    public void setRepairEnabled(boolean repairEnabled) {
        this.repairEnabled = repairEnabled;
    }

    /**
     * 设置连接Wifi的方式
     *
     * @param connectWifiMethods
     */
    public void setConnectWifiMethods(ArrayList<ConnectWifiMethod> connectWifiMethods) {
        this.connectWifiMethods = connectWifiMethods;
    }

    /**
     * 设置聊天解码算法
     *
     * @param chatDecodeAlgorithm
     */
    public void setChatDecodeAlgorithm(String chatDecodeAlgorithm) {
        this.chatDecodeAlgorithm = chatDecodeAlgorithm;
    }

    /**
     * 设置是否显示设备码
     *
     * @param showDeviceCodes
     */
    public void setShowDeviceCodes(boolean showDeviceCodes) {
        this.showDeviceCodes = showDeviceCodes;
    }

    /**
     * 设置icon路径
     *
     * @param deviceIcon
     */
    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    /**
     * 设备名
     *
     * @param deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * One entry per element of "connect_wifi_method_list": type keeps the JSON string as given,
     * and phoneHotspot holds the converted integer flag.
     */
    public static class ConnectWifiMethod {
        private String type;
        private boolean phoneHotspot;

        public String getType() {
            return type;
        }

        public boolean isPhoneHotspot() {
            return phoneHotspot;
        }

        public void setPhoneHotspot(boolean phoneHotspot) {
            this.phoneHotspot = phoneHotspot;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Filled only from an optional "product_info" block. productCodes keeps the order of
     * "product_code_list".
     */
    public static class ProductInfo {
        private String model;
        private String sn;
        private ArrayList<String> productCodes;

        public ArrayList<String> getProductCodes() {
            return productCodes;
        }

        public String getModel() {
            return model;
        }

        public String getSn() {
            return sn;
        }

        public void setProductCodes(ArrayList<String> productCodes) {
            this.productCodes = productCodes;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setSn(String Sn) {
            this.sn = Sn;
        }
    }
}
