/*
 * Reads connectivity state through ConnectivityManager and WifiManager, and resolves host names.
 * getDnsServers gets its context from AppController and collects DNS addresses from each network
 * whose type matches the active one. The other checks take a context and return false whenever a
 * service or network info is missing. resolveHost returns each address the system resolver gives
 * for a host, as text.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.iflytek.hi_panda_parent.framework.AppController;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络信息辅助类
 */

public class NetworkUtil {

    /**
     * Returns null when ConnectivityManager is unavailable but an empty list when there is no
     * active network, so callers must handle both. Networks are matched by type only, so several
     * networks of the active type all add their servers, and duplicate addresses are kept.
     */
    public static ArrayList<String> getDnsServers() {
        ArrayList<String> dnsServers = new ArrayList<>();
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return dnsServers;
        }
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network: networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == activeNetworkInfo.getType()) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                if (linkProperties == null) {
                    continue;
                }
                List<InetAddress> inetAddresses = linkProperties.getDnsServers();
                for (InetAddress inetAddress: inetAddresses) {
                    dnsServers.add(inetAddress.getHostAddress());
                }
            }
        }
        return dnsServers;
    }

    /**
     * Returns true only when the active network is one of the mobile types. An active Wi-Fi or
     * Ethernet connection, or no active network, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            DebugLog.debug("NetworkUtil", "could not get ConnectivityManager");
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Checks each network the manager reports and returns true at the first connected one. A null
     * or empty array gives false.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            DebugLog.debug("NetworkUtil", "could not get ConnectivityManager");
        } else {
            NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
            if (networkInfoArray != null) {
                for (int i = 0; i < networkInfoArray.length; ++i) {
                    if (networkInfoArray[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only WIFI_STATE_ENABLED gives true. The enabling, disabling and unknown states fall through
     * to false, as does a missing WifiManager.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            switch (wifiManager.getWifiState()) {
                case WifiManager.WIFI_STATE_DISABLED:
                    return false;
                case WifiManager.WIFI_STATE_ENABLED:
                    return true;
            }
        }
        return false;
    }

    /**
     * A host that cannot be resolved throws UnknownHostException to the caller instead of
     * returning an empty list. Each address is added in text form, IPv4 or IPv6.
     */
    public static ArrayList<String> resolveHost(String host) throws Exception {
        ArrayList<String> ipList = new ArrayList<>();
        InetAddress[] inetAddressArray = InetAddress.getAllByName(host);
        if (inetAddressArray != null && inetAddressArray.length > 0) {
            ipList = new ArrayList<>();
            for (InetAddress inetAddress: inetAddressArray) {
                ipList.add(inetAddress.getHostAddress());
            }
        }

        return ipList;
    }
}
