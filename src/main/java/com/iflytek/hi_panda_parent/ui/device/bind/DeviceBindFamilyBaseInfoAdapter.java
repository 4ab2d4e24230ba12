/*
 * Shows a fixed seven-row summary of a family that a device is already bound to, ending with an
 * action row that lets the user apply to join. getItemViewType maps each position to a row kind,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder fills each holder from the
 * shared familyInfo, using the position again to tell the three text rows apart. The apply action
 * starts the postscript screen through the owning activity with request code 9, so its result
 * reaches DeviceBindFamilyInfoActivity.onActivityResult, which closes the screen. Row count and
 * positions are hard-coded, so getItemCount, getItemViewType and the position switch in
 * onBindViewHolder must change together.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.iflytek.hi_panda_parent.ui.family.FamilyApplyAndInvitePostscriptActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceBindFamilyBaseInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used to start the apply screen for a result, so the reply comes back to
     * DeviceBindFamilyInfoActivity.onActivityResult under request code 9.
     */
    private DeviceBindFamilyInfoActivity activity;
    /**
     * Plain device name whose length decides where the highlight spans fall in the bind hint row.
     */
    private String deviceNickname;
    private FamilyInfo familyInfo;
    public DeviceBindFamilyBaseInfoAdapter(DeviceBindFamilyInfoActivity activity,
                                           String deviceNickname,
                                           FamilyInfo familyInfo){
        this.activity = activity;
        this.deviceNickname = deviceNickname;
        this.familyInfo = familyInfo;
    }

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder reaches VIEW_TYPE_ICON, and any
     * unknown value, through its final else branch.
     */
    private static final int VIEW_TYPE_ICON = 0;
    private static final int VIEW_TYPE_TEXT = 1;
    private static final int VIEW_TYPE_NEGATIVE_OP = 2;
    private static final int VIEW_TYPE_SPACE = 3;
    private static final int VIEW_TYPE_DEVICE_BIND_INFO = 4;

    // Rows: bind hint, icon, nickname, creator, members, space, operation
    @Override
    public int getItemViewType(int position) {
        // Positions 2 to 4 fall to default and share the text layout, and onBindViewHolder tells
        // them apart. Example: position 3 yields VIEW_TYPE_TEXT and is bound as the creator row.
        switch (position){
            case 0:
                return VIEW_TYPE_DEVICE_BIND_INFO;
            case 1:
                return VIEW_TYPE_ICON;
            case 5:
                return VIEW_TYPE_SPACE;
            case 6:
                return VIEW_TYPE_NEGATIVE_OP;
            default:
                return VIEW_TYPE_TEXT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Strings and the click intent below all use the context of the bound view.
        final Context context = holder.itemView.getContext();
        // Holders are dispatched by class rather than by view type; the space row matches no
        // branch and stays as inflated.
        if(holder instanceof IconViewHolder){
            IconViewHolder iconViewHolder = (IconViewHolder)holder;
            iconViewHolder.updateSkin();
            // The title template is filled with the configurable group name from DeviceController,
            // so the label follows whatever term the app uses for a group.
            iconViewHolder.titleView.setText(String.format(context.getString(R.string.group_icon),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            // Loads the family icon URL as a bitmap, circle-cropped, and shows the skin's
            // placeholder drawable until the image arrives.
            Glide.with(context)
                    .asBitmap()
                    .load(familyInfo.getFamilyIconUrl())
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .transform(new CircleCrop())
                    .into(iconViewHolder.iconView);
        }else if(holder instanceof TextViewHolder){
            TextViewHolder textViewHolder = (TextViewHolder)holder;
            textViewHolder.updateSkin();
            // Only positions 2 to 4 reach this switch, because getItemViewType gives every other
            // position a different type.
            switch (position){
                case 2:
                    textViewHolder.titleView.setText(String.format(context.getString(R.string.group_nickname),
                            AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                    textViewHolder.subtitleView.setText(
                            familyInfo.getFamilyNickname());
                    break;
                case 3:
                    textViewHolder.titleView.setText(R.string.creator);
                    String text = familyInfo.getCreatorNickname() + " " + familyInfo.getCreatorPhone();
                    textViewHolder.subtitleView.setText(text);
                    break;
                case 4:
                    textViewHolder.titleView.setText(String.format(context.getString(R.string.member),
                            AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                    // For a family with 2 parents and 3 devices this gives "2" + parents label +
                    // comma label + "3" + devices label; the labels come from resources, so their
                    // wording and spacing decide how the line reads.
                    String subtitleText = familyInfo.getParentCount() +
                            context.getString(R.string.parents) +
                            context.getString(R.string.comma) +
                            familyInfo.getDeviceCount() +
                            context.getString(R.string.devices);
                    textViewHolder.subtitleView.setText(subtitleText);
                    break;
            }
        }else if(holder instanceof NegativeOpViewHolder){
            final NegativeOpViewHolder vh = (NegativeOpViewHolder)holder;
            vh.updateSkin();
            // Only a user with no role in this family gets the clickable apply action; any other
            // role shows a notice formatted with the family nickname instead.
            if(AppController.getInstance().getFamilyController().getFamilyRole(familyInfo.getFamilyId()) == FamilyRole.None) {
                vh.operation.setText(R.string.apply);
                ViewStyles.setTextSizeAndColor(vh.operation, "text_size_cell_3", "text_color_cell_3");
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FamilyApplyAndInvitePostscriptActivity.class);
                        // Flags the request as an apply and passes the target family ID to the
                        // postscript screen.
                        intent.putExtra("INTENT_KEY_IS_APPLY", true);
                        intent.putExtra("INTENT_KEY_FAMILY_ID",
                                familyInfo.getFamilyId());
                        // Request code 9 must match the case in
                        // DeviceBindFamilyInfoActivity.onActivityResult, which finishes that
                        // screen on RESULT_OK.
                        activity.startActivityForResult(intent, 9);
                    }
                });
            }else{
                String text = String.format(context.getString(R.string.someone_already_in_family),
                        familyInfo.getFamilyNickname());
                vh.operation.setText(text);
                ViewStyles.setTextSizeAndColor(vh.operation, "text_size_cell_3", "text_color_cell_7");
                // Clears any listener left from an earlier bind of this holder, so the notice row
                // does not react to taps.
                vh.itemView.setOnClickListener(null);
            }
        }else if(holder instanceof  DeviceBindInfoHolder){
            DeviceBindInfoHolder contentHolder = (DeviceBindInfoHolder)holder;
            contentHolder.updateSkin();
            // The hint template must put the device nickname at index 0 and the family nickname
            // exactly 4 characters after the device nickname ends, because the spans below use
            // those fixed offsets.
            String content = String.format(context.getString(R.string.device_already_bind_hint),
                    deviceNickname,
                    familyInfo.getFamilyNickname());
            SpannableString spannableString = new SpannableString(content);
            int spanColor = AppController.getInstance().getSkinController().getColor("text_color_label_1");
            ForegroundColorSpan deviceNameSpan = new ForegroundColorSpan(spanColor);
            spannableString.setSpan(deviceNameSpan, 0,
                    deviceNickname.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A separate span object is needed for each range, since setting one span instance
            // again on a Spannable moves it rather than adding a second range.
            ForegroundColorSpan familyNameSpan = new ForegroundColorSpan(spanColor);
            // Example: device nickname "Panda" (length 5) and family nickname "Home" (length 4)
            // give spans [0,5) and [9,13), both in text_color_label_1 over the base colour set in
            // applySkin.
            spannableString.setSpan(familyNameSpan,
                    deviceNickname.length() + 4,
                    deviceNickname.length() + 4
                            + familyInfo.getFamilyNickname().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentHolder.contentView.setText(spannableString);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_TEXT){
            return new DeviceBindFamilyBaseInfoAdapter.TextViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_text,
                            parent, false)
            );
        }else if(viewType == VIEW_TYPE_NEGATIVE_OP){
            return new NegativeOpViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation,
                            parent, false)
            );
        }else if(viewType == VIEW_TYPE_SPACE){
            return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space,
                    parent, false));
        }else if(viewType == VIEW_TYPE_DEVICE_BIND_INFO){
            return new DeviceBindInfoHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_bind_info,
                            parent, false)
            );
        }else{
            // Reached for VIEW_TYPE_ICON, the only remaining type that getItemViewType returns.
            return new DeviceBindFamilyBaseInfoAdapter.IconViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_icon,
                            parent, false)
            );
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at seven, matching positions 0 to 6 in getItemViewType.
        return 7;
    }

    /**
     * Holder for the icon row: the circular family image, a skin decoration image and a title.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder{
        private final ImageView iconView;
        private final ImageView decorationView;
        private final TextView titleView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_icon);
            decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
            titleView = itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            // Skin hook: pressable cell background, title text style, and the decoration image
            // loaded by skin key; the family image itself is loaded in onBindViewHolder.
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
        }
    }

    /**
     * Holder shared by the nickname, creator and member rows; both texts are set on every bind,
     * because one holder can be reused across these positions.
     */
    protected class TextViewHolder extends RecyclerViewSkinViewHolder{
        private final TextView titleView;
        private final TextView subtitleView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Holder for the top hint row; applySkin sets its base text colour, over which
     * onBindViewHolder lays the highlight spans.
     */
    protected class DeviceBindInfoHolder extends RecyclerViewSkinViewHolder{
        private final TextView contentView;
        public DeviceBindInfoHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(contentView, "text_size_label_3", "text_color_label_2");
        }
    }
}
