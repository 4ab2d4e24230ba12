/*
 * Builds the device-binding list: a device row showing its bind nickname, a section header, one
 * row per family, and a final row for creating a family. Rows map to view types by position: 0 is
 * the device, 1 the header, the last is the add row, and every row between them is a family read
 * from the list with an offset of two. Tapping a family writes its id into the shared DeviceInfo2
 * and redraws every row, so only the matching family shows the selected mark. Tapping the device
 * row or the add row starts another screen for a result; setFamilies swaps in a new family list
 * and redraws.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyCreateActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceBindInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. TYPE_ADD's value 3 also serves as the number of fixed rows in getItemCount,
     * and DeviceBindInfoDecoration compares against TYPE_DEVICE, so renumbering these changes both
     * the row count and the spacing.
     */
    protected static final int TYPE_DEVICE = 0;
    protected static final int TYPE_HEADER = 1;
    protected static final int TYPE_FAMILY = 2;
    protected static final int TYPE_ADD = 3;
    private BaseActivity activity;
    private DeviceInfo2 deviceInfo;
    private ArrayList<FamilyDetail> families;

    public DeviceBindInfoAdapter(BaseActivity activity, DeviceInfo2 deviceInfo, ArrayList<FamilyDetail> families) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.families = families;
    }

    /**
     * Stores the given list reference and redraws everything, because the add row's position moves
     * with the new size.
     */
    public void setFamilies(ArrayList<FamilyDetail> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    // Device row, header row and add row, plus one row per family
    @Override
    public int getItemCount() {
        // TYPE_ADD's value 3 stands in for the fixed-row count. For example, two families give 5
        // rows, and a null list gives 3, so the add row is still offered.
        return families != null ? (families.size() + TYPE_ADD) : TYPE_ADD;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. With no families the count is 3, so position 2 matches the
        // last-row test and becomes TYPE_ADD before it can reach the family branch. With two
        // families, positions 2 and 3 are families and 4 is the add row.
        if (position == 0) {
            return TYPE_DEVICE;
        } else if (position == 1) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_FAMILY;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // The branch is chosen by holder class rather than by position, and each branch re-applies
        // the skin before filling in its data.
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            viewHolder.updateSkin();
            viewHolder.nickname.setText(deviceInfo.getBindNickname());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InputNameActivity.class);
                    intent.putExtra("modify_key_title", context.getString(R.string.bind_nickname));
                    intent.putExtra("modify_key_default_content", deviceInfo.getBindNickname());
                    // The extras give the input screen its title and the current nickname as
                    // default text. Request code 10001 lets the activity recognise the returning
                    // nickname edit.
                    activity.startActivityForResult(intent, 10001);
                }
            });

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.updateSkin();

        } else if (holder instanceof FamilyViewHolder) {
            FamilyViewHolder viewHolder = (FamilyViewHolder) holder;
            viewHolder.updateSkin();
            // Family rows begin at position 2, so subtracting 2 indexes the list; for example,
            // position 3 reads families.get(1).
            final FamilyDetail family = families.get(position - 2);
            Glide.with(context)
                    .load(family.getFamilyIconUrl())
                    .transform(new CircleCrop())
                    .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                    .into(viewHolder.icon);
            viewHolder.title.setText(family.getFamilyNickname());
            viewHolder.subtitle.setText(String.format(context.getString(R.string.creator_is_someone), family.getCreatorNickname()));

            // equals is called on the family's id, so that id must not be null. A bind id that
            // matches no family leaves every mark hidden.
            if (family.getFamilyId().equals(deviceInfo.getBindFamilyId())) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // mark shows.
                viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection lives only in deviceInfo. A full redraw is needed because the
                    // previously selected row must also hide its mark.
                    deviceInfo.setBindFamilyId(family.getFamilyId());
                    DeviceBindInfoAdapter.this.notifyDataSetChanged();
                }
            });

        } else if (holder instanceof AddViewHolder) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.updateSkin();
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This branch starts from the view's context cast to Activity, unlike the
                    // device row, which uses the stored activity. The result returns with request
                    // code 6.
                    Intent intent = new Intent(context, FamilyCreateActivity.class);
                    ((Activity) context).startActivityForResult(intent, 6);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type falls through to the add-row layout.
        switch (viewType) {
            case TYPE_DEVICE:
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_info, parent, false));
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_header, parent, false));
            case TYPE_FAMILY:
                return new FamilyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_family, parent, false));
            case TYPE_ADD:
            default:
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_add, parent, false));
        }
    }


    /**
     * Holds the device row's title, nickname and arrow. It is styled with a pressable background
     * because the whole row opens the nickname editor.
     */
    protected class DeviceViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView title;
        private final TextView nickname;
        private final ImageView arrow;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            nickname = (TextView) itemView.findViewById(R.id.tv_item_nickname);
            arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(nickname, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
        }
    }

    protected class HeaderViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(title, "text_size_section_2", "text_color_section_3");
            // The title fills the string's placeholder with the device controller's flexible name
            // for the home tab group. It is set during skin application, not in onBindViewHolder.
            title.setText(String.format(context.getString(R.string.my_group),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        }
    }

    /**
     * Views of a family row. Only the decoration and the selection mark come from skin images; the
     * family icon itself is loaded per row in onBindViewHolder.
     */
    protected class FamilyViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView iconDecoration;
        private final ImageView icon;
        private final TextView title;
        private final TextView subtitle;
        private final ImageView selectedIcon;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            iconDecoration = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_cell_1");
            ViewStyles.loadImageInto(context, iconDecoration, "ic_icon_decoration");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitle, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, selectedIcon, "ic_select");
        }
    }

    /**
     * Views of the create row. Its title, like the header's, is formatted with the flexible group
     * name during skin application.
     */
    protected class AddViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView icon;
        private final ImageView iconDecoration;
        private final TextView title;
        private final ImageView arrow;

        public AddViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            iconDecoration = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_cell_1");
            ViewStyles.loadImageInto(context, iconDecoration, "ic_icon_decoration");
            ViewStyles.loadImageInto(context, icon, "ic_create_group");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_3");
            ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");

            title.setText(String.format(context.getResources().getString(R.string.create_family),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        }
    }
}
