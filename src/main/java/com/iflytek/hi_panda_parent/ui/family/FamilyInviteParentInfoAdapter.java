package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.BirthdayUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * Fixed 7-row profile list. Row 0 is the avatar; rows 1-4 are nickname, phone or email, sex and
 * birthday; row 5 is a spacer and row 6 is the invite or already-member operation.
 */
public class FamilyInviteParentInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ICON = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_OPERATION = 2;
    public static final int TYPE_SPACE = 3;

    private BaseActivity activity;
    private FamilyDetail familyInfo;
    private ParentInfo parentInfo;

    public FamilyInviteParentInfoAdapter(BaseActivity activity, FamilyDetail familyInfo, ParentInfo parentInfo) {
        this.activity = activity;
        this.familyInfo = familyInfo;
        this.parentInfo = parentInfo;
    }

    @Override
    public int getItemCount() {
        // Must agree with getItemViewType, which handles positions 0-6.
        return 7;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (holder instanceof IconViewHolder) {
            ((IconViewHolder) holder).updateSkin();
            ((IconViewHolder) holder).titleView.setText(R.string.icon);
            // 家长图标
            Glide.with(context)
                    .asBitmap()
                    .load(parentInfo.getIconUrl())
                    .placeholder(R.drawable.common_ic_headimage_placeholder)
                    .transform(new CircleCrop())
                    .into(((IconViewHolder) holder).iconView);
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).updateSkin();
            // Only positions 1-4 arrive here, since getItemViewType maps them to TYPE_TEXT.
            switch (position) {
                case 1:
                    ((TextViewHolder) holder).titleView.setText(R.string.nickname);
                    ((TextViewHolder) holder).subtitleView.setText(parentInfo.getNickname());
                    break;
                case 2:
                    ((TextViewHolder) holder).titleView.setText(R.string.phone_number_or_email);
                    ((TextViewHolder) holder).subtitleView.setText(parentInfo.getPhone());
                    break;
                case 3:
                    ((TextViewHolder) holder).titleView.setText(R.string.sex);
                    ((TextViewHolder) holder).subtitleView.setText(parentInfo.getSex().string(context));
                    break;
                case 4:
                    ((TextViewHolder) holder).titleView.setText(R.string.birthday);
                    ((TextViewHolder) holder).subtitleView.setText(BirthdayUtil.formatBirthday(parentInfo.getBirthday()));
                    break;
            }
        } else if (holder instanceof NegativeOpViewHolder) {
            ((NegativeOpViewHolder) holder).updateSkin();
            // Membership is matched by parent id against the family's parent list. An empty list
            // means the parent is not a member, so the invite row is shown.
            boolean exist = false;
            for (ParentInfo item : familyInfo.getParentList()) {
                if (parentInfo.getParentId().equals(item.getParentId())) {
                    exist = true;
                    break;
                }
            }
            // The already-member row gets no click listener; only the invite branch attaches one.
            if (exist) {
                // 该家长已在家庭中
                String opTips = String.format(context.getString(R.string.someone_already_in_family), familyInfo.getFamilyNickname());
                ((NegativeOpViewHolder) holder).operation.setText(opTips);
                ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_7");
            } else {
                // 邀请加入家庭
                String opTips = String.format(context.getString(R.string.invite_join_family), familyInfo.getFamilyNickname());
                ((NegativeOpViewHolder) holder).operation.setText(opTips);
                ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_3");
                ((NegativeOpViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FamilyApplyAndInvitePostscriptActivity.class);
                        // false marks this as an invite, not an application to join.
                        intent.putExtra("INTENT_KEY_IS_APPLY", false);
                        intent.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                        intent.putExtra("INTENT_KEY_PARENT_INFO", parentInfo);
                        // Request code 10 is checked in
                        // FamilyInviteParentInfoActivity.onActivityResult, so the two values must
                        // change together.
                        activity.startActivityForResult(intent, 10);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEXT) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_text, parent, false));
        } else if (viewType == TYPE_OPERATION) {
            return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent, false));
        } else if (viewType == TYPE_SPACE) {
            return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false));
        }
        return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_icon, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the icon, 5 the spacer and 6 the operation; every other position, which is
        // 1-4 within the count of 7, is a text row.
        if (position == TYPE_ICON) {
            return TYPE_ICON;
        } else if (position == 5) {
            return TYPE_SPACE;
        } else if (position == 6) {
            return TYPE_OPERATION;
        } else {
            return TYPE_TEXT;
        }
    }

    /**
     * Avatar row holder; unlike the text rows it has no subtitle.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder {

        private final ImageView iconView;
        private final TextView titleView;

        public IconViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_item_icon);
            this.titleView = view.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(@NonNull Context context) {
            ViewStyles.setBackgroundColor(itemView, "color_cell_1");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setImage(context, (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration), "ic_icon_decoration");
        }
    }

    protected class TextViewHolder extends RecyclerViewSkinViewHolder {

        private final TextView titleView;
        private final TextView subtitleView;

        public TextViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_item_title);
            this.subtitleView = view.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        protected void applySkin(@NonNull Context context) {
            ViewStyles.setBackgroundColor(itemView, "color_cell_1");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }
}
