/*
 * Keeps a device's photo album in step between the server, the local database and the phone's
 * storage, using request objects whose completion tasks are handed to the request manager.
 * fetchPhotos applies the server's add and delete operations to the database. For the records
 * returned by queryPhotoInfosWithoutFile it calls requestDownloadPhoto, which saves into
 * per-device app storage and then uses copyPhotoToAlbum to copy the file into the public Pictures
 * folder and ask the media scanner to index it. Uploads take three chained calls:
 * requestUploadCredentials obtains an upload id and URL, uploadFileToCloud encrypts and PUTs the
 * file, and its task calls reportUploadResult. A single-thread executor runs the one-time legacy
 * folder migration, gated by a stored preference flag, and list changes are announced by a local
 * broadcast with action BROADCAST_ACTION_PHOTO_INFO_LIST.
 */
package com.iflytek.hi_panda_parent.controller.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.FileCopyUtil;
import com.obsalin.android.common.request.CancellableTask;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import ZallaTix.prefs.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoController extends BaseController {
    /**
     * setPhotoList replaces this list wholesale and getPhotoList returns it by reference; nothing
     * else in this class reads or changes it.
     */
    private List<PhotoSyncRecord> photoList = new ArrayList<>();
    /**
     * Ids of devices whose stored records are being dispatched for download; read by
     * isFetching.
     */
    private List<String> syncingDeviceIds = new ArrayList<>();

    /**
     * With one worker, submitted tasks never overlap, so two migrateOldFilesAsync calls cannot
     * move the folder at the same time. After shutdown, execute throws RejectedExecutionException.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Uses the same canonical-prefix test as CloudStorageUtils. For dir "/sd/Pictures/App", the
     * file "/sd/Pictures/App/../a.jpg" resolves to "/sd/Pictures/a.jpg" and fails the prefix test.
     * Resolution errors count as outside.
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
     * The preference defaults to true, so the move is tried once. The flag is cleared whether
     * moveLegacyFolder returned normally, returned early or threw, so later calls stop at the flag
     * check.
     */
    private void migrateOldFiles() {
        if (!PrefsHelper.getBoolean(
                "APP_SP_KEY_NEED_MIGRATING_FILES",
                true
        )) {
            return;
        }

        try {
            moveLegacyFolder();
        } catch (Exception e) {
            DebugLog.info("PhotoController", "" + e.getMessage());
        }

        PrefsHelper.setBoolean("APP_SP_KEY_NEED_MIGRATING_FILES", false);
    }

    public void migrateOldFilesAsync() {
        // The file move and database updates run on the executor's thread rather than the caller's.
        executor.execute(this::migrateOldFiles);
    }

    /**
     * Both branches return a path under the public Pictures directory that ends in "/", which is
     * why callers append the file name with no separator.
     */
    public String getPhotoDirectory() {
        String photoDirectory;
        if (BuildFlavorUtil.isAlphaEggBuild()) {
            photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/阿尔法蛋/";
        } else {
            photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/ExampleStudio/";
        }

        return photoDirectory;
    }

    /**
     * Copies the already downloaded file, whose path requestDownloadPhoto stored in the record's
     * extra info, into the public album folder as <name>.<fileType>. An existing file of that name
     * is left untouched. Only a successful copy is followed by an ACTION_MEDIA_SCANNER_SCAN_FILE
     * broadcast, which lets the gallery index the new file.
     */
    public void copyPhotoToAlbum(Context context, PhotoSyncRecord photoSyncRecord) {
        File dir = new File(AppController.getInstance().getPhotoController().getPhotoDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String savePath = AppController.getInstance().getPhotoController().getPhotoDirectory() + photoSyncRecord.getUniqueObjectName() + "." + photoSyncRecord.getFileType();
        File savedFile = new File(savePath);
        // Checked before copying, so a name that resolves outside the album folder is rejected
        // without writing anything.
        if (!isInsideDirectory(dir, savedFile)) {
            DebugLog.debug("copyPhotoToSystemAlbum", "invalid file name");
            return;
        }

        if (savedFile.exists()) {
            DebugLog.debug("copyPhotoToSystemAlbum", "file Aready exits");
            return;
        }

        if (FileCopyUtil.copyFile(photoSyncRecord.getExtraInfo(), savePath)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(savedFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } else {
            DebugLog.debug("copyPhotoToSystemAlbum", "copy file fail");
        }
    }

    /**
     * Builds the album path the same way copyPhotoToAlbum does and removes the MediaStore image
     * row whose DATA column equals that path. It then broadcasts a scan of the path so the media
     * store re-reads it. No File.delete call is made here.
     */
    public void deleteFromAlbum(Context context, PhotoSyncRecord photoSyncRecord) {
        String newFilePath = AppController.getInstance().getPhotoController().getPhotoDirectory() + photoSyncRecord.getUniqueObjectName() + "." + photoSyncRecord.getFileType();
        if (!isInsideDirectory(new File(AppController.getInstance().getPhotoController().getPhotoDirectory()), new File(newFilePath))) {
            return;
        }

        Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(filesUri, MediaStore.Images.Media.DATA + "=?", new String[]{newFilePath});

        File file = new File(newFilePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the absolute path of a new temporary file holding the encrypted copy of filePath.
     * Returns "" when the source is missing, the temporary file cannot be created, or encryption
     * fails or throws; uploadFileToCloud tests the result with TextUtils.isEmpty. The
     * try-with-resources block closes both streams before the path is returned, so the file is
     * fully written when handed over.
     */
    public String encryptFileForUpload(String filePath, String encryptType, String key) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }

        String encryptPath = null;

        try {
            File tempFile = File.createTempFile("encrypt", "_" + SystemClock.elapsedRealtime());
            encryptPath = tempFile.getAbsolutePath();
        } catch (IOException e) {
            String message = e.getMessage();
            DebugLog.debug("requestUploadPhoto", "requestUploadPhoto IOException:" + message);
            return "";
        }

        if (TextUtils.isEmpty(encryptPath)) {
            return "";
        }

        try (FileInputStream fis = new FileInputStream(filePath);
             FileOutputStream fos = new FileOutputStream(encryptPath)) {
            if (!CipherUtils.encrypt(encryptType, fis, CipherUtils.hexToBytes(key), fos)) {
                DebugLog.debug("CipherUtils", "encrypt failed");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.info("requestUploadPhoto", "exception: " + e.getMessage());
            return "";
        }

        return encryptPath;
    }

    /**
     * Moves the flavour-specific legacy folder under the external storage root to the album folder
     * from getPhotoDirectory, then passes the old and new absolute paths to the database's photo
     * and video path replacement. The database update runs only after a successful move: a failed
     * renameTo returns early, and a failed Files.move throws, which migrateOldFiles catches and
     * logs.
     */
    public void moveLegacyFolder() {
        File fromFolder;
        if (BuildFlavorUtil.isAlphaEggBuild()) {
            fromFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/ExampleVendor/阿尔法蛋/");
        } else {
            fromFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/ExampleVendor/ExampleStudio/");
        }
        File toFolder = new File(getPhotoDirectory());
        if (!toFolder.exists()) {
            toFolder.mkdirs();
        }

        // list() returns null when the folder cannot be read, so it is checked for null before its
        // length is used. A missing or empty folder means there is nothing to move and nothing to
        // rewrite.
        boolean hasLegacyData = fromFolder.exists() && fromFolder.isDirectory() && fromFolder.list() != null && fromFolder.list().length > 0;
        if (!hasLegacyData) {
            return;
        }

        // java.nio.file.Files is available only from Android O (API 26), so older releases fall
        // back to File.renameTo, which reports failure by returning false instead of throwing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //使用nio进行移动,自带事物
            try {
                Files.move(fromFolder.toPath(), toFolder.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                // Rethrowing the IOException unchecked skips the database rewrite and lets the
                // exception reach the catch in migrateOldFiles.
                throw new RuntimeException(e);
            }
        } else {
            if (!fromFolder.renameTo(toFolder)) {
                return;
            }
        }

        //迁移数据库
        AppController.getInstance().getDbManager().replacePhotoFilePath(fromFolder.getAbsolutePath(), toFolder.getAbsolutePath());
        AppController.getInstance().getDbManager().replaceVideoFilePath(fromFolder.getAbsolutePath(), toFolder.getAbsolutePath());
    }

    public void setPhotoList(List<PhotoSyncRecord> photoSyncRecords) {
        photoList = photoSyncRecords;
    }


    public List<PhotoSyncRecord> getPhotoList() {
        return photoList;
    }

    /**
     * Builds <external files>/photo/<deviceId>/<name>.<fileType> and creates the device folder if
     * needed; for example, device "d1", name "abc" and type "jpg" give ".../photo/d1/abc.jpg".
     * Returns "" when the path resolves outside the photo root or the folder cannot be created.
     * CloudStorageUtils.downloadEncryptedPhoto builds the same path.
     */
    public String getLocalPhotoPath(PhotoSyncRecord photoSyncRecord) {
        File photoDir = new File(String.valueOf(AppController.getInstance().getContext().getExternalFilesDir("photo")));
        File parentFile = new File(AppController.getInstance().getContext().getExternalFilesDir("photo") + File.separator + photoSyncRecord.getDeviceId() + File.separator);
        String localPath = parentFile + File.separator + photoSyncRecord.getUniqueObjectName() + "." + photoSyncRecord.getFileType();
        if (!isInsideDirectory(photoDir, new File(localPath))) {
            return "";
        }

        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                return "";
            }
        }

        return localPath;
    }

    /**
     * In this class, a finished request with errorCode equal to 0 is treated as success. Only then
     * is the local record deleted and the list refresh broadcast.
     */
    public void deletePhoto(OurRequest request, final String deviceId, final String objectName) {
        // The device id and object name are sent as parameters of a GET. The task checks
        // isFinished itself, and reads errorCode only after applyResponseCode has processed the
        // request.
        request.url = ApiConstants.deleteAlbumFileUrl;
        request.params.put("device_id", deviceId);
        request.params.put("object_name", objectName);
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask(){
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    AppController.getInstance().getDbManager().deletePhotoByObjectName(objectName);
                    Intent responseIntent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(responseIntent);
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void requestDownloadPhoto(OurRequest request, final PhotoSyncRecord photoSyncRecord) {
        // The object name and device id are appended to the URL directly, while params carries the
        // local target path for the Download method.
        request.url = ApiConstants.downloadFileUrl + "?object_name=" + photoSyncRecord.getUniqueObjectName() + "&device_id=" + photoSyncRecord.getDeviceId();

        // Computed once and captured by the task, so the path saved into the record is the same
        // value sent as download_file_path. It is "" if getLocalPhotoPath rejected the record.
        final String localPath = getLocalPhotoPath(photoSyncRecord);
        request.params.put("download_file_path", localPath);

        request.method = OurRequest.ResRequestMethod.Download;
        request.tasks.add(new CancellableTask(){
            @Override
            public void execute() {
                // Download requests use applyStatusCode, as the PUT in uploadFileToCloud does,
                // while the other requests in this class use applyResponseCode.
                applyStatusCode(request);

                if (request.isFinished()) {
                    // On success the record gets the local path as extra info before it is saved.
                    // Only a successful save leads to the album copy and the list broadcast, and
                    // copyPhotoToAlbum uses that extra info as its source path.
                    if (request.errorCode == 0) {
                        photoSyncRecord.setExtraInfo(localPath);
                        boolean result = AppController.getInstance().getDbManager().savePhotoInfo(photoSyncRecord);
                        if (result) {
                            copyPhotoToAlbum(AppController.getInstance().getContext(), photoSyncRecord);

                            Intent responseIntent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(responseIntent);
                        }
                    } else {
                        boolean result = AppController.getInstance().getDbManager().savePhotoInfo(photoSyncRecord);
                        if (result) {
                            DebugLog.debug("requestDownloadPhoto", "download fail save");
                        } else {
                            DebugLog.debug("requestDownloadPhoto", "download fail save fail");
                        }
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    public void fetchPhotos(OurRequest request, final String deviceId) {
        request.url = ApiConstants.getAlbumOpListNewUrl;
        request.params.put("device_id", deviceId);
        // The newest photo edit id stored for this device is sent as local_op_version.
        request.params.put("local_op_version", String.valueOf(AppController.getInstance().getDbManager().queryLatestPhotoEditId(deviceId)));
        request.method = OurRequest.ResRequestMethod.Get;
        request.tasks.add(new CancellableTask(){
            @Override
            public void execute() {
                applyResponseCode(request);

                // An unfinished or failed request ends the task here, before any parsing, so the
                // database is left unchanged.
                if (!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                JsonElement parsed = new JsonParser().parse(request.body);
                JsonObject responseObj = parsed.getAsJsonObject();
                JsonBuilder gsonFactory = new JsonBuilder();
                Gson gson = gsonFactory.create();
                // The "ops" array is mapped to PhotoSyncRecord objects by the Gson instance built
                // by JsonBuilder.
                List<PhotoSyncRecord> photoSyncRecords = (List)gson.fromJson(responseObj.get("ops"), new TypeToken<List<PhotoSyncRecord>>() {}.getType());
                for (PhotoSyncRecord photoSyncRecord : photoSyncRecords) {
                    // A null action is handled as "add". Records whose action is neither "add" nor
                    // "delete" are skipped.
                    if (photoSyncRecord.getAction() == null || photoSyncRecord.getAction().equals("add")) {
                        boolean result = AppController.getInstance().getDbManager().savePhotoInfo(photoSyncRecord);
                        if (result) {
                            DebugLog.debug("CSSPUtils", "download fail save");
                        } else {
                            DebugLog.debug("CSSPUtils", "download fail save fail");
                        }
                    } else if (photoSyncRecord.getAction().equals("delete")) {
                        AppController.getInstance().getDbManager().deletePhoto(photoSyncRecord);
                    }
                }

                // One broadcast covers the whole batch and is sent before any pending download is
                // dispatched.
                Intent responseIntent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(responseIntent);

                // The cloud parameters serve here only to decide whether downloads start. They
                // come from the response's "cssp-hf" object, which is also saved to preferences,
                // or else from the last saved copy. With neither, the task returns before marking
                // the device, so isFetching stays false.
                List<PhotoSyncRecord> records = AppController.getInstance().getDbManager().queryPhotoInfosWithoutFile(deviceId);
                if (records.size() > 0) {
                    JsonObject cloudStorageParams = new JsonObject();
                    if (responseObj.has("cssp-hf")) {
                        JsonElement elem = responseObj.get("cssp-hf");
                        cloudStorageParams = elem.getAsJsonObject();
                        PrefsHelper.setString("APP_SP_KEY_CLOUD_STORAGE_PARAMS", cloudStorageParams.toString());
                    } else if (!TextUtils.isEmpty(PrefsHelper.getString("APP_SP_KEY_CLOUD_STORAGE_PARAMS", ""))) {
                        cloudStorageParams = new JsonParser().parse(PrefsHelper.getString("APP_SP_KEY_CLOUD_STORAGE_PARAMS", "")).getAsJsonObject();
                    }

                    if (cloudStorageParams.size() == 0) {
                        return;
                    }

                    // Adding only when absent keeps at most one entry per device id. The entry is
                    // removed right after the dispatch loop below.
                    if (!syncingDeviceIds.contains(deviceId)) {
                        syncingDeviceIds.add(deviceId);
                    }

                    // Each pending add gets its own new request through requestDownloadPhoto. A
                    // pending delete is removed from the database straight away, with one
                    // broadcast per deleted record.
                    for (PhotoSyncRecord photoSyncRecord : records) {
                        if (photoSyncRecord.getAction() == null || photoSyncRecord.getAction().equals("add")) {
                            OurRequest downloadRequest = new OurRequest();
                            requestDownloadPhoto(downloadRequest, photoSyncRecord);
                        } else if (photoSyncRecord.getAction().equals("delete")) {
                            AppController.getInstance().getDbManager().deletePhoto(photoSyncRecord);

                            Intent photoIntent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(photoIntent);
                        }
                    }

                    syncingDeviceIds.remove(deviceId);
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Tells the server whether the upload for uploadId succeeded, sending the boolean as the
     * string "true" or "false" in a POST.
     */
    public void reportUploadResult(OurRequest request, final String deviceId, final String uploadId, final boolean result) {
        request.url = ApiConstants.albumNotifyUploadResultUrl;
        request.params.put("device_id", deviceId);
        request.params.put("upload_id", uploadId);
        request.params.put("result", String.valueOf(result));
        request.method = OurRequest.ResRequestMethod.Post;
        request.tasks.add(new CancellableTask(){
            @Override
            public void execute() {
                applyResponseCode(request);

                if (request.isFinished()) {
                    int code = request.errorCode;
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Encrypts the file with the parameters' encryptType and hex encryptKey, then PUTs the
     * encrypted temporary file to url. If encryption fails it returns before any request is built,
     * so no result is reported. cloudStorageParams must also hold device_id and upload_id, which
     * requestUploadCredentials adds, because the completion task reads them.
     */
    public void uploadFileToCloud(OurRequest request, final JsonObject cloudStorageParams, final String url, final String filePath) {
        String encryptType = cloudStorageParams.get("encryptType").getAsString();
        String encryptKey = cloudStorageParams.get("encryptKey").getAsString();
        String encryptPath = encryptFileForUpload(filePath, encryptType, encryptKey);
        if (TextUtils.isEmpty(encryptPath)) {
            return;
        }

        // The media type follows the text after the last dot of the original path, matched
        // case-sensitively. "a/b.jpeg" gives image/jpeg, while "a/b.JPG" or a path with no dot
        // falls to application/octet-stream.
        String[] arr = filePath.split("\\.");
        String suffix = arr[arr.length - 1];


        switch (suffix) {
            case "png":
                request.params.put("media_type", "image/png; charset=utf-8");
                break;
            case "jpg":
            case "jpeg":
                request.params.put("media_type", "image/jpeg; charset=utf-8");
                break;
            default:
                request.params.put("media_type", "application/octet-stream");
        }

        request.url = url;

        request.params.put("file_path", encryptPath);
        // 5 * 60 * 1000 = 300000 ms, a five-minute connect timeout for the file PUT.
        request.connectTimeout = 5 * 60 * 1000;
        request.method = OurRequest.ResRequestMethod.PutWithFile;
        request.tasks.add(new CancellableTask(){
            @Override
            public void execute() {
                applyStatusCode(request);

                if (request.isFinished()) {
                    // Any finished request is reported, errorCode 0 as success and any other code
                    // as failure, using a fresh request object.
                    boolean result = (request.errorCode == 0);
                    OurRequest reportRequest = new OurRequest();
                    String deviceId = cloudStorageParams.get("device_id").getAsString();
                    String uploadId = cloudStorageParams.get("upload_id").getAsString();
                    reportUploadResult(reportRequest, deviceId, uploadId, result);
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * True only between fetchPhotos adding this device id and removing it after its dispatch loop.
     */
    public boolean isFetching(String deviceId) {
        return syncingDeviceIds.contains(deviceId);
    }

    /**
     * Asks the server for an upload slot for fileName, sending "cssp" as the supported method.
     * Only a response whose uploadTo.cloudType is "cssp-hf" leads to an upload; any other type
     * ends the task without uploading or reporting.
     */
    public void requestUploadCredentials(OurRequest request, final String deviceId, final String fileName, final String fileType, final String filePath) {
        request.url = ApiConstants.albumRequestUploadUrl;

        request.params.put("device_id", deviceId);
        request.params.put("tip", fileName);
        request.params.put("fileType", fileType);
        request.params.put("support", "cssp");
        request.method = OurRequest.ResRequestMethod.Post;

        request.tasks.add(new CancellableTask(){
            @Override
            public void execute() {
                applyResponseCode(request);

                if (!request.isFinished() || request.errorCode != 0) {
                    return;
                }

                JsonElement parsed = new JsonParser().parse(request.body);
                JsonObject responseObj = parsed.getAsJsonObject();
                final String uploadId = responseObj.get("upload_id").getAsString();
                JsonElement elem = responseObj.get("uploadTo");
                final JsonObject uploadTo = elem.getAsJsonObject();

                uploadTo.get("object_name").getAsString();
                final String cloudType = uploadTo.get("cloudType").getAsString();
                final String tempUploadUrl = uploadTo.get("temp_upload_url").getAsString();

                if (cloudType.equals("cssp-hf")) {
                    JsonElement cssElem = responseObj.get("cssp-hf");
                    final JsonObject csspObject = cssElem.getAsJsonObject();
                    // upload_id and device_id are copied into the "cssp-hf" object so the task in
                    // uploadFileToCloud can report the result for this upload.
                    csspObject.addProperty("upload_id", uploadId);
                    csspObject.addProperty("device_id", deviceId);

                    // uploadFileToCloud encrypts the file before sending, so running it on a new
                    // thread keeps that work off the thread that executes this task.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OurRequest uploadRequest = new OurRequest();
                            uploadFileToCloud(uploadRequest, csspObject, tempUploadUrl, filePath);
                        }
                    }).start();
                }
            }
        });

        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * shutdownNow interrupts a running migration and drops any queued one; no migration can be
     * submitted after this.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}
