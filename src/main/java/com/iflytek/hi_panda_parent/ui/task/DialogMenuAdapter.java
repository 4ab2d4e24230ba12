/*
 * Supplies the rows of a four-row menu shown in a ListDialog: a two-line heading row followed by
 * three one-line action rows. getItemViewType picks the layout by position, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it. Each action row is wired to one of
 * the three MenuActionListener callbacks, which receives the dialog returned by getOwner(). The
 * title given to the constructor fills the heading's second line.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class DialogMenuAdapter extends ListDialog.ListDialogAdapter<BaseThemeHolder> {
    /**
     * Text for the second line of the heading row at position 0.
     */
    private String title;
    /**
     * May be null; each click handler checks before calling it, so a null listener leaves the
     * action rows doing nothing.
     */
    private MenuActionListener listener;

    public DialogMenuAdapter(String title, MenuActionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    @Override
    public BaseThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns type 2 only for position 0; every other type, including 3, falls
        // to the one-line layout.
        switch (viewType) {
            case 2:
                return new MenuTwoLineViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_menu_two_line, parent, false));
            default:
                return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_menu_one_line, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseThemeHolder holder, int position) {
        // The theme is reapplied before the row's content is set, on every bind.
        holder.refreshTheme();
        if (holder instanceof MenuTwoLineViewHolder) {
            ((MenuTwoLineViewHolder) holder).secondView.setText(title);
        } else if (holder instanceof MenuItemViewHolder) {
            // Positions 1, 2 and 3 get the task_edit, task_cancel and cancel strings and fire
            // onFirstAction, onSecondAction and onThirdAction in that order; any other position
            // gets no text or listener.
            switch (position) {
                case 1: {
                    MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
                    itemHolder.textView.setText(R.string.task_edit);
                    // A new listener replaces the old one on each bind, so a recycled row only
                    // fires the action for the position it now shows.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFirstAction(getOwner());
                            }
                        }
                    });
                    break;
                }
                case 2: {
                    MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
                    itemHolder.textView.setText(R.string.task_cancel);
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onSecondAction(getOwner());
                            }
                        }
                    });
                    break;
                }
                case 3: {
                    MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
                    itemHolder.textView.setText(R.string.cancel);
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onThirdAction(getOwner());
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The heading plus three action rows; this must stay in step with the cases in
        // onBindViewHolder.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 yields type 2 (the two-line heading); positions 1 to 3 yield type 3, which
        // onCreateViewHolder handles in its default branch.
        return position == 0 ? 2 : 3;
    }

    /**
     * Holder for the heading row; only secondView receives text at bind time.
     */
    private class MenuTwoLineViewHolder extends BaseThemeHolder {
        private final TextView firstView;
        private final TextView secondView;

        private MenuTwoLineViewHolder(View itemView) {
            super(itemView);
            firstView = itemView.findViewById(R.id.labelView);
            secondView = itemView.findViewById(R.id.secondView);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(firstView, "text_size_label_6", "text_color_label_3");
            ViewStyler.styleText(secondView, "text_size_label_5", "text_color_label_2");
        }
    }

    /**
     * Holder for a one-line action row, with a pressed-state background.
     */
    private static final class MenuItemViewHolder extends BaseThemeHolder {
        private final TextView textView;

        private MenuItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.labelView);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(textView, "text_size_cell_3", "text_color_cell_3");
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
        }
    }

    /**
     * Each callback receives the dialog that owns the adapter, as returned by getOwner().
     */
    public interface MenuActionListener {
        void onFirstAction(Dialog owner);

        void onSecondAction(Dialog owner);

        void onThirdAction(Dialog owner);
    }
}
