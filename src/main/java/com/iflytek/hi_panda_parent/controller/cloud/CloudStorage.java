/*
 * Moves encrypted photo files between local storage and the CSSP object store, driven by a JSON
 * object carrying method, baseUrl, accessKeyID, accessKeySecret, encryptType and encryptKey. A
 * download fetches the object into a temporary file through CsspTransfer, then decrypts it with
 * AesCipher into the final path. An upload encrypts into a temporary file first, then sends that
 * file. Both act only when method is "cssp", try the transfer up to three times with 500 ms
 * pauses, block the calling thread and delete the temporary file whatever the outcome.
 */
package com.iflytek.hi_panda_parent.controller.cloud;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.BytesEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 第三方云存储服务提供的接口工具类,用于加密资源的上传和下载
 */

public class CloudStorage {

    /**
     * The plaintext goes to <external files>/photo/<deviceId>/<objectName>.<fileType>, and the
     * ciphertext is first downloaded beside it under that name plus an elapsed-realtime suffix.
     * Any method other than "cssp" returns false.
     */
    public static boolean downloadAndDecrypt(PhotoOperation item, JsonObject object) {

        Log.d("CSSPUtils", "CloudStorageUtils current thread" + Thread.currentThread().getId());
        String method = object.get("method").getAsString();
        boolean result = false;
        if (method.equals("cssp")) {

            File dir = new File(AppController.getInstance().getAppContext().getExternalFilesDir("photo") + File.separator + item.getDeviceId() + File.separator);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }
            String destFilePath = dir + File.separator + item.getObjectName() + "." + item.getFileType();
            String tempPath = destFilePath + "_" + SystemClock.elapsedRealtime();

            String baseUrl = object.get("baseUrl").getAsString();
            String accessKeyId = object.get("accessKeyID").getAsString();
            String accessKeySecret = object.get("accessKeySecret").getAsString();

            // Only a return code of 0 counts as success; the pause also follows the last failed
            // attempt, so three failures spend at least 1.5 s sleeping.
            int count = 3;
            boolean downloadResult = false;
            Log.d("CSSPUtils", "CloudStorageUtils download current thread" + Thread.currentThread().getId());
            while (count > 0) {
                int ret = CsspTransfer.downloadObject(item.getObjectName(), baseUrl, accessKeyId, accessKeySecret, tempPath);
                Log.d("CSSPUtils", "objectName:" + item.getObjectName() + "result :" + ret);
                if (ret == 0) {
                    downloadResult = true;
                    break;
                }
                SystemClock.sleep(500);
                count -= 1;
            }
            // Holds the download outcome until the decryption result replaces it below.
            result = downloadResult;

            if (downloadResult) {
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;

                String encryptype = object.get("encryptType").getAsString();
                String encryptkey = object.get("encryptKey").getAsString();
                try {
                    fileInputStream = new FileInputStream(tempPath);
                    fileOutputStream = new FileOutputStream(destFilePath);
                    // hexToBytes returns null for malformed key text, which decrypt then rejects
                    // like an empty key.
                    byte[] key = AesCipher.hexToBytes(encryptkey);
                    if (AesCipher.decrypt(encryptype, fileInputStream, key, fileOutputStream)) {
                        result = true;
                    } else {
                        result = false;
                        Log.d("CSSPUtils", "decrypt failed");
                    }

                } catch (IOException e) {
                    result = false;
                    e.printStackTrace();

                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after both streams are closed, on success and failure alike, so the
                    // ciphertext never outlives the call.
                    File clearFile = new File(tempPath);
                    clearFile.delete();
                }


            } else {
                result = false;
            }

        }

        return result;
    }

    /**
     * Encrypts filePath into a new file from File.createTempFile and uploads that file as
     * objectName. Returns false when the method is not "cssp", the source is missing, the temp
     * file cannot be made, encryption fails or all three uploads fail.
     */
    public static boolean uploadAndEncrypt(String filePath, JsonObject object, String objectName) {
        Log.d("CSSPUtils", "CloudStorageUtils current thread" + Thread.currentThread().getId());
        String method = object.get("method").getAsString();
        boolean result = false;
        if (method.equals("cssp")) {
            if (!new File(filePath).exists()) {
                return false;
            }

            //create temp encryption file for storage
            String temp_file_path = "";
            try {
                String tempfile_pre = "encrypt";
                String temp_suffix = "_" + SystemClock.elapsedRealtime();
                temp_file_path = File.createTempFile(tempfile_pre, temp_suffix).getAbsolutePath();
            } catch (IOException e) {
                Log.d("CSSPUtils", "CloudStorageUtils uploadPhoto IOException:" + e.getMessage());
                return false;
            }

            if (TextUtils.isEmpty(temp_file_path)) {
                return false;
            }

            String encryptype = object.get("encryptType").getAsString();
            String encryptkey = object.get("encryptKey").getAsString();
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                fileOutputStream = new FileOutputStream(temp_file_path);

                byte[] key = AesCipher.hexToBytes(encryptkey);
                // Returning here still runs the finally block, which closes both streams and
                // deletes the temp file.
                if (!AesCipher.encrypt(encryptype, fileInputStream, key, fileOutputStream)) {
                    Log.d("CSSPUtils", "encrypt failed");
                    return false;
                }

                // MD5 and size describe the encrypted file, which is what the store receives; with
                // CBC the size is rounded up to whole 16-byte blocks.
                String contentMd5 = BytesEncoder.getFileMd5(temp_file_path);
                File tempfile = new File(temp_file_path);
                long fileSize = tempfile.length();

                String baseUrl = object.get("baseUrl").getAsString();
                String accessKeyId = object.get("accessKeyID").getAsString();
                String accessKeySecret = object.get("accessKeySecret").getAsString();

                int count = 3;
                while (count > 0) {
                    boolean bool = false;
                    try {
                        // Each attempt opens a new stream on the temp file, so a retry sends from
                        // the first byte rather than from where a failed attempt stopped.
                        FileInputStream inputStream = new FileInputStream(temp_file_path);
                        bool = CsspTransfer.uploadStream(inputStream, (int) fileSize, contentMd5, objectName, baseUrl, accessKeyId, accessKeySecret);
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("CSSPUtils", "exception, " + e.getMessage());
                    }

                    if (bool) {
                        result = true;
                        break;
                    }

                    SystemClock.sleep(500);
                    count -= 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CSSPUtils", "exception, " + e.getMessage());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File clearFile = new File(temp_file_path);
                clearFile.delete();
            }
        }

        return result;
    }
}
