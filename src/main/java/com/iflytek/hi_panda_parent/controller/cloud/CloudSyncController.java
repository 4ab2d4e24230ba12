/*
 * Keeps a device's photo album in step with the server through requests sent by the app's request
 * manager. An upload first asks the server for an upload slot, then a background thread encrypts
 * and pushes the file through CloudStorage and reports the outcome. fetchPhotoList pulls the
 * operations newer than the locally stored edit id and puts locally pending ones in front. On a
 * new thread it downloads and decrypts additions, saves their info and copies them to the system
 * album, applies deletions, and broadcasts a list-change intent after each change. The only state
 * shared between that worker thread and callers of isRequesting is downloadingKeys. The cloud
 * storage config is cached in preferences, so later fetches that lack it can still run.
 */
package com.iflytek.hi_panda_parent.controller.cloud;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;
import ZallaTix.prefs.PrefsHelper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.ApiUrls;
import com.iflytek.hi_panda_parent.controller.request.RequestResultHandler;
import com.iflytek.hi_panda_parent.utility.FileCopyUtil;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;
import com.iflytek.hi_panda_parent.utility.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudSyncController extends RequestResultHandler {

    private List<PhotoOperation> operations = new ArrayList<>();

    /**
     * Synchronized because worker threads add and remove entries while other threads may call
     * isRequesting. It holds device ids, and duplicates are allowed, one per running loop.
     */
    private List<String> downloadingKeys = Collections.synchronizedList(new ArrayList<String>());

    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * True while fetchPhotoList is working through the operation loop for this device id, since
     * that loop adds the device id to downloadingKeys and removes it when it ends.
     */
    public boolean isRequesting(String cmd) {
        if (downloadingKeys.contains(cmd)) {
            return true;
        }
        return false;
    }

    /**
     * Fills the request with the upload-slot parameters and sends it as a Post. An upload starts
     * only when the response succeeds with errorCode 0 and its cloudType is "cssp-hf". For any
     * other cloud type the callback ends with nothing uploaded and no report sent. The response
     * must carry upload_id, uploadTo.object_name, uploadTo.cloudType and a "cssp-hf" object, or
     * the Gson getters throw inside the callback.
     */
    public void uploadFile(final OurRequest request, final String deviceId, String tip, final String fileType, final String filePath) {
        request.url = ApiUrls.albumRequestUpload;
        request.params.put("device_id", deviceId);
        request.params.put("tip", tip);
        request.params.put("fileType", fileType);
        request.params.put("support", "cssp");
        request.method = OurRequest.ResRequestMethod.Post;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone() && request.errorCode == 0) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(request.body).getAsJsonObject();
                    final String upload_id = jsonObject.get("upload_id").getAsString();
                    final JsonObject uploadTo = jsonObject.get("uploadTo").getAsJsonObject();
                    final String objectName = uploadTo.get("object_name").getAsString();
                    String cloudType = uploadTo.get("cloudType").getAsString();
                    if (cloudType.equals("cssp-hf")) {
                        final JsonObject csspConfig = jsonObject.get("cssp-hf").getAsJsonObject();
                        // The upload and its result report run on a new thread, so the encryption
                        // and transfer happen outside the request callback. The report is sent
                        // with a fresh OurRequest whether the upload succeeded or not.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean result = CloudStorage.uploadAndEncrypt(filePath, csspConfig, objectName);
                                OurRequest reportRequest = new OurRequest();
                                reportUploadResult(reportRequest, deviceId, upload_id, result);
                            }
                        }).start();
                    }
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Tells the server how the upload with this upload_id ended. The boolean is sent as the text
     * "true" or "false".
     */
    public void reportUploadResult(final OurRequest request, final String deviceId, final String upload_id, final boolean result) {
        request.url = ApiUrls.albumNotifyUploadResult;
        request.params.put("device_id", deviceId);
        request.params.put("upload_id", upload_id);
        request.params.put("result", String.valueOf(result));
        request.method = OurRequest.ResRequestMethod.Post;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone()) {
                    int errorCode = request.errorCode;
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Asks the server to delete one album object as a Get request. Only on success with errorCode
     * 0 is the local record keyed by objectName removed and a list-change broadcast sent, so a
     * failed request leaves the local list unchanged.
     */
    public void sendDeleteRequest(final OurRequest request, String deviceId, final String objectName) {
        request.url = ApiUrls.deleteAlbumFile;
        request.params.put("device_id", deviceId);
        request.params.put("object_name", objectName);
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone() && request.errorCode == 0) {
                    AppController.getInstance().getSharedSettingsController().deletePhotoInfo(objectName);
                    Intent intent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Sends the device's latest local edit id as local_op_version, so the server can answer with
     * only the newer operations. The callback merges those with the pending operations stored for
     * the device. Work starts only when the merged list is non-empty and a storage config can be
     * found.
     */
    public void fetchPhotoList(final OurRequest request, final String deviceId) {
        request.url = ApiUrls.getAlbumOpListNew;
        request.params.put("device_id", deviceId);
        request.params.put("local_op_version", String.valueOf(AppController.getInstance().getSharedSettingsController().getLatestEditId(deviceId)));
        request.method = OurRequest.ResRequestMethod.Get;
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                parseResult(request);
                if (request.isDone() && request.errorCode == 0) {
                    JsonParser parser = new JsonParser();
                    final JsonObject dataObj = parser.parse(request.body).getAsJsonObject();
                    Gson gson = new JsonBuilder().create();
                    Type listType = new TypeToken<List<PhotoOperation>>() {
                    }.getType();
                    final List<PhotoOperation> list = gson.fromJson(dataObj.get("ops"), listType);
                    final List<PhotoOperation> retrys = AppController.getInstance().getSharedSettingsController().queryPendingPhotos(deviceId);
                    // Pending operations go in at index 0, so they are processed before the new
                    // server operations and keep their stored order.
                    list.addAll(0, retrys);
                    if (list.size() > 0) {
                        JsonObject config = new JsonObject();
                        // A config in the response wins and is cached as JSON text. Otherwise the
                        // last cached one is reused. For example, a response without "cssp-hf"
                        // that follows an earlier response which had one still syncs with the
                        // cached config.
                        if (dataObj.has("cssp-hf")) {
                            config = dataObj.get("cssp-hf").getAsJsonObject();
                            PrefsHelper.setString("APP_SP_KEY_CLOUD_STORAGE_PARAMS", config.toString());
                        } else {
                            if (!TextUtils.isEmpty(PrefsHelper.getString("APP_SP_KEY_CLOUD_STORAGE_PARAMS", ""))) {
                                config = parser.parse(PrefsHelper.getString("APP_SP_KEY_CLOUD_STORAGE_PARAMS", "")).getAsJsonObject();
                            }
                        }
                        // With no config from either source the whole sync is skipped.
                        // downloadingKeys is not touched in that case, so isRequesting stays
                        // false.
                        if (config.size() == 0) {
                            return;
                        }
                        final JsonObject csspConfig = config;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Each running loop holds one entry of the device id in
                                    // downloadingKeys, so isRequesting(deviceId) stays true until
                                    // the last one ends. Its entry is removed both on normal exit
                                    // and on exception.
                                    downloadingKeys.add(deviceId);
                                    for (PhotoOperation operation : list) {
                                        // An operation without an action is handled as an addition.
                                        if (operation.getAction() == null || operation.getAction().equals("add")) {
                                            String photoDir = String.valueOf(AppController.getInstance().getAppContext().getExternalFilesDir("photo"));
                                            // The path has the form
                                            // <photoDir>/<deviceId>/<objectName>.<fileType>. For
                                            // example, device "d1", object "a" and type "jpg" give
                                            // photoDir/d1/a.jpg.
                                            String localPath = photoDir + File.separator + operation.getDeviceId() + File.separator + operation.getObjectName() + "." + operation.getFileType();
                                            // Canonical resolution rejects names that lead outside
                                            // photoDir, such as an object name of "../x". Such
                                            // operations are skipped without being saved.
                                            if (!isInsideDir(photoDir, localPath)) {
                                                Log.d("CSSPUtils", "invalid photo path");
                                                continue;
                                            }
                                            boolean result = CloudStorage.downloadAndDecrypt(operation, csspConfig);
                                            // A failed download is still saved, but with no local
                                            // path set, and no broadcast is sent for it.
                                            if (!result) {
                                                boolean isSaved = AppController.getInstance().getSharedSettingsController().savePhotoInfo(operation);
                                                if (isSaved) {
                                                    Log.d("CSSPUtils", "download fail save");
                                                } else {
                                                    Log.d("CSSPUtils", "download fail save fail");
                                                }
                                            } else {
                                                // The local path is set before saving so the stored
                                                // record points to the file. The album copy and the
                                                // broadcast happen only when the save succeeds.
                                                operation.setLocalPath(localPath);
                                                boolean isSaved = AppController.getInstance().getSharedSettingsController().savePhotoInfo(operation);
                                                if (isSaved) {
                                                    copyPhotoToAlbum(AppController.getInstance().getAppContext(), operation);
                                                    Intent intent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                                                    LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
                                                }
                                            }
                                        } else if (operation.getAction().equals("delete")) {
                                            AppController.getInstance().getSharedSettingsController().deletePhotoInfoItem(operation);
                                            Intent intent = new Intent("BROADCAST_ACTION_PHOTO_INFO_LIST");
                                            LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).sendBroadcast(intent);
                                        }
                                    }
                                    downloadingKeys.remove(deviceId);
                                } catch (Exception e) {
                                    Log.e("CSSPUtils", "photo sync failed", e);
                                    Thread.currentThread().interrupt();
                                    downloadingKeys.remove(deviceId);
                                }
                            }
                        }).start();
                    }

                }
            }
        });
        AppController.getInstance().getRequestManager().sendRequest(request);
    }

    /**
     * Stops only the executor and interrupts its tasks. The sync and upload threads started with
     * new Thread are not affected.
     */
    public void shutdown() {
        executor.shutdownNow();
    }

    /**
     * 系统相册目录, 与PhotoController相同
     */
    public String getAlbumDir() {
        return AppController.getInstance().getPhotoController().getPhotoDirectory();
    }

    /**
     * Builds the target by appending objectName.fileType directly to the album dir, so the dir
     * must end with a separator. With "/x/album/", "a" and "jpg" the target is "/x/album/a.jpg".
     * Without the trailing separator the target would be "/x/albuma.jpg", which fails isInsideDir,
     * and nothing is copied.
     */
    public void copyPhotoToAlbum(Context context, PhotoOperation photoOperation) {
        File filePath = new File(AppController.getInstance().getCloudSyncController().getAlbumDir());
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String newPath = AppController.getInstance().getCloudSyncController().getAlbumDir() + photoOperation.getObjectName() + "." + photoOperation.getFileType();
        if (!isInsideDir(AppController.getInstance().getCloudSyncController().getAlbumDir(), newPath)) {
            LogUtil.debug("copyPhotoToSystemAlbum", "invalid file path");
            return;
        }
        File file = new File(newPath);
        // An existing file is never overwritten. After a successful copy, the media-scan broadcast
        // lets the gallery index the new file.
        if (!file.exists()) {
            boolean copyResult = FileCopyUtil.copyFile(photoOperation.getLocalPath(), newPath);
            if (copyResult) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
            } else {
                LogUtil.debug("copyPhotoToSystemAlbum", "copy file fail");
            }
        } else {
            LogUtil.debug("copyPhotoToSystemAlbum", "file Aready exits");
        }
    }

    /**
     * Works only on the device and sends no server request. It builds the same album path as
     * copyPhotoToAlbum and deletes the MediaStore image row whose _data column equals that path.
     * It then broadcasts a media scan for the path, and the file itself is not deleted here.
     */
    public void deletePhotoOnServer(Context context, PhotoOperation photoOperation) {
        String newPath = AppController.getInstance().getCloudSyncController().getAlbumDir() + photoOperation.getObjectName() + "." + photoOperation.getFileType();
        if (!isInsideDir(AppController.getInstance().getCloudSyncController().getAlbumDir(), newPath)) {
            LogUtil.debug("deletePhotoFromAlbum", "invalid file path");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        resolver.delete(uri, "_data=?", new String[]{newPath});
        File file = new File(newPath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * appended to the base stops "/a/photo2/x" from passing for base "/a/photo". The base dir
     * itself returns false, and an IOException also returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns a fixed folder under the external storage root, ending in a slash so file names can
     * be appended directly.
     */
    public String getRecordDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/ExampleVendor/ExampleApp/";
    }

}
