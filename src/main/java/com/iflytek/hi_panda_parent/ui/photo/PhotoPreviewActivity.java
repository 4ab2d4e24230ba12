/*
 * Shows the current device's stored photos full screen in a swipeable pager, opening on the record
 * passed in the intent and keeping a page-of-total title in step with currentIndex. photos and
 * currentIndex are the shared state: the pager listener writes the index, and delete and share
 * read photos.get(currentIndex). Deleting goes through a confirm dialog whose checkbox also
 * removes the photo from the system album, which first needs the storage permission. A grant
 * restarts the delete flow, and a refusal leads to a rationale dialog or a settings dialog. Local
 * broadcasts about the device or photo lists reload the data, and the screen closes once no photos
 * remain.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.photo.PhotoSyncRecord;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.MultipleTouchViewPager;
import com.iflytek.hi_panda_parent.ui.shared.ZoomImageView;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ShareDialog;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.FileCopyUtil;
import com.iflytek.hi_panda_parent.utility.ShareUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity {

    /**
     * Links the request made in requestStoragePermission to the result handled in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 202;
    private MultipleTouchViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private List<PhotoSyncRecord> photos = new ArrayList<>();
    /**
     * Non-cancelable notice shown beside the system permission prompt. Each path that ends the
     * request dismisses it if it is still showing.
     */
    private PermissionNoticeDialog storageNoticeDialog;
    private ConfirmDialog2 permissionRationaleDialog;
    private ConfirmDialog2 permissionSettingDialog;

    /**
     * Index into photos of the page on screen; the toolbar title shows it plus one.
     */
    private int currentIndex;

    /**
     * Finds the intent's record by recordId. A null record, an empty list or no match opens the
     * first page; a match on the third entry opens index 2.
     */
    private int findPhotoIndex(PhotoSyncRecord photo) {
        if (photo == null || photos.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getRecordId() == photo.getRecordId()) {
                return i;
            }
        }
        return 0;
    }

    private void setupViewPager() {
        // The title is set here because setCurrentItem(0) on a new pager reports no page change,
        // so onPageChanged would not set it.
        initToolbar(getString(R.string.title_page_count, currentIndex + 1, photos.size()));
        viewPager = findViewById(R.id.photo_preview_pager);
        adapter = new PhotoPagerAdapter(this, photos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onPageChanged(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter is set before setCurrentItem, so the start index refers to pages that exist.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Both settings-dialog buttons also close the storage notice, which stays up after a refused
     * request. If no screen handles the settings intent, the exception is ignored and the user
     * stays on this page.
     */
    private void onGoSettingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (storageNoticeDialog != null && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
        }

        try {
            // 打开本应用的系统设置详情页
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void onCancelSettingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (storageNoticeDialog != null && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
        }
    }

    /**
     * Confirming the rationale asks for the permission again, which also re-shows the notice.
     */
    private void onConfirmRequestClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestStoragePermission();
    }

    private void onCancelRequestClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (storageNoticeDialog != null && storageNoticeDialog.isShowing()) {
            storageNoticeDialog.dismiss();
        }
    }

    /**
     * Called by the pager on a swipe and by reloadPhotos after the list changes.
     */
    private void onPageChanged(int position) {
        this.currentIndex = position;
        initToolbar(getString(R.string.title_page_count, currentIndex + 1, photos.size()));
    }

    /**
     * Pages are ZoomImageViews. Destroyed pages go to recycledViews and instantiateItem reuses
     * them, so a swipe creates a new view only when the list is empty.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private LinkedList<View> recycledViews = null;
        private LayoutInflater inflater = null;
        private int cachedCount;
        private ZoomImageView currentView = null;
        /**
         * A separate reference from the activity's list. reloadPhotos passes the new list in
         * through setPhotos before notifying.
         */
        private List<PhotoSyncRecord> photos;
        private Context context;

        public PhotoPagerAdapter(Context context, List<PhotoSyncRecord> photos) {
            this.photos = photos;
            this.context = context;
            inflater = LayoutInflater.from(context);
            recycledViews = new LinkedList<View>();
        }

        public void setPhotos(List<PhotoSyncRecord> photos) {
            this.photos = photos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DebugLog.debug("Preview", "destroyItem: " + position);
            // Remove viewpager_item from ViewPager
            container.removeView((View) object);
            // Save viewpager_item to scrap heap
            recycledViews.add((View) object);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DebugLog.debug("Preview", "instantiateItem: " + position);
            // Re-use a previous view if one exists, otherwise create a new one
            if (recycledViews.size() == 0) {
                currentView = new ZoomImageView(container.getContext());
            } else {
                // A reused view keeps its old image until Glide replaces it with the placeholder
                // and then the new photo.
                currentView = (ZoomImageView) recycledViews.removeFirst();
            }
            Glide.with(context)
                    .load(photos.get(position).getExtraInfo())
                    .placeholder(AppController.getInstance().getSkinManager().getDrawableId("photo_placeholder"))
                    .into(currentView);
            container.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return currentView;
        }

        @Override
        public void notifyDataSetChanged() {
            cachedCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so
         * after a reload each page shows the record now at its position rather than a stale one.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Re-queries the current device's photos. An empty result closes the screen. Otherwise the
     * index is clamped to the new end: viewing index 4 of 5 photos when one is deleted leaves 4
     * photos, so the index becomes 3. onPageChanged runs directly so the title count updates even
     * if the pager reports no page change.
     */
    private void reloadPhotos() {
        photos = AppController.getInstance().getDataStore().queryPhotoInfos(AppController.getInstance().getDeviceManager().getCurrentDeviceId());
        if (photos.isEmpty()) {
            finish();
        } else {
            currentIndex = currentIndex < photos.size() ? currentIndex : photos.size() - 1;
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
            onPageChanged(currentIndex);
        }
    }

    private void deletePhoto(PhotoSyncRecord photo, boolean fromSystemAlbum) {
        OurRequest productRequest = new OurRequest();
        // The task is added before the delete request starts, so it sees each state the request
        // passes through: loading is shown while Getting, and the result is handled once the
        // request is finished.
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }

                if (productRequest.isFinished()) {
                    hideLoading();
                    int retCode = productRequest.errorCode;
                    // Code 0 means the delete request succeeded; only then is the album copy
                    // removed, and only if the checkbox asked for it. Code 3002 gets its own
                    // permission-denied message, and any other code goes to the generic hint
                    // dialog for that code.
                    if (retCode == 0) {
                        if (fromSystemAlbum) {
                            // 删除
                            AppController.getInstance().getPhotoManager().deleteFromAlbum(PhotoPreviewActivity.this, photo);
                        }
                    } else if (retCode == 3002) {
                        DialogUtils.showMessage(PhotoPreviewActivity.this, getString(R.string.delete_photo_permission_denied));
                    } else {
                        DialogUtils.showHintDialog(PhotoPreviewActivity.this, retCode);
                    }
                }
            }
        });
        AppController.getInstance().getPhotoManager().deletePhoto(productRequest, photo.getDeviceId(), photo.getUniqueObjectName());
    }

    //显示权限设置指引dialog
    private void showSettingPermissionDialog(String permission) {
        // Only the storage permission has a hint; any other permission leaves the hint in the
        // message empty.
        String permissionHint = "";
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionHint = getString(R.string.external_storage);
                break;
            default:
                break;
        }
        // Built once and cached, so its message keeps the hint of the first permission it was
        // built for.
        if (permissionSettingDialog  == null) {
            permissionSettingDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(String.format(getString(R.string.guide_setting_permission), permissionHint))
                    .setPositiveButton(R.string.go_setting, (dialog, which) -> {
                        onGoSettingClick(dialog, which);
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        onCancelSettingClick(dialog, which);
                    }).create();
        }
        permissionSettingDialog.show();
    }

    //申请权限前解释弹窗
    private void showPermissionRationaleDialog() {
        // Cached like the settings dialog. Confirm asks for the permission again; cancel closes
        // the storage notice.
        if (permissionRationaleDialog == null) {
            permissionRationaleDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.common_permission_hint)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        onConfirmRequestClick(dialog, which);
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        onCancelRequestClick(dialog, which);
                    }).create();
        }
        permissionRationaleDialog.show();
    }

    private void showDeleteConfirmDialog(PhotoSyncRecord photo) {
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(R.string.title_delete_photo)
                .setMessage(R.string.des_delete_photo)
                .setCheckboxHint(R.string.delete_from_system_album)
                .setChecked(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog instanceof ConfirmDialog) {
                            boolean isChecked = ((ConfirmDialog) dialog).isChecked();
                            // If the album box is checked on M or later and write-storage
                            // permission is missing, the dialog stays open and the delete waits; a
                            // later grant restarts it through onClickDeletePhoto. Below M, or with
                            // the box clear, the delete starts at once.
                            if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(PhotoPreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission();
                                return;
                            }
                            deletePhoto(photo, isChecked);
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private BroadcastReceiver photoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions trigger the same full reload; other actions are ignored.
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                case "BROADCAST_ACTION_PHOTO_INFO_LIST":
                    // 设备或照片列表变化后刷新预览
                    reloadPhotos();
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so reloads reach only a live activity.
     */
    private void registerPhotoReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        intentFilter.addAction("BROADCAST_ACTION_PHOTO_INFO_LIST");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(photoReceiver, intentFilter);
    }

    private void unregisterPhotoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoReceiver);
    }

    public void requestStoragePermission() {
        // The notice is built and shown on first use, then re-shown only if hidden, so repeated
        // requests never stack notices.
        if (storageNoticeDialog == null) {
            storageNoticeDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                    .setTitle(String.format(getString(R.string.permission_notice), getString(R.string.storage)))
                    .setMessage(R.string.permission_storage_notice)
                    .setCancelable(false)
                    .show();
        } else if (!storageNoticeDialog.isShowing()) {
            storageNoticeDialog.show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.loadImageInto(this, findViewById(R.id.iv_delete_photo), "ic_toolbar_delete");
        ViewStyles.loadImageInto(this, findViewById(R.id.iv_share_photo), "ic_toolbar_share");
    }

    public void onClickDeletePhoto(View view) {
        // Acts on the photo on screen. The view argument is not read, which lets the permission
        // result call this with null.
        showDeleteConfirmDialog(photos.get(currentIndex));
    }

    public void onClickSharePhoto(View view) {
        // The target path joins the photo directory, the object name, a dot and the file type,
        // adding no separator after the directory: directory "d/", name "a1" and type "jpg" give
        // "d/a1.jpg".
        String sharePath = AppController.getInstance().getPhotoManager().getPhotoDirectory() + photos.get(currentIndex).getUniqueObjectName() + "." + photos.get(currentIndex).getFileType();
        if (FileCopyUtil.copyFile(photos.get(currentIndex).getExtraInfo(), sharePath)) {
            File file = new File(sharePath);
            // The media-scan broadcast lets the copied file show up in the gallery before the
            // share options appear.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            // Both share targets receive the copied file path, not the original source.
            ArrayList<ShareDialog.Adapter.ShareItem> shareItems = new ArrayList<>();
            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat), R.drawable.common_ic_we_chat_round, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFileToWechat(PhotoPreviewActivity.this, sharePath, ShareUtil.ShareFileType.Picture);
                }
            }));
            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.qq), R.drawable.common_ic_qq_round, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFileToQq(PhotoPreviewActivity.this, sharePath, ShareUtil.ShareFileType.Picture);
                }
            }));

            new ShareDialog.ShareDialogBuilder(this).setAdapter(new ShareDialog.Adapter(shareItems)).show();
        } else {
            // When the copy fails, no share dialog is shown and the failure is only logged.
            DebugLog.debug("SharePhoto", "copy file fail");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // The list is loaded before findPhotoIndex and setupViewPager, which both read it. The
        // receiver is registered last, so a broadcast cannot trigger a reload before the adapter
        // exists.
        photos = AppController.getInstance().getDataStore().queryPhotoInfos(AppController.getInstance().getDeviceManager().getCurrentDeviceId());
        currentIndex = findPhotoIndex((PhotoSyncRecord) getIntent().getSerializableExtra("INTENT_KEY_PHOTO_INFO_PREVIEW"));
        setupViewPager();
        refreshSkin();
        registerPhotoReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPhotoReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant reopens the delete confirm for the current photo, so the user can finish
                // the delete they started.
                onClickDeletePhoto(null);
                if (storageNoticeDialog != null && storageNoticeDialog.isShowing()) {
                    storageNoticeDialog.dismiss();
                }
            } else if (permissions.length == 0) {
                // An interrupted request delivers empty arrays and only closes the notice.
                if (storageNoticeDialog != null && storageNoticeDialog.isShowing()) {
                    storageNoticeDialog.dismiss();
                }
            } else {
                // shouldShowRequestPermissionRationale returns false once the user has chosen not
                // to be asked again, so in that case the user is sent to the settings screen
                // instead of being asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    showPermissionRationaleDialog();
                } else {
                    showSettingPermissionDialog(permissions[0]);
                }
            }
        }
    }
}
