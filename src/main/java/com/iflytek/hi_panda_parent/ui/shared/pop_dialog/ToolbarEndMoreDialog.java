/*
 * Shows a full-screen overlay holding a RecyclerView of menu rows, with the list's height capped
 * at about six and a half rows. ToolbarEndMoreDialogBuilder collects the layout manager,
 * decoration, adapter and cancel flag into ToolbarParams. onCreate attaches them, hands the dialog
 * to the adapter and then measures the list to set its height. The abstract Adapter base keeps the
 * dialog reference so rows can close it. The four ready-made adapters differ in layout and in how
 * a tap closes the dialog: SimpleAdapter dismisses before calling its listener, while
 * NewSimpleAdapter, IconAdapter and DeleteAdapter leave closing to their callbacks.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class ToolbarEndMoreDialog extends Dialog {
    private ToolbarParams params = null;
    private RecyclerView recyclerView;

    private static class ToolbarParams {
        /**
         * Defaults to true, unlike ConfirmDialog, so without setCancelable(false) the back key and
         * taps on the backdrop close the dialog.
         */
        private boolean cancelable = true;
        private Context context = null;
        private RecyclerView.LayoutManager layoutManager = null;
        private RecyclerView.ItemDecoration itemDecoration = null;
        private Adapter adapter = null;
        /**
         * 0 means unset. build replaces 0 with the six-and-a-half-row default, and adjustHeight
         * clamps only when the value is positive.
         */
        private int maxHeight = 0;
    }

    public static class ToolbarEndMoreDialogBuilder {
        private ToolbarParams params = new ToolbarParams();

        public ToolbarEndMoreDialogBuilder(Context context) {
            params.context = context;
        }

        public ToolbarEndMoreDialog build() {
            // For example, a 48 px cell height gives 312 px, and a 45 px one gives 292.5, which
            // the int cast truncates to 292.
            if (params.maxHeight == 0) {
                //设定为显示6.5个itme的高度
                params.maxHeight = (int) (params.context.getResources().getDimensionPixelSize(R.dimen.cell_height_single_line) * 6.5);
            }
            ToolbarEndMoreDialog dialog = new ToolbarEndMoreDialog(params);
            // Outside-touch cancel is turned on only for a cancelable dialog. Because the window
            // is full screen, the window_bg listener in onCreate applies the same flag to taps
            // around the content.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public ToolbarEndMoreDialogBuilder setAdapter(Adapter adapter) {
            params.adapter = adapter;
            return this;
        }

        public ToolbarEndMoreDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public ToolbarEndMoreDialogBuilder setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            params.itemDecoration = itemDecoration;
            return this;
        }

        /**
         * applyContent skips a null layout manager, and a RecyclerView without one lays out no
         * rows, so one has to be supplied here.
         */
        public ToolbarEndMoreDialogBuilder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            params.layoutManager = layoutManager;
            return this;
        }

        public ToolbarEndMoreDialog show() {
            ToolbarEndMoreDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    protected ToolbarEndMoreDialog(ToolbarParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    //调整高度
    private void adjustHeight() {
        // Measures the list with at most the screen width and an unbounded height to get the
        // height all its rows need, then uses the smaller of that and maxHeight. For example, with
        // a 312 px cap, three 48 px rows give 144 px, while ten rows (480 px) are held at 312 px
        // and the rest scroll. This relies on applyContent having attached the layout manager and
        // adapter first.
        if (params.maxHeight > 0) {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(params.context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentHeight = recyclerView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (contentHeight <= params.maxHeight) {
                layoutParams.height = contentHeight;
            } else {
                layoutParams.height = params.maxHeight;
            }
            this.recyclerView.setLayoutParams(layoutParams);
        }
    }

    //设置内容
    private void applyContent(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration, Adapter adapter) {
        // Does nothing before onCreate finds the list view. The decoration is added to any already
        // present rather than replacing them. A null adapter hides the list; a non-null one gets
        // this dialog before it is attached, so its rows can dismiss it.
        if (this.recyclerView != null) {
            if (layoutManager != null) {
                this.recyclerView.setLayoutManager(layoutManager);
            }
            if (decoration != null) {
                this.recyclerView.addItemDecoration(decoration);
            }
            if (adapter != null) {
                adapter.setDialog(this);
                this.recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toolbar_end_more);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setWindowAnimations(0);
        }
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        ViewGroup windowBG = (ViewGroup) findViewById(R.id.window_bg);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_dialog);
        // The cancel flag is read from params at tap time, so a non-cancelable dialog stays open
        // when the backdrop is tapped.
        windowBG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        ViewGroup contentBG = (ViewGroup) findViewById(R.id.fl_content);
        // The content frame's drawable is looked up by name through the skin manager, so it
        // follows the current skin.
        contentBG.setBackgroundResource(AppController.getInstance().getSkinManager().getDrawableId("ic_bg_wifi_help"));
        // Content must be attached before adjustHeight measures; otherwise the measured height
        // would include no rows.
        applyContent(params.layoutManager, params.itemDecoration, params.adapter);
        adjustHeight();
    }

    /**
     * Base for every adapter this dialog accepts. The dialog reference is set by applyContent and
     * stays null until the dialog's onCreate has run.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private ToolbarEndMoreDialog dialog;

        public ToolbarEndMoreDialog getDialog() {
            return dialog;
        }

        public void setDialog(ToolbarEndMoreDialog dialog) {
            this.dialog = dialog;
        }
    }

    public static class SimpleAdapter extends Adapter<SimpleAdapter.ViewHolder> {
        private ArrayList<SimpleItem> items = null;

        public SimpleAdapter(ArrayList<SimpleItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty. onBindViewHolder indexes the list without a check, but
            // it is reached only when the count is above 0.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toolbar_end_text,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.updateSkin();
            final SimpleItem item = items.get(position);
            holder.label.setText(item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog before running the item's listener, so the listener does
                    // not need to dismiss it. A null listener makes the row only close the dialog.
                    getDialog().dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(view);
                    }
                }
            });
        }


        /**
         * applySkin takes the label's text size and color from skin keys; updateSkin is called on
         * every bind.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView label;

            public ViewHolder(View view) {
                super(view);
                label = (TextView) view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(label, "text_size_button_6", "text_color_button_8");
            }
        }

        public static class SimpleItem {

            String title;
            View.OnClickListener listener;

            public SimpleItem(String title, View.OnClickListener listener) {
                this.title = title;
                this.listener = listener;
            }
        }
    }

    public static class NewSimpleAdapter extends Adapter<NewSimpleAdapter.ViewHolder> {

        private ArrayList<NewSimpleItem> items = null;

        public NewSimpleAdapter(ArrayList<NewSimpleItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_shut_down_timer,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NewSimpleAdapter.ViewHolder holder, int position) {
            holder.updateSkin();
            final NewSimpleItem item = items.get(position);
            holder.label.setText(item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike SimpleAdapter, a tap does not dismiss the dialog. The callback gets
                    // the dialog, the tapped view and the item, and decides whether to close it. A
                    // null callback makes the row do nothing.
                    if (item.callback != null) {
                        item.callback.onItemClick(getDialog(), view, item);
                    }
                }
            });
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView label;

            public ViewHolder(View view) {
                super(view);
                label = (TextView) view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(label, "text_size_button_6", "text_color_button_8");
            }
        }

        public static class NewSimpleItem {
            String title;
            ItemClickListener callback;

            public NewSimpleItem(String title, ItemClickListener callback) {
                this.title = title;
                this.callback = callback;
            }
        }

        /**
         * The dialog is passed as the plain Dialog type and is whatever setDialog last stored, so
         * it is null if the adapter was never attached to this dialog.
         */
        public interface ItemClickListener {
            void onItemClick(Dialog dialog, View v, NewSimpleItem item);
        }
    }


    public static class IconAdapter extends Adapter<RecyclerViewSkinViewHolder> {

        private ArrayList<IconItem> items = null;

        public IconAdapter(ArrayList<IconItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toolbar_end_icon,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            holder.updateSkin();
            // The cast holds because onCreateViewHolder creates only IconViewHolder instances.
            IconViewHolder iconViewHolder = (IconViewHolder) holder;
            final IconItem item = items.get(position);
            // item.title is given to ViewStyles.loadImageInto as the image source and
            // item.subtitle becomes the visible label. A tap runs the listener without dismissing
            // the dialog.
            ViewStyles.loadImageInto(iconViewHolder.itemView.getContext(), iconViewHolder.icon, item.title);
            iconViewHolder.title.setText(item.subtitle);
            iconViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.listener != null) {
                        item.listener.onClick(view);
                    }
                }
            });
        }

        class IconViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView icon;
            private final TextView title;

            IconViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.iv_item_icon);
                this.title = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(title, "text_size_button_6", "text_color_button_8");
            }
        }

        public static class IconItem {

            String title;
            String subtitle;
            View.OnClickListener listener;

            public IconItem(String title, String subtitle, View.OnClickListener listener) {
                this.title = title;
                this.subtitle = subtitle;
                this.listener = listener;
            }
        }
    }

    public static class DeleteAdapter extends Adapter<DeleteAdapter.ViewHolder> {

        private DialogUtils.DialogCallback listener = null;

        public DeleteAdapter(DialogUtils.DialogCallback listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Always exactly one row, so this adapter keeps no item list.
            return 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dialog_delete,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.updateSkin();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the owning dialog to the callback without dismissing it, leaving the
                    // callback to close it. A null callback makes the row do nothing.
                    if (listener != null) {
                        listener.onDialogReady(getDialog());
                    }
                }
            });
        }


        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView label;

            public ViewHolder(View view) {
                super(view);
                label = (TextView) view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(label, "text_size_button_6", "text_color_button_8");
            }
        }
    }
}
