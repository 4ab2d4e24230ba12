/*
 * Shows a list of families in a RecyclerView, one row per FamilyInfo, with a circular avatar, the
 * family nickname and a line built from the creator's nickname. Data arrives through setItems, and
 * the create and bind callbacks hand off to inflateViewHolder and bindViewHolder, which use a
 * single holder type and layout. Each bind reapplies the skin theme before filling content, and
 * tapping a row opens FamilyBaseInfoActivity with that row's FamilyInfo.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * 家庭列表适配器
 */

public class FamilyListAdapter extends RecyclerView.Adapter{
    /**
     * Looks up the row's child views once so that binding does not search the view tree again.
     */
    protected class FamilyMemberViewHolder extends BaseThemeHolder{

        private final ImageView avatarView;
        private final ImageView decorationView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView arrowView;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_cell_img_left);
            decorationView = (ImageView) itemView.findViewById(R.id.iv_cell_img_decoration);
            titleView = (TextView) itemView.findViewById(R.id.tv_cell_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_cell_subtitle);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_cell_img_right);
        }

        @Override
        protected void applyTheme(Context context) {
            // The string arguments are skin keys resolved through ViewStyler, not literal colours
            // or sizes.
            ViewStyler.applyPressedBackground(itemView,"color_cell_1");
            ViewStyler.loadImageResource(context,decorationView,"ic_icon_decoration");
            ViewStyler.styleText(titleView,"text_size_cell_3","text_color_cell_1");
            ViewStyler.styleText(subtitleView,"text_size_cell_5","text_color_cell_2");
            ViewStyler.loadImageResource(context,arrowView,"ic_right_arrow");
        }
    }



    /**
     * Stays null until setItems is called, and getItemCount reports zero rows in that case.
     */
    private ArrayList<FamilyInfo> items;

    /**
     * 设置数据
     */
    public void setItems(ArrayList<FamilyInfo> items){
        // Only stores the reference, so the RecyclerView does not redraw until the caller issues a
        // notify call.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because inflateViewHolder only ever creates FamilyMemberViewHolder.
        bindViewHolder((FamilyMemberViewHolder)holder,position);
    }

    /**
     * 生成viewHolder
     */
    public FamilyMemberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new FamilyMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_single_img_2_text,parent,false));
    }

    /**
     * 填充数据
     */
    public void bindViewHolder(FamilyMemberViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Recycled rows may carry an older skin, so the theme is reapplied on every bind.
        holder.refreshTheme();
        // position must be a valid index into items.
        final FamilyInfo info = items.get(position);

        // 头像
        Glide.with(context)
                .load(info.getFamilyIconUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawableResId("ic_content_placeholder"))
                .transform(new CircleCropTransform(context))
                .into(holder.avatarView);
        // 名字
        holder.titleView.setText(info.getFamilyNickname());
        // 关系
        holder.subtitleView.setText(String.format(context.getString(R.string.family_member_list_relationship_format),info.getCreatorNickname()));
        // 点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is captured per bind, and the listener is replaced on every bind, so a
                // recycled row opens its current family.
                Intent intent = new Intent(context,FamilyBaseInfoActivity.class);
                // FamilyInfo must be Serializable or Parcelable for this putExtra call to
                // compile. The key string has to match the one FamilyBaseInfoActivity reads.
                intent.putExtra("INTENT_KEY_FAMILY_BASE_INFO",info);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows before data arrives.
        return items == null?0: items.size();
    }
}
