/*
 * Lets the user replace a family or user avatar with a bundled picture, a camera photo or an album
 * image. The camera and album buttons first check the matching runtime permission. While the
 * system request is pending a notice dialog is shown, and after a denial a rationale or settings
 * dialog follows. A camera photo whose EXIF orientation is above normal is first rotated and
 * rewritten in the background by IconLoader; other photos and album picks go straight to the
 * system crop activity at a 1:1 ratio. The cropped file is read back, encoded as PNG and uploaded
 * as a custom icon, while bundled pictures upload by index, and a zero error code closes the
 * screen.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewGridDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 修改头像界面
 */
public class ModifyIconActivity extends BaseActivity {
    /**
     * Read from the "modify_key_user_type" extra in initViews; it picks both the set of bundled
     * pictures shown and which upload call uploadIcon makes.
     */
    private UserType userType;
    // 拍照
    private Uri cameraImageUri;
    /**
     * Absolute path of the file the camera writes to. readPhotoOrientation reads its EXIF data,
     * and IconLoader overwrites the same file. It is saved in onSaveInstanceState because the
     * activity may be recreated while the camera app is in front.
     */
    private String cameraImagePath;
    // 裁剪
    private Uri cropOutputUri;
    /**
     * Set only by cropImage and not saved in the instance state; only cropOutputUri is needed
     * later, to read the crop result.
     */
    private String cropFileName;

    // 按方向旋转图片并保存
    private IconLoader iconLoader;
    // 请求常量
    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 100;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 101;
    /**
     * Passed as both outputX and outputY to the crop intent, so a custom icon is requested at 100
     * by 100 pixels.
     */
    private static final int OUTPUT_SIZE = 100; // 输出图片大小

    private LinearLayout takePictureLayout;
    private TextView takePictureTitle;
    private LinearLayout albumLayout;
    private TextView albumTitle;
    private RecyclerView iconList;
    /**
     * A single notice dialog shared by the camera and storage requests; requestPermission builds
     * it on first use and afterwards only changes its title and message.
     */
    private PermissionNoticeDialog permissionDialog;

