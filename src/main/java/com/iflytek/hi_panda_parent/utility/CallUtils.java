/*
 * Turns numeric call states and call-ending reasons into localized display strings, and sends a
 * log archive request to the call SDK. The two text methods are plain lookups against the given
 * Context's string resources and share no state. sendLogArchive picks a cache directory and
 * creates a log folder under it. It names the archive after the package name, version code and
 * current time, then hands a JSON description to MtcAcv.Mtc_AcvCommitJ.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.hi_panda_parent.R;
import com.justalk.cloud.lemon.MtcAcv;
import com.justalk.cloud.lemon.MtcCli;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallUtils {

    /**
     * Monitor mode folds states 1, 4, 5 and 6 into one not-started text, while a normal call gives
     * each of them its own string. In either mode, any state not listed in the chosen branch falls
     * through to the empty string at the end. Example: state 5 returns call_alerting for a call
     * but monitor_not_start when isMonitor is true.
     */
    public static String getCallStatusText(Context context, int callState, boolean isMonitor) {
        if (isMonitor) {
            if (callState == 1 || callState == 4 || callState == 5 || callState == 6) {
                //未通
                return context.getString(R.string.monitor_not_start);
            } else if (callState == 7) {
                //监护中
                return context.getString(R.string.monitor_talking);
            } else if (callState == 12 || callState == 13) {
                //终止监护...
                return context.getString(R.string.monitor_terming);
            }
        } else {
            if (callState == 1) {
                return context.getString(R.string.call_incoming);
            } else if (callState == 4) {
                //发起通话
                return context.getString(R.string.call_out_going);
            } else if (callState == 5) {
                //振铃
                return context.getString(R.string.call_alerting);
            } else if (callState == 6) {
                //连接
                return context.getString(R.string.call_connecting);
            } else if (callState == 7) {
                //通话中
                return context.getString(R.string.call_talking);
            } else if (callState == 12 || callState == 13) {
                //正在结束通话...
                return context.getString(R.string.call_terming);
            }
        }
        // Unmapped states such as 0 or 8 give an empty string rather than null, so callers need no
        // null check.
        return "";
    }

    /**
     * Several reasons share one text: 12 and 13 both give the busy text, and 8 and 9 the decline
     * text. Reason 6 reuses call_terming, the same string shown while a call is ending. -10001 is
     * the only negative code with its own message.
     */
    public static String getCallTermStatusText(Context context, int reason) {
        String hint;
        switch (reason) {
            case 0:
                hint = context.getString(R.string.call_term_status_normal_1000);
                break;
            case 3:
                hint = context.getString(R.string.call_term_status_timeout_1100);
                break;
            case 12:
            case 13:
                hint = context.getString(R.string.call_term_status_busy_1001);
                break;
            case 8:
            case 9:
                hint = context.getString(R.string.call_term_status_decline_1002);
                break;
            case 4:
                hint = context.getString(R.string.call_term_status_net_disconnected);
                break;
            case 10:
                hint = context.getString(R.string.call_term_status_user_offline_1101);
                break;
            case 11:
                hint = context.getString(R.string.call_term_status_not_found_1102);
                break;
            case 2:
                hint = context.getString(R.string.call_term_status_error_peer_failed_1212);
                break;
            case 5:
                hint = context.getString(R.string.call_term_status_error_forbidden_1203);
                break;
            case -10001:
                hint = context.getString(R.string.call_term_status_error_camera_off);
                break;
            case 7:
                hint = context.getString(R.string.call_term_status_error_internal_1207);
                break;
            case 100:
                hint = context.getString(R.string.call_term_status_error_other_1200);
                break;
            case 1:
                hint = context.getString(R.string.call_term_status_error_login_fail);
                break;
            case 14:
                hint = context.getString(R.string.call_term_status_error_session_timer_1202);
                break;
            case 6:
                hint = context.getString(R.string.call_terming);
                break;
            // Unlisted reasons get a fixed Chinese text with the raw code in parentheses, so
            // reason 15 yields 通话结束(15) and the code stays visible.
            default:
                hint = "通话结束" + "(" + reason + ")";
                break;
        }
        return hint;
    }

    // 打包并提交通话日志
    public static void sendLogArchive(Context context, String content) {
        // 日志路径
        String outPath = null;
        // Uses the external cache directory when getExternalCacheDir returns one, and falls back
        // to the internal cache when it returns null.
        File file = context.getExternalCacheDir();
        if (file != null) {
            outPath = file.getAbsolutePath();
        } else {
            outPath = context.getCacheDir().getAbsolutePath();
        }
        String logPath = outPath + "/mtc/log/";
        file = new File(logPath);
        // The folder is created up front, and its path, not a list of files, is what goes into the
        // archive's Paths entry below.
        file.mkdirs();
        // 附件名
        DateFormat df = new SimpleDateFormat("yyyyMMdd_hhmm", Locale.US);
        String fileName = df.format(new Date());
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, the version part is empty, so the name gets two adjacent
        // underscores after the package name.
        String versionCode = pi == null ? "" : Integer.toString(pi.versionCode);
        // Example: package name p and version code 42 give p_42_<formatted time>_a.tgz.
        fileName = context.getPackageName() + "_" + versionCode + "_" + fileName + "_a.tgz";
        // 附件参数
        JSONObject json = new JSONObject();
        // Any failure while building the JSON abandons the commit, rather than sending a partial
        // description.
        try {
            json.put("ArchiveName", fileName);
            json.put("DeviceId", MtcCli.Mtc_CliGetDevId());
            json.put("Memo", content);
            JSONArray paths = new JSONArray();
            paths.put(logPath);
            json.put("Paths", paths);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The JSON carries the archive name, the device id from MtcCli, the caller's memo text and
        // the log directory path.
        MtcAcv.Mtc_AcvCommitJ(0, json.toString());
    }
}
