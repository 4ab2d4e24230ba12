/*
 * Records Wi-Fi device binding steps into the log database and uploads finished sessions to a
 * server. logInfo and logError write to the debug log and append a row. Rows whose content equals
 * one of the status strings mark where a session starts or ends. UploadTask runs on mainHandler:
 * it asks loadPendingLogs for the earliest finished session, joins its lines into one text and
 * posts it with sendLog. The response callback then deletes the uploaded rows and reposts the task
 * after 1 s, or after 5 minutes on error. When no end marker exists, the task stops until
 * startUpload is called again.
 */
package com.iflytek.hi_panda_parent.controller.log;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.obsalin.android.common.request.CancellableTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wifi设备绑定日志的自动上传
 */
public class WifiLogUploader extends BaseController {

    /**
     * These are matched against the whole content of a row. Only FAIL and OVERTIME sessions are
     * uploaded; the other end states are discarded.
     */
    public static final String STATUS_START = "WIFI_LOG_START";
    public static final String STATUS_SUCCESS = "WIFI_LOG_SUCCESS";
    public static final String STATUS_FAIL = "WIFI_LOG_FAIL";
    public static final String STATUS_OVERTIME = "WIFI_LOG_OVERTIME";
    public static final String STATUS_CANCEL = "WIFI_LOG_CANCEL";
    public static final String STATUS_NO_SUPPORT_AP = "WIFI_LOG_NO_SUPPORT_AP";
    private static final String LOG_TYPE_DEVICE_WIFI = "device_wifi";
    /**
     * The upload text is capped at 65536 characters.
     */
    private static final int MAX_LOG_LENGTH = 64 * 1024;
    /**
     * One Runnable instance is reused, so that removeCallbacks in cancelScheduledUpload can find
     * every pending post of it.
     */
    private UploadTask uploadTask;

    public WifiLogUploader() {
        uploadTask = new UploadTask();
    }

    /**
     * Static, so callers can log without an uploader instance; each call inserts one database row.
     */
    public static void logInfo(String tag, String info) {
        DebugLog.debug(tag, info);
        recordLog(info);
    }

    /**
     * The throwable goes only to the debug log; the stored row keeps just the info text.
     */
    public static void logError(String tag, String info, Throwable tr) {
        DebugLog.debug(tag, info, tr);
        recordLog(info);
    }

    private static void recordLog(String log) {
        LogEntry entry = new LogEntry();
        entry.setTime(System.currentTimeMillis());
        entry.setContent(log);
        LogDao.getInstance(AppController.getInstance().getContext()).insert(entry);
    }

    /**
     * log上传任务
     */
    private class UploadTask implements Runnable {
        @Override
        public void run() {
            // A null result means no session has ended, so scheduling stops. An empty list means
            // rows were pruned or the range held nothing, so the task polls again after 1 s.
            final ArrayList<LogEntry> logs = loadPendingLogs();
            if (logs == null) {
                return;
            }
            if (logs.isEmpty()) {
                // 延时1s重试
                mainHandler.postDelayed(uploadTask, 1000);
                return;
            }

            StringBuilder builder = new StringBuilder();
            // The header line is the time of the first line in the session, for example
            // "2020-01-01 08:00:00", followed by one line per entry.
            long firstLogTime = logs.get(0).getTime();
            builder.append(DateUtil.format(new Date(firstLogTime), "yyyy-MM-dd HH:mm:ss")).append("\n");
            for (LogEntry log : logs) {
                builder.append(log.getContent()).append("\n");
            }
            String text = builder.toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Taken before trimming, so a successful upload deletes every row of the range even
            // when the start of the text was cut off.
            final long idRangeEnd = logs.get(logs.size() - 1).getId();
            // For example, text of 70000 characters keeps only its last 65536, dropping the header
            // and the earliest lines.
            if (text.length() > MAX_LOG_LENGTH) {
                // 只发送最后的 MAX_LOG_LENGTH个字符
                text = text.substring(text.length() - MAX_LOG_LENGTH, text.length());
            }
            final OurRequest request = new OurRequest();
            // This task acts only once the request reports finished. Error code 0 deletes the
            // uploaded rows; any other code keeps them and retries after 300000 ms.
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (request.isFinished()) {
                        if (request.errorCode == 0) {
                            LogDao.getInstance(AppController.getInstance().getContext()).deleteUpTo(idRangeEnd);
                            mainHandler.postDelayed(uploadTask, 1000);
                        } else {
                            mainHandler.postDelayed(uploadTask, 5 * 60 * 1000);
                        }
                    }
                }
            });
            sendLog(request, text);
        }
    }

    private ArrayList<LogEntry> loadPendingLogs() {
        final Context context = AppController.getInstance().getContext();
        // 先找到最早的结束符, 再找到该结束符之前最近的起始符, 返回这两行之间的日志
        String base = STATUS_START;
        LogEntry logEntry = LogDao.getInstance(context)
                .findEarliest(STATUS_SUCCESS, STATUS_FAIL, STATUS_OVERTIME, STATUS_CANCEL, STATUS_NO_SUPPORT_AP);
        if (logEntry == null) {
            return null;
        }
        // Only overtime and fail sessions are uploaded.
        if (logEntry.getContent().equals(STATUS_OVERTIME) || logEntry.getContent().equals(STATUS_FAIL)) {
            LogEntry startEntry = LogDao.getInstance(context).findLatestBefore(logEntry.getId(), base);
            // An end marker with no start marker before it is pruned together with everything
            // older, and the empty list makes run poll again.
            if (startEntry == null) {
                // 不完整的日志, 直接删除
                LogDao.getInstance(context).deleteUpTo(logEntry.getId());
                return new ArrayList<LogEntry>();
            }
            return LogDao.getInstance(context).queryRange(startEntry.getId(), logEntry.getId());
        }
        // 其它结束状态的日志不上传, 直接删除
        LogDao.getInstance(context).deleteUpTo(logEntry.getId());
        return new ArrayList<LogEntry>();
    }

    /**
     * Fills in the URL, header, parameters and POST method, adds a response-code task after any
     * task the caller already added, and hands the request to the shared request manager.
     */
    private void sendLog(final OurRequest request, String text) {
        request.url = ApiConstants.appInsertLogUrl;
        final String deviceInfo = AppUtils.getDeviceInfo(AppController.getInstance().getContext());
        try {
            request.headers.replace("device-unique", CryptoUtil.encode(deviceInfo.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException ignored) {
            // Every Java platform must support UTF-8, so this path is treated as unreachable.
            throw new AssertionError("UTF-8 not supported, impossible!");
        }
        request.params.put("log_type", LOG_TYPE_DEVICE_WIFI);
        request.params.put("log_text", text);
        request.method = OurRequest.ResRequestMethod.Post;
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                WifiLogUploader.this.applyResponseCode(request);
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Removing pending posts first leaves exactly one queued run, even if an upload was already
     * scheduled.
     */
    public void startUpload() {
        cancelScheduledUpload();
        mainHandler.post(uploadTask);
    }

    private void cancelScheduledUpload() {
        mainHandler.removeCallbacks(uploadTask);
    }
}
