/*
 * Shares images, videos, text files and web pages to QQ and WeChat in two ways: through the SDK
 * objects the caller passes in (Tencent, IWXAPI), or through an ACTION_SEND intent aimed at an
 * explicit activity in the target app. Each public method first checks that the target app is
 * installed and shows a dialog if it is not. It then either builds the SDK request or hands off to
 * startShareIntent or startTextShareIntent. On API 24 and above, files are sent as content URIs
 * with grant flags; below that, they are sent as file URIs. The class keeps no state, and every
 * member is static.
 */
package com.iflytek.hi_panda_parent.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.FileProvider;

import com.iflytek.hi_panda_parent.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.List;

public class ShareUtil {
    /**
     * These package and activity names are used with setClassName as explicit intent targets. If
     * the target app has no such activity, startActivity throws ActivityNotFoundException.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_JUMP_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String WECHAT_SHARE_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";

    /**
     * Chooses the MIME type in startShareIntent and the media collection in queryMediaUri.
     */
    public enum ShareFileType {
        Picture,
        Video,
    }

    /**
     * 通过 地址 来查询出文件的 URI 形式
     *
     * @param filePath 文件地址
     * @param type     文件类型
     *
     * @return 返回 URI 地址
     */
    private static Uri queryMediaUri(Context context, String filePath, ShareFileType type) {
        // Since searchKey stays null, the query returns every row in the collection. The match is
        // found by a linear scan comparing each DATA path exactly. A null cursor or no match gives
        // null.
        Uri sharePhotoCollection = null;
        String searchKey = null;
        switch (type) {
            case Video:
                sharePhotoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case Picture:
                sharePhotoCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(sharePhotoCollection, null, searchKey, null, null);
        if (null == cursor) {
            return uri;
        }
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            if (filePath.equals(path)) {
                int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The content URI is the collection URI with the row's _ID appended as the last
                // path segment.
                uri = Uri.withAppendedPath(sharePhotoCollection, "" + mediaId);
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return uri;
    }


    /**
     * 判断app是否安装在手机上
     *
     * @param context 设备的上下文环境
     * @param pkgName 安装包的名字
     *
     * @return 是否安装 true:已经安装 false: 未安装
     */
    private static boolean isShareAppInstalled(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(sendIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo resolveInfo = null;
        for (ResolveInfo info : resolveInfos) {
            if (pkgName.equals(info.activityInfo.applicationInfo.packageName)) {
                resolveInfo = info;
                break;
            }
        }
        return resolveInfo != null;
    }

    /**
     * 分享图片给QQ好友
     *
     * @param tencent        QQ开放平台实例
     * @param imageLocalPath 本地图片路径
     * @param listener       分享回调
     */
    public static void shareImageToQq(Activity activity,
                                      Tencent tencent,
                                      String imageLocalPath,
                                      IUiListener listener) {
        // A null Tencent instance ends the call silently, with no message to the user.
        if (tencent == null) {
            return;
        }
        if (!tencent.isQQInstalled(activity)) {
            DialogUtils.showMessage(activity, activity.getString(R.string.the_phone_is_not_installed_qq));
            return;
        }
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageLocalPath);
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 0x2);
        // The result of the share is reported through the listener the caller supplied.
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享图片给微信好友
     *
     * @param iwxapi     微信开放平台的实例
     * @param imagePath  本地图片路径
     * @param appName    应用名字
     * @param appDesc    应用描述
     * @param logoRes    应用图标
     * @param shareScene 分享场景
     */
    public static void shareImageToWechat(Context context,
                                          IWXAPI iwxapi,
                                          String imagePath,
                                          String appName,
                                          String appDesc,
                                          @DrawableRes int logoRes,
                                          int shareScene) {
        // A null IWXAPI ends the call silently.
        if (iwxapi == null) {
            return;
        }
        if (!iwxapi.isWXAppInstalled()) {
            DialogUtils.showMessage(context, context.getString(R.string.the_phone_is_not_installed_wechat));
            return;
        }
        /**
         * 兼容 api 版本
         * 微信分享判断是否支持文件路径，转换成Content URI
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The image path is replaced by a FileProvider content URI only on API 24 and above,
            // and only when the installed app reports a support level at or above this threshold.
            // Read permission is granted to the WeChat package, and otherwise the raw path is
            // sent. getUriForFile throws IllegalArgumentException if the authority or path is not
            // configured in the provider.
            if (iwxapi.getWXAppSupportAPI() >= 0x27000D00) {
                Uri contentUri = FileProvider.getUriForFile(context,
                        "com.iflytek.hi_panda_parent.allFileProvider", new File(imagePath));
                context.grantUriPermission("com.tencent.mm", contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imagePath = contentUri.toString();
            }
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                logoRes);
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = appName;
        msg.description = appDesc;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels the request, so two requests in the same
        // millisecond get the same transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // shareScene is passed through unchanged; its valid values are the ones defined by the
        // WeChat SDK.
        req.scene = shareScene;
        iwxapi.sendReq(req);
        bitmap.recycle();
    }

    /**
     * 启动分享意图
     *
     * @param context     上下文环境
     * @param filePath    文件路径
     * @param fileType    文件的类型
     * @param pkg         分享的平台包名
     * @param activityCls 分享的平台分享页面路径
     */
    private static void startShareIntent(Context context, String filePath, ShareFileType fileType, String pkg, String activityCls) {
        // 获取文件
        File file = new File(filePath);
        // A missing file shows a toast and returns before any intent is built.
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // 声明意图
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 设置文本格式
        switch (fileType) {
            case Video:
                intent.setType("video/*");
                break;
            case Picture:
                intent.setType("image/*");
                break;
        }

        // 兼容 api 版本
        Uri uri = null;
        // From API 24, file URIs passed to other apps throw FileUriExposedException, so a
        // FileProvider URI with read and write grants is used instead. Older versions use a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    "com.iflytek.hi_panda_parent.allFileProvider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        /**
         * SEND action 只接收android.intent.extra.STREAM字段传过来的内容，我们将其转换为uri的形式，
         * 通过putExtra的方式传递过去。如果此时传递的是表示uri的字符串则会报错，所以必须将其转化为Uri的形式。
         */
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setClassName(pkg, activityCls);
        // This launches the component named above directly. ActivityNotFoundException is not
        // caught here.
        context.startActivity(intent);
    }


    /**
     * 分享文件给 qq 好友
     *
     * @param context       上下文
     * @param filePath      文件路径
     * @param shareFileType 文件的类型
     */
    public static void shareFileToQq(Context context, String filePath, ShareFileType shareFileType) {
        // 验证手机是否安装qq
        if (!isShareAppInstalled(context, QQ_PACKAGE)) {
            DialogUtils.showMessage(context, context.getString(R.string.the_phone_is_not_installed_qq));
            return;
        }
        // QQ file shares go to its jump activity; the installation check is the video-based one in
        // isShareAppInstalled.
        startShareIntent(context, filePath, shareFileType, QQ_PACKAGE, QQ_JUMP_ACTIVITY);

    }

    /**
     * 分享文件给 微信 好友
     *
     * @param context       上下文
     * @param filePath      文件路径
     * @param shareFileType 文件的类型
     */
    public static void shareFileToWechat(Context context, String filePath, ShareFileType shareFileType) {
        if (!isShareAppInstalled(context, WECHAT_PACKAGE)) {
            DialogUtils.showMessage(context, context.getString(R.string.the_phone_is_not_installed_wechat));
            return;
        }

        // WeChat file shares go to its image-share activity, even for video files.
        startShareIntent(context, filePath, shareFileType, WECHAT_PACKAGE, WECHAT_SHARE_ACTIVITY);
    }

    /**
     * 启动文本分享意图
     *
     * @param context     上下文环境
     * @param filePath    文件路径
     * @param pkg         分享的平台包名
     * @param activityCls 分享的平台分享页面路径
     */
    private static void startTextShareIntent(Context context, String filePath, String pkg, String activityCls) {

        File file = new File(filePath);
        // Same existence check as startShareIntent: a toast appears, and no intent is sent.
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        Uri uri = null;
        // 兼容 api 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24+ the file is looked up in MediaStore among text/plain rows, by exact DATA
            // path. The URI sent is a MediaStore content URI, or a FileProvider one if not indexed.
            Uri contentUri = MediaStore.Files.getContentUri("external");

            /**
             * selection 为要筛选的字段,如果要筛选多个则中间加 且符号( AND),将多个条件用符号(",")代替并添加一个查询数据数组
             * selectionArgs ，所以这里写 ( MediaStore.MediaColumns._ID + " = "+ 1000 + " AND " + MediaStore.MediaColumns.TITLE + " = 刘德华");
             * DESC 降序,正序则 ASC
             */
            final Cursor cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.MIME_TYPE + "= ?",
                    new String[]{"text/plain"}, null);
            // If the cursor is null or no row matches, a FileProvider URI is used instead.
            if (null != cursor) {
                // 获取数据的游标,将游标移至第一行
                cursor.moveToFirst();
                // 如果游标并不是最后一列,并且存在
                while (!cursor.isAfterLast()) {
                    // 格式化查询的字段名
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                    // Each scanned path is written to the debug log.
                    LogUtil.debug("shareTestssssss", path);
                    // 如果查询预期地址相同,则跳出循环
                    if (filePath.equals(path)) {
                        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The Files collection URI with the matched _ID appended becomes the
                        // shared URI.
                        uri = Uri.withAppendedPath(contentUri, "" + mediaId);
                        break;
                    }
                    // 移动游标至下一行
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (uri == null) {
                uri = FileProvider.getUriForFile(context,
                        "com.iflytek.hi_panda_parent.allFileProvider", file);
            }
            // The grant flags are added whether the URI came from MediaStore or from FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Below API 24, the file URI is used directly without querying MediaStore.
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setClassName(pkg, activityCls);
        context.startActivity(intent);

    }


    /**
     * 分享本地文本文件给 qq 好友
     *
     * @param context,文件
     */
    public static void shareTextToQq(Context context, String filePath) {
        if (!isShareAppInstalled(context, QQ_PACKAGE)) {
            DialogUtils.showMessage(context, context.getString(R.string.the_phone_is_not_installed_qq));
            return;
        }
        // Uses the same QQ target activity as the file shares.
        startTextShareIntent(context, filePath, QQ_PACKAGE, QQ_JUMP_ACTIVITY);

    }


    /**
     * 分享本地文本文件给 微信
     *
     * @param context,文件
     */
    public static void shareTextToWechat(Context context, String filePath) {
        if (!isShareAppInstalled(context, WECHAT_PACKAGE)) {
            DialogUtils.showMessage(context, context.getString(R.string.the_phone_is_not_installed_wechat));
            return;
        }
        // Uses the same WeChat target activity as the file shares.
        startTextShareIntent(context, filePath, WECHAT_PACKAGE, WECHAT_SHARE_ACTIVITY);

    }

    /**
     * 分享网页至QQ
     *
     * @param activity  调用打开界面的 Activity
     * @param tencent   QQ开放平台
     * @param url       网页分享 URL
     * @param title     分享的标题
     * @param summary   分享的描述信息
     * @param imageResId 分享缩略图
     * @param listener  分享回调
     */
    public static void shareWebToQq(final Activity activity, Tencent tencent, String url, String title,
                                    String summary, @DrawableRes int imageResId,
                                    IUiListener listener) {
        // A null Tencent instance ends the call silently.
        if (tencent == null) {
            return;
        }
        if (!tencent.isQQInstalled(activity)) {
            DialogUtils.showMessage(activity, activity.getString(R.string.the_phone_is_not_installed_qq));
            return;
        }
        final Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("title", title);
        // The drawable is written to a file through BitmapUtil. If that returns null,
        // imageLocalUrl is left out and the share goes ahead with no image.
        File iconResFile = BitmapUtil.saveDrawableToFile(activity, imageResId,
                "test.png", Bitmap.CompressFormat.PNG);
        if (iconResFile != null) {
            params.putString("imageLocalUrl",
                    iconResFile.getPath());
        }
        params.putString("summary", summary);
        params.putString("appName", activity.getString(R.string.app_name));
        // The title, summary, URL and app name all travel in the Bundle, and the result goes to
        // the listener.
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * 分享网页至微信好友
     *
     * @param context   上下文环境
     * @param iwxapi    微信开放平台实例
     * @param url       网页 url
     * @param title     分享标题
     * @param summary   分享描述信息
     * @param imageId   分享的图片资源 ID
     * @param shareScene 分享场景
     */
        public static void shareWebToWechat(Context context,
                                        IWXAPI iwxapi,
                                        String url, String title,
                                        String summary,
                                        @DrawableRes int imageId,
                                        int shareScene) {

        // A null IWXAPI ends the call silently.
        if (iwxapi == null) {
            return;
        }
        if (!iwxapi.isWXAppInstalled()) {
            DialogUtils.showMessage(context, context.getString(R.string.the_phone_is_not_installed_wechat));
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                imageId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;
        // The thumbnail bytes are produced from the decoded resource bitmap before the request is
        // sent. The bitmap is recycled only after sendReq.
        msg.thumbData = BitmapUtil.bitmapToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareScene;
        iwxapi.sendReq(req);
        bitmap.recycle();
    }
}
