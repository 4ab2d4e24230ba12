/*
 * Turns integer codes from the Justalk Mtc library into localized text, and packages the app's Mtc
 * log folder for upload. getCallEndReason and getCallStatusText are lookups from an int code to a
 * string resource, read through the given Context. sendCallLog builds a JSON archive request that
 * names the log folder and hands it to MtcAcv. No method keeps state between calls, so they can be
 * called in any order.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.justalk.cloud.lemon.MtcAcv;
import com.justalk.cloud.lemon.MtcCli;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallUtil {

    /**
     * 获取通话结束信息说明
     * @param context   上下文
     * @param reason    通话返回值
     */
    public static String getCallEndReason(Context context, int reason) {
        String reasonText;
        // Codes are matched exactly and each listed code has its own resource ID, with -3 the only
        // negative one. An unlisted neighbour such as 1206 is not caught by 1205 or 1207 and goes
        // to the default branch.
        switch (reason) {
            case 1000:
                reasonText = context.getString(2131624085);
                break;
            case 1001:
                reasonText = context.getString(2131624061);
                break;
            case 1002:
                reasonText = context.getString(2131624063);
                break;
            case 1100:
                reasonText = context.getString(2131624088);
                break;
            case 1101:
                reasonText = context.getString(2131624089);
                break;
            case 1102:
                reasonText = context.getString(2131624086);
                break;
            case 1109:
                reasonText = context.getString(2131624062);
                break;
            case 1110:
                reasonText = context.getString(2131624087);
                break;
            case 1202:
                reasonText = context.getString(2131624081);
                break;
            case 1203:
                reasonText = context.getString(2131624074);
                break;
            case 1204:
                reasonText = context.getString(2131624078);
                break;
            case 1205:
                reasonText = context.getString(2131624083);
                break;
            case 1212:
                reasonText = context.getString(2131624080);
                break;
            case 1213:
                reasonText = context.getString(2131624077);
                break;
            case 1214:
                reasonText = context.getString(2131624075);
                break;
            case 1215:
                reasonText = context.getString(2131624082);
                break;
            case 1400:
                reasonText = context.getString(2131624066);
                break;
            case 1401:
                reasonText = context.getString(2131624068);
                break;
            case 1402:
                reasonText = context.getString(2131624067);
                break;
            case 1403:
                reasonText = context.getString(2131624070);
                break;
            case 1404:
                reasonText = context.getString(2131624071);
                break;
            case 1405:
                reasonText = context.getString(2131624069);
                break;
            case -3:
                reasonText = context.getString(2131624084);
                break;
            case 1200:
                reasonText = context.getString(2131624079);
                break;
            case 1207:
                reasonText = context.getString(2131624076);
                break;
            case 1218:
                reasonText = context.getString(2131624064);
                break;
            case 1220:
                reasonText = context.getString(2131624072);
                break;
            case 1300:
                reasonText = context.getString(2131624065);
                break;
            case 1500:
                reasonText = context.getString(2131624073);
                break;
            // For any unlisted code, the text returned comes from CallUtils.getCallTermStatusText,
            // a separate class, not from this table.
            default:
                //其他原因，防止将来出现未定类型。
                reasonText = CallUtils.getCallTermStatusText(context, reason);
                break;
        }

        return reasonText;
    }

    /**
     * 发送诊断日志
     *
     * @param context context
     * @param memo    留言或说明
     */
    public static void sendCallLog(Context context, String memo) {
        // getExternalCacheDir can return null, for example when external storage is unavailable,
        // so the internal cache directory is used in that case.
        File file = context.getExternalCacheDir();
        String dir = file != null ? file.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
        // mkdirs makes sure the folder exists before its path is sent as the archive source. Its
        // result is ignored, so a folder that already exists and one that cannot be created both
        // carry on to the commit.
        dir += "/mtc/log/";
        new File(dir).mkdirs();

        // Locale.US keeps the digits ASCII whatever the device locale is; hh is the 12-hour hour
        // field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmm", Locale.US);
        String now = sdf.format(new Date());
        PackageManager pkgManager = context.getPackageManager();
        String version = null;
        // versionCode is only used to tag the archive name; if the package lookup fails, the stack
        // trace is printed and the method continues.
        try {
            PackageInfo pk = pkgManager.getPackageInfo(context.getPackageName(), 0);
            version = Integer.toString(pk.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup leaves an empty version, so the name gets two underscores in a row, as
        // in "com.example.app__<time>_a.tgz".
        if (version == null)
            version = "";
        // For package com.example.app with versionCode 42, this gives
        // "com.example.app_42_<yyyyMMdd_hhmm>_a.tgz".
        String name = context.getPackageName() + "_" + version + "_" + now + "_a.tgz";
        // The request carries the archive name, the device ID from MtcCli, the caller's memo, and
        // a one-element Paths array that holds the log folder.
        JSONObject j = new JSONObject();
        try {
            j.put("ArchiveName", name);
            j.put("DeviceId", MtcCli.Mtc_CliGetDevId());
            j.put("Memo", memo);
            JSONArray ja = new JSONArray();
            ja.put(dir);
            j.put("Paths", ja);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The JSON is passed as a string, and the return value of the commit is not checked.
        MtcAcv.Mtc_AcvCommitJ(0, j.toString());
    }
    /**
     * isIn chooses between two tables that share the same status codes. Any status not listed
     * leaves callStatus at "", so callers get an empty string and never null.
     */
    public static String getCallStatusText(Context context, int mCallStatus, boolean isIn) {
        String callStatus = "";
        if (isIn) {

            // For incoming calls, statuses 1, 4, 5 and 6 all map to one text, and 12 and 13 share
            // another.
            switch (mCallStatus) {
                case 1:
                case 4:
                case 5:
                case 6:
                    callStatus = context.getString(2131624614);
                    break;
                case 7:
                    callStatus = context.getString(2131624618);
                    break;
                case 12:
                case 13:
                    callStatus = context.getString(2131624619);
                    break;
            }
        } else {
            // For outgoing calls, statuses 1, 4, 5, 6 and 7 each have their own text, while 12 and
            // 13 again share one.
            switch (mCallStatus) {
                case 1:
                    callStatus = context.getString(2131624054);
                    break;
                case 4:
                    callStatus = context.getString(2131624057);
                    break;
                case 5:
                    callStatus = context.getString(2131624047);
                    break;
                case 6:
                    callStatus = context.getString(2131624049);
                    break;
                case 7:
                    callStatus = context.getString(2131624059);
                    break;
                case 12:
                case 13:
                    callStatus = context.getString(2131624090);
                    break;

            }
        }
        return callStatus;
    }
}
