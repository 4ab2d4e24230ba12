/*
 * Wraps the CsspClient SDK for one upload or one download per call. Each call creates its own
 * client, initialises it with the application context, configures it with the access key pair and
 * base URL, performs the transfer and shuts the client down in finally, so no client is shared
 * between calls.
 */
package com.iflytek.hi_panda_parent.controller.cloud;

import android.util.Log;

import com.iflytek.cssp.CsspClient;
import com.iflytek.cssp.exception.ObjectNotFoundException;
import com.iflytek.cssp.model.ObjectContent;
import com.iflytek.cssp.model.ObjectMetadata;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用第三方的对象存储服务进行上传下载的接口
 */
public class CsspTransfer {

    /**
     * Sends length bytes from stream as objectName, with the given MD5 set as the ETag in the
     * metadata. Returns false for a null stream, name or base URL and for any exception, otherwise
     * true whatever ETag the store returns. The stream is left open for the caller to close.
     */
    public static boolean uploadStream(InputStream stream, int length, String md5, String objectName,
                                       String baseUrl, String accessKeyID, String accessKeySecret) {

        Log.d("CSSPUtils", "start uploading, " + objectName + " to [" + baseUrl + "]" + ", size=" + length);
        String etag = null;

        if (stream == null) {
            Log.e("CSSPUtils", "upload failed, target is null object!");
            return false;
        } else if (objectName == null || baseUrl == null) {
            Log.e("CSSPUtils", "upload url error! url is null!");

            return false;
        }

        CsspClient aircleanstate = new CsspClient();
        try {
            aircleanstate.init(AppController.getInstance().getAppContext());
            aircleanstate.configure(accessKeyID, accessKeySecret, baseUrl);

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(length);
            metadata.setETag(md5);

            etag = aircleanstate.putObject(objectName, stream, metadata).getETag();

            Log.d("CSSPUtils", "put object return, etag=" + etag);

        } catch (Exception e) {
            Log.e("CSSPUtils", "cssp upload exception, " + e.getMessage());
            return false;

        } finally {
            aircleanstate.shutdown();
        }

        return true;

    }

    /**
     * Writes objectName to destFilePath and returns a code: 0 on success, 1 for a null name or
     * base URL, 2 when the store reports the object missing, -1 for any other exception.
     * CloudStorage treats every non-zero code as a failure to retry, including 2.
     */
    public static int downloadObject(String objectName, String baseUrl, String accessKeyID, String accessKeySecret, String destFilePath) {

        if (objectName == null || baseUrl == null) {
            Log.e("CSSPUtils", "download url error! url is null!");
            return 1;
        }

        CsspClient airCleanState = new CsspClient();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Log.d("CSSPUtils", "CSSPUtils download current thread" + Thread.currentThread().getId());
            airCleanState.init(AppController.getInstance().getAppContext());

            airCleanState.configure(accessKeyID, accessKeySecret, baseUrl);

            fileOutputStream = new FileOutputStream(destFilePath);
            ObjectContent content = airCleanState.getObject(objectName);
            inputStream = content.getContent();
            long sum = 0;
            int len;
            long length = content.getMetadata().getContentLength();  //获得文件的总长度
            String url_md5 = content.getMetadata().getETag();
            Log.d("CSSPUtils", "etag=" + url_md5);
            byte[] buffer = new byte[1024];

            while ((len = inputStream.read(buffer)) != -1) {
                // Caps the bytes written at the metadata's content length when it is not negative:
                // with length 1500 and 1024 already written, a second 1024-byte read is cut to
                // 476. A negative length writes everything read.
                if (length >= 0 && sum + len > length) {
                    len = (int) (length - sum);
                }
                fileOutputStream.write(buffer, 0, len);
                sum += len;
            }

            inputStream.close();
            fileOutputStream.close();

        } catch (ObjectNotFoundException e) {
            Log.e("CSSPUtils", "cssp download error, object not found!");
            return 2;
        } catch (Exception e) {
            Log.e("CSSPUtils", "cssp download exception, " + e.getMessage());
            return -1;
        } finally {

            airCleanState.shutdown();

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("CSSPUtils", "file close exception, " + e.getMessage());
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("CSSPUtils", "input close exception, " + e.getMessage());
                }
            }
        }
        return 0;
    }

}
