/*
 * Shows a sheet anchored to the bottom of the screen that lists share targets as icon-and-label
 * cells in a single grid row. ShareDialogBuilder stores a context and an Adapter. onCreate sizes
 * the window, gives the adapter a reference to the dialog and attaches the adapter to the
 * RecyclerView. Tapping an item dismisses the dialog first and then runs that item's click
 * listener.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class ShareDialog extends Dialog {
    private RecyclerView recyclerView;
    private ShareParams params = null;

    private static class ShareParams {
        private Context context = null;
        private Adapter adapter = null;
    }

    public static class ShareDialogBuilder {
        private ShareParams params = new ShareParams();

        public ShareDialogBuilder(Context context) {
            params.context = context;
        }

        public ShareDialog build() {
            return new ShareDialog(params);
        }

        /**
         * onCreate reads this adapter's list without a null check, so an adapter holding at least
         * one item must be set before the dialog is shown.
         */
        public ShareDialogBuilder setAdapter(Adapter adapter) {
            params.adapter = adapter;
            return this;
        }

        public ShareDialog show() {
            ShareDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    protected ShareDialog(ShareParams params) {
        super(params.context, R.style.custom_share_dialog);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_video);
        Window window = getWindow();
        // Anchors the window to the bottom edge. Clearing the decor view's padding lets the
        // MATCH_PARENT width reach both screen edges, and the dim amount of 0.3 on the 0 to 1
        // scale lightly darkens the screen behind.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setDimAmount(0.3f);

        recyclerView = (RecyclerView) findViewById(R.id.rv_share);
        ViewStyles.setSolidBackground(recyclerView, "color_bg_1");
        // The span count equals the item count, so every item sits in one row of equal-width
        // cells; for example, four items give four columns. GridLayoutManager needs a span count
        // of at least 1, so the list must not be empty.
        recyclerView.setLayoutManager(new GridLayoutManager(params.context, params.adapter.items.size()));
        // The adapter needs the dialog so item taps can dismiss it. Because it is set here,
        // getDialog returns null until the dialog has been created.
        params.adapter.setDialog(this);
        recyclerView.setAdapter(params.adapter);
    }

    public static class Adapter extends RecyclerView.Adapter<Adapter.ShareViewHolder> {
        private ShareDialog dialog;
        private ArrayList<ShareItem> items = null;

        public Adapter(ArrayList<ShareItem> items) {
            this.items = items;
        }

        public ShareDialog getDialog() {
            return dialog;
        }

        public void setDialog(ShareDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            ViewStyles.setTextSizeAndColor(holder.label, "text_size_label_4", "text_color_label_2");
            holder.label.setText(items.get(position).title);
            holder.icon.setImageResource(items.get(position).iconRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener. The position is read from the holder
                    // at tap time, not taken from the bind call, so it matches the row's current
                    // place in the list.
                    getDialog().dismiss();
                    int index = holder.getAdapterPosition();
                    if (items.get(index).listener != null) {
                        items.get(index).listener.onClick(v);
                    }
                }
            });
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_video, parent, false));
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView label;

            public ShareViewHolder(View itemView) {
                super(itemView);
                this.icon = (ImageView) itemView.findViewById(R.id.iv_share_icon);
                this.label = (TextView) itemView.findViewById(R.id.tv_share_method);
            }
        }

        /**
         * iconRes is a drawable resource id set straight on the icon view. A null listener makes
         * the item only dismiss the dialog.
         */
        public static class ShareItem {

            String title;
            @DrawableRes
            int iconRes;
            View.OnClickListener listener;

            public ShareItem(String title, @DrawableRes int iconRes, View.OnClickListener listener) {
                this.title = title;
                this.iconRes = iconRes;
                this.listener = listener;
            }
        }
    }
}
