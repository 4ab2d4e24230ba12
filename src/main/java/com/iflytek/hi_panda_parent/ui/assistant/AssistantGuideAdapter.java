/*
 * Lists assistant guide topics as buttons in a RecyclerView. Each button shows an AssistantContent
 * title. Tapping it opens a ListDialog whose rows come from AssistantGuideListAdapter over that
 * content's list, with the same AssistantActivity passed on so a picked row can reach it.
 */
package com.iflytek.hi_panda_parent.ui.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantContent;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class AssistantGuideAdapter extends RecyclerView.Adapter<AssistantGuideAdapter.AssistantGuideViewHolder> {
    private ArrayList<AssistantContent> items;
    private AssistantActivity activity;

    public AssistantGuideAdapter(AssistantActivity activity) {
        this.activity = activity;
    }

    /**
     * Row holder that keeps the button found in item_assistant_guide. applySkin styles it from the
     * named skin keys for text size, text color and background.
     */
    static class AssistantGuideViewHolder extends RecyclerViewSkinViewHolder {
        private final Button button;

        @Override
        protected void applySkin(Context context) {
            // 皮肤支持
            ViewStyles.setButtonSkin(context, this.button, "text_size_cell_5", "text_color_cell_9", "ic_btn_bg_corner2_7");
        }

        private AssistantGuideViewHolder(View itemView) {
            super(itemView);
            this.button = itemView.findViewById(R.id.btn_item_main);
        }
    }

    @Override
    public AssistantGuideViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AssistantGuideViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_assistant_guide, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AssistantGuideViewHolder viewHolder, int i) {
        viewHolder.updateSkin();
        final AssistantContent content = this.items.get(i);
        viewHolder.button.setText(content.getTitle());
        // The listener is replaced on every bind, so a reused button opens the dialog for its
        // current row and not for an earlier one.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and a new adapter are built on each tap, with a vertical list
                // layout and divider decoration.
                new ListDialog.Builder(v.getContext())
                        .setTitle(content.getTitle()).setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), RecyclerView.VERTICAL, false, false))
                        .setAdapter(new AssistantGuideListAdapter(activity, content.getContentList())).show();
            }
        });
    }

    /**
     * Keeps the given reference as is. getItemCount reads it on each call, and a null list gives
     * zero rows.
     */
    public void setItems(ArrayList<AssistantContent> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
