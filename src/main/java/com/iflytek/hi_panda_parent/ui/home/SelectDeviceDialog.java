/*
 * Shows a full-screen, title-less dialog that lists the user's devices in a rounded panel hanging
 * below an anchor view, and switches the current device when a row is tapped. showAnchored records
 * the anchor. onCreateView then sizes the window, caps the panel height and pushes the panel down
 * by the anchor's bottom edge. DeviceAdapter fills rows from the device controller's list and
 * highlights the row whose id matches the current device id read when the adapter was created. A
 * tap on a row or on the surrounding background dismisses the dialog; selectDevice is called first
 * only when a different device is tapped.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class SelectDeviceDialog extends DialogFragment {
    /**
     * Set by showAnchored and read once in onCreateView to place the panel; while null, the panel
     * keeps the top margin from its layout.
     */
    private View anchorView;

    // Shows the dialog with its list placed below the given anchor view.
    public void showAnchored(FragmentManager manager, String tag, View anchorView) {
        super.show(manager, tag);
        // Assigning after show still reaches onCreateView, because show commits its fragment
        // transaction asynchronously and the view is built only after this method returns.
        this.anchorView = anchorView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title plus the full-screen style lets the window cover the whole screen, so the
        // background FrameLayout receives taps outside the panel.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_select_device, container, false);
        // The window is stretched to match its parent in both directions and its window animations
        // are cleared, so the panel appears at once.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setWindowAnimations(0);

        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");

        final LinearLayout ll_dialog = contentView.findViewById(R.id.ll_dialog);
        final ImageView iv_arrow = contentView.findViewById(R.id.iv_arrow);
        final RecyclerView rv_dialog = contentView.findViewById(R.id.rv_dialog);

        // The RecyclerView's own size is fixed by the panel layout, so adapter changes need not
        // re-measure it.
        rv_dialog.setHasFixedSize(true);
        rv_dialog.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clips the list to the skin's pop-view corner radius so the rows follow the panel's
        // rounded shape.
        rv_dialog.addItemDecoration(
                new RecyclerViewListDecoration.Builder(getContext()).setRoundCorner(rv_dialog,
                        AppController.getInstance().getSkinController().getDimension("radius_pop_view_1")).build());
        rv_dialog.setAdapter(new DeviceAdapter());

        FrameLayout fl_content = contentView.findViewById(R.id.fl_content);
        ViewStyles.setSolidBackground(fl_content, "color_pop_view_2");
        // The full-screen background acts as the outside area; a tap here closes the dialog
        // without changing the device.
        fl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewStyles.loadImageInto(getContext(), iv_arrow, "ic_triangle");

        // Measures the panel at most screen-wide and with unbounded height to learn its natural
        // height with the rows bound.
        ll_dialog.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = ll_dialog.getMeasuredHeight();
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.size_325);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll_dialog.getLayoutParams();
        // Example: content wanting 500px with size_325 resolving to 400px is clamped to 400px and
        // the list scrolls inside; shorter content keeps the layout's own height.
        if (contentHeight > maxHeight) {
            flp.height = maxHeight;
        }
        if (anchorView != null) {
            // getBottom is in the anchor's parent coordinates, not screen coordinates, so the
            // panel starts that many pixels below the top of the dialog content.
            flp.topMargin = anchorView.getBottom();
        }
        ll_dialog.setLayoutParams(flp);

        return contentView;
    }

    /**
     * Takes the device list and the selected id once, when the dialog's view is built; neither is
     * re-read while the dialog stays open.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        private ArrayList<DeviceInfo2> devices = AppController.getInstance().getDeviceController().getDeviceList();
        private String selectedId = AppController.getInstance().getDeviceController().getCurrentDeviceId();

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeviceViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent,
                            false));
        }

        @Override
        public void onBindViewHolder(@NonNull final DeviceViewHolder holder, int position) {
            final DeviceInfo2 device = devices.get(position);
            // The display id is handed to Glide as the load model; the placeholder stays until
            // loading resolves, and CircleCrop makes the icon round.
            Glide.with(holder.itemView.getContext()).asBitmap().load(device.getDeviceIdForDisplay())
                    .placeholder(R.drawable.common_ic_device_placeholder)
                    .transform(new CircleCrop()).into(holder.iconView);
            holder.titleView.setText(device.getBindNickname());
            // Both branches set background, text style, selected state and check mark, because
            // recycled holders keep whatever the previous row set.
            if (device.getDeviceId().equals(selectedId)) {
                ViewStyles.setSimplePressableBackground(holder.itemView, "color_cell_3");
                ViewStyles.setTextSizeAndColor(holder.titleView, "text_size_cell_3",
                        "text_color_cell_9");
                holder.itemView.setSelected(true);
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                ViewStyles.setSimplePressableBackground(holder.itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(holder.titleView, "text_size_cell_3",
                        "text_color_cell_1");
                holder.itemView.setSelected(false);
                holder.selectedView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the current id at click time instead of using selectedId, so
                    // tapping the already-current device skips selectDevice.
                    String currentDeviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                    if (!device.getDeviceId().equals(currentDeviceId)) {
                        AppController.getInstance().getDeviceController().selectDevice(device.getDeviceId());
                    }

                    dismiss();
                }
            });
            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            // A null device list shows an empty panel instead of failing.
            return devices != null ? devices.size() : 0;
        }

        /**
         * Looks up the row's views once per inflated layout; decorationView is styled only by the
         * skin, never by binding.
         */
        class DeviceViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView iconView;
            private final ImageView decorationView;
            private final TextView titleView;
            private final ImageView selectedView;

            public DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
                titleView = itemView.findViewById(R.id.tv_item_title);
                selectedView = itemView.findViewById(R.id.iv_item_selected);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.loadImageInto(context, selectedView, "ic_select");
                ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
            }
        }
    }
}
