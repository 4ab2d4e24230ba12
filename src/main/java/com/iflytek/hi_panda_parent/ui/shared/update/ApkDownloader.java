/*
 * Downloads an update APK for one AppVersionInfo on a background thread, shows its percentage in
 * an ongoing notification, and opens the system installer once the file is complete.
 * startOrInstall is the entry point: it installs a file already in the share directory, or starts
 * a download unless one for the same file name is running. A static list shared by all instances
 * records running downloads; startDownload adds to it, and the download thread's finally block
 * removes the task and clears the notification. Notification updates and the install call are
 * posted to a handler bound to the constructing thread, so an instance must be created on a thread
 * with a Looper.
 */
package com.iflytek.hi_panda_parent.ui.shared.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.shared.AppVersionInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants;
import com.iflytek.hi_panda_parent.utility.NotificationUtil;
import com.obsalin.android.push.PushRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ApkDownloader {
    /**
     * Shared by all instances and guarded by synchronizing on the list itself, since download
     * threads remove entries while callers add and scan.
     */
    private static ArrayList<AppVersionInfo> downloadingTasks = new ArrayList<>();

    private AppVersionInfo task;
    private boolean cancelled = false;
    /**
     * Bound to the Looper of the constructing thread; notification and install work posted here
     * runs on that thread, not on the download thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts at -10 so that the first showProgress(0) clears the 5-point threshold (0 - (-10) =
     * 10).
     */
    private int lastProgress = -10;

    /**
     * Streams the APK into a temporary file, renames it to the final name and then posts the
     * install; on every exit path it clears the notification and drops the task from the running
     * list.
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            File dir = AppController.getInstance().getShareController()
                    .getShareDir(AppController.getInstance().getContext());
            String cachePath = dir.getPath();
            // Writing under a .tmp name means isDownloaded and installApk, which look only for the
            // final name, never see a partial file.
            File tempFile = resolveFile(cachePath, getFileName(task) + ".tmp");
            final File file = resolveFile(cachePath, getFileName(task));
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // resolveFile returns null when the name would land outside the share directory or
                // cannot be canonicalized; the finally block still runs, so the list entry and the
                // notification are cleared.
                if (file == null || tempFile == null) {
                    return;
                }
                // 下载APK
                showProgress(0);
                URL url = new URL(task.getSoftUrl());
                conn = (HttpURLConnection)url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length; the progress
                // formula then gives a negative value, which showProgress ignores.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File cacheDir = new File(cachePath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                int downLoadFileSize = 0;
                int progress;
                fos = new FileOutputStream(tempFile);

                byte[] buffer = new byte[1024];
                int size;

                do {
                    size = is.read(buffer);
                    downLoadFileSize += size;

                    // Integer percentage of bytes read so far; for example, 1,050,000 of 2,000,000
                    // bytes gives 52.5, which the cast truncates to 52.
                    progress = (int) (downLoadFileSize / (float) length * 100);
                    showProgress(progress);
                    // read returns -1 at end of stream, which ends the loop before anything is
                    // written.
                    if (size <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, size);
                } while (!cancelled); // 取消时可停止下载

                fos.close();
                is.close();
                // The rename publishes the finished file under the name that isDownloaded and
                // installApk look for.
                tempFile.renameTo(file);

                // 安装
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // installApk starts an activity, so it runs through the handler on the
                        // handler's thread rather than on the download thread.
                        installApk();
                    }
                });
            } catch (IOException e) {
                file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs on both success and failure, so the progress notification never outlives
                // the download thread.
                cancelNotification();
                synchronized (downloadingTasks) {
                    downloadingTasks.remove(task);
                }
            }
        }
    }

    public ApkDownloader(AppVersionInfo task) {
        this.task = task;
    }

    /**
     * 安装包文件名，由包名和版本号组成
     */
    private static String getFileName(AppVersionInfo task) {
        // The same name also keys the notification: its hashCode is the id used by both
        // showProgress and cancelNotification.
        return task.getPackageName() + "_" + task.getVersionCode() + ".apk";
    }

    /**
     * Builds cachePath/fileName and returns it only if its canonical path stays inside the
     * canonical cachePath; for example, a name of "../x.apk" resolves to the parent directory and
     * yields null, as does any IOException.
     */
    private static File resolveFile(String cachePath, String fileName) {
        File file = new File(cachePath, fileName);
        try {
            String basePath = new File(cachePath).getCanonicalPath();
            // Adding the trailing separator stops a sibling directory such as "share2" from
            // matching a base of "share".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!file.getCanonicalPath().startsWith(prefix)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private void cancelNotification() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationManager nm =
                        (NotificationManager)AppController.getInstance().getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                // Uses the same tag and id as showProgress, so this removes that download's
                // notification.
                nm.cancel(AppConstants.NOTIFICATION_TAG_UPDATE, getFileName(task).hashCode());
            }
        });
    }

    /**
     * Resolves the final file again and returns quietly if it is absent, so an install posted
     * after a failed download does nothing.
     */
    private void installApk() {
        File dir = AppController.getInstance().getShareController()
                .getShareDir(AppController.getInstance().getContext());
        String cachePath = dir.getPath();
        File file = resolveFile(cachePath, getFileName(task));
        if (file == null || file.exists() == false) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(AppController.getInstance().getContext(),
                    "com.iflytek.hi_panda_parent.allFileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            List<ResolveInfo> resInfoList = AppController.getInstance().getContext().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                AppController.getInstance().getContext()
                        .grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
        }
        // Needed because the context here is the application's, not an Activity's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppController.getInstance().getContext().startActivity(intent);
    }

    /**
     * Matches on the derived file name, so two AppVersionInfo objects with the same package name
     * and version code count as the same download.
     */
    public static boolean isDownloading(AppVersionInfo task) {
        synchronized (downloadingTasks) {
            for (AppVersionInfo downloadTask : downloadingTasks) {
                if (getFileName(task).equals(getFileName(downloadTask))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDownloaded(AppVersionInfo task) {
        File dir = AppController.getInstance().getShareController()
                .getShareDir(AppController.getInstance().getContext());
        final String cachePath = dir.getPath();
        File file = resolveFile(cachePath, getFileName(task));
        return file != null && file.exists();
    }

    private void showProgress(int progress) {
        // Out-of-range values, such as the negative ones produced when the content length is
        // unknown, are dropped.
        if (progress < 0 || progress > 100) {
            return;
        }
        // 进度变化不足5%时不刷新通知
        if (progress - lastProgress < 5) {
            return;
        }
        // For example, after 52 has been shown, calls with 53 to 56 are skipped and 57 updates the
        // notification.
        lastProgress = progress;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppController.getInstance().getContext();
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.notification_update);

                views.setImageViewResource(R.id.iv_notification_icon,
                        R.mipmap.ic_launcher);
                views.setTextViewText(R.id.tv_notification_content_title,
                        String.format(context.getString(R.string.download_percent), progress));

                views.setProgressBar(R.id.pb_notification, 100, progress, false);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        context, NotificationUtil.getSystemChannelId(context));

                builder
                        .setContent(views)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.ic_launcher);

                // The progress category is set only when PushRegistrar reports push type 1.
                if (PushRegistrar.getPushType(context) == 1) {
                    builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
                }

                Notification notification = builder.build();
                // Set after build so the notification stays ongoing while the download runs; only
                // cancelNotification removes it.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                NotificationManager nm =
                        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(AppConstants.NOTIFICATION_TAG_UPDATE, getFileName(task).hashCode(), notification);
            }
        });
    }

    /**
     * The task is listed before the thread starts, so isDownloading sees it at once and a second
     * startOrInstall call will not start another download.
     */
    public void startDownload() {
        synchronized (downloadingTasks) {
            downloadingTasks.add(task);
        }
        Thread downloadThread = new DownloadThread();
        downloadThread.start();
    }

    /**
     * Does nothing while a download for the same file name is still running.
     */
    public void startOrInstall() {
        if (isDownloaded(task)) {
            installApk();
        } else if (isDownloading(task) == false) {
            startDownload();
        }
    }
}
