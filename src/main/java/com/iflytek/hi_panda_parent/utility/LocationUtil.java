/*
 * Answers whether the app may and can get a location: permission checks through the support
 * library, and a readiness check that accepts an enabled GPS provider, an enabled network provider
 * or a non-empty Wi-Fi scan list. Each method is a query without state on the system services of
 * the context it is given.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.List;

/**
 * 定位服务开启检测辅助类
 */

public class LocationUtil {


    /**
     * Both checks must pass. PermissionChecker also takes app-op state for this process, uid and
     * package into account, which a plain permission check does not.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName()) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Fine and coarse location must both be granted, so holding only coarse returns false.
     */
    public static boolean hasLocationPermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

    }
    /**
     * Returns false if either system service is missing. Any one of the three sources is enough to
     * return true.
     */
    public static boolean isLocationAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (locationManager == null || wifiManager == null) {
            return false;
        } else {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean hasScanResults;
            try {
                // getScanResults can throw, for example a SecurityException when permission is
                // missing, so any exception is treated as having no scan results.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                hasScanResults = scanResults != null && scanResults.size() > 0;
            } catch (Exception e) {
                hasScanResults = false;
            }
            return gpsEnabled || networkEnabled || hasScanResults;
        }
    }
}
