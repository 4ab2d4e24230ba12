/*
 * Lets the user report an album item: choose the item, pick one of thirteen fixed reasons,
 * optionally type text and attach one image, then submit. Intent extras set the mode. When a name
 * is given, the item is fixed. When only an album id is given, the item list is loaded, either
 * from the album detail or, when the type flag is set, page by page from the paged single list. On
 * submit, an attached image is first uploaded as Base64 and the returned URL goes to
 * reportContent; without an image the report goes out with an empty URL. Each server call attaches
 * a CancellableTask that checks the OurRequest's state, and storage permission dialogs wrap image
 * picking.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.databinding.ActivityContentReportedBinding;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.EmojiInputFilter2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.utility.BitmapUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentReportedActivity extends BaseActivity {
    private ActivityContentReportedBinding binding;

    private static final String DIALOG_TAG_CONTENT = "content";
    private static final String DIALOG_TAG_REASON = "reason";

    /**
     * albumId is sent with every request. resId and itemName start from the intent extras and are
     * overwritten by onItemSelected. Either one being non-empty satisfies the item condition in
     * updateSubmitState.
     */
    private String albumId;
    private String resId;
    private String itemName;
    /**
     * Set by onActivityResult after a successful pick and cleared by onImageRemoveClick. A
     * non-null value makes onSubmitClick upload the image before reporting.
     */
    private Uri imageUri;
    /**
     * Page number for the next getAlbumSingleList call. It starts at 1 and is advanced after every
     * successful response in loadAlbumList, so later loads continue from where earlier ones
     * stopped.
     */
    private int page = 1;
    /**
     * Chooses which cache backs the item dialog. false uses reportedItems from getAlbumDetail;
     * true uses secondaryItems from the paged list. Only readIntentExtras sets it, from the
     * INTENT_KEY_TYPE extra.
     */
    private boolean useSecondaryList = false;
    /**
     * Reason code passed to reportContent. It is -1 when nothing is chosen; otherwise it is the
     * dialog index plus one, so the first reason is sent as 1 and the thirteenth as 13.
     */
    private int selectedReasonIndex = -1;

    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 101;
    private ConfirmDialog2 settingPermissionDialog;
    private PermissionNoticeDialog storagePermissionDialog;
    private ConfirmDialog2 commonPermissionDialog;

    /**
     * Item caches filled by the two loaders. They are only ever appended to. Once either has
     * items, onSelectSourceClick opens the dialog from memory instead of sending another request.
     */
    private ArrayList<AlbumTrack> reportedItems = new ArrayList<>();
    private ArrayList<ContentItem> secondaryItems = new ArrayList<>();

    /**
     * Starts the system image picker with REQUEST_CODE_PICK_IMAGE, and the chosen URI comes back
     * in onActivityResult. If the picker cannot be started, for example because no app handles the
     * intent, a hint dialog is shown instead.
     */
    private void openPhotoAlbum() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            DialogUtils.showHintDialog(this, R.string.open_photo_album_failed);
        }
    }

    /**
     * Decodes the picked image into a Bitmap, converts it with BitmapUtil.toBase64 and strips the
     * PNG data-URI prefix so only the Base64 payload is uploaded. It returns an empty string when
     * imageUri is null or reading fails. try-with-resources closes the stream in both cases.
     */
    private String encodeSelectedImage() {
        String imageString = "";
        if (imageUri != null) {
            try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                imageString = BitmapUtil.toBase64(bitmap);
                imageString = imageString.replace("data:image/png;base64,", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageString;
    }

    /**
     * Runs before initViews, which branches on itemName. The activity is finished when the album
     * id, resource id and name are all empty. The list is preloaded only when an album id is given
     * without a name. false is passed so no dialog opens on arrival, and a later tap on the
     * selector can then open it from the cache.
     */
    private void readIntentExtras() {
        albumId = getIntent().getStringExtra("album_id");
        resId = getIntent().getStringExtra("INTENT_KEY_RES_ID");
        itemName = getIntent().getStringExtra("INTENT_KEY_NAME");
        boolean isKaolaAlbum = getIntent().getBooleanExtra("INTENT_KEY_TYPE", false);
        useSecondaryList = isKaolaAlbum;

        if (TextUtils.isEmpty(albumId) && TextUtils.isEmpty(resId) && TextUtils.isEmpty(itemName)) {
            finish();
        }

        if (!TextUtils.isEmpty(albumId) && TextUtils.isEmpty(itemName)) {
            if (isKaolaAlbum) {
                loadAlbumList(false);
            } else {
                loadReportedList(false);
            }
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.reported_content);

        // Without a given name the user must choose the item, so the selector gets a click
        // handler. With a name, that name is shown in binding.s, binding.j is hidden and binding.u
        // is gone. No click handler is set, so the item cannot be changed.
        if (TextUtils.isEmpty(itemName)) {
            binding.n.setOnClickListener(v -> onSelectSourceClick(v));
            binding.j.setVisibility(View.VISIBLE);
        } else {
            binding.j.setVisibility(View.INVISIBLE);
            binding.s.setText(itemName);
            binding.u.setVisibility(View.GONE);
        }
        binding.o.setOnClickListener(v -> onReasonClick(v));
        // setFilters replaces the whole filter array. The filters already on binding.b are
        // therefore copied after the emoji filter instead of being dropped.
        List<InputFilter> inputFilters = new ArrayList<>();
        inputFilters.add(new EmojiInputFilter2(this));
        Collections.addAll(inputFilters, binding.b.getFilters());
        binding.b.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
        binding.b.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextCount();
            }
        });
        binding.g.setOnClickListener(v -> showImagePreview(v));
        binding.c.setOnClickListener(v -> onImageRemoveClick(v));
        binding.i.setOnClickListener(v -> onPreviewCloseClick(v));
        binding.h.setOnClickListener(v -> onAddImageClick(v));
        binding.q.setOnClickListener(v -> onSubmitClick(v));

        // Sets the counter once for the initial content; for example, an empty field shows
        // "0/100".
        updateTextCount();
    }

    /**
     * If either cache has items, the dialog opens right away. Otherwise, the loader matching
     * useSecondaryList runs with true so the dialog opens once data arrives. If the load yields no
     * items, no dialog appears.
     */
    private void onSelectSourceClick(View view) {
        if (reportedItems.size() > 0 || secondaryItems.size() > 0) {
            showItemSelectDialog();
        } else {
            if (useSecondaryList) {
                loadAlbumList(true);
            } else {
                loadReportedList(true);
            }
        }
    }

    private void onReasonClick(View view) {
        showReasonDialog();
    }

    /**
     * Loads the picked URI into binding.i and shows it, using the skin's placeholder drawable
     * until Glide finishes. hideImagePreview, reached from the close click or back, undoes this.
     */
    private void showImagePreview(View view) {
        int errorPlaceholder = AppController.getInstance().getSkinManager().getDrawableId("ic_content_placeholder");
        binding.i.setVisibility(View.VISIBLE);
        Glide.with(this).load(imageUri).placeholder(errorPlaceholder).into(binding.i);
    }

    /**
     * Clears the attachment so onSubmitClick submits without uploading. It also reverses the
     * visibility changes made in onActivityResult.
     */
    private void onImageRemoveClick(View view) {
        imageUri = null;
        binding.h.setVisibility(View.VISIBLE);
        binding.c.setVisibility(View.INVISIBLE);
        binding.g.setVisibility(View.INVISIBLE);
    }

    private void onPreviewCloseClick(View view) {
        hideImagePreview();
    }

    private void onAddImageClick(View view) {
        pickImage();
    }

    /**
     * With an attachment, the report is sent only from the upload callback, once a URL comes back.
     * Without one, it is sent at once with an empty image URL.
     */
    private void onSubmitClick(View view) {
        if (imageUri != null) {
            uploadImageAndSubmit();
        } else {
            submitReport("");
        }
    }

    /**
     * A negative index clears binding.s, resId and itemName, which disables submit unless they are
     * set again. Otherwise the name and id are read from whichever cache useSecondaryList selects.
     * That cache is the same one showItemSelectDialog built its titles from, in the same order, so
     * the index maps straight back.
     */
    private void onItemSelected(int index) {
        if (index < 0) {
            binding.s.setText("");
            resId = "";
            itemName = "";
        } else {
            TextView tvTag = binding.s;

            if (!useSecondaryList) {
                AlbumTrack track = reportedItems.get(index);
                itemName = track.getName();
                resId = track.getResId();
                tvTag.setText(itemName);
            } else {
                ContentItem contentItem = secondaryItems.get(index);
                itemName = contentItem.getTitle();
                resId = contentItem.getId();
                tvTag.setText(itemName);
            }
        }
        updateSubmitState();
    }

    /**
     * Shows the chosen reason in binding.w, whose text updateSubmitState compares with
     * R.string.plz_select. For example, picking the third reason (index 2) stores code 3, and a
     * negative index stores -1 and clears the text.
     */
    private void onReasonSelected(ArrayList<String> reasons, int index) {
        binding.w.setText(index < 0 ? "" : reasons.get(index));
        selectedReasonIndex = index < 0 ? -1 : (index + 1);
        updateSubmitState();
    }

    /**
     * Submit is enabled only when all three hold: an item is known by id or name, binding.w no
     * longer shows the R.string.plz_select text, and binding.b holds at most 100 characters. For
     * example, 101 characters disables it. The button style switches together with the enabled
     * state.
     */
    private void updateSubmitState() {
        boolean canSubmit = (!TextUtils.isEmpty(resId) || !TextUtils.isEmpty(itemName)) && !TextUtils.equals(binding.w.getText().toString(), getString(R.string.plz_select)) &&
                binding.b.getText().toString().length() <= 100;
        if (canSubmit) {
            ViewStyles.setTextStyleAndBackground(this, binding.q, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        } else {
            ViewStyles.setTextStyleAndBackground(this, binding.q, "text_size_button_1", "text_color_button_7", "ic_btn_bg_corner1_3");
        }
        binding.q.setEnabled(canSubmit);
    }

    @SuppressLint("DefaultLocale")
    private void updateTextCount() {
        // Shows the current length against the 100-character limit that updateSubmitState
        // enforces; for example, 42 characters show "42/100".
        String tag = String.format("%d/100", binding.b.getText().toString().length());
        binding.z.setText(tag);
    }

    /**
     * Requests the album detail for albumId and shows loading while the request is Getting. On
     * success, the returned tracks are appended to reportedItems, and the dialog opens if
     * requested and the list is non-empty. Result code 12006 finishes the activity; any other
     * non-zero code shows a hint.
     */
    private void loadReportedList(boolean showDialogAfterLoaded) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        // The list is read from the extras map by key with an unchecked cast. This
                        // depends on getAlbumDetail storing an ArrayList of AlbumTrack under that
                        // key.
                        reportedItems.addAll((ArrayList<AlbumTrack>) productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST"));

                        if (showDialogAfterLoaded && reportedItems.size() > 0) {
                            showItemSelectDialog();
                        }
                    } else if (resultCode == 12006) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ContentReportedActivity.this, resultCode);
                    }

                }
            }
        });
        AppController.getInstance().getContentController().getAlbumDetail(productRequest, albumId);
    }

    /**
     * Requests one page of up to 10 items for albumId from the "kaola" source, using the current
     * page. This loader never shows a loading indicator. Example: page 1 returns 10 items, so page
     * becomes 2, the next request goes out and the 10 items are appended. If page 2 then comes
     * back empty, page becomes 3 and, when requested, the dialog opens with those 10 titles.
     */
    private void loadAlbumList(boolean showDialogAfterLoaded) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished() && productRequest.errorCode == 0) {
                    // Advanced before the follow-up call below, so that call asks for the next
                    // page rather than repeating this one.
                    ++page;

                    ArrayList<ContentItem> contentItemArrayList = (ArrayList<ContentItem>) productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                    if (contentItemArrayList.size() <= 0) {
                        if (showDialogAfterLoaded && secondaryItems.size() > 0) {
                            showItemSelectDialog();
                        }
                    } else {
                        // Each new non-empty page requests the next page. A page whose first id
                        // is already cached is dropped whole and requests nothing further.
                        if (secondaryItems.size() > 0) {
                            // Skip a page whose first item is already in the list
                            boolean contain = false;
                            // Only the first id of the new page is compared, against every cached
                            // item.
                            for (ContentItem item : secondaryItems) {
                                if (item.getId().equals(contentItemArrayList.get(0).getId())) {
                                    contain = true;
                                    break;
                                }
                            }
                            if (contain) {
                                contentItemArrayList.clear();
                            } else {
                                loadAlbumList(showDialogAfterLoaded);
                            }
                        } else {
                            loadAlbumList(showDialogAfterLoaded);
                        }
                        // When the page was a repeat, the list was cleared above, so nothing is
                        // added.
                        secondaryItems.addAll(contentItemArrayList);
                    }
                } else if (productRequest.isFinished()) {
                    // A failed page shows a hint and ends paging; items cached from earlier pages
                    // stay.
                    DialogUtils.showHintDialog(ContentReportedActivity.this, productRequest.errorCode);
                }
            }
        });
        AppController.getInstance().getContentController().getAlbumSingleList(productRequest, "kaola", albumId, page, 10);
    }

    /**
     * Opens the picker directly when write storage permission is already granted. Otherwise it
     * requests the permission, and onRequestPermissionsResult continues the flow.
     */
    public void pickImage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openPhotoAlbum();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Shows the notice dialog next to the system permission prompt. The dialog is built on first
     * use and reused afterwards, and it is not shown twice. It is dismissed on grant, by both
     * buttons of the settings dialog and by the cancel button of the rationale dialog.
     */
    private void requestStoragePermission() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                    .setTitle(String.format(getString(R.string.permission_notice), getString(R.string.storage)))
                    .setMessage(R.string.permission_storage_notice).show();
        } else {
            if (!storagePermissionDialog.isShowing()) {
                storagePermissionDialog.show();
            }
        }

        ActivityCompat.requestPermissions(ContentReportedActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_STORAGE_PERMISSION);
    }

    /**
     * Sends the report with binding.b's current text, the stored reason code and imageUrl, which
     * is empty when no image is attached. Success finishes the activity; failure shows a hint and
     * leaves the form as it is.
     */
    private void submitReport(String imageUrl) {
        String content = binding.b.getText().toString();

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ContentReportedActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().reportContent(productRequest, albumId, resId, itemName, selectedReasonIndex, content, imageUrl);
    }

    /**
     * Uploads a single Base64 string under "content_reported_img" and then chains into
     * submitReport with the first URL in the response. If the response succeeds but its list is
     * null, empty or starts with an empty entry, loading is hidden and no report is sent.
     */
    private void uploadImageAndSubmit() {
        ArrayList<String> encodedList = new ArrayList<>();
        encodedList.add(encodeSelectedImage());

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        ArrayList<String> respList = (ArrayList<String>) productRequest.extras.get("RESP_MAP_KEY_LIST");
                        if (respList != null && respList.size() > 0 && !TextUtils.isEmpty(respList.get(0))) {
                            String imageUrl = respList.get(0);
                            submitReport(imageUrl);
                        }
                    } else {
                        DialogUtils.showHintDialog(ContentReportedActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().uploadImages(productRequest, "content_reported_img", encodedList);
    }

    /**
     * Used after a denial when the system gives no rationale. The dialog is built once and reused.
     * Its positive button opens this app's details page in system settings, ignoring any failure
     * to start it. Both buttons also close the notice dialog if it is showing.
     */
    private void showPermissionSettingDialog() {
        if (settingPermissionDialog == null) {
            settingPermissionDialog = new ConfirmDialog2.ConfirmDialogBuilder(this).setTitle(R.string.request_permission)
                    .setMessage(String.format(getString(R.string.guide_setting_permission), getString(R.string.storage)))
                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
                                storagePermissionDialog.dismiss();
                            }
                            try {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
                                storagePermissionDialog.dismiss();
                            }
                        }
                    }).create();
        }
        settingPermissionDialog.show();
    }

    /**
     * Used after a denial when shouldShowRequestPermissionRationale is true. Confirming calls
     * requestStoragePermission again, which reshows the notice and asks once more. Cancel closes
     * this dialog and the notice.
     */
    private void showPermissionRationaleDialog() {
        if (commonPermissionDialog == null) {
            commonPermissionDialog = new ConfirmDialog2.ConfirmDialogBuilder(this).setTitle(R.string.request_permission)
                    .setMessage(R.string.common_permission_hint)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestStoragePermission();
                                }
                            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
                                storagePermissionDialog.dismiss();
                            }
                        }
                    }).create();
        }
        commonPermissionDialog.show();
    }

    /**
     * Hides the preview and clears the no-limits and full-screen window flags. It is reached from
     * the preview's close click and from back.
     */
    private void hideImagePreview() {
        binding.i.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Titles are collected in cache order, so the index returned to onItemSelected points back
     * into the same cache. The current text of binding.s is passed to the dialog along with the
     * title and list.
     */
    private void showItemSelectDialog() {
        ArrayList<String> contentList = new ArrayList<>();
        if (!useSecondaryList) {
            for (AlbumTrack item : reportedItems) {
                contentList.add(item.getName());
            }
        } else {
            for (ContentItem item : secondaryItems) {
                contentList.add(item.getTitle());
            }
        }

        ContentReportedSingleSelectDialog dialog = ContentReportedSingleSelectDialog
                .newInstance(getString(R.string.reported_content), contentList, binding.s.getText().toString());
        dialog.setOnItemSelectedListener(index -> onItemSelected(index));
        dialog.show(getSupportFragmentManager(), DIALOG_TAG_CONTENT);
    }

    /**
     * The thirteen reasons are always listed in this fixed order. Position decides the code stored
     * by onReasonSelected, so reordering them changes what is reported.
     */
    private void showReasonDialog() {
        ArrayList<String> reasonList = new ArrayList<>();
        reasonList.add(getString(R.string.reported_reason_1));
        reasonList.add(getString(R.string.reported_reason_2));
        reasonList.add(getString(R.string.reported_reason_3));
        reasonList.add(getString(R.string.reported_reason_4));
        reasonList.add(getString(R.string.reported_reason_5));
        reasonList.add(getString(R.string.reported_reason_6));
        reasonList.add(getString(R.string.reported_reason_7));
        reasonList.add(getString(R.string.reported_reason_8));
        reasonList.add(getString(R.string.reported_reason_9));
        reasonList.add(getString(R.string.reported_reason_10));
        reasonList.add(getString(R.string.reported_reason_11));
        reasonList.add(getString(R.string.reported_reason_12));
        reasonList.add(getString(R.string.reported_reason_13));

        ContentReportedSingleSelectDialog dialog = ContentReportedSingleSelectDialog
                .newInstance(getString(R.string.reported_reason), reasonList, binding.w.getText().toString());
        dialog.setOnItemSelectedListener(index -> onReasonSelected(reasonList, index));
        dialog.show(getSupportFragmentManager(), DIALOG_TAG_REASON);
    }

    /**
     * Reapplies the skin's sizes, colours and images to the form. It ends with updateSubmitState
     * so the submit button gets the style that matches its current enabled state.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(binding.A, "color_bg_6");
        ViewStyles.setTextSizeAndColor(binding.t, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.x, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.v, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.r, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.u, "text_size_cell_3", "text_color_cell_5");
        ViewStyles.setTextSizeAndColor(binding.y, "text_size_cell_3", "text_color_cell_5");
        ViewStyles.setTextSizeAndColor(binding.s, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.w, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.z, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextStyle(binding.b, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");

        ViewStyles.loadImageInto(this, binding.j, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.k, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.c, "ic_fork");
        ViewStyles.loadImageInto(this, binding.h, "ic_add_nomal");
        ViewStyles.setCornerBackground(binding.h, "color_cell_2", R.dimen.size_4);

        ViewStyles.setSolidBackground(binding.d, "color_line_1");
        ViewStyles.setSolidBackground(binding.e, "color_line_1");
        ViewStyles.setSolidBackground(binding.f, "color_line_1");

        updateSubmitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result carrying a data URI is used. A pick that returns no data leaves any
        // earlier attachment in place. The thumbnail is centre-cropped and rounded with the skin's
        // radius_pop_view_2 dimension.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null && data.getData() != null) {
                imageUri = data.getData();
                Glide.with(this).load(imageUri).transform(new CenterCrop(),
                        new RoundedCorners(AppController.getInstance().getSkinManager().getDimension("radius_pop_view_2"))).into(binding.g);
                binding.g.setVisibility(View.VISIBLE);
                binding.c.setVisibility(View.VISIBLE);
                binding.h.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview. Only when the preview is not visible does the
        // activity handle back normally.
        if (binding.i.getVisibility() == View.VISIBLE) {
            hideImagePreview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContentReportedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // readIntentExtras must come before initViews, which branches on itemName. refreshSkin
        // comes last because updateSubmitState reads resId, itemName and the view texts set up by
        // the first two.
        readIntentExtras();
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The notice dialog is dismissed here if it is still showing, so it does not outlive the
        // activity.
        if (storagePermissionDialog != null) {
            if (storagePermissionDialog.isShowing()) {
                storagePermissionDialog.dismiss();
                storagePermissionDialog = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because a single permission is requested. A grant
        // opens the picker and closes the notice. A denial shows the rationale dialog when the
        // system says to explain, and the settings dialog otherwise.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPhotoAlbum();
                if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
                    storagePermissionDialog.dismiss();
                }
            } else {
                boolean shouldShowRational = permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);

                if (shouldShowRational) {
                    showPermissionRationaleDialog();
                } else {
                    showPermissionSettingDialog();
                }
            }
        }
    }
}
