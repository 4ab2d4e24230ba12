/*
 * Shows the contacts stored on the currently selected device as a list: a header row with the
 * device's phone number and image, then one row per contact. onCreate builds the views, applies
 * the skin, registers a local broadcast receiver and then asks the device controller for device
 * state. The list is refilled from the controller's cached contacts whenever a device-state
 * broadcast arrives, not from the request's own callback, which only drives the refresh spinner
 * and error hints. The add button opens a chooser between adding a single contact and batch
 * import. Batch import is gated on READ_CONTACTS through a chain of a notice dialog, a rationale
 * dialog and an app-settings dialog, driven by onRequestPermissionsResult. All three dialogs are
 * created lazily and released in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.InfoViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceContactsActivity extends BaseActivity {
    private ImageView settingButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView addContactsButton;

    /**
     * Created on first use by requestReadContactsPermission and kept non-cancelable while the
     * system permission prompt is up; the result handler and the rationale and settings dialog
     * buttons dismiss it once the flow ends.
     */
    private PermissionNoticeDialog permissionNoticeDialog;
    /**
     * Rationale dialog, built once by showPermissionRationale and reused; onDestroy dismisses it
     * and clears the reference.
     */
    private ConfirmDialog2 commonPermissionDialog;
    /**
     * App-settings dialog, built once by showPermissionSettingDialog and reused; onDestroy
     * dismisses it and clears the reference.
     */
    private ConfirmDialog2 permissionSettingDialog;

    /**
     * Null until the first device-state broadcast fills it from the controller; until then the
     * adapter shows only the header row.
     */
    private ArrayList<DeviceContact> contacts;


    /**
     * Wires each view to its action. It must run before refreshSkin, the receiver and the first
     * request, which all dereference settingButton, swipeRefreshLayout or recyclerView.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.read_contacts);

        settingButton = findViewById(R.id.iv_setting);
        // The settings screen builds rows only for these two functions, so the gear is hidden when
        // neither is enabled rather than leading to an empty list.
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.InterceptUnfamiliarNumber)
                || AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.VolteSwitch)) {
                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DeviceContactsActivity.this, DeviceContactsSettingActivity.class);
                        startActivity(intent);
                    }
                });
        } else {
            settingButton.setVisibility(View.GONE);
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-requests device state; the rows themselves change only when
                // the resulting broadcast reaches stateReceiver.
                requestContacts();
            }
        });

        recyclerView = findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration.Builder(this)
                .setDrawFirst()
                .setColorKey("color_line_2")
                .build());
        // The adapter reads the activity's contacts field directly, so refreshContacts only has to
        // swap that field and notify.
        recyclerView.setAdapter(new ContactsAdapter());

        addContactsButton = findViewById(R.id.btn_add_contacts);
        addContactsButton.setText(R.string.add_contacts);
        addContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddContactDialog();
            }
        });
    }

    private void openPhoneNumberPage() {
        startActivity(new Intent(this, DevicePhoneNumberActivity.class));
    }

    /**
     * Positive action of the settings dialog. It closes that dialog and the notice dialog, then
     * opens this app's system details page through a package URI built from getPackageName(). Any
     * exception from startActivity, such as no activity handling the intent, is swallowed so the
     * screen stays open.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Negative action of the settings dialog: it ends the permission flow by closing both dialogs
     * without opening settings.
     */
    private void dismissSettingDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
        }
    }

    /**
     * Positive action of the rationale dialog: it asks again, which re-shows the notice dialog if
     * it is hidden and issues a new request with code 100.
     */
    private void onConfirmRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestReadContactsPermission();
    }

    /**
     * Negative action of the rationale dialog: it abandons the flow and hides the notice dialog
     * left over from the request.
     */
    private void dismissRationaleDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
        }
    }

    private void openBatchImport() {
        Intent intent = new Intent(this, DeviceContactBatchImportActivity.class);
        startActivity(intent);
    }

    /**
     * Broadcasts are ignored while no user is logged in, and so is any intent without an action,
     * because switching on a null string would throw.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppController.getInstance().getUserController().isLoggedIn()) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DEVICE_STATE":
                    refreshContacts();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the list with the controller's current contacts and redraws every row, including
     * the header, so the device phone number is refreshed too.
     */
    private void refreshContacts() {
        contacts = AppController.getInstance().getDeviceController().getContacts();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Progress and errors are reported through the task callback. The contacts themselves arrive
     * later through the device-state broadcast handled by stateReceiver.
     */
    private void requestContacts() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task can fire after the activity has been destroyed. In that case the swipe
                // layout and the hint dialog are left untouched.
                if (isActivityDead()) {
                    return;
                }
                // The spinner stays on while the request is Getting and is turned off once it is
                // finished. A non-zero errorCode value is passed to the hint dialog.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    swipeRefreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceContactsActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // Codes of the device data items to fetch
        ArrayList<String> functions = new ArrayList<>();
        functions.add("1604");
        functions.add("1602");
        functions.add("1603");
        functions.add("1605");
        functions.add("1606");
        // The controller drives productRequest's state and runs its tasks on each change; this
        // method returns before any result exists.
        AppController.getInstance().getDeviceController().requestSelectDeviceState(productRequest, functions);
    }

    /**
     * Shows the notice explaining why contacts are read, reusing one dialog instance, then asks
     * the system for READ_CONTACTS. Request code 100 is the value onRequestPermissionsResult
     * matches, so the two must stay equal.
     */
    private void requestReadContactsPermission() {
        String resName = getString(R.string.read_contacts);
        if (permissionNoticeDialog == null) {
            permissionNoticeDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                    .setTitle(String.format(getString(R.string.permission_notice), resName))
                    .setMessage(R.string.permission_contracts_notice)
                    .setCancelable(false)
                    .show();
        } else if (!permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
    }

    /**
     * Offers two choices in a list dialog: opening the single-contact editor, or batch import,
     * which needs READ_CONTACTS.
     */
    private void showAddContactDialog() {
        ArrayList<ListDialog.SimpleAdapter.ItemData> itemData = new ArrayList<>();
        itemData.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.new_contact), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceContactsActivity.this, DeviceNewContactActivity.class);
                startActivity(intent);
            }
        }));
        itemData.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.batch_import), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the permission is already granted, import opens at once. Otherwise the
                // request path opens it later from onRequestPermissionsResult once the user grants
                // it.
                if (ContextCompat.checkSelfPermission(DeviceContactsActivity.this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    openBatchImport();
                } else {
                    requestReadContactsPermission();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppUtils.showPermissionDialog(DeviceContactsActivity.this, "android:read_contacts",
                            getString(R.string.guide_setting_permission, getString(R.string.read_contacts)));
                }
            }
        }));
        new ListDialog.Builder(this)
                .setAdapter(new ListDialog.SimpleAdapter(itemData))
                .setLayoutManager(new LinearLayoutManager(this))
                .setItemDecoration(new RecyclerViewListDecoration(this, RecyclerView.VERTICAL, false, false))
                .show();
    }

    /**
     * Maps the permission to a display name used in the message. Because the dialog is built only
     * once, its message comes from the first call; later calls just show the existing instance
     * again.
     */
    private void showPermissionSettingDialog(String permission) {
        String resName = "";
        switch (permission) {
            case Manifest.permission.READ_CONTACTS:
                resName = getString(R.string.read_contacts);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                resName = getString(R.string.external_storage);
                break;
            default:
                break;
        }
        if (permissionSettingDialog == null) {
            permissionSettingDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(String.format(getString(R.string.guide_setting_permission), resName))
                    .setPositiveButton(R.string.go_setting, (dialog, which) -> openAppSettings(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissSettingDialog(dialog, which))
                    .create();
        }
        permissionSettingDialog.show();
    }

    /**
     * Used when the user denied the permission but the system still allows asking in-app. Confirm
     * re-requests it; cancel drops the flow.
     */
    private void showPermissionRationale() {
        if (commonPermissionDialog == null) {
            commonPermissionDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.common_permission_hint)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> onConfirmRationale(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissRationaleDialog(dialog, which))
                    .create();
        }
        commonPermissionDialog.show();
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
     * reach stateReceiver. It is paired with unregisterStateReceiver in onDestroy.
     */
    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, intentFilter);
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    /**
     * Reapplies themed backgrounds, images and colors. Notifying the adapter makes every visible
     * holder rebind, and each bind calls updateSkin.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.loadImageInto(this, settingButton, "ic_contacts_setting");
        ViewStyles.setSolidBackground(findViewById(R.id.fl_content), "color_bg_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_space), "color_bg_1");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();

        ViewStyles.setTextStyleAndBackground(this, addContactsButton,
                "text_size_button_2", "text_color_label_2", "ic_btn_bg_corner2_2");
    }

    /**
     * Views must exist before refreshSkin styles them and before the receiver or the first request
     * can touch recyclerView and swipeRefreshLayout. That is why the request is sent last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contacts);
        initViews();
        refreshSkin();
        registerStateReceiver();
        requestContacts();
    }

    /**
     * Unregisters first so no broadcast reaches the activity while it is torn down, then dismisses
     * any showing dialog before the window goes away.
     */
    @Override
    protected void onDestroy() {
        unregisterStateReceiver();
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
            permissionNoticeDialog = null;
        }
        if (commonPermissionDialog != null) {
            if (commonPermissionDialog.isShowing()) {
                commonPermissionDialog.dismiss();
            }
            commonPermissionDialog = null;
        }
        if (permissionSettingDialog != null) {
            if (permissionSettingDialog.isShowing()) {
                permissionSettingDialog.dismiss();
            }
            permissionSettingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 100, used by requestReadContactsPermission, is handled here; any other code is
        // left to the superclass call above.
        if (requestCode == 100) {
            // An empty grantResults, as when the request is interrupted, falls into the denial
            // branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openBatchImport();
                if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
                    permissionNoticeDialog.dismiss();
                }
            } else {
                // True means the user refused but can still be asked in-app. False after a denial
                // means a new request would not prompt, so the user is pointed to system settings
                // instead.
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                if (shouldShowRationale) {
                    showPermissionRationale();
                } else {
                    showPermissionSettingDialog(Manifest.permission.READ_CONTACTS);
                }
            }
        }
    }

    /**
     * Row 0 is the device header, and rows 1..n map to contacts[0..n-1]. For example, with 3
     * contacts getItemCount is 4 and position 2 binds contacts.get(1).
     */
    private class ContactsAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        private final int headerCount = 1;
        private boolean loading;

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount) {
                return VIEW_TYPE_HEADER;
            }
            return VIEW_TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerViewSkinViewHolder viewHolder;
            switch (viewType) {
                case VIEW_TYPE_HEADER: {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_device_contact_list_header, parent, false);
                    viewHolder = new HeaderViewHolder(itemView);
                    break;
                }
                default: {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_info, parent, false);
                    viewHolder = new InfoViewHolder(itemView);
                }
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // The skin is applied on every bind so recycled holders pick up theme changes made
            // since they were created.
            holder.updateSkin();
            if (holder instanceof InfoViewHolder) {
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                // Contacts start after the device header row
                final DeviceContact contact = contacts.get(position - headerCount);
                infoViewHolder.title.setText(contact.getName());
                ViewStyles.setTextSizeAndColor(infoViewHolder.content,
                        "text_size_label_3", "text_color_label_2");
                // Only the first number is shown; ",..." is appended when the contact has more
                // than one.
                infoViewHolder.content.setText(contact.hasMultipleNumbers() ? contact.getPhoneNumber() + ",..." :contact.getPhoneNumber());
                infoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), DeviceContactDetailActivity.class);
                        // The contact is passed as an intent extra, so DeviceContact has to be
                        // Serializable or Parcelable for this putExtra overload to compile.
                        intent.putExtra("device_contact", contact);
                        view.getContext().startActivity(intent);
                    }
                });
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The device number is read from the controller on every bind, so a
                // notifyDataSetChanged after a state broadcast updates it.
                headerViewHolder.phoneView.setText(AppController.getInstance().getDeviceController().getDevicePhoneNumber());
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header row, which is present even when contacts is still null.
            if (contacts != null) {
                return contacts.size() + 1;
            } else {
                return 1;
            }
        }

        /**
         * Header row holder. Tapping it opens the device phone number page, and its skin includes
         * the device image.
         */
        private class HeaderViewHolder extends RecyclerViewSkinViewHolder {
            private TextView titleView;
            private TextView phoneView;
            private ImageView iconView;
            private ImageView arrowView;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_label_3", "text_color_label_2");
                ViewStyles.setTextSizeAndColor(phoneView, "text_size_label_3", "text_color_label_2");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
                // Loads the current device's image as a circle-cropped bitmap and shows the
                // placeholder drawable until it arrives.
                Glide.with(context)
                        .asBitmap()
                        .load(AppController.getInstance().getDeviceController().findCurrentDevice().getImageUrl())
                        .placeholder(R.drawable.common_ic_device_placeholder)
                        .transform(new CircleCrop())
                        .into(iconView);
            }

            private HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                phoneView = itemView.findViewById(R.id.tv_device_phone);
                iconView = itemView.findViewById(R.id.iv_icon);
                arrowView = itemView.findViewById(R.id.iv_item_arrow);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPhoneNumberPage();
                    }
                });
            }
        }
    }
}
