/*
 * Static helpers for the parent app, grouped into runtime permission checks, phone and device
 * identity, display and size formatting, URI-driven navigation and operation-banner clicks. None
 * of the methods shares state, so they can be called in any order. The URI launchers and the
 * GotoAnywhere branch of handleOperationClick route the same way: a URI whose host is
 * "open_url_out_of_app" opens its "url" query parameter outside the app, and any other URI becomes
 * an in-app intent with a custom action. Most methods catch their own failures and log them, show
 * a message or return a partial result instead of throwing.
 */
package com.iflytek.hi_panda_parent.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.OperationContentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinDeviceLikeRecommendActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRadioActivity;
import com.iflytek.hi_panda_parent.ui.device.program.DeviceProgramActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class AppUtils {

    /**
     * Shows a dialog only when the app-ops mode for this app's uid and package is MODE_IGNORED;
     * MODE_ALLOWED, MODE_ERRORED and MODE_DEFAULT leave the screen unchanged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void showPermissionDialog(final Context context, String op, String message){
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);

        if (appOpsManager == null){
            return;
        }

        try {
            // The op string is checked against the calling process uid, so the result reflects
            // this app only.
            int checkOp = appOpsManager.checkOp(op, android.os.Process.myUid(), context.getPackageName());
            if(checkOp == AppOpsManager.MODE_IGNORED){
                new ConfirmDialogBuilder(context)
                        .setTitle(R.string.request_permission)
                        .setMessage(message)
                        .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    Intent localIntent = new Intent();
                                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package" scheme with this app's package name makes the
                                    // settings screen open the details page of this app rather
                                    // than a list.
                                    localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                    context.startActivity(localIntent);
                                }catch (Exception e1){
                                    // Some devices have no activity for the details-settings
                                    // action, so the user is told to open settings by hand.
                                    DialogUtils.showMessage(context, context.getString(R.string.manual_open_settings));
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns true only when the permission is granted. Any reflection failure on M and above is
     * swallowed and yields false.
     */
    private static boolean hasPermission(Context context, String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try{
                // checkSelfPermission is called through reflection on Context, so a missing method
                // or an invocation error falls into the catch.
                Class clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int result = (Integer) method.invoke(context, permission);
                if(result == PackageManager.PERMISSION_GRANTED){
                    return true;
                }
            }catch (Exception ignored){ }
        } else {
            PackageManager pm = context.getPackageManager();
            if(pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }

        // Reached on every path where the check failed or threw.
        return false;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. If
     * no dialer can handle it, a dial_fail message is shown instead.
     */
    public static void dialPhone(Context context, String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            context.startActivity(intent);
        }catch (Exception e){
            DialogUtils.showMessage(context, context.getString(R.string.dial_fail));
        }
    }


    /**
     * Two nulls compare equal, and null against non-null is false. Otherwise the result is
     * a.equals(b).
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Builds a JSON string with "model", "mac" and "device_id". "model" is added before the try
     * block, so it is present even when every later step fails.
     */
    public static String getDeviceInfo(Context context) {
        JsonObject json = new JsonObject();
        json.addProperty("model", android.os.Build.MODEL);

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            String deviceId = null;
            // Without READ_PHONE_STATE, deviceId stays null and the MAC or ANDROID_ID fallbacks
            // below supply the value.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                deviceId = telephonyManager.getDeviceId();
            }

            FileReader fstream = null;

            // The MAC is read from the wlan0 sysfs file first, and the eth0 file is used only when
            // the wlan0 file is missing.
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                // If eth0 is missing too, this FileNotFoundException reaches the outer catch, and
                // both "mac" and "device_id" are left out of the JSON.
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            String macAddress = null;
            try {
                in = new BufferedReader(fstream, 1024);
                macAddress = in.readLine();
            } catch (IOException e) {
                // A read error turns the MAC into an empty string, which makes the device_id
                // fallback chain move on to ANDROID_ID.
                macAddress = "";
            } finally {
                try {
                    fstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            json.addProperty("mac", macAddress);

            // Fallback order for device_id is telephony id, then MAC, then ANDROID_ID. For
            // example, with no phone permission and an empty MAC read, ANDROID_ID is used.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = macAddress;
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.addProperty("device_id", deviceId);

        } catch (Exception e) {
            // Any other failure is printed and swallowed, and the JSON built so far is still
            // returned.
            e.printStackTrace();
        }

        return json.toString();
    }


    /**
     * Formats a byte count with a unit suffix. precision sets the number of decimal places, and
     * zero or a negative value gives a whole number.
     */
    public static String formatFileSize(long size, int precision) {
        float n = size;
        // Always divides at least twice, then keeps scaling up to the "G" unit
        int skipNum = 2, index = 0;
        // The two forced divisions plus at most two more (the second of them at index 3) leave
        // index between 2 and 4. For example, 5,242,880 bytes becomes 5120 and then 5 with index
        // 2, and the loop stops because 5 is below 1024.
        for(; index < skipNum || (index <= 3 && n >= 1024); ++index) {
            n /= 1024;
        }
        // Builds a DecimalFormat pattern such as "0" for precision 0 or "0.00" for precision 2.
        // With precision 2, the 5,242,880-byte example prints "5.00M".
        String pattern = "0";
        if(precision > 0) {
            pattern += ".";
        }
        for(int i = 0; i < precision; ++i) {
            pattern += "0";
        }
        // DecimalFormat rounds half-even by default, and a value smaller than one unit prints as
        // zero. For example, 512 bytes gives "0.00M" at precision 2.
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String formatSize = decimalFormat.format(n);

        // The index counts how many times the size was divided by 1024, and this switch maps that
        // count to the matching suffix.
        String unit = "UNKNOWN";
        switch (index) {
            case 0:
                unit = "B";
                break;
            case 1:
                unit = "K";
                break;
            case 2:
                unit = "M";
                break;
            case 3:
                unit = "G";
                break;
            case 4:
                unit = "T";
                break;
            case 5:
                unit = "P";
                break;
            default:

        }

        return formatSize + unit;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels. The app's size_24 dimension is
     * used when that lookup throws.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        try {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            // If the identifier lookup returns 0, getDimensionPixelSize throws, and the catch
            // sends control to the fallback below.
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
        }
        return resources.getDimensionPixelSize(R.dimen.size_24);
    }

    /**
     * Resolves a URI and starts an activity from it. A missing activity and other launch errors
     * are only logged, so the caller gets no failure signal.
     */
    public static void openUri(Context context, String url) {
        Uri uri = Uri.parse(url);

        Intent intent = null;


        // The external branch needs a non-empty "url" query parameter. Without one, the method
        // returns silently and nothing is launched.
        if ("open_url_out_of_app".equals(uri.getHost())) {
            String targetUrl = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            uri = Uri.parse(targetUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            // Setting the package limits resolution of the custom START action to activities
            // inside this app.
            intent = new Intent("com.iflytek.hi_panda_parent.action.activity.START");
            intent.setPackage(context.getPackageName());
            intent.setData(uri);

            // Each query parameter is copied as a String extra. A query of id=7&tab=2 gives the
            // extras id → "7" and tab → "2". For a repeated key, getQueryParameter returns the
            // first value only.
            Set<String> queryParameterNames = uri.getQueryParameterNames();

            for (String key : queryParameterNames) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
        }


        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.debug("Operation", "Activity not found: " + url);
        } catch (Exception e) {
            DebugLog.debug("Operation", "Unexpected exception.");
            e.printStackTrace();
        }
    }

    /**
     * Routes URIs the same way as openUri but adds launch flags. FLAG_ACTIVITY_NEW_TASK allows a
     * non-Activity context, such as an application or service context, to start the activity.
     */
    public static void openUriWithFlags(Context context, String url) {
        Uri uri = Uri.parse(url);

        Intent intent = null;


        if ("open_url_out_of_app".equals(uri.getHost())) {
            String targetUrl = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            uri = Uri.parse(targetUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent("com.iflytek.hi_panda_parent.action.activity.START");
            intent.setPackage(context.getPackageName());

            // CLEAR_TOP brings an existing instance of the target to the front and finishes the
            // activities above it instead of stacking a duplicate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setData(uri);

            Set<String> queryParameterNames = uri.getQueryParameterNames();

            for (String key : queryParameterNames) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
        }


        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.debug("Operation", "Activity not found: " + url);

        } catch (Exception e) {
            DebugLog.debug("Operation", "Unexpected exception.");
            e.printStackTrace();
        }
    }

    /**
     * Delegates to Arrays.hashCode, so the result depends on argument order, and a null element
     * contributes 0.
     */
    public static int hashObjects(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * ACCELEROMETER_ROTATION defaults to 0 when the setting is absent, so a missing value counts
     * as disabled.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        if (android.provider.Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records an analytics event for the clicked operation item, then performs the navigation
     * chosen by its click method. The event is sent before navigation, so it is recorded even when
     * the target is empty or fails to open.
     */
    public static void handleOperationClick(OperationContentInfo info, Activity activity) {
        // Skips both the event and the navigation when there is no usable activity or no click
        // method.
        if(activity == null || activity.isFinishing() || info == null || info.getClickMethod() == null) {
            return;
        }

        DeviceInfo2 device = AppController.getInstance().getDeviceController().getCurrentDevice();

        // device_type is included only when a current device is selected.
        HashMap<String, String> eventParams = new HashMap<>();

        if (device != null) {
            eventParams.put("device_type", device.getDevicePrefix());
        }

        eventParams.put("mediatype", info.getMediaType().string());
        eventParams.put("mediacontent", info.getMediaContent());
        eventParams.put("mediaclicktype", info.getClickMethod().string());
        // Null click parameters are sent as empty strings.
        eventParams.put("clickpramone", info.getClickParamOne() == null ? "" : info.getClickParamOne());
        eventParams.put("clickpramtwo", info.getClickParamTwo() == null ? "" : info.getClickParamTwo());
        eventParams.put("clickpramthree", info.getClickParamThree() == null ? "" : info.getClickParamThree());

        // An item-specific event id is preferred, and "event_operation_click" is used when none is
        // set.
        String event = info.getEventIdentifier();
        if (TextUtils.isEmpty(event)) {
            event = "event_operation_click";
        }
        MobclickAgent.onEvent(AppController.getInstance().getContext(), event,  eventParams);


        // Each branch reads the click parameters in its own way. Only the URL, album and
        // GotoAnywhere branches need parameter one, and they do nothing when it is empty.
        switch (info.getClickMethod()) {
            case LoadUrlInApp:
                // Parameter one is the page URL, two is the title and three is passed as
                // should_request_token.
                if(!TextUtils.isEmpty(info.getClickParamOne())) {
                    Intent intent = new Intent(activity, SettingHelpActivity.class);
                    intent.putExtra("url", info.getClickParamOne());
                    intent.putExtra("title", info.getClickParamTwo());
                    intent.putExtra("should_request_token", info.getClickParamThree());
                    activity.startActivity(intent);
                }
                break;
            case LoadUrlOutApp:
                // Parse or launch failures are logged with the URL and not shown to the user.
                if(!TextUtils.isEmpty(info.getClickParamOne())) {
                    try {
                        Uri uri = Uri.parse(info.getClickParamOne());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.info(activity.toString(), "load url out app error, url:" + info.getClickParamOne());
                    }
                }
                break;
            case GotoAlbum:
                // This opens only when parameter one is non-empty, and passes it as album_id.
                if(!TextUtils.isEmpty(info.getClickParamOne())) {
                    Intent intent = new Intent(activity, ObsaLinAlbumActivity.class);
                    intent.putExtra("album_id", info.getClickParamOne());
                    activity.startActivity(intent);
                }
                break;
            case GotoAssistant:
                activity.startActivity(new Intent(activity, AssistantActivity.class));
                break;
            case GotoDailyRecommend:
                activity.startActivity(new Intent(activity, ObsaLinDeviceLikeRecommendActivity.class));
                break;
            case GotoProgram:
                activity.startActivity(new Intent(activity, DeviceProgramActivity.class));
                break;
            case GotoRadio:
                activity.startActivity(new Intent(activity, ObsaLinRadioActivity.class));
                break;
            case GotoAnywhere:
                // Parameter one is handled like openUri's argument, but it is started from the
                // activity with no extra flags.
                String target = info.getClickParamOne();
                if (!TextUtils.isEmpty(target)) {
                    Uri uri = Uri.parse(target);

                    Intent intent = null;

                    if ("open_url_out_of_app".equals(uri.getHost())) {
                        String targetUrl = uri.getQueryParameter("url");
                        if (TextUtils.isEmpty(targetUrl)) {
                            // This return leaves the whole method. The analytics event has already
                            // been sent.
                            return;
                        }
                        uri = Uri.parse(targetUrl);
                        intent = new Intent(Intent.ACTION_VIEW, uri);

                    } else {
                        intent = new Intent("com.iflytek.hi_panda_parent.action.activity.START");
                        intent.setPackage(activity.getPackageName());
                        intent.setData(uri);

                        Set<String> queryParameterNames = uri.getQueryParameterNames();

                        for (String key : queryParameterNames) {
                            intent.putExtra(key, uri.getQueryParameter(key));
                        }
                    }


                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DebugLog.debug("Operation", "Activity not found: " + target);
                    } catch (Exception e) {
                        DebugLog.debug("Operation", "Unexpected exception.");
                        e.printStackTrace();
                    }
                }
            // The GotoAnywhere branch has no break and continues here, and the default branch only
            // breaks, so no further action follows.
            default:
                break;
        }
    }

    /**
     * Both bounds are exclusive: 4900 and 5900 give false, while 4901 and 5899 give true.
     */
    public static boolean isInRange(int ch) {
        return ch > 4900 && ch < 5900;
    }
}
