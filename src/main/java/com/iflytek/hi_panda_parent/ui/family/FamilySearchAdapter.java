/*
 * Shows family search results as rows, each with a round icon, the family nickname and a "created
 * by" subtitle. The caller supplies the list through setFamilies, and each bind fills a row from
 * the FamilyInfo at that position. Tapping a row opens FamilyBaseInfoActivity and passes the whole
 * FamilyInfo as an extra.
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
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class FamilySearchAdapter extends RecyclerView.Adapter<FamilySearchAdapter.ViewHolder> {

    /**
     * Held by reference from setFamilies. It is null until then, and getItemCount reports null as
     * zero rows.
     */
    private ArrayList<FamilyInfo> families;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Skin styling is reapplied on every bind, before the row's data is set, so a recycled row
        // picks up the current skin.
        holder.updateSkin();
        FamilyInfo familyInfo = families.get(position);
        // The icon loads asynchronously with a circle crop and shows the skin's placeholder
        // drawable until it arrives. Loading into a recycled ImageView replaces any earlier Glide
        // request for that view.
        Glide.with(context)
                .load(familyInfo.getFamilyIconUrl())
                .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                .transform(new CircleCrop())
                .into(holder.icon);
        holder.title.setText(familyInfo.getFamilyNickname());
        // The creator's nickname fills the format argument of the localized "creator is" string.
        holder.subtitle.setText(String.format(context.getString(R.string.creator_is_someone), familyInfo.getCreatorNickname()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyBaseInfoActivity.class);
                // The FamilyInfo object itself is put in the intent, so FamilyInfo must be
                // Serializable or Parcelable for this to compile.
                intent.putExtra("INTENT_KEY_FAMILY_BASE_INFO", familyInfo);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base, parent, false));
    }

    /**
     * Only swaps the reference and does not notify. The caller must call notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void setFamilies(ArrayList<FamilyInfo> families) {
        this.families = families;
    }

    @Override
    public int getItemCount() {
        return families == null ? 0 : families.size();
    }

    protected class ViewHolder extends RecyclerViewSkinViewHolder {

        private final ImageView icon;
        private final ImageView decoration;
        private final TextView title;
        private final TextView subtitle;
        private final ImageView endImage;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_icon);
            decoration = itemView.findViewById(R.id.iv_item_icon_decoration);
            title = itemView.findViewById(R.id.tv_item_title);
            subtitle = itemView.findViewById(R.id.tv_item_subtitle);
            endImage = itemView.findViewById(R.id.iv_item_end_image);
        }

        /**
         * Styles only the fixed parts of the row: background, decoration, arrow and text styles.
         * The per-item icon and texts are set in onBindViewHolder.
         */
        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.loadImageInto(context, decoration, "ic_icon_decoration");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitle, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, endImage, "ic_right_arrow");
        }
    }
}
