/*
 * Lists the tips of one assistant topic inside a ListDialog, numbering rows from 1. Tapping a row
 * closes the dialog that owns this adapter, reached through getOwner(), and then, if an activity
 * was given, passes the tip's text to sendTextQuestion.
 */
package com.iflytek.hi_panda_parent.ui.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class TipListAdapter extends ListDialog.ListDialogAdapter<TipListAdapter.TipHolder> {
    private AssistantActivity activity;
    private ArrayList<String> tips;

    public TipListAdapter(AssistantActivity activity, ArrayList<String> tips) {
        this.activity = activity;
        this.tips = tips;
    }

    @Override
    public TipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_tip, parent, false);
        return new TipHolder(view);
    }

    @Override
    public void onBindViewHolder(TipHolder holder, int position) {
        holder.refreshTheme();
        final String tip = tips.get(position);
        // Positions are zero-based, so the label adds 1: position 0 holding the tip "Hi" reads "1.
        // Hi".
        String text = (position + 1) + ". " + tip;
        holder.textView.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every tap; with a null activity nothing is sent.
                getOwner().dismiss();
                if (activity != null) {
                    activity.sendTextQuestion(tip);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tip list yields an empty dialog rather than an exception.
        return tips == null ? 0 : tips.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    protected class TipHolder extends BaseThemeHolder {
        private final TextView textView;

        public TipHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_tip);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(textView, "text_size_cell_3", "text_color_cell_1");
        }
    }
}
