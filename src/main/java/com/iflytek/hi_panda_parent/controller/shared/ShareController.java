/*
 * Keeps shared app state: a clock synced to the server, the latest version info and a saved server
 * version code. It also builds the network requests that fill this state. Each request method sets
 * url, params and method on the caller's OurRequest and adds a CancellableTask. That task parses
 * the response into request.extras, or sets errorCode -90002 when parsing fails, and the request
 * is then submitted to the app's request manager. getServerTime throws until requestChinaTime has
 * succeeded. hasNewVersion compares the installed version code with the code that
 * requestVersionCheck saved to preferences.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.VersionUtils;
import com.obsalin.android.common.request.CancellableTask;

import json.GsonFactory;
import ZallaTix.prefs.PrefsHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 共享区业务控制类
 */
public class ShareController extends BaseController {

    /**
     * Sentinel for syncElapsed and serverTimeMillis meaning no time sync has succeeded yet;
     * isTimeUnsynced checks for it.
     */
    private static final long UNSET_TIME = -1;
    /**
     * Set only through setTimeOffset; getServerTime does not read it.
     */
    private long timeOffset;
    /**
     * SystemClock.elapsedRealtime taken just before the server reply is parsed, paired with
     * serverTimeMillis so later reads can advance server time by real elapsed time.
     */
    private long syncElapsed;
    private long serverTimeMillis;
    /**
     * Stays true until a version check finishes with errorCode 0; it turns false even if parsing
     * that response then fails.
     */
    private boolean firstLaunch;
    /**
     * Starts as an empty instance, so getAppVersionInfo does not return null; it is replaced only
     * by a non-null parsed version check response.
     */
    private AppVersionInfo appVersionInfo = new AppVersionInfo();

    /**
     * 构造函数
     */

    public ShareController() {
        firstLaunch = true;
        timeOffset = 0;
        syncElapsed = UNSET_TIME;
        serverTimeMillis = UNSET_TIME;
    }

    /**
     * 获取与服务器的时间偏移量
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * 获取与服务器同步后的真实时间(毫秒),该时间与系统的本地时间是不相关的，并且不会主动互相同步
     */
    public long getServerTime() {
        if (isTimeUnsynced()) {
            throw new RuntimeException(
                    "Server time unavailable. RequestGetServerTime must have been succeed before using it!");
        }
        // Adds the real time elapsed since the sync to the server's time, so changes to the device
        // wall clock do not affect the result. Example: synced at elapsed 10,000 ms with server
        // time S; at elapsed 25,000 ms this returns S + 15,000.
        return SystemClock.elapsedRealtime() - syncElapsed + serverTimeMillis;
    }

    /**
     * 获取共享文件存储路径
     */
    public File getShareDir(Context context) {
        // Returns null when external app storage is unavailable; a "shared" folder under internal
        // files is then created and used instead.
        File file = context.getExternalFilesDir("shared");
        if (file == null) {
            file = new File(context.getFilesDir().getPath() + File.separator + "shared");
            file.mkdirs();
        }
        return file;
    }

    /**
     * 服务器上是否有新版本(同时表示需要更新共享文件)
     */
    public boolean hasNewVersion() {
        // The default of -1 means that no installed version compares lower until a version check
        // has saved a code, so this returns false.
        int serverVer = PrefsHelper.getInt("APP_SP_KEY_SHARE_SERVER_VERSION_CODE", -1);
        //是否需要共享文件更新
        return VersionUtils.getVersionCode(AppController.getInstance().getContext()) < serverVer;
    }

    /**
     * 最近一次版本检查获取的版本信息
     */
    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    /**
     * 是否为首次启动
     */
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * 服务器时间是否尚未与本地设备同步
     */
    public boolean isTimeUnsynced() {
        // Either sentinel still in place means unsynced. requestServerTime assigns both together
        // after a successful parse, so in practice both are set or neither is.
        return syncElapsed == UNSET_TIME || serverTimeMillis == UNSET_TIME;
    }

    /**
     * 服务器时间未同步时使用本地时间
     */
    public boolean isUseLocalTime() {
        return isTimeUnsynced();
    }
    /**
     * Aliases that return the same result as isUseLocalTime.
     */
    public boolean useLocalTime() { return isUseLocalTime(); }
    public boolean isUsingLocalTime() { return isUseLocalTime(); }

