/*
 * Fills a ListDialog with numbered guide questions and turns a tap into a question for the
 * assistant. Each row reads "n. text", with n counting from 1. Tapping a row closes the dialog and
 * passes the raw text, without the number, to AssistantActivity.sendTextQuestion.
 */
package com.iflytek.hi_panda_parent.ui.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class AssistantGuideListAdapter extends ListDialog.Adapter<AssistantGuideListAdapter.ViewHolder> {
    private ArrayList<String> items;    // 列表项集合
    private AssistantActivity activity; // 对应的activity对象
    public AssistantGuideListAdapter(AssistantActivity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    protected class ViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSkin(this.titleView, "text_size_cell_3", "text_color_cell_1");
        }

        public ViewHolder(View root) {
            super(root);
            this.titleView = (TextView) root.findViewById(R.id.tv_item_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_assistant_guide_dialog, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.updateSkin();
        final String item = this.items.get(i);
        // Position 0 shows as "1. " followed by the text. For example, position 2 with the text
        // "hello" gives "3. hello".
        viewHolder.titleView.setText((i + 1) + ". " + item);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the question is sent. With a null activity, the
                // tap only closes the dialog.
                getDialog().dismiss();
                if (activity != null) {
                    activity.sendTextQuestion(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the dialog can open with an empty list.
        return this.items == null ? 0 : this.items.size();
    }
}