    private IconLoader getIconLoader() {
        if (iconLoader == null) {
            iconLoader = new IconLoader(this);
        }
        return iconLoader;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content URI from its _ID. If no row matches and the file does not exist yet, it inserts a
     * new row holding the path, title and display name and returns the inserted URI. If no row
     * matches but the file already exists, it returns null.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID
                }, MediaStore.Images.Media.DATA + "=? ",
                new String[]{
                        filePath
                }, null);
        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), id + "");
        } else if (!file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed on every path, including when moveToFirst finds no row.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    // 初始化 views
    private void initViews() {
        setToolbarTitleRes(R.string.modify_image);
        // The extra must be present, because a switch on a null enum throws a
        // NullPointerException.
        userType = (UserType) getIntent().getSerializableExtra("modify_key_user_type");
        ArrayList<Integer> defaultIcons = new ArrayList<>();
        switch (userType) {
            // Child gets no bundled pictures, so the grid stays empty for that type.
            case Child:
                break;
            case Family:
                defaultIcons.add(R.drawable.common_family_face_01);
                defaultIcons.add(R.drawable.common_family_face_02);
                defaultIcons.add(R.drawable.common_family_face_03);
                defaultIcons.add(R.drawable.common_family_face_04);
                defaultIcons.add(R.drawable.common_family_face_05);
                defaultIcons.add(R.drawable.common_family_face_06);
                defaultIcons.add(R.drawable.common_family_face_07);
                defaultIcons.add(R.drawable.common_family_face_08);
                break;
            default:
                defaultIcons.add(R.drawable.common_parent_face_1);
                defaultIcons.add(R.drawable.common_parent_face_2);
                defaultIcons.add(R.drawable.common_parent_face_3);
                defaultIcons.add(R.drawable.common_parent_face_4);
                defaultIcons.add(R.drawable.common_parent_face_5);
                defaultIcons.add(R.drawable.common_parent_face_6);
                defaultIcons.add(R.drawable.common_parent_face_7);
                defaultIcons.add(R.drawable.common_parent_face_8);
                break;
        }
        SystemIconAdapter iconAdapter = new SystemIconAdapter(defaultIcons,
                new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View v, int position) {
                        // Adapter positions start at 0 but the uploaded index starts at 1, so
                        // tapping the first picture sends index 1. No image bytes are sent for a
                        // bundled picture.
                        uploadIcon(IconType.SYSTEM, position + 1, null);
                    }
                });
        iconList = findViewById(R.id.rv_icon_list);
        iconList.setHasFixedSize(true);
        // Four columns, so each set of eight bundled pictures fills two rows.
        iconList.setLayoutManager(new GridLayoutManager(this, 4));
        iconList.addItemDecoration(
                new RecyclerViewGridDecoration(
                        getResources().getDimensionPixelSize(R.dimen.size_20),
                        getResources().getDimensionPixelSize(R.dimen.size_8)
                ));
        iconList.setAdapter(iconAdapter);

        takePictureLayout = findViewById(R.id.ll_take_picture);
        albumLayout = findViewById(R.id.ll_choose_from_album);

        takePictureTitle = takePictureLayout.findViewById(R.id.tv_item_title);
        takePictureTitle.setText(R.string.take_photo);
        takePictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera opens only when the call state is None or Monitor. During a Call a
                // toast is shown instead, and any other state does nothing.
                switch (AppController.getInstance().getCallManager().getCallState()) {
                    case None:
                    case Monitor:
                        openCameraWithPermission();
                        break;
                    case Call:
                        Activity activity = ModifyIconActivity.this;
                        DialogUtils.showToast(activity, activity.getString(R.string.current_in_call_hint));
                        break;
                    default:
                        break;
                }
            }
        });

        albumTitle = albumLayout.findViewById(R.id.tv_item_title);
        albumTitle.setText(R.string.select_from_photo);
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbumWithPermission();
            }
        });
    }

    /**
     * 开启应用详情界面
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        // Closes both the confirm dialog and the shared notice dialog before leaving for the
        // system settings page.
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // 开启应用详情界面
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's package name makes the settings action open this
            // app's own details page. Any exception from starting it is swallowed, so the screen
            // simply stays as it is.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 取消权限申请
     */
    private void onPermissionCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * 重试权限申请
     */
    private void retryPermissionRequest(int requestCode, DialogInterface dialog, int which) {
        // Goes back through requestPermission, which shows the notice dialog again and repeats the
        // system request for the same code.
        dialog.dismiss();
        // 重试权限申请
        requestPermission(requestCode);
    }

    /**
     * 取消重试权限申请
     */
    private void onRationaleCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * The request's task runs on each state change. While the state is Getting it shows the
     * loading view; once the request has finished it hides the loading view and handles the error
     * code. The family id comes from the "INTENT_KEY_FAMILY_ID" extra and is passed with the icon
     * type string, the index as text and the optional bytes.
     */
    private void uploadFamilyIcon(IconType iconType, int iconIndex, byte[] buf) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    // An errorCode value of 0 is treated as success and closes this screen. Any
                    // other value is passed to the toast and the screen stays open.
                    if (request.errorCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showToast(ModifyIconActivity.this, request.errorCode);
                    }
                }
            }
        });
        String familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        AppController.getInstance().getFamilyManager().updateFamilyIcon(request,
                familyId,  // String 家庭id
                iconType.string(),
                String.valueOf(iconIndex),
                buf);
    }

    /**
     * Routes by userType: Family and User each have their own upload call, and any other type,
     * including Child, sends nothing.
     */
    private void uploadIcon(IconType iconType, int iconIndex, byte[] buf) {
        switch (userType) {
            case Family:
                uploadFamilyIcon(iconType, iconIndex, buf);
                break;
            case User:
                uploadUserIcon(iconType, iconIndex, buf);
                break;
            default:
                break;
        }
    }

    /**
     * Same loading and finish handling as the family upload, but it takes no id and goes through
     * the user manager instead.
     */
    private void uploadUserIcon(IconType iconType, int iconIndex, byte[] buf) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showToast(ModifyIconActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().modifyUserIcon(
                request,
                iconType.string(),
                String.valueOf(iconIndex),
                buf);
    }

    /**
     * 显示权限设置对话框
     *
     * @param permission 权限名称
     */
    private void showPermissionSettingsDialog(String permission) {
        // Turns the permission constant into a readable name for the settings message. Any
        // permission other than camera or write storage is inserted as an empty string.
        String permissionString;
        switch (permission) {
            case Manifest.permission.CAMERA:
                permissionString = getString(R.string.camera);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionString = getString(R.string.external_storage);
                break;
            default:
                permissionString = "";
                break;
        }
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.request_permission)
                .setMessage(String.format(
                        getString(R.string.guide_setting_permission),
                        permissionString))
                .setPositiveButton(R.string.go_setting, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onPermissionCancel(dialog, which))
                .show();
    }

    /**
     * 请求权限原因
     *
     * @param requestCode REQUEST_CODE_CAMERA_PERMISSION
     */
    private void showPermissionRationale(int requestCode) {
        // Shown after a denial the system still allows asking about again. Confirm repeats the
        // same request code, and cancel closes both dialogs.
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.request_permission)
                .setMessage(R.string.common_permission_hint)
                .setPositiveButton(R.string.confirm, (dialog, which) -> retryPermissionRequest(requestCode, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onRationaleCancel(dialog, which))
                .show();
    }

    private void showCacheCreateFailed() {
        DialogUtils.showToast(this, getString(R.string.image_cache_dictionary_create_failed));
    }

    /**
     * Returns the EXIF orientation tag of the camera file. It returns 0 when the tag is missing or
     * the file cannot be read, and 0 falls at or below ORIENTATION_NORMAL, so that photo is
     * cropped without rotation.
     */
    private int readPhotoOrientation() {
        int orientation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(cameraImagePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            // ignoring
        }
        return orientation;
    }

    // 裁剪图片
    private void cropImage(Uri uri, int outputSize) {
        // The URI may be a FileProvider content URI, so from Android N on the crop activity is
        // granted read access to it through the intent flag.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values together with equal outputX and outputY ask the crop activity for a
        // square result of outputSize pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false the crop is read back from cropOutputUri in onActivityResult, not
        // taken from the returned intent.
        intent.putExtra("return-data", false);

        File saveDir;
        // Below Android Q the crop output goes under the app's external cache directory; from Q on
        // it goes to the public Pictures directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
             saveDir= getExternalCacheDir();
        } else {
             saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        // getExternalCacheDir returns null when shared storage is not available, so the crop is
        // abandoned with a toast.
        if (null == saveDir) {
            DialogUtils.showToast(this, getString(R.string.no_image_cache_dictionary));
            return;
        }
        if (!saveDir.exists()) {
            if (!saveDir.mkdirs()) {
                DialogUtils.showToast(this, getString(R.string.image_cache_dictionary_create_failed));
                return;
            }
        }
        Date date = new Date(System.currentTimeMillis());
        // The name is "output" followed by "IMG_" and the local date and time down to the second,
        // ending in ".png".
        cropFileName = "output" + new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
                Locale.getDefault()).format(date) + ".png";
        // The output file has not been written yet, so getMediaUriForFile normally inserts a new
        // MediaStore row and returns its URI as the crop target.
        cropOutputUri = getMediaUriForFile(this, new File(saveDir, cropFileName));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        try {
            // If no activity handles the crop action, the exception becomes a toast and
            // cropOutputUri stays set without being used.
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            DialogUtils.showToast(this, R.string.crop_photo_failed);
        }
    }

    /**
     * Album access is gated on WRITE_EXTERNAL_STORAGE. When it is missing, the request result
     * later decides whether openAlbum runs.
     */
    public void openAlbumWithPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        } else {
            requestPermission(REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    public void openCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            requestPermission(REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    /**
     * For a known code it shows the shared notice dialog and then starts the system request, so
     * the notice stays visible above the system prompt. Any other code does nothing. On a grant
     * the notice is dismissed in onRequestPermissionsResult; on a cancel, the settings or
     * rationale handlers dismiss it.
     */
    public void requestPermission(int requestCode) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                        .setTitle(String.format(getString(R.string.permission_notice),
                                getString(R.string.permission_camera)))
                        .setMessage(R.string.permission_camera_notice)
                        .setCancelable(false)
                        .show();
            } else {
                permissionDialog.setTitle(String.format(getString(R.string.permission_notice),
                        getString(R.string.permission_camera)));
                permissionDialog.setMessage(getString(R.string.permission_camera_notice));
                permissionDialog.show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA_PERMISSION);
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                        .setTitle(String.format(getString(R.string.permission_notice),
                                getString(R.string.storage)))
                        .setMessage(R.string.permission_storage_notice)
                        .setCancelable(false)
                        .show();
            } else {
                permissionDialog.setTitle(String.format(getString(R.string.permission_notice),
                        getString(R.string.storage)));
                permissionDialog.setMessage(getString(R.string.permission_storage_notice));
                permissionDialog.show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    public void openCamera() {
        // Unlike the crop output, the camera file always goes in the external cache directory,
        // whatever the Android version.
        File saveDir = getExternalCacheDir();
        if (null == saveDir) {
            DialogUtils.showToast(this, getString(R.string.no_image_cache_dictionary));
            return;
        }
        if (!saveDir.exists()) {
            if (!saveDir.mkdirs()) {
                DialogUtils.showToast(this, getString(R.string.image_cache_dictionary_create_failed));
                return;
            }
        }
        File imageFile = new File(saveDir, createImageFileName());
        cameraImagePath = imageFile.getAbsolutePath();
        // From Android N on, handing a file URI to another app throws FileUriExposedException, so
        // a FileProvider content URI is used there instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraImageUri = Uri.fromFile(imageFile);
        } else {
            cameraImageUri = FileProvider.getUriForFile(
                    this,
                    "com.iflytek.hi_panda_parent.allFileProvider",
                    imageFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (Exception e) {
            DialogUtils.showToast(this, getString(R.string.start_camera_failed));
        }
    }

    /**
     * Builds "IMG_" plus the date and time to the second in the default locale, plus ".png"; two
     * captures in the same second get the same name.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
                Locale.getDefault()).format(date) + ".png";
    }

    /**
     * Applies the skin's background, colour, text and image keys to the views created in
     * initViews. onCreate therefore calls it only after initViews. notifyDataSetChanged rebinds
     * the grid cells so they pick up the new skin too.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_2), "color_line_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider_3), "color_line_1");

        ViewStyles.setBackgroundColor(iconList, "color_bg_1");
        iconList.getAdapter().notifyDataSetChanged();

        ViewStyles.setCellBackground(takePictureLayout, "color_cell_1");
        ViewStyles.setCellBackground(albumLayout, "color_cell_1");

        // 拍照
        ViewStyles.setTextStyle(takePictureTitle,
                "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setImage(ModifyIconActivity.this, (ImageView)takePictureLayout.findViewById(R.id.iv_item_icon),
                "ic_camera");
        ViewStyles.setImage(ModifyIconActivity.this, (ImageView)takePictureLayout.findViewById(R.id.iv_item_end_image),
                "ic_right_arrow");
        // 选择照片
        ViewStyles.setTextStyle(albumTitle,
                "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setImage(ModifyIconActivity.this, (ImageView)albumLayout.findViewById(R.id.iv_item_icon),
                "ic_photo");
        ViewStyles.setImage(ModifyIconActivity.this, (ImageView)albumLayout.findViewById(R.id.iv_item_end_image),
                "ic_right_arrow");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results go to the rotation check, album results go straight to the crop, and crop
        // results are uploaded. A result other than RESULT_OK is ignored in every case.
        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                int orientation = readPhotoOrientation();
                // ORIENTATION_NORMAL is 1, so only tags 2 to 8 need a transform. For example, a
                // tag of 6 sends the photo through IconLoader for a 90-degree rotation before the
                // crop, while 0 or 1 crops at once.
                if (orientation > ExifInterface.ORIENTATION_NORMAL) {
                    // A new loader is built every time because an AsyncTask can be executed only
                    // once.
                    iconLoader = new IconLoader(this);
                    iconLoader.setPath(cameraImagePath).execute(orientation);
                } else {
                    cropImage(cameraImageUri, OUTPUT_SIZE);
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked image's URI is handed to the crop directly, without any orientation
                // check.
                cropImage(data.getData(), OUTPUT_SIZE);
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // Decodes the cropped image from cropOutputUri and re-encodes it as PNG, where the
                // quality value of 100 has no effect. It then uploads the bytes as a CUSTOM icon
                // with index -1. A bitmap that fails to decode is skipped without a message, and
                // an IOException is only printed.
                try (InputStream inputStream = getContentResolver().openInputStream(cropOutputUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (null != bitmap) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] buf = byteArrayOutputStream.toByteArray();
                        uploadIcon(IconType.CUSTOM, -1, buf);
                        // Recycling is done after compress has already copied the pixels into the
                        // byte array.
                        bitmap.recycle();
                    }
                   } catch (IOException e) {
                        e.printStackTrace();
                   }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URIs and path are restored before initViews, so a result that arrives after
        // recreation still finds the camera file and the crop output.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
            cameraImagePath = savedInstanceState.getString("camera_image_path");
            cropOutputUri = savedInstanceState.getParcelable("crop_output_uri");
        }
        setContentView(R.layout.activity_modify_icon);
        initViews();
        refreshSkin();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // cropFileName is not stored, because reading the crop result needs only the URI.
        outState.putParcelable("camera_image_uri", cameraImageUri);
        outState.putString("camera_image_path", cameraImagePath);
        outState.putParcelable("crop_output_uri", cropOutputUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // Results are used only when the arrays are non-empty and of equal length, and only
            // the first entry is checked.
            if (grantResults.length > 0 && grantResults.length == permissions.length) {
                // 忽略 grantResults[1] permissions[1]
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale returns true after a plain denial and
                    // false once the user has chosen not to be asked again. In that second case
                    // only the settings page can grant the permission, so the settings dialog is
                    // shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[0])) {
                        showPermissionRationale(REQUEST_CODE_CAMERA_PERMISSION);
                    } else {
                        showPermissionSettingsDialog(permissions[0]);
                    }
                } else {
                    // On a grant the notice dialog is closed before the camera opens, so it does
                    // not remain behind the camera app.
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    openCamera();
                }
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults.length == permissions.length) {
                // 忽略 grantResults[1] permissions[1]
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[0])) {
                        showPermissionRationale(REQUEST_CODE_STORAGE_PERMISSION);
                    } else {
                        showPermissionSettingsDialog(permissions[0]);
                    }
                } else {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    openAlbum();
                }
            }
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Any exception from starting the picker, such as no gallery app being present, becomes a
        // toast.
        try {
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            DialogUtils.showToast(this, R.string.open_photo_album_failed);
        }
    }

    /**
     * Takes the EXIF orientation as its single parameter and decodes the photo at path. It applies
     * the matching matrix and writes the result back to the same path as PNG, returning whether
     * the write succeeded. A weak reference keeps the running task from holding the activity
     * alive, and onPostExecute starts the crop only if the activity is still usable.
     */
    private static class IconLoader extends AsyncTask<Integer, Void, Boolean> {
        private WeakReference<ModifyIconActivity> activityRef;
        private String path;

        private IconLoader(ModifyIconActivity activityRef) {
            this.activityRef = new WeakReference<>(activityRef);
        }

        private IconLoader setPath(String path) {
            this.path = path;
            return this;
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int orientation = integers[0];
            Matrix matrix = new Matrix();
            // 处理旋转
            switch (orientation) {
                // Tag 2 is a horizontal mirror: the x axis is scaled by -1 with no rotation.
                case 2:
                    matrix.setScale(-1, 1);
                    break;
                case 3: // ORIENTATION_ROTATE_180
                    matrix.setRotate(180);
                    break;
                case 4: // ORIENTATION_FLIP_VERTICAL
                    matrix.setRotate(180);
                    // postScale applies the mirror after the rotation, so tag 4 becomes a
                    // 180-degree turn followed by a horizontal flip.
                    matrix.postScale(-1, 1);
                    break;
                case 5: // ORIENTATION_TRANSPOSE
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case 6: // ORIENTATION_ROTATE_90
                    matrix.setRotate(90);
                    break;
                case 7: // ORIENTATION_TRANSVERSE
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case 8: // ORIENTATION_ROTATE_270
                    matrix.setRotate(-90);
                    break;
                default:
                    break;
            }
            // With a 90-degree rotation the width and height swap; for example, a 4000x3000 photo
            // becomes 3000x4000. The last argument turns on filtering while transforming.
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // 保存
            FileOutputStream fileOutputStream = null;
            try {
                // The upright pixels replace the photo at the same path, so the URI built
                // afterwards from that path points at the corrected image.
                fileOutputStream = new FileOutputStream(path);
                outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                return true;
            } catch (Exception e) {
                // Any exception while writing or flushing makes the result false, which
                // onPostExecute reports with the cache failure toast.
                return false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ModifyIconActivity activity = activityRef.get();
            // Nothing is done if the activity has been collected or BaseActivity reports it dead,
            // because starting a crop needs a live activity.
            if (null != activity && !activity.isActivityDead()) {
                if (success) {
                    Uri uri;
                    // 解决Android7.0以上应用私有目录出现的无法访问问题
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        uri = FileProvider.getUriForFile(
                                activity,
                                "com.iflytek.hi_panda_parent.allFileProvider",
                                new File(path));
                    }
                    activity.cropImage(uri, OUTPUT_SIZE);
                } else {
                    // A failed rewrite reuses the toast used for a failed cache directory.
                    activity.showCacheCreateFailed();
                }
            }
        }
    }
}