    /**
     * 请求获取版本信息
     */
    public void requestVersionCheck(final OurRequest request) {
        // Sends the installed version name; the body is parsed as a single AppVersionInfo.
        request.url = ApiConstants.getSoftVersionUrl;
        request.params.put("version", VersionUtils.getVersionName(AppController.getInstance().getContext()));
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    firstLaunch = false;
                    try {
                        Gson gson = new GsonFactory().build();
                        AppVersionInfo version = gson.fromJson(request
                                .body, AppVersionInfo.class);
                        int serverVersionCode;
                        // A null parse result, such as from an empty body, saves the local version
                        // code, so hasNewVersion then returns false.
                        if (version == null) {//空数据预留
                            serverVersionCode = VersionUtils.getVersionCode(AppController.getInstance().getContext());
                        } else {
                            // A missing or non-numeric VersionCode throws here and jumps to the
                            // catch, so no code is saved and the cached info stays as it was.
                            serverVersionCode = Integer.parseInt(version
                                    .getVersionCode());
                        }

                        // Runs before caching, so a changed code is saved and broadcast even when
                        // the body parsed to null.
                        saveShareVersionCode(serverVersionCode);
                        if (version != null) {
                            appVersionInfo = version;
                        }

                        // Holds null when the body parsed to null.
                        request.extras.put("RESP_MAP_KEY_VERSION_INFO", version);
                    } catch (Exception e) {
                        // Turns a parse failure into a request error code, so callers see a failed
                        // request instead of an exception.
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().submit(request);
    }

    public void downloadFile(final OurRequest request, String fileUrl, String outputPath) {
        // An empty URL or output path returns without submitting, so the request's tasks never
        // run.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(outputPath)) {
            return;
        }
        request.url = fileUrl;
        request.params.put("download_file_path", outputPath);
        request.method = OurRequest.ResRequestMethod.Download;
        // Any headers set on the request before this call are dropped for the download.
        request.headers.clear();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);
            }
        });
        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 保存新的共享文件版本号，有更新的话发送广播通知
     */
    private void saveShareVersionCode(int newVersion) {
        // Compares with the last saved code so the broadcast fires only on a change; against the
        // default -1, the first save of any other code broadcasts.
        int localShareMinVer = PrefsHelper.getInt("APP_SP_KEY_SHARE_SERVER_VERSION_CODE", -1);
        if (newVersion != localShareMinVer) {
            PrefsHelper.setInt("APP_SP_KEY_SHARE_SERVER_VERSION_CODE", newVersion);
            Intent intent = new Intent();
            intent.setAction("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        }
    }

    /**
     * 获取地区信息
     *
     */
    public void requestDistrict(final OurRequest request, final District districtData) {
        request.url = "https://restapi.amap.com/v3/config/district";
        request.params.put("key", "YOUR_AMAP_KEY");
        // Without districtData the keywords param is left out, and the loop below takes the first
        // returned district.
        if (districtData != null) {
            request.params.put("keywords", districtData.getDistrictName());
        }
        request.params.put("subdistrict", "1");
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().builder().build();
                        JsonObject jsonObject = gson.fromJson(
                                request.body,
                                JsonObject.class);
                        // A reply with no districts array throws here and ends in errorCode
                        // -90002.
                        JsonArray districts = jsonObject.get("districts").getAsJsonArray();
                        District districtelement = null;
                        for (int i = 0; i < districts.size(); ++i) {
                            District element = gson.fromJson(
                                    districts.get(i).getAsJsonObject(),
                                    District.class);
                            // Picks the first element whose adcode matches; when no adcode is
                            // given, the first element is picked. If nothing matches, null goes
                            // into extras.
                            if (districtData == null
                                    || TextUtils.isEmpty(districtData.getAdCode())
                                    || districtData.getAdCode().equals(element.getAdCode())) {
                                districtelement = element;
                                break;
                            }
                        }

                        request.extras.put("RESP_MAP_KEY_DISTRICT",
                                districtelement);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }

                }
            }
        });
        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 请求服务器时间
     */
    private void requestServerTime(final OurRequest request, final String timezone) {
        request.url = ApiConstants.getCurrentTimeUrl;

        request.params.put("timezone", timezone);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyResponseCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        JsonObject responseObject = new GsonFactory().build()
                                .fromJson(request.body, JsonObject.class);
                        String date = responseObject.get("date").getAsString();
                        String time = responseObject.get("time").getAsString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // The date and time strings are read as wall-clock time in the requested
                        // zone, such as "GMT+8" from requestChinaTime, so the parsed millis are an
                        // absolute instant.
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
                        // Elapsed time is captured before parsing, and both fields are assigned
                        // only after the parse succeeds, so a failed parse leaves the previous
                        // sync intact.
                        long elapsed = SystemClock.elapsedRealtime();
                        long parsed = simpleDateFormat.parse(date + " " + time).getTime();
                        syncElapsed = elapsed;
                        serverTimeMillis = parsed;
                        request.extras.put("RESP_MAP_KEY_TIMEZONE", timezone);
                        request.extras.put("RESP_MAP_KEY_DATE", date);
                        request.extras.put("RESP_MAP_KEY_TIME", time);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 请求中国的时间
     */
    public void requestChinaTime(final OurRequest request) {
        // GMT+8 is a fixed offset with no daylight-saving changes.
        requestServerTime(request, "GMT+8");
    }

    /**
     * 获取版本详情
     */
    public void requestVersionDetail(final OurRequest request) {
        request.url = ApiConstants.getSoftVersionUrl;
        // Unlike requestVersionCheck, the version name gets a "obsalin_" prefix, and the saved
        // share version is left unchanged.
        request.params.put("version", "obsalin_" + VersionUtils.getVersionName(AppController
                .getInstance().getContext()));
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                applyStatusCode(request);
                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().build();
                        // This local shadows the field, so the cached appVersionInfo is also left
                        // unchanged; the result is reported only through extras.
                        AppVersionInfo appVersionInfo = gson.fromJson(request
                                .body, AppVersionInfo.class);
                        request.extras.put(
                                "RESP_MAP_KEY_VERSION_INFO", appVersionInfo);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().submit(request);
    }

    /**
     * 设置与设备时间偏移量
     */
    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }
}
