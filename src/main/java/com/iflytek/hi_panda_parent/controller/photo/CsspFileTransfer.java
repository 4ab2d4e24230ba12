/*
 * Moves files between the device and a CSSP object storage bucket through CsspClient. Each call
 * builds its own client, initialises it with the app context, configures credentials and bucket,
 * performs one get or put, and shuts the client down in finally. download streams the object into
 * a local file and returns an int result code; upload sends a caller-supplied stream and returns a
 * boolean.
 */
package com.iflytek.hi_panda_parent.controller.photo;

import com.iflytek.cssp.CsspClient;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.iflytek.cssp.exception.ObjectNotFoundException;
import com.iflytek.cssp.model.ObjectContent;
import com.iflytek.cssp.model.ObjectMetadata;

/**
 * cssp文件上传下载
 */

public class CsspFileTransfer
{

    private static final String CSSP_TAG = "CSSPUtils";
    /**
     * Result codes returned by download.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_URL_EMPTY = 1;
    public static final int RESULT_NOT_FOUND = 2;
    public static final int RESULT_ERROR = -1;

    /**
     * 从cssp下载文件
     */
    public static int download(String bucketUrl, String bucket, String accessId, String secretKey,
                               String localFile)
    {
        // Only nulls are rejected here; empty strings pass through. A null localFile or other
        // failure later ends up as RESULT_ERROR through the general catch.
        if (bucketUrl == null || bucket == null)
        {
            DebugLog.info(CSSP_TAG, "download url error! url is null!");
            return RESULT_URL_EMPTY;
        }

        int resultCode = RESULT_OK;
        CsspClient cssp = new CsspClient();
        FileOutputStream fos = null;
        InputStream is = null;
        try
        {
            DebugLog.debug(CSSP_TAG, "CSSPUtils download current thread" + Thread.currentThread().getId());
            cssp.init(AppController.getInstance().getContext());
            cssp.configure(accessId, secretKey, bucket);

            // 创建一个文件
            fos = new FileOutputStream(localFile);

            ObjectContent object = cssp.getObject(bucketUrl);
            is = object.getContent();
            // A negative length means the size is unknown, and then no truncation is applied.
            long size = object.getMetadata().getContentLength();
            DebugLog.debug(CSSP_TAG, "etag=" + object.getMetadata().getETag());
            int len = 0;
            long sum = 0;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1)
            {
                // 累计读取超过已知文件长度时截断
                if (size >= 0 && sum + len > size)
                {
                    len = (int) (size - sum);
                }
                fos.write(buffer, 0, len);
                sum += len;
            }
            is.close();
            fos.close();

        } catch (ObjectNotFoundException e)
        {
            resultCode = RESULT_NOT_FOUND;
            DebugLog.info(CSSP_TAG, "cssp download error, object not found!");
        } catch (Exception e)
        {
            resultCode = RESULT_ERROR;
            DebugLog.info(CSSP_TAG, "cssp download exception, " + e.getMessage());
        } finally
        {
            // Runs on every path, so each call releases its client. The stream closes below cover
            // the exception paths.
            cssp.shutdown();
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    DebugLog.info(CSSP_TAG, "file close exception, " + e.getMessage());
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    DebugLog.info(CSSP_TAG, "input close exception, " + e.getMessage());
                }
            }
        }

        return resultCode;
    }

    /**
     * 上传文件到cssp
     */
    public static boolean upload(InputStream input, int inputSize, String contentType, String objectKey,
                                 String bucket, String accessKey, String secretKey)
    {
        boolean result = true;
        // Logged before validation, so a rejected call still appears in the debug log.
        DebugLog.debug(CSSP_TAG, "start uploading, " + objectKey + " to [" + bucket + "], size=" + inputSize);
        if (input == null)
        {
            DebugLog.info(CSSP_TAG, "upload failed, target is null object!");
            return false;
        }

        if (objectKey == null || bucket == null)
        {
            DebugLog.info(CSSP_TAG, "upload url error! url is null!");
            return false;
        }

        CsspClient cssp = new CsspClient();
        try
        {
            cssp.init(AppController.getInstance().getContext());
            cssp.configure(accessKey, secretKey, bucket);

            ObjectMetadata metaData = new ObjectMetadata();
            // 上传的文件的长度
            metaData.setContentLength(inputSize);
            // 上传的文件的类型
            metaData.setContentType(contentType);

            // Success means putObject did not throw; the returned ETag is only logged. The input
            // stream is left open for the caller.
            DebugLog.debug(CSSP_TAG, "put object return, etag=" + cssp.putObject(objectKey, input, metaData).getETag());
        } catch (Exception e)
        {
            DebugLog.info(CSSP_TAG, "cssp upload exception, " + e.getMessage());
            result = false;
        } finally
        {
            cssp.shutdown();
        }

        return result;
    }
}
