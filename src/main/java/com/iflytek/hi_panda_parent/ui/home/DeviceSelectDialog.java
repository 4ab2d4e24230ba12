/*
 * Shows a full-screen, title-less popup that lists the user's devices below an anchor view and
 * lets one be chosen as the current device. showAt records the anchor. onCreateView sizes the
 * window, builds the list, caps the panel height and places the panel under the anchor's bottom
 * edge. The inner adapter reads the device list and the current id from the device controller when
 * it is built. Tapping a row selects that device through the controller if it is not already
 * current, and tapping a row or the blank area outside the panel dismisses the dialog.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DialogStyler;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class DeviceSelectDialog extends DialogFragment{

    /**
     * Set by showAt and read once in onCreateView; when it is null the panel keeps the top margin
     * from its layout.
     */
    private View anchorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it has to run in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NO_TITLE,R.style.AppFullScreenTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_select,container,false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretching the window over the whole screen lets the blank area around the panel receive
        // the taps that dismiss the dialog.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Zero turns off the window's enter and exit animations, so the panel appears in place at
        // once.
        window.setWindowAnimations(0);
        DialogStyler.applyStatusBarStyle(getDialog(),"color_pop_view_2");
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_layout);
        ImageView arrowImageView = view.findViewById(R.id.arrow_image);
        RecyclerView recyclerView = view.findViewById(R.id.device_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration.Builder(getContext())
                .setCornerRadius(recyclerView, AppController.getInstance().getSkinController().getDimension("radius_pop_view_1")).build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(new DeviceListAdapter());
        FrameLayout fillBlankLayout = view.findViewById(R.id.fill_blank_layout);
        ViewStyler.applyBackground(fillBlankLayout, "color_pop_view_2");
        fillBlankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewStyler.loadImageResource(getContext(),arrowImageView,"ic_triangle");
        // Measuring with the screen width as an upper bound and an unspecified height gives the
        // height the panel would take if nothing limited it, before the view is attached.
        dialogLayout.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dialogLayoutHeight = dialogLayout.getMeasuredHeight();
        // This is the cap for the panel height. For example, if the content measures 900 px and
        // the cap resolves to 500 px, the height is forced to 500 and the list scrolls; content of
        // 300 px keeps the layout's own height.
        int deviceListMaxHeight = getResources().getDimensionPixelSize(R.dimen.px_600);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
        if(dialogLayoutHeight > deviceListMaxHeight){
            layoutParams.height = deviceListMaxHeight;
        }
        // getBottom is in the anchor's parent's coordinates, so the panel lands just under the
        // anchor when that parent starts at the top of the screen.
        if(anchorView != null){
            layoutParams.topMargin = anchorView.getBottom();
        }
        dialogLayout.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Captures the device list and the current id once, when the adapter is constructed, so the
     * highlight shows the selection as it was when the dialog opened.
     */
    private class DeviceListAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((DeviceViewHolder)holder,position);
        }

        private ArrayList<DeviceInfo2> devices = AppController.getInstance().getDeviceController().getDeviceList();
        /**
         * Compared with each row's device id to choose between highlighted and plain styling.
         */
        private String selectedDeviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();

        public DeviceViewHolder createHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device_2, parent, false));
        }

        public void bindViewHolder(DeviceViewHolder holder, int position) {
            final DeviceInfo2 device = devices.get(position);
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(device.getDeviceIdForDisplay())
                    .placeholder(R.drawable.base_ic_family_avatar)
                    .transform(new CircleCropTransform(holder.itemView.getContext()))
                    .into(holder.avatarView);
            holder.nameText.setText(device.getBindNickname());
            // The current device gets the highlight background, the alternate text colour, the
            // selected state and a visible check icon. Every other row resets all four, because a
            // recycled holder keeps whatever its last bind set.
            if(device.getDeviceId().equals(selectedDeviceId)){
                ViewStyler.applyPressedBackground(holder.itemView,"color_cell_3");
                ViewStyler.styleText(holder.nameText,"text_size_cell_3","text_color_cell_9");
                holder.itemView.setSelected(true);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                ViewStyler.applyPressedBackground(holder.itemView,"color_cell_1");
                ViewStyler.styleText(holder.nameText,"text_size_cell_3","text_color_cell_1");
                holder.itemView.setSelected(false);
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current id is read again at click time instead of using
                    // selectedDeviceId, so selectDevice is skipped only when the tapped device is
                    // current at that moment.
                    String deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                    if(!device.getDeviceId().equals(deviceId)){
                        AppController.getInstance().getDeviceController().selectDevice(device.getDeviceId());
                    }
                    dismiss();
                }
            });
            holder.refreshTheme();
        }

        @Override
        public int getItemCount() {
            // A null list from the controller gives an empty list instead of a crash.
            return devices == null ? 0 : devices.size();
        }

        class  DeviceViewHolder extends BaseThemeHolder{

            private final ImageView avatarView;
            private final ImageView decorView;
            private final TextView nameText;
            private final ImageView selectedIcon;

            public DeviceViewHolder(View v) {
                super(v);
                avatarView = v.findViewById(R.id.avatar_view);
                decorView = v.findViewById(R.id.decoration_view);
                nameText = v.findViewById(R.id.device_name_text);
                selectedIcon = v.findViewById(R.id.selected_icon);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadImageResource(context, selectedIcon, "ic_select");
                ViewStyler.loadImageResource(context,decorView,"ic_icon_decoration");
            }
        }
    }

    /**
     * show commits a fragment transaction that runs later, so the anchor assigned after the call
     * is already in place when onCreateView reads it.
     */
    public void showAt(FragmentManager manager, String tag, View anchorView){
        super.show(manager,tag);
        this.anchorView = anchorView;
    }
}
