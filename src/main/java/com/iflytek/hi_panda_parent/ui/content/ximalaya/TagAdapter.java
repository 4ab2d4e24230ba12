/*
 * Shows a list of tags as themed buttons. Each tap opens XimalayaTagActivity for that tag within
 * the category given to the constructor. RecommendAdapter creates this adapter for its tag row and
 * passes tags in through setTags. The RecyclerView callbacks hand off to createTagViewHolder and
 * bindTag, which are public for reuse.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    /**
     * A null list counts as zero items.
     */
    private List<Tag> tags;
    private long categoryId;

    public TagAdapter(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * This replaces the list without calling notifyDataSetChanged, so the caller decides when the
     * grid redraws.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because there is one view type and onCreateViewHolder returns only
        // TagViewHolder instances.
        bindTag(((TagViewHolder)holder), position);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vh_ximalaya_tag, parent, false));
    }

    public void bindTag(TagViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        holder.refreshTheme();

        // This indexes tags directly. getItemCount returns 0 for null, so binding only happens
        // when a list is present.
        final Tag tag = tags.get(position);
        holder.tagButton.setText(tag.getTagName());
        holder.tagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the more link in RecommendAdapter, no display-name extra is added here;
                // only the category id and the tag name are sent.
                Intent intent = new Intent(context, XimalayaTagActivity.class);
                intent.putExtra("INTENT_KEY_XIMALAYA_CATEGORY_ID",
                        categoryId);
                intent.putExtra("INTENT_KEY_XIMALAYA_TAG_NAME",
                        tag.getTagName());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    protected class TagViewHolder extends BaseThemeHolder {
        private final Button tagButton;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagButton = (Button)itemView.findViewById(R.id.btn_ximalaya_tag);
        }

        @Override
        protected void applyTheme(Context context) {
            // Text size, text colour and a corner background drawable all come from skin keys
            // through ViewStyler.
            ViewStyler.styleTextWithBackground(context, tagButton,
                    "text_size_label_5",
                    "text_color_label_2",
                    "ic_btn_bg_corner2_5");
        }
    }
}
