/*
 * Shows a full-screen popup with three options, each leading to a different activity, and closes
 * when the backdrop is tapped. onCreateView styles the dialog window and fills a RecyclerView from
 * the inner OptionAdapter, whose five fixed rows alternate option, divider, option, divider,
 * option. The first option starts a QR scan only when the call controller's state allows it and
 * the camera permission is already held. Otherwise the permission request goes through the
 * HomeFragment2 passed to showWithCallback. The other two options dismiss the dialog and start
 * their activity directly.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiScanActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DialogStyler;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class AddDeviceDialogFragment extends DialogFragment {
    /**
     * Set only by showWithCallback. startQrScan hands the camera permission request to this
     * fragment, so that fragment, not this dialog, receives the request code and the result.
     */
    private HomeFragment2 permissionCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created to take effect, which is why it is called
        // in onCreate and not later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopViewDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_device,
                container, false);

        // These attributes change the dialog's window, making it full size and removing its
        // window animations. The decor is made first, as making it resets both from the floating
        // theme.
        Window window = getDialog().getWindow();
        window.getDecorView();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(0);

        // Styles the status bar of the dialog's own window, not the host activity's.
        DialogStyler.applyStatusBarStyle(getDialog(), "");

        ImageView imageBackground = rootView.findViewById(R.id.iv_background);
        ViewStyler.loadImageResource(rootView.getContext(), imageBackground, "bg_pop_view");
        RecyclerView optionList = rootView.findViewById(R.id.rv_option_list);
        optionList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The adapter's item count and types are fixed, so the list is fully built here and never
        // needs notify calls.
        optionList.setAdapter(new OptionAdapter());

        ConstraintLayout parentLayout = rootView.findViewById(R.id.rl_root_layout);
        // A tap on the root layout that no child view consumes closes the dialog, so the backdrop
        // acts as a cancel area.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    public void showWithCallback(FragmentManager manager, String tag, HomeFragment2 permissionCallback) {
        // show commits a fragment transaction and the callback is stored right after it. Item
        // clicks can only happen once that transaction has run and the view exists.
        super.show(manager, tag);
        this.permissionCallback = permissionCallback;
    }

    private void startQrScan() {
        // When the permission is granted, the dialog is dismissed before the scan activity opens.
        // Otherwise nothing starts now: the request with code 100 goes to permissionCallback, and
        // nothing in this class starts the scan after the user answers.
        if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
            dismiss();
            startActivity(new Intent(getActivity(), DeviceBindScanQrCodeActivity.class));
        }else{
            permissionCallback.requestPermissions(new String[]{Manifest.permission.CAMERA},100);
        }

    }

    /**
     * Has five fixed rows: the options sit at positions 0, 2 and 4 and the dividers at 1 and 3.
     * getItemViewType maps even positions to viewTypeDivider (1). buildViewHolder builds an
     * OptionViewHolder for any type other than viewTypeOption (0), so together the two mappings
     * put the options on even positions.
     */
    private class OptionAdapter extends RecyclerView.Adapter {
        private final int viewTypeOption = 0;
        private final int viewTypeDivider = 1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because buildViewHolder only ever returns subclasses of
            // BaseThemeHolder.
            bindOption((BaseThemeHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @NonNull
        public BaseThemeHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Example: position 2 gives type 1, which is not viewTypeOption, so it inflates the
            // option row. Position 3 gives type 0 and inflates the divider row.
            if (viewType != viewTypeOption) {
                return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_add_device_option, parent, false));
            } else {
                return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_add_device_option_divider, parent, false));
            }
        }

        public void bindOption(@NonNull BaseThemeHolder holder, int position) {
            // Dividers skip this block and only have their theme refreshed below. The switch is on
            // the adapter position, not the view type: the constants 0, 2 and 4 are the positions
            // of the three options.
            if (holder instanceof OptionViewHolder) {
                final OptionViewHolder optionHolder = (OptionViewHolder) holder;
                switch(position) {
                    case viewTypeNone:
                        optionHolder.title.setText(getString(R.string.add_sd_card));
                        ViewStyler.loadImageResource(optionHolder.itemView.getContext(),
                                optionHolder.icon, "ic_scan");
                        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Monitor and None fall through to the scan. Call shows the
                                // offline message and stops. Any other state stops silently, with
                                // no feedback.
                                switch (AppController.getInstance().getCallController().getCallState()){
                                    case Monitor:
                                        break;
                                    case Call:
                                        DialogHelper.showSimpleDialog(getActivity(),getString(R.string.offline));
                                        return;
                                    case None:
                                        break;
                                    default:
                                        return;
                                }
                                startQrScan();
                            }
                        });
                        break;
                    case viewTypeWifi:
                        optionHolder.title.setText(getString(R.string.add_camera));
                        ViewStyler.loadImageResource(optionHolder.itemView.getContext(),
                                optionHolder.icon, "ic_connect_wifi");
                        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the QR option, no call state or permission check is done
                                // here: the dialog closes and the Wi-Fi scan activity opens at
                                // once.
                                dismiss();
                                Intent intent = new Intent(optionHolder.itemView.getContext(), DeviceWifiScanActivity.class);
                                AddDeviceDialogFragment.this.startActivity(intent);
                            }
                        });
                        break;
                    case viewTypeBind:
                        optionHolder.title.setText(getString(R.string.bind));
                        ViewStyler.loadImageResource(optionHolder.itemView.getContext(),
                                optionHolder.icon, "ic_bind");
                        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same flow as the Wi-Fi option, but it opens the bind info
                                // activity.
                                dismiss();
                                Intent intent = new Intent(optionHolder.itemView.getContext(), DeviceBindInfoActivity.class);
                                AddDeviceDialogFragment.this.startActivity(intent);
                            }
                        });
                        break;
                }
            }
            // Called for every row, dividers included, so theming is reapplied whenever a row is
            // rebound.
            holder.refreshTheme();
        }

        @Override
        public int getItemViewType(int position) {
            return 0 == position % 2 ? viewTypeDivider : viewTypeOption;
        }

        @Override
        public int getItemCount() {
            // Three options and two dividers. This count must stay in step with the positions that
            // bindOption switches on.
            return 5;
        }

        /**
         * These are positions of the three option rows, not view types. As compile-time constants
         * they can serve as case labels in bindOption, even though they are declared after it.
         */
        private final int viewTypeNone=0;
        private final int viewTypeWifi=2;
        private final int viewTypeBind=4;
        private final int optionItemCount=5;

        class DividerViewHolder extends BaseThemeHolder {
            private final ImageView divider;

            private DividerViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.iv_divider);
            }

            @Override
            protected void applyTheme(Context context) {
                // Only the divider image's background is themed. Divider rows get no click
                // listener.
                ViewStyler.applyBackground(divider, "color_line_10");
            }
        }

        class OptionViewHolder extends BaseThemeHolder {
            private final ImageView icon;
            private final TextView title;

            public OptionViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                title = itemView.findViewById(R.id.tv_title);
            }

            @Override
            protected void applyTheme(Context context) {
                // Only the title text is themed here. The icon image is loaded per position in
                // bindOption.
                ViewStyler.styleText(title, "text_size_button_3", "text_color_button_2");
            }
        }
    }
}
