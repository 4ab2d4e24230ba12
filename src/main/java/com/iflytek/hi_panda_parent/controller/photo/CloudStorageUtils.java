/*
 * Moves photo files between local storage and a cloud object store, encrypting on the way up and
 * decrypting on the way down. It does this only when the parameters' "method" member equals
 * "cssp"; any other method returns false without touching files. Both directions read the same
 * members from the Gson parameter object: baseUrl, accessKeyID, accessKeySecret, encryptType, and
 * a hex encryptKey that CipherUtils.hexToBytes turns into bytes. Transfers go through
 * CsspFileTransfer with up to three attempts 500 ms apart, and the temporary encrypted file is
 * cleaned up in finally blocks once the transfer step has started.
 */
package com.iflytek.hi_panda_parent.controller.photo;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CloudStorageUtils {
    /**
     * Compared with the parameters' "method" value through String.equals, so the match is exact
     * and case-sensitive.
     */
    private static final String CSSP_METHOD = "cssp";

    /**
     * Canonicalises both paths, which resolves "..", "." and symbolic links, then tests for a
     * prefix that ends in the separator. So dir "/x/photo" accepts "/x/photo/d1/a.jpg" but rejects
     * "/x/photo2/a.jpg" and "/x/photo" itself. Any IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads the object named by the record's unique object name and decrypts it into <external
     * files>/photo/<deviceId>/<name>.<fileType>. Returns true only when both the download and
     * CipherUtils.decrypt report success. The containment check runs before any folder is created,
     * so a device id or name that resolves outside the photo folder returns false with nothing
     * written.
     */
    public static boolean downloadEncryptedPhoto(PhotoSyncRecord photoSyncRecord, JsonObject cloudStorageParams) {
        DebugLog.debug("CSSPUtils", "CloudStorageUtils current thread" + Thread.currentThread().getId());

        if (cloudStorageParams.get("method").getAsString().equals(CSSP_METHOD)) {
            // photoDir is the root used only for the containment check; parentFile is the
            // per-device subfolder that receives the file.
            File photoDir = new File(String.valueOf(AppController.getInstance().getContext().getExternalFilesDir("photo")));
            File parentFile = new File(AppController.getInstance().getContext().getExternalFilesDir("photo") + File.separator + photoSyncRecord.getDeviceId() + File.separator);
            // The encrypted object is downloaded to a temporary path and then decrypted into place.
            String fullPath = parentFile + File.separator + photoSyncRecord.getUniqueObjectName() + "." + photoSyncRecord.getFileType();
            if (!isInsideDirectory(photoDir, new File(fullPath))) {
                return false;
            }

            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    return false;
                }
            }
            // The temporary name is the final path plus "_" and the milliseconds since boot, e.g.
            // ".../d1/abc.jpg_8123456", so it sits beside the target without reusing its name.
            String savePath = fullPath + "_" + SystemClock.elapsedRealtime();
            String baseUrl = cloudStorageParams.get("baseUrl").getAsString();
            String accessKeyId = cloudStorageParams.get("accessKeyID").getAsString();
            String accessKeySecret = cloudStorageParams.get("accessKeySecret").getAsString();
            boolean downloadSucceeded = false;
            DebugLog.debug("CSSPUtils", "CloudStorageUtils download current thread" + Thread.currentThread().getId());

            // A return value of 0 from CsspFileTransfer.download counts as success. Any other
            // value is followed by a 500 ms pause and another try, for three attempts in all, and
            // the pause also follows the last failed attempt.
            for (int i = 0; i < 3; ++i) {
                int result = CsspFileTransfer.download(photoSyncRecord.getUniqueObjectName(), baseUrl, accessKeyId, accessKeySecret, savePath);
                DebugLog.debug("CSSPUtils", "objectName:" + photoSyncRecord.getUniqueObjectName() + "result :" + result);

                if (result == 0) {
                    downloadSucceeded = true;
                    break;
                }

                SystemClock.sleep(500);
            }

            // A failed download may still have left a partial temporary file, so it is removed
            // before returning.
            if (!downloadSucceeded) {
                new File(savePath).delete();
                return false;
            }

            String encryptType = cloudStorageParams.get("encryptType").getAsString();
            String key = cloudStorageParams.get("encryptKey").getAsString();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            boolean decrypted = false;

            try {
                fis = new FileInputStream(savePath);
                fos = new FileOutputStream(fullPath);
                // Decryption streams from the temporary file into the final path. Returning false
                // here still passes through the finally block, which deletes the partly written
                // output and the temporary file.
                if (!CipherUtils.decrypt(encryptType, fis, CipherUtils.hexToBytes(key), fos)) {
                    DebugLog.debug("CSSPUtils", "decrypt failed");

                    return false;
                }

                decrypted = true;
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Deleting the output when decryption did not finish keeps a truncated file
                    // from remaining at the final path. The test sits inside the fos null check
                    // because no output stream was opened otherwise.
                    if (!decrypted) {
                        new File(fullPath).delete();
                    }
                }

                // The encrypted temporary file is discarded on success as well, since only the
                // decrypted copy is kept.
                File file = new File(savePath);
                file.delete();
            }

            return false;
        }

        return false;
    }

    /**
     * Encrypts filePath into a temporary file, computes that file's MD5 and size, and uploads it
     * under uniqueObjectName. Returns the upload result, or false if the source is missing, the
     * temporary file cannot be created, or encryption fails or throws.
     */
    public static boolean encryptAndUploadPhoto(String filePath, JsonObject cloudStorageParams, String uniqueObjectName) {
        DebugLog.debug("CSSPUtils", "CloudStorageUtils current thread" + Thread.currentThread().getId());
        if (cloudStorageParams.get("method").getAsString().equals(CSSP_METHOD)) {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }

            String encryptPath = null;

            try {
                // createTempFile creates the file in the default temporary directory
                // (java.io.tmpdir), with "_" plus the boot-time milliseconds as its suffix.
                File tempFile = File.createTempFile("encrypt", "_" + SystemClock.elapsedRealtime());
                encryptPath = tempFile.getAbsolutePath();
            } catch (IOException e) {
                String message = e.getMessage();
                DebugLog.debug("CSSPUtils", "CloudStorageUtils uploadPhoto IOException:" + message);
                return false;
            }

            if (TextUtils.isEmpty(encryptPath)) {
                return false;
            }

            String encryptType = cloudStorageParams.get("encryptType").getAsString();
            String key = cloudStorageParams.get("encryptKey").getAsString();

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(filePath);

                fos = new FileOutputStream(encryptPath);
                if (!CipherUtils.encrypt(encryptType, fis, CipherUtils.hexToBytes(key), fos)) {
                    DebugLog.debug("CSSPUtils", "encrypt failed");
                    return false;
                }

                // The MD5 and length are taken from the encrypted file rather than the source,
                // because the encrypted bytes are what CsspFileTransfer.upload sends.
                String md5OfEncrypt = CryptoUtil.getFileMd5(encryptPath);
                File encryptFile = new File(encryptPath);
                long encryptFileSize = encryptFile.length();
                String baseUrl = cloudStorageParams.get("baseUrl").getAsString();
                String accessKeyId = cloudStorageParams.get("accessKeyID").getAsString();
                String accessKeySecret = cloudStorageParams.get("accessKeySecret").getAsString();

                boolean uploadSucceeded = false;

                // Each attempt opens a new stream, so a retry sends the file from its first byte.
                // An IOException in an attempt is logged, and the loop goes on to the usual
                // uploadSucceeded check and 500 ms pause.
                for (int i = 0; i < 3; ++i) {
                    try {
                        FileInputStream fisEncrypt = new FileInputStream(encryptPath);
                        uploadSucceeded = CsspFileTransfer.upload(fisEncrypt, (int) encryptFileSize, md5OfEncrypt, uniqueObjectName, baseUrl, accessKeyId, accessKeySecret);
                        fisEncrypt.close();
                    } catch (IOException e) {
                        DebugLog.info("CSSPUtils", "exception, " + e.getMessage());
                    }

                    if (uploadSucceeded) {
                        break;
                    }

                    SystemClock.sleep(500);
                }

                return uploadSucceeded;
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.info("CSSPUtils", "exception, " + e.getMessage());
                return false;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The encrypted temporary file is deleted on every exit from the try block,
                // including after a successful upload.
                new File(encryptPath).delete();
            }
        } else {
            return false;
        }
    }
}
