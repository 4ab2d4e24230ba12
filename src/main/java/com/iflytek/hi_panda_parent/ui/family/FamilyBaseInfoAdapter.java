/*
 * Shows a fixed list of six rows about one family circle: a round icon row, three text rows, a
 * spacer and an action row. getItemViewType maps each position to a view type, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills the holder from the FamilyInfo
 * passed to the constructor. The action row looks up the current user's role in this family on
 * every bind. With no role it offers an apply action that opens the postscript screen from the
 * owning activity. With any role it shows the already_in_family text and has no click handling.
 */
package com.iflytek.hi_panda_parent.ui.family;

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
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 家庭圈基本信息界面的Adapter
 */

public class FamilyBaseInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType uses these by position: 0 is the icon, 4 the spacer, 5 the operation row,
     * and every other position (1 to 3) a text row.
     */
    private static final int TYPE_ICON = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_OPERATION = 2;
    private static final int TYPE_SPACE = 3;

    /**
     * Read on every bind, and nothing in the adapter replaces it, so showing a different family
     * needs a new adapter.
     */
    private FamilyInfo familyData;

    /**
     * The apply screen is started from this activity so that its result comes back to the
     * activity's onActivityResult.
     */
    private FamilyBaseInfoActivity activity;

    public FamilyBaseInfoAdapter(
            FamilyBaseInfoActivity activity, FamilyInfo familyData) {
        this.activity = activity;
        this.familyData = familyData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Taken from the item view so one context serves string formatting, the click intent and
        // Glide's lifecycle.
        Context context = holder.itemView.getContext();
        if (holder instanceof IconViewHolder) {
            IconViewHolder iconHolder = (IconViewHolder) holder;
            iconHolder.updateSkin();
            // The title is a format string filled with the device controller's flexible name for
            // HomeTabGroup, so the label follows whatever word that setting gives for a group.
            iconHolder.titleView
                    .setText(String.format(context.getString(R.string.group_icon),
                            AppController.getInstance()
                                    .getDeviceController()
                                    .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            // Loads the icon as a bitmap, shows the skin's placeholder until it arrives, and crops
            // it to a circle.
            Glide.with(context).asBitmap().load(familyData.getFamilyIconUrl())
                    .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                    .transform(new CircleCrop()).into(iconHolder.iconView);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            textHolder.updateSkin();
            // positions 1..3 are the text rows: nickname, creator, members
            switch (position) {
                case 1:
                    textHolder.titleView
                            .setText(String.format(context.getString(R.string.group_nickname),
                                    AppController.getInstance()
                                            .getDeviceController()
                                            .getFlexibleName(
                                                    DeviceController.FlexibleName.HomeTabGroup)));
                    textHolder.subtitleView.setText(familyData.getFamilyNickname());
                    break;
                case 2:
                    textHolder.titleView.setText(R.string.creator);
                    textHolder.subtitleView.setText(familyData.getCreatorNickname());
                    break;
                case 3:
                    textHolder.titleView
                            .setText(String.format(context.getString(R.string.member),
                                    AppController.getInstance()
                                            .getDeviceController()
                                            .getFlexibleName(
                                                    DeviceController.FlexibleName.HomeTabGroup)));

                    // The counts are joined to the strings directly, not through a format: 2
                    // parents and 3 devices give "2" + parents + comma + "3" + devices.
                    String subviewText = familyData.getParentCount() + context.getString(
                            R.string.parents) + context.getString(R.string.comma)
                            + familyData
                            .getDeviceCount() + context.getString(R.string.devices);
                    textHolder.subtitleView.setText(subviewText);
                    break;
                default:
                    break;
            }
        } else if (holder instanceof NegativeOpViewHolder) {
            NegativeOpViewHolder opHolder = (NegativeOpViewHolder) holder;
            opHolder.updateSkin();
            // The role is read again at each bind, so rebinding this row picks up a role that
            // changed after the screen opened.
            FamilyRole familyRole = AppController.getInstance().getFamilyController()
                    .getFamilyRole(familyData.getFamilyId());
            if (familyRole != FamilyRole.None) {
                opHolder.operation.setText(R.string.already_in_family);
                ViewStyles.setTextStyle(opHolder.operation, "text_size_cell_3", "text_color_cell_7");
                // Holders are recycled, so the listener is cleared explicitly; otherwise an apply
                // listener left from an earlier bind would still fire.
                opHolder.itemView.setOnClickListener(null);
            } else {
                opHolder.operation.setText(R.string.apply);
                ViewStyles.setTextStyle(opHolder.operation, "text_size_cell_3", "text_color_cell_3");
                opHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the postscript screen in apply mode for this family's id.
                        Intent intent = new Intent(context,
                                FamilyApplyAndInvitePostscriptActivity.class);
                        intent.putExtra("INTENT_KEY_IS_APPLY", true);
                        intent.putExtra("INTENT_KEY_FAMILY_ID", familyData.getFamilyId());
                        // The activity's onActivityResult matches this result by request code 9.
                        activity.startActivityForResult(intent, 9);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // TYPE_ICON and any type not listed here fall through to the icon holder at the end.
        if (viewType == TYPE_TEXT) {
            return new TextViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_family_base_text, parent, false));
        } else if (viewType == TYPE_OPERATION) {
            return new NegativeOpViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_operation, parent, false));
        } else if (viewType == TYPE_SPACE) {
            // onBindViewHolder has no branch for SpaceViewHolder, so the spacer row stays as
            // inflated.
            return new SpaceViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_space, parent, false));
        }
        return new IconViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_family_base_icon, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_ICON;
            case 4:
                return TYPE_SPACE;
            case 5:
                return TYPE_OPERATION;
            default:
                return TYPE_TEXT;
        }
    }

    @Override
    public int getItemCount() {
        // This fixed count must match the position switches in getItemViewType and
        // onBindViewHolder, so adding a row means changing all three.
        return 6;
    }

    /**
     * Holder for the icon row; decorationView only receives a skin drawable and never family
     * content.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView iconView;
        private final ImageView decorationView;
        private final TextView titleView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_icon);
            decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
            titleView = itemView.findViewById(R.id.tv_item_title);
        }

        /**
         * Colours, sizes and the decoration drawable are looked up in the skin by key name, so
         * changing the skin restyles the row without changing this code.
         */
        @Override
        protected void applySkin(Context context) {
            ViewStyles.setCellBackground(itemView, "color_cell_1");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setImageDrawable(context, decorationView, "ic_icon_decoration");
        }
    }

    /**
     * Holder shared by the three text rows; onBindViewHolder picks the title and subtitle from the
     * position.
     */
    protected class TextViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setCellBackground(itemView, "color_cell_1");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }
}
