/*
 * Shows each assistant topic as a themed button in a RecyclerView. Tapping a button opens a list
 * dialog titled with that topic, whose rows come from a new TipListAdapter built over the topic's
 * content list. The activity is kept here only to pass on to each TipListAdapter, which uses it to
 * send a chosen tip. setItems only replaces the list reference and does not notify the
 * RecyclerView itself.
 */
package com.iflytek.hi_panda_parent.ui.assistant;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantContent;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class AssistantAdapter extends RecyclerView.Adapter<AssistantAdapter.ButtonHolder> {
    private ArrayList<AssistantContent> items;
    private AssistantActivity activity;

    public AssistantAdapter(AssistantActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<AssistantContent> items) {
        this.items = items;
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_button, parent, false);
        return new ButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position) {
        // The theme is refreshed on every bind, not only at creation, since holders are reused
        // across positions.
        holder.refreshTheme();
        // content is final so the click listener can capture it, and the listener is replaced on
        // each bind so a reused button opens its current item.
        final AssistantContent content = items.get(position);
        holder.button.setText(content.getTitle());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog with a vertical list and divider decoration, and
                // gives its adapter the activity so a tapped tip can be sent.
                new ListDialog.Builder(v.getContext())
                        .setTitle(content.getTitle())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .addItemDecoration(new DividerItemDecoration(v.getContext(), 1, false, false))
                        .setAdapter(new TipListAdapter(activity, content.getContentList()))
                        .showDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setItems is called, counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class ButtonHolder extends BaseThemeHolder {
        private final Button button;

        private ButtonHolder(View itemView) {
            super(itemView);
            // If item_assistant_button lacks R.id.btn_tip, button is null and binding fails at
            // setText.
            this.button = (Button) itemView.findViewById(R.id.btn_tip);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleTextWithBackground(context, button, "text_size_cell_5", "text_color_cell_9", "ic_btn_bg_corner2_7");
        }
    }
}
