/*
 * Screen listing the current device's photos in a three-column grid, with a preview on tap and a
 * delete on long press. onCreate reads the title, builds the views, registers a local broadcast
 * receiver and shows the photos already held in the data store. onResume, pull-to-refresh and a
 * device-list broadcast then ask the server for a fresh list through fetchPhotoList, while a
 * photo-list broadcast reloads the grid from the data store. On Android M and later, loading first
 * needs the write-storage permission; awaitingPermission stops onResume from asking again while a
 * request is open. A denial leads to a rationale dialog or a settings dialog, and either one can
 * close the screen.
 */
package com.iflytek.hi_panda_parent.ui.photo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.photo.PhotoSyncRecord;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener2;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

    // ~ Static fields/initializers
    // =============================================

    /**
     * 申请存储权限使用的请求码
     */
    private static final int REQUEST_CODE_STORAGE = 202;

    // ~ Instance fields
    // ========================================================

    private RecyclerView photoList;
    private PhotoAdapter photoAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced in onCreate by the intent's title extra, or by the default photo title when that
     * extra is missing or empty.
     */
    private String title = "";

    private ConfirmDialog2 confirmDialog;
    private ConfirmDialog2 guideDialog;
    /**
     * Built once by requestStoragePermission and reused; it stays on screen as a notice while the
     * system permission prompt is open.
     */
    private PermissionNoticeDialog permissionDialog;

    // ~ Methods from parent class
    // ===================================================

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // The window background and swipe colors come from the current skin, so they are reapplied
        // on every skin refresh.
        ViewStyles.setBackgroundImage(this,findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
    } // refreshSkin

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo);

        // getStringExtra returns null when the extra is absent; TextUtils.isEmpty covers both null
        // and empty.
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_photo);
        }

        initViews();
        // refreshSkin reads refreshLayout, so it must run after initViews assigns it.
        refreshSkin();

        // Registered here and unregistered in onDestroy, so broadcasts update the grid for the
        // whole life of the screen, including while it is paused.
        registerInfoReceiver();

        // Shows the locally stored list at once; the server fetch starts later from onResume.
        reloadPhotoList();
    } // onCreate

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterInfoReceiver();

        // Open dialogs are dismissed so that none stays attached to the destroyed activity's
        // window.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    /**
     * While this is true, onResume skips loading. It is set when storage permission is requested
     * and cleared when the permission is granted or the settings screen is opened.
     */
    boolean awaitingPermission = false;
    /**
     * Only REQUEST_CODE_STORAGE is handled here; other request codes just go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE) {

            // An empty result means the request was interrupted before the user answered; nothing
            // changes and awaitingPermission is left as it was.
            if (grantResults.length == 0) {
                return;
            }
            // Only the first result is checked because a single permission is requested. On grant
            // the notice closes and the list loads with first false, so no loading overlay is
            // shown.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                awaitingPermission = false;
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                loadPhotos(false);

            } else {
                // shouldShowRequestPermissionRationale is true after an ordinary denial, so the
                // rationale dialog can ask again. It is false once the user chose not to be asked
                // again, and then only the settings page can grant the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 权限被拒绝
                    showPermissionRationale(permissions[0]);

                } else {
                    // 权限被拒绝且不再询问
                    showPermissionSettings(permissions[0]);

                }
            }
        }
    } // onRequestPermissionsResult

    // ~ Properties
    // ===================================================

    /**
     * 查询智能设备拍照记录
     */
    private List<PhotoSyncRecord> photos = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // The system permission prompt pauses and resumes the activity; without this check each
        // resume would call loadPhotos and request the permission again.
        if (awaitingPermission) {

            return;
        }

        // first is true here, so the loading overlay shows while fetching.
        loadPhotos(true);
    }

    private void loadPhotos(boolean first) {

        // With no current device id, nothing is requested and the grid keeps what it already
        // shows.
        if (!TextUtils.isEmpty(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            // Runtime storage permission exists only from Android M; on older versions it is
            // granted at install and the fetch goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The notice and the system prompt open, awaitingPermission blocks the resume
                    // that follows, and the swipe spinner stops because no fetch runs; loading
                    // continues in onRequestPermissionsResult.
                    requestStoragePermission();
                    awaitingPermission = true;
                    refreshLayout.setRefreshing(false);
                } else { // 已经授权
                    // 从服务器端查询照片信息
                    fetchPhotoList(AppController.getInstance().getDeviceController().getCurrentDeviceId(), first);
                }

            } else { // 从服务器端查询照片信息
                fetchPhotoList(AppController.getInstance().getDeviceController().getCurrentDeviceId(), first);
            }
        }
    }

    // ~ Methods
    // ================================================================

    /**
     * 初始化界面中的各个显示控件
     */
    private void initViews() {
        initToolbar(title);

        // 照片列表
        photoList = (RecyclerView) findViewById(R.id.rv_photos);
        // The adapter starts with the empty photos list; reloadPhotoList later hands it the stored
        // list.
        photoAdapter = new PhotoAdapter(this, photos);

        photoList.setLayoutManager(new GridLayoutManager(photoList.getContext(), 3));

        photoAdapter.setOnItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Items come from the adapter, so position is read against the list the adapter
                // currently shows.
                PhotoSyncRecord photo = (PhotoSyncRecord) photoAdapter.getItems().get(position);

                Intent intent = new Intent(PhotoActivity.this,
                        PhotoPreviewActivity.class);
                intent.putExtra("INTENT_KEY_PHOTO_INFO_PREVIEW", photo);
                startActivity(intent);
            }
        });

        photoAdapter.setOnItemLongClickListener(new OnItemLongClickListener2() {
            @Override
            public boolean onItemLongClick(View view, int position) {

                final PhotoSyncRecord record = (PhotoSyncRecord) photoAdapter.getItems().get(position);

                // A long press only opens the delete confirmation; nothing is removed until the
                // user confirms.
                confirmDeletePhoto(record);

                return true;
            }
        });

        photoList.setAdapter(photoAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches with first false and relies on the swipe spinner instead
                // of the loading overlay.
                loadPhotos(false);
            }
        });

    } // initViews

    /**
     * 加载设备的照片列表
     */
    private void reloadPhotoList() {
        // Needs photoAdapter from initViews. The photos field is replaced by a fresh query for the
        // current device and passed to the adapter, then the whole grid is redrawn.
        if (!TextUtils.isEmpty(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            photos = AppController.getInstance().getDataStore()
                    .queryPhotoInfos(AppController.getInstance().getDeviceController().getCurrentDeviceId());
            photoAdapter.setPhotos(photos);
            photoAdapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A device-list change rereads stored photos and fetches from the server with the
            // loading overlay; a photo-list change only rereads the data store.
            switch (action) {
                case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                    reloadPhotoList();
                    loadPhotos(true);
                    break;
                case "BROADCAST_ACTION_PHOTO_INFO_LIST":
                    reloadPhotoList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注销信息广播接收器
     */
    private void unregisterInfoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(infoReceiver);
    } // unregisterInfoReceiver

    /**
     * 注册信息广播接收器
     */
    private void registerInfoReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_PHOTO_INFO_LIST");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                infoReceiver,
                filter);
    } // registerInfoReceiver

    /**
     * 删除某张照片
     *
     * @param record           要删除的照片
     * @param deleteFromAlbum true：同时从系统相册中删除
     */
    private void deletePhoto(final PhotoSyncRecord record, final boolean deleteFromAlbum) {
        // The task checks the request state each time it runs: loading overlay while Getting, then
        // on finish either the optional album removal or an error message.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    PhotoActivity.this.showLoading();
                } else if (productRequest.isFinished()) {
                    PhotoActivity.this.hideLoading();

                    if (productRequest.errorCode == 0) { // 请求成功

                        // 从系统相册中删除照片
                        if (deleteFromAlbum) {
                            // The album copy is removed only after the server delete succeeded,
                            // and only when the user ticked the checkbox.
                            AppController.getInstance().getPhotoController().deleteFromAlbum(PhotoActivity.this, record);
                        }

                    } else if (productRequest.errorCode == 3002) {
                        // Error code 3002 gets the delete_photo_permission_denied message instead
                        // of the generic hint dialog.
                        DialogUtils.showMessage(PhotoActivity.this,
                                getString(R.string.delete_photo_permission_denied));

                    } else {
                        DialogUtils.showHintDialog(PhotoActivity.this, productRequest.errorCode);
                    }

                } // else if
            }
        });

        // The controller identifies the photo by its device id and unique object name.
        AppController.getInstance().getPhotoController().deletePhoto(productRequest,
                record.getDeviceId(), record.getUniqueObjectName());
    } // deletePhoto

    /**
     * 从服务器中获取照片列表
     */
    private void fetchPhotoList(String deviceID, boolean first) {

        // When a fetch for this device is already running, no second request starts, and the swipe
        // spinner is stopped so it does not keep turning.
        if (AppController.getInstance().getPhotoController().isFetching(deviceID)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    // Only a first load shows the loading overlay; hideLoading still runs when any
                    // load finishes.
                    if (first) {
                        PhotoActivity.this.showLoading();
                    }

                } else if (productRequest.isFinished()) {
                    PhotoActivity.this.hideLoading();
                    // The spinner stops on every finish, success or not.
                    refreshLayout.setRefreshing(false);

                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(PhotoActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getPhotoController().fetchPhotos(productRequest, deviceID);
    } // fetchPhotoList

    /**
     * 显示申请权限的对话框
     */
    private void requestStoragePermission() {
        // The non-cancelable notice is built once and shown again if hidden; it is dismissed on
        // grant, or when a settings or cancel button is pressed.
        if (permissionDialog == null) {

            permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                    .setTitle(String.format(getString(R.string.permission_notice), getString(R.string.storage)))
                    .setMessage(R.string.permission_storage_notice)
                    .setCancelable(false)
                    .show();
        } else {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }

        // The answer arrives in onRequestPermissionsResult with REQUEST_CODE_STORAGE.
        ActivityCompat.requestPermissions(PhotoActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_STORAGE);
    }

    /**
     * 显示用户设置页面的对话框
     *
     * @param permission 没有授权的权限名称
     */
    private void showPermissionSettings(String permission) {
        String title = getString(R.string.external_storage);

        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
        builder.setTitle(R.string.request_permission)
                .setMessage(String.format(getString(R.string.guide_setting_permission), title))
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI opens this app's own details page in system
                            // settings.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            // Cleared so that the onResume after returning from settings loads
                            // again and, if the permission is still missing, asks again.
                            awaitingPermission = false;

                        } catch (Exception e) {
                            // Starting settings can throw, for example ActivityNotFoundException;
                            // the failure is only logged and the dialog still closes.
                            DebugLog.debug("start activity", "Go to application settings error");
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }
                        // Declining the settings route closes this screen.
                        finish();
                    }
                })
                .show();
    } // showPermissionSettings

    /**
     * 显示权限说明的对话框
     *
     * @param permission 没有授权的权限名称
     */
    private void showPermissionRationale(String permission) {
        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
          builder.setTitle(R.string.request_permission)
                .setMessage(R.string.monitor_permission_hint)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming the rationale asks the system again and reuses the
                                // notice dialog.
                                requestStoragePermission();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (permissionDialog != null && permissionDialog.isShowing()) {
                                    permissionDialog.dismiss();
                                }
                                // Cancel closes both the notice and this screen.
                                finish();
                            }
                        })
                .show();
    } // showPermissionRationale

    /**
     * 弹出删除照片弹出框
     *
     * @param record 删除的照片信息
     */
    private void confirmDeletePhoto(final PhotoSyncRecord record) {

        // The checkbox starts unticked, so by default only the server copy is deleted.
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(R.string.title_delete_photo)
                .setMessage(R.string.des_delete_photo)
                .setCheckboxHint(R.string.delete_from_system_album)
                .setChecked(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast to ConfirmDialog is needed to read the checkbox state; any
                        // other dialog type does nothing.
                        if (dialog instanceof ConfirmDialog) {
                            boolean checked = ((ConfirmDialog) dialog).isChecked();
                            // 同时删除系统相册中的照片
                            if (checked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Deleting from the album needs write-storage permission on
                                // Android M and later. Without it the permission is requested and
                                // the dialog stays open, so the user can confirm again after
                                // granting.
                                if (ContextCompat.checkSelfPermission(PhotoActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // 程序没有权限删除系统相册中的照片
                                    requestStoragePermission();
                                    return;
                                }
                            }

                            // Reached when the permission is granted or not needed: the delete
                            // request starts, then the dialog closes.
                            deletePhoto(record, checked);

                            dialog.dismiss();

                        }

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    } // confirmDeletePhoto

} // PhotoActivity
