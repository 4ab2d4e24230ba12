/*
 * Shows a full-screen dialog with an optional title, divider and message above a RecyclerView
 * whose adapter, layout manager and decoration come from the caller through Builder. onCreate
 * styles the views from skin keys, fills them from Params and then caps the list height. Adapters
 * extend ListDialogAdapter so the dialog can hand itself to them before the list is bound. The
 * three adapters here differ in what a row tap does: pass the dialog to the item's listener,
 * dismiss first and then call a plain click listener, or pass the dialog to a DialogCallback from
 * its single row.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * 列表对话框
 */
public class ListDialog extends Dialog {


    private TextView titleView, messageView;

    private ImageView divider;

    private RecyclerView recyclerView;
    private CornerLinearLayout container;

    /**
     * Settings filled by the Builder and read in onCreate and adjustListHeight.
     */
    private Params params;

    /**
     * Builder.build sets the default maxHeight before calling this and the cancel settings after
     * it.
     */
    protected ListDialog(Params params) {
        super(params.context, R.style.ActionSheetDialogStyle);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_list);

        Dialog dialog = this;
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A full-screen window lets fl_container cover the screen as a tap-to-dismiss
            // backdrop; the 0 passed to setWindowAnimations turns window animations off.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(0);
        }

        DialogStyler.applyStatusBarStyle(dialog, "color_pop_view_2");

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_container);
        container = (CornerLinearLayout) this.findViewById(R.id.ll_dialog);
        titleView = (TextView) this.findViewById(R.id.tv_title);

        messageView = (TextView) this.findViewById(R.id.tv_message);

        divider = (ImageView) this.findViewById(R.id.iv_divider);

        recyclerView = (RecyclerView) this.findViewById(R.id.rv);

        ViewStyler.applyBackground(container, "color_pop_view_1");
        // The corner radius comes from a skin dimension and is applied by the CornerLinearLayout
        // itself.
        container.setRadius(AppController.getInstance().getSkinController().getDimension("radius_pop_view_1"));

        ViewStyler.applyBackground(frameLayout, "color_pop_view_2");

        ViewStyler.styleText(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyler.styleText(messageView, "text_size_label_5", "text_color_label_3");

        ViewStyler.applyBackground(divider, "color_line_1");

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The backdrop dismisses only when cancelable; otherwise taps on it are swallowed.
                if (params.cancelable) {
                    dismiss();
                }
            }
        });

        // A null listener still makes the card clickable on Android, so taps inside it do not fall
        // through to the backdrop.
        container.setOnClickListener(null);

        setupTitle(params.title, params.showDivider);
        setupMessage(params.message);
        // The list must be set up before adjustListHeight, because that method measures the bound
        // rows.
        setupList(params.layoutManager, params.itemDecoration, params.adapter);
        adjustListHeight();
    }

    /**
     * 调整List的最大高度
     */
    public void adjustListHeight() {
        // Measures the list with no size limit, then fixes its height to the smaller of that
        // natural height and maxHeight; e.g. rows totalling 900 px with maxHeight 600 give 600. A
        // maxHeight of zero or less leaves the layout height untouched.
        if (params.maxHeight > 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            recyclerView.measure(unspecified, unspecified);
            int gridHeight = recyclerView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (gridHeight <= params.maxHeight) {
                layoutParams.height = gridHeight;
            } else {
                layoutParams.height = params.maxHeight;
            }
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    // 设置标题
    private void setupTitle(CharSequence title, boolean showSplit) {
        // The divider is shown only with a non-empty title and showSplit true.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            if (showSplit) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            titleView.setText(title);
        }
    }

    // 设置内容
    private void setupMessage(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    // 设置列表
    private void setupList(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration, ListDialogAdapter adapter) {
        // A null layout manager or decoration is skipped, and without an adapter the list is
        // hidden. The owner is set before setAdapter so row click handlers can reach this dialog.
        if (recyclerView != null) {
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }
            if (adapter != null) {
                adapter.setOwner(this);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Base for list adapters that need their hosting dialog; owner stays null until setupList runs
     * in the dialog's onCreate.
     */
    public static abstract class ListDialogAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private ListDialog owner;

        public ListDialog getOwner() {
            return owner;
        }

        public void setOwner(ListDialog owner) {
            this.owner = owner;
        }
    }

    /**
     * Text rows whose tap hands the dialog, the row view and the item to the item's listener
     * without closing the dialog; a null list shows no rows.
     */
    public static class TextItemAdapter extends ListDialogAdapter {
        private ArrayList<TextItemAdapter.TextItem> items;

        public TextItemAdapter(ArrayList<TextItemAdapter.TextItem> items) {
            this.items = items;
        }

        @Override
        public TextItemAdapter.TextItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createTextHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The raw-typed base makes the bind signature take a plain ViewHolder, which is cast
            // back to TextItemHolder here.
            this.bindTextHolder((TextItemAdapter.TextItemHolder) holder, position);
        }

        public TextItemAdapter.TextItemHolder createTextHolder(ViewGroup parent, int viewType) {
            return new TextItemAdapter.TextItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rv_text, parent, false));
        }

        public void bindTextHolder(TextItemAdapter.TextItemHolder holder, int position) {
            holder.refreshTheme();
            final TextItemAdapter.TextItem item = this.items.get(position);
            holder.textView.setText(item.text);
            // A new listener is created on every bind so it captures the item for the current
            // position of a recycled holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.clickListener != null) {
                        item.clickListener.onItemClick(getOwner(), view, item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        protected class TextItemHolder extends BaseThemeHolder {
            private final TextView textView;

            public TextItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_text);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(textView, "text_size_cell_3", "text_color_cell_1");
            }
        }

        public interface ItemClickListener {
            public void onItemClick(Dialog dialog, View view, TextItem item);
        }

        public static class TextItem {
            String text;
            ItemClickListener clickListener;

            public TextItem(String text, ItemClickListener clickListener) {
                this.text = text;
                this.clickListener = clickListener;
            }
        }

    }


    /**
     * Rows that dismiss the dialog first and then run the item's plain View listener with the
     * tapped row view; a null list shows no rows.
     */
    public static class DialogItemAdapter extends ListDialogAdapter {
        private ArrayList<DialogItem> items;

        public DialogItemAdapter(ArrayList<DialogItem> items) {
            this.items = items;
        }

        @Override
        public DialogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createDialogItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindDialogItemHolder((DialogItemHolder) holder, position);
        }

        public DialogItemHolder createDialogItemHolder(ViewGroup parent, int viewType) {
            return new DialogItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rv_text, parent, false));
        }

        public void bindDialogItemHolder(DialogItemHolder holder, int position) {
            holder.refreshTheme();
            final DialogItem item = this.items.get(position);
            holder.textView.setText(item.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relies on the owner that setupList sets before any row can be bound.
                    getOwner().dismiss();
                    if (item.clickListener != null) {
                        item.clickListener.onClick(view);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        protected class DialogItemHolder extends BaseThemeHolder {
            private final TextView textView;

            public DialogItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_text);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(textView, "text_size_cell_3", "text_color_cell_1");
            }
        }

        public static class DialogItem {
            String text;
            View.OnClickListener clickListener;

            public DialogItem(String text, View.OnClickListener clickListener) {
                this.text = text;
                this.clickListener = clickListener;
            }
        }

    }



    /**
     * Exactly one row, inflated from row_rv_word with no text bound here; tapping it passes the
     * dialog to the callback's onDialogCreated.
     */
    public static class ActionListAdapter extends ListDialogAdapter {
        private DialogHelper.DialogCallback listener;

        public ActionListAdapter(DialogHelper.DialogCallback listener) {
            this.listener = listener;
        }

        @Override
        public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createActionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindActionHolder((ActionHolder) holder, position);
        }

        public ActionHolder createActionHolder(ViewGroup parent, int viewType) {
            return new ActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rv_word, parent, false));
        }

        public void bindActionHolder(ActionHolder holder, int position) {
            holder.refreshTheme();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDialogCreated(getOwner());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always one row, with no backing data.
            return 1;
        }



        protected class ActionHolder extends BaseThemeHolder {
            private final TextView textView;

            public ActionHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_text);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(textView, "text_size_cell_3", "text_color_cell_1");
            }
        }
    }

    /**
     * Fills Params for ListDialog, and each setter returns the builder for chaining.
     */
    public static class Builder {
        private Params params;

        public Builder(Context context) {
            params = new Params();
            params.context = context;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setTitleRes(int textId) {
            params.title = params.context.getText(textId);
            return this;
        }


        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            params.layoutManager = layoutManager;
            return this;
        }

        public Builder addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            // Only one decoration is stored, so a later call replaces the earlier one.
            params.itemDecoration = itemDecoration;
            return this;
        }

        public Builder setAdapter(ListDialogAdapter adapter) {
            params.adapter = adapter;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            // The cap is in pixels. Zero makes build pick the default, and a negative value leaves
            // the list height uncapped in adjustListHeight.
            params.maxHeight = maxHeight;
            return this;
        }

        public Builder setShowDivider(boolean show) {
            params.showDivider = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public ListDialog build() {
            if (params.maxHeight == 0) {
                // 未设置最大高度时，默认取该尺寸的6.5倍
                params.maxHeight = (int) (6.5 * params.context.getResources().getDimensionPixelSize(R.dimen.user_Set_publics_size_4_65_4));
            }
            ListDialog dialog = new ListDialog(params);
            // Being cancelable also enables cancel on touch outside, and the backdrop's own click
            // listener dismisses as well.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public ListDialog showDialog() {
            ListDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Defaults: cancelable, divider shown, maxHeight 0 (resolved in build), and no message, so the
     * message view stays hidden.
     */
    private static class Params {
        private boolean cancelable = true;
        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
        private RecyclerView.LayoutManager layoutManager = null;
        private RecyclerView.ItemDecoration itemDecoration = null;
        private ListDialogAdapter adapter = null;
        private int maxHeight = 0;
        private boolean showDivider = true;
    }
}
