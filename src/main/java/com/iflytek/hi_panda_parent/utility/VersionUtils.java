/*
 * Reads this app's own package info and returns its version code and name, falling back to 0 and
 * an empty string.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息辅助类
 */

public class VersionUtils {

    /**
     * 获取本应用的版本号(versionCode), 获取失败时返回0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Reads the int versionCode field of the package info.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 获取本应用的版本名(versionName), 获取失败时返回空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra sections; the catch covers only NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
