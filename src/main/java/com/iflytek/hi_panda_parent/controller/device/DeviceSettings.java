/*
 * Holds app-wide configuration that Gson maps from server JSON through the SerializedName keys. It
 * answers questions about the current time: whether a service suspension applies to a device type,
 * and whether a grey period is active. SuspendInfo and GreyPeriod each parse their "yyyy-MM-dd
 * HH:mm:ss" start and end strings lazily and cache the millisecond values, and both test a time
 * with the same window rule. The public nested classes are separate holders for a recommendation
 * response, made of recommended devices and server devices.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.user.PurchaseChannel;
import com.iflytek.hi_panda_parent.utility.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**用于保存从服务器获取的配置
 */
public class DeviceSettings {

    /**
     * Gson builds the object through this no-arg constructor, so the initial values of
     * protocolVersion and purchaseChannels remain when their keys are missing from the JSON.
     */
    public DeviceSettings() {

    }
    @SerializedName("app_grey")// 家长APP灰度信息
    private GreyPeriod appGrey;
    @SerializedName("fx_suspend_info")// 服务器维护暂停服务数据
    private SuspendInfo suspendInfo;
    @SerializedName("fx_service_phone") // 用户服务热线
    private String servicePhone;
    @SerializedName("obsalin_user_protocol_and_privacy_policy_version")// 用户协议及隐私政策版本号
    private int protocolVersion = 0;
    @SerializedName("purchase_channel_list")// 购买渠道列表
    private List<PurchaseChannel> purchaseChannels = new ArrayList<>();

    // 获取用户服务热线
    public String getServicePhone(){
        return servicePhone;
    }

    // 获取服务器维护暂停服务提示信息
    public String getSuspendHint() {
        // Returns "" only when there is no "fx_suspend_info" block. A block without "suspend_hint"
        // returns null.
        return suspendInfo != null ? suspendInfo.getSuspendHint() : "";
    }

    // 当前处于暂停服务期间且设备型号在暂停列表中时返回暂停服务类型，否则返回0
    public int getSuspendTypeForDevice(String deviceType){
        // Returns 0 in four cases: no suspend block, the current time is outside the window, no
        // device type list, or deviceType is not in that list.
        if(suspendInfo != null && suspendInfo.isSuspended(System.currentTimeMillis())) {
            List<String> dtypes = suspendInfo.getDeviceTypes();
            // List.contains uses String.equals, so the match is exact and case-sensitive.
            if (dtypes != null && dtypes.contains(deviceType))
                return suspendInfo.getSuspendType();
        }
        return 0;
    }

    // 获取服务器配置中的购买渠道列表
    public List<PurchaseChannel> getPurchaseChannels() {
        return purchaseChannels;
    }

    // 用户协议及隐私政策版本号
    public int getProtocolVersion() {
        return protocolVersion;
    }

    // 当前是否处于家长APP灰度期间
    public boolean isAppGrey() {
        // False when "app_grey" is absent; otherwise the grey window is tested against the current
        // time.
        return appGrey != null ? appGrey.isActive(System.currentTimeMillis()) : false;
    }

    /**
     * Describes one suspension window together with the device types it applies to and a type
     * code.
     */
    private static class SuspendInfo{
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        @SerializedName("suspend_hint")
        private String suspendHint;
        @SerializedName("device_types")
        private List<String> deviceTypes;
        @SerializedName("suspend_type")
        private int suspendType;

        /**
         * -1 means not yet parsed or not parseable. Any negative value triggers another parse
         * attempt on the next call.
         */
        private long startMillis = -1;
        private long endMillis = -1;

        private long parseStart() {
            // Parses only when nothing is cached yet and the string is non-empty. A null or empty
            // start_time leaves -1, so isSuspended returns false.
            if (startMillis < 0 && startTime != null && startTime.length() != 0) {
                // Locale.CHINA sets only the formatting symbols; the string is read in the
                // device's default time zone. -1 is passed as the third argument.
                startMillis = DateUtil.parseTime(startTime,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA), -1);
            }
            return startMillis;
        }

        private long parseEnd() {
            if (endMillis < 0 && endTime != null && endTime.length() != 0) {
                endMillis = DateUtil.parseTime(endTime,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA), -1);
            }
            return endMillis;
        }

        public String getSuspendHint() {
            return suspendHint;
        }

        public List<String> getDeviceTypes() {
            return deviceTypes;
        }

        public boolean isSuspended(long ts){
            // Both bounds are exclusive and the end is optional. For example, with start 10:00 and
            // end 12:00, 11:00 is inside and 12:00 is not; with no end, every time after 10:00 is
            // inside.
            boolean bStart = parseStart() >= 0 && ts > parseStart()? true: false;
            return parseEnd() >= 0? bStart && ts < parseEnd(): bStart;
        }

        public int getSuspendType() {
            return suspendType;
        }
    }

    /**
     * Follows the same parse, cache and window rules as SuspendInfo, but for the parent app's grey
     * period.
     */
    private static class GreyPeriod {
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;

        private long startMillis = -1;
        private long endMillis = -1;

        private long parseStart() {
            if (startMillis < 0 && startTime != null && startTime.length() != 0) {
                startMillis = DateUtil.parseTime(startTime,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA), -1);
            }
            return startMillis;
        }

        private long parseEnd() {
            if (endMillis < 0 && endTime != null && endTime.length() != 0) {
                endMillis = DateUtil.parseTime(endTime,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA), -1);
            }
            return endMillis;
        }

        /**
         * True only when the start has parsed and start < ts, and either the end is unparsed or ts
         * < end.
         */
        public boolean isActive(long ts){
            boolean bStart = parseStart() >= 0 && ts > parseStart()? true: false;
            return parseEnd() >= 0? bStart && ts < parseEnd(): bStart;
        }
    }

    /**用于保存获取的"reciteWords"服务器列表信息*/
    public static class ReciteWordsResult{
        /**获取服务器配置中的"reciteWords"推荐设备信息*/
        @SerializedName("recite_words")
        private DeviceRecommendation reciteWords;

        public DeviceRecommendation getReciteWords() {
            return reciteWords;
        }
    }

    /**用于保存获取的"reciteWords"服务器列表信息*/
    public static class DeviceRecommendation{
        /**获取服务器提示信息*/
        @SerializedName("server_hint")
        private String serverHint;
        /**获取推荐设备信息*/
        @SerializedName("recommend_devices")
        private List<RecommendDevice> recommendDevices;
        /**获取服务器设备信息*/
        @SerializedName("server_devices")
        private List<ServerDevice> serverDevices;

        public String getServerHint() {
            return serverHint;
        }

        public List<RecommendDevice> getRecommendDevices() {
            return recommendDevices;
        }

        public List<ServerDevice> getServerDevices() {
            return serverDevices;
        }
    }

    public static class RecommendDevice{
        @SerializedName("device_types")
        private List<String> deviceTypes;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("name")
        private String name;
        @SerializedName("buy_url")
        private String buyUrl;

        public List<String> getDeviceTypes() {
            return deviceTypes;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getBuyUrl() {
            return buyUrl;
        }
    }

    public static class ServerDevice{
        @SerializedName("device_type")
        private String deviceType;
        @SerializedName("must_have")
        private int mustHave;

        public String getDeviceType() {
            return deviceType;
        }

        /**
         * "must_have" is an integer flag; any nonzero value counts as true.
         */
        public boolean isMustHave() {
            return mustHave != 0;
        }
    }
}
