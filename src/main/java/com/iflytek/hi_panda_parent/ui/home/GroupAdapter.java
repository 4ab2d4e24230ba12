/*
 * Lays out the group home list as one banner row followed by one row per family. Position 0 is
 * always the banner and family rows read groups at position - 1, so the item count is the list
 * size plus one, and a null list still shows the banner. The banner shows an invite badge and
 * three actions that open the create, search and request screens. Each family row shows an icon, a
 * nickname, member and device counts and an unread marker, and it opens GroupChatActivity with the
 * family id. The list is held by reference, so its owner edits it in place and then notifies this
 * adapter.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.family.FamilyCreateActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyRequestAndValidateHomeActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilySearchActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 群组首页的家庭列表适配器
 * 具备两种类型视图：头部和普通条目
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
    /**
     * Shared with GroupFragment, which clears and refills this same list and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<FamilyMemberHolder> groups;

    public GroupAdapter(ArrayList<FamilyMemberHolder> groups) {
        this.groups = groups;
    }

    /**
     * getItemViewType returns TYPE_BANNER only for position 0 and TYPE_ITEM for every other
     * position.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the banner gets the family row layout.
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_banner, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()) .inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewSkinViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // The skin is reapplied on every bind, for both kinds of row.
        holder.updateSkin();

        // The branch is chosen by holder class; that matches the position because
        // onCreateViewHolder builds holders from getItemViewType.
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            // The badge is shown only for a count above 0. GONE removes it from the layout
            // entirely for zero or less.
            int requestBadgeNumber = AppController.getInstance().getFamilyController().getUnreadInviteCount();
            if (requestBadgeNumber > 0) {
                bannerHolder.requestBadge.setVisibility(View.VISIBLE);
            } else {
                bannerHolder.requestBadge.setVisibility(View.GONE);
            }
            // Both banner labels fill their format with the device controller's flexible name for
            // the group tab.
            bannerHolder.createGroupText.setText(String.format(context.getString(R.string.create_family), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            bannerHolder.joinGroupText.setText(String.format(context.getString(R.string.join_family), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));

        } else if (holder instanceof ViewHolder) {
            ViewHolder itemHolder = (ViewHolder) holder;
            // The offset skips the banner: position 1 reads groups.get(0) and position n reads
            // groups.get(n - 1).
            final FamilyMemberHolder member = groups.get(position - 1);

            // Glide loads the icon asynchronously, shows the skin placeholder until the load
            // completes, and crops the image to a circle.
            Glide.with(context)
                    .load(member.getMember().getFamilyIconUrl())
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .transform(new CircleCrop())
                    .into(itemHolder.groupIcon);

            itemHolder.nicknameText.setText(member.getMember().getFamilyNickname());

            // The two placeholders take the parent count, then the device count; for example, 2
            // parents and 3 devices fill them with 2 and 3.
            final String several_users_several_devices = String.format(context.getString(R.string.several_users_several_devices), member.getMember().getParentList().size(), member.getMember().getDeviceList().size());
            itemHolder.messageText.setText(several_users_several_devices);

            // Unread counts are keyed by group id, so the family id is first mapped to its group
            // id.
            String type = AppController.getInstance().getGroupController().getGroupId(member.getMember().getFamilyId());
            int unreadRedCount = AppController.getInstance().getGroupController().getUnreadCount(type);
            // Only a count of exactly 0 hides the marker. INVISIBLE keeps its space, so the row
            // layout does not shift.
            if (unreadRedCount == 0) {
                itemHolder.notificationIcon.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.notificationIcon.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each bind so a recycled row opens the family it now
            // shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    // The family id travels under the string key INTENT_KEY_FAMILY_ID.
                    intent.putExtra("INTENT_KEY_FAMILY_ID", member.getMember().getFamilyId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the family count because of the banner, and 1 when groups is null.
        return groups != null ? groups.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_BANNER;
        return TYPE_ITEM;
    }

    // 顶部横幅的视图持有者
    protected class BannerHolder extends RecyclerViewSkinViewHolder {
        /**
         * Looked up once in the constructor; the three LinearLayouts are the click targets, and
         * the icons and texts are only styled.
         */
        private final LinearLayout createGroupLayout;
        private final ImageView createGroupIcon;
        private final TextView createGroupText;

        private final LinearLayout joinGroupLayout;
        private final ImageView joinGroupIcon;
        private final TextView joinGroupText;

        private final LinearLayout requestLayout;
        private final ImageView requestIcon;
        private final TextView requestText;
        private final ImageView requestBadge;

        public BannerHolder(View itemView) {
            super(itemView);
            createGroupLayout = (LinearLayout) itemView.findViewById(R.id.ll_create_group);
            createGroupIcon = (ImageView)itemView.findViewById(R.id.iv_create_group);
            createGroupText = (TextView) itemView.findViewById(R.id.tv_create_group);

            joinGroupLayout = (LinearLayout) itemView.findViewById(R.id.ll_join_group);
            joinGroupIcon = (ImageView) itemView.findViewById(R.id.iv_join_group);
            joinGroupText = (TextView) itemView.findViewById(R.id.tv_join_group);

            requestLayout = (LinearLayout) itemView.findViewById(R.id.ll_request_invalidate);
            requestIcon = (ImageView) itemView.findViewById(R.id.iv_request_invalidate);
            requestText = (TextView) itemView.findViewById(R.id.tv_request_invalidate);
            requestBadge = (ImageView) itemView.findViewById(R.id.iv_request_invalidate_notification);

            // These listeners do not depend on position, so they are set once here and use the
            // clicked view's context to start each screen.
            createGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FamilyCreateActivity.class);
                    context.startActivity(intent);
                }
            });

            joinGroupLayout.setOnClickListener(new View.OnClickListener() {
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

        @Override
        protected void applySkin(Context context) {
            // Banner images and text styles come from skin keys, so a skin change followed by a
            // rebind restyles them.
            ViewStyles.setBackgroundImageByName(context, createGroupIcon, "group_banner_create");
            ViewStyles.setBackgroundImageByName(context, joinGroupIcon, "group_banner_join");
            ViewStyles.setBackgroundImageByName(context, requestIcon, "group_banner_request_validate");

            ViewStyles.setTextSizeAndColor(createGroupText, "text_size_label_5", "text_color_label_5");
            ViewStyles.setTextSizeAndColor(joinGroupText, "text_size_label_5", "text_color_label_5");
            ViewStyles.setTextSizeAndColor(requestText, "text_size_label_5", "text_color_label_5");

        }
    }

    // 普通家庭条目的视图持有者
    protected class ViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView groupIcon;
        private final ImageView iconDecoration;
        private final ImageView notificationIcon;

        private final TextView nicknameText;
        private final TextView messageText;
        private final TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            groupIcon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            iconDecoration = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
            notificationIcon = (ImageView) itemView.findViewById(R.id.iv_item_notification);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_item_nickname);
            messageText = (TextView) itemView.findViewById(R.id.tv_item_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_item_time);
        }

        @Override
        protected void applySkin(Context context) {
            // The pressable background and the decoration image are also skin-driven, like the
            // three text styles below.
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.loadImageInto(context, iconDecoration, "ic_icon_decoration");

            ViewStyles.setTextSizeAndColor(nicknameText, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(messageText, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(timeText, "text_size_cell_7", "text_color_cell_2");


        }
    }
}
