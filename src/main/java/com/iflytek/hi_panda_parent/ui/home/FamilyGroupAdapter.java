/*
 * Feeds the home screen's group list: one banner row with create, join and request/validate
 * shortcuts, followed by one row per family. Position 0 is always the banner, and position n maps
 * to groups.get(n - 1). getItemViewType, createHolder and bindViewHolder all depend on that
 * mapping. The adapter keeps the list it is given rather than a copy, so the owner refills that
 * list and calls notifyDataSetChanged to update the rows. Rows read unread counts and display
 * names from the app controllers at bind time, and tapping a family row opens its group chat.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.family.FamilyCreateActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyRequestAndValidateHomeActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilySearchActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class FamilyGroupAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseThemeHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Held by reference from the constructor. It may be null, in which case only the banner is
     * shown.
     */
    private ArrayList<FamilyItem> groups;

    public FamilyGroupAdapter(ArrayList<FamilyItem> groups){
        this.groups = groups;
    }

    public BaseThemeHolder createHolder(ViewGroup parent, int viewType) {
        BaseThemeHolder baseThemeHolder;
        // Type 0 inflates the banner layout, and any other type inflates a family row.
        if(viewType == 0){
            baseThemeHolder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_family_group_banner, parent, false));
        } else {
            baseThemeHolder = new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_family_group_1, parent, false));
        }
        return baseThemeHolder;
    }

    public void bindViewHolder(BaseThemeHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.refreshTheme();
        if(holder instanceof BannerViewHolder){
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // The arrow on the request/validate entry appears only while there is at least one
            // unread invite; otherwise GONE removes its space.
            if(AppController.getInstance().getFamilyController().getUnreadInviteCount() > 0){
                bannerViewHolder.requestArrow.setVisibility(View.VISIBLE);
            } else {
                bannerViewHolder.requestArrow.setVisibility(View.GONE);
            }
            // Both labels are format strings filled with the device controller's flexible name for
            // the group tab, so rebinding after a device config change picks up the new wording.
            bannerViewHolder.createLabel.setText(String.format(context.getString(R.string.family_group_create_label),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            bannerViewHolder.joinLabel.setText(String.format(context.getString(R.string.family_group_join_label),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        } else if(holder instanceof GroupViewHolder){
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // Skips past the banner row: with three families, positions 1, 2 and 3 read
            // groups.get(0), get(1) and get(2).
            final FamilyItem item = groups.get(position - 1);
            Glide.with(context)
                    .load(item.getFamily().getFamilyIconUrl())
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .transform(new CircleCropTransform(context))
                    .into(groupViewHolder.avatarView);
            groupViewHolder.nameText.setText(item.getFamily().getFamilyNickname());
            // The format string receives the parent count first and the device count second, so a
            // family with 2 parents and 1 device passes (2, 1).
            String countText = String.format(context.getString(R.string.family_group_item_count_label),
                    item.getFamily().getParentList().size(),item.getFamily().getDeviceList().size());
            groupViewHolder.countText.setText(countText);
            // The family id is mapped to its chat conversation id before the unread count is
            // requested; any nonzero count shows the unread icon.
            String conversationId = AppController.getInstance().getGroupController().getGroupId(item.getFamily().getFamilyId());
            if(AppController.getInstance().getGroupController().getUnreadCount(conversationId) == 0){
                groupViewHolder.unreadIcon.setVisibility(View.INVISIBLE);
            } else {
                groupViewHolder.unreadIcon.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind, so a recycled row opens the chat of the family
            // it now shows rather than the one it showed before.
            groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_FAMILY_ID",item.getFamily().getFamilyId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the banner: three families give four items, and a null or empty list
        // still gives the single banner row.
        return groups != null ? groups.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with createHolder and bindViewHolder: 0 for the banner at the top and 1 for
        // every family row.
        return position == 0 ? 0 : 1;
    }

    /**
     * Holds one family row. Its child views are looked up once, when the holder is created, and
     * reused on every bind.
     */
    protected class GroupViewHolder extends BaseThemeHolder {

        private final ImageView avatarView;
        private final ImageView decorView;
        private final TextView nameText;
        private final TextView countText;
        private final TextView subtitleText;
        private final ImageView unreadIcon;

        public GroupViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.avatar_view);
            decorView = v.findViewById(R.id.decoration_view);
            unreadIcon = v.findViewById(R.id.unread_icon);
            nameText = v.findViewById(R.id.group_name_text);
            countText = v.findViewById(R.id.group_count_text);
            subtitleText = v.findViewById(R.id.group_subtitle_text);
        }

        /**
         * Only skin styling is set here; the per-family text, avatar and unread icon are set in
         * bindViewHolder.
         */
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(this.itemView,"color_cell_1");
            ViewStyler.loadImageResource(context,decorView,"ic_icon_decoration");
            ViewStyler.styleText(nameText,"text_size_cell_3","text_color_cell_1");
            ViewStyler.styleText(countText,"text_size_cell_5","text_color_cell_2");
            ViewStyler.styleText(subtitleText,"text_size_cell_7","text_color_cell_2");
        }
    }

    /**
     * Header row with three entries. Their click targets do not depend on position, so they are
     * wired once in the constructor.
     */
    protected class BannerViewHolder extends BaseThemeHolder {

        private final LinearLayout createLayout;
        private final ImageView createIcon;
        private final TextView createLabel;
        private final LinearLayout joinLayout;
        private final ImageView joinIcon;
        private final TextView joinLabel;
        private final LinearLayout requestLayout;
        private final ImageView requestIcon;
        private final TextView requestLabel;
        private final ImageView requestArrow;

        public BannerViewHolder(View v) {
            super(v);
            createLayout = v.findViewById(R.id.create_group_layout);
            createIcon = v.findViewById(R.id.create_group_icon);
            createLabel = v.findViewById(R.id.create_group_text);
            joinLayout = v.findViewById(R.id.join_group_layout);
            joinIcon = v.findViewById(R.id.join_group_icon);
            joinLabel = v.findViewById(R.id.join_group_text);
            requestLayout = v.findViewById(R.id.request_validate_layout);
            requestIcon = v.findViewById(R.id.request_validate_icon);
            requestLabel = v.findViewById(R.id.request_validate_text);
            requestArrow = v.findViewById(R.id.request_validate_arrow);

            // Each entry starts its activity from the clicked view's own context instead of
            // keeping a Context field.
            createLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FamilyCreateActivity.class);
                    context.startActivity(intent);
                }
            });
            joinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FamilySearchActivity.class);
                    context.startActivity(intent);
                }
            });
            requestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FamilyRequestAndValidateHomeActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Loads the three banner images by skin name and gives all three labels the same label
         * style.
         */
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackgroundImageByName(context,createIcon,"group_banner_create");
            ViewStyler.applyBackgroundImageByName(context,joinIcon,"group_banner_join");
            ViewStyler.applyBackgroundImageByName(context,requestIcon,"group_banner_request_validate");
            ViewStyler.styleText(createLabel,"text_size_label_5","text_color_label_5");
            ViewStyler.styleText(joinLabel,"text_size_label_5","text_color_label_5");
            ViewStyler.styleText(requestLabel,"text_size_label_5","text_color_label_5");
        }

    }
}
