/*
 * Shows a full-screen, skinned pop-up with an optional title, a message whose text size and
 * gravity can be overridden, an optional RecyclerView of rows, and up to two buttons. Builder
 * stores settings in a Params object that the dialog reads in onCreate. onCreate inflates the
 * layout and applies skin keys, then sets title, message, list and cancel behaviour, and finally
 * the positive and negative buttons. Both buttons share one click listener that forwards to the
 * DialogInterface listeners kept in Params, and neither button closes the dialog by itself. Each
 * button change reruns updateButtons, which picks divider visibility and corner styling from the
 * buttons that are currently visible.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class PermissionDialog extends Dialog {

    /**
     * One single-line row per string, bound by position, and a null list shows no rows. It never
     * calls getDialog(), so its rows are display-only.
     */
    public static class StringAdapter extends Adapter<StringAdapter.ViewHolder> {

        private ArrayList<String> items;

        public StringAdapter(@NonNull ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final @NonNull PermissionDialog.StringAdapter.ViewHolder holder, final int position) {
            holder.updateSkin();

            // Position indexes the list directly, so the list must not change size without
            // notifying the adapter.
            holder.contentView.setText(items.get(position));
        }

        @NonNull
        @Override
        public PermissionDialog.StringAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_string, parent, false);
            return new PermissionDialog.StringAdapter.ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView contentView;

            public ViewHolder(final View view) {
                super(view);
                contentView = view.findViewById(R.id.tv_item_content);
            }

            @Override
            protected void applySkin(@NonNull Context context) {
                ViewStyles.setTextSizeAndColor(contentView, "text_size_label_3", "text_color_label_2");
            }
        }
    }

    /**
     * Shows the whole text in one multi-line row. Null text gives an empty list, while empty text
     * still produces one blank row.
     */
    public static class UpdateAdapter extends Adapter<UpdateAdapter.ViewHolder> {

        private String text;

        public UpdateAdapter(@NonNull String text) {
            this.text = text;
        }

        @Override
        public void onBindViewHolder(final @NonNull UpdateAdapter.ViewHolder holder, final int position) {
            holder.updateSkin();

            holder.contentView.setText(text);
        }

        @NonNull
        @Override
        public UpdateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_string_multi_line, parent, false);
            return new UpdateAdapter.ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return text == null ? 0 : 1;
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView contentView;

            public ViewHolder(final View view) {
                super(view);
                contentView = view.findViewById(R.id.tv_item_content);
            }

            @Override
            protected void applySkin(@NonNull Context context) {
                ViewStyles.setTextSizeAndColor(contentView, "text_size_label_3", "text_color_label_2");
            }
        }
    }

    /**
     * One Params instance per Builder, shared by every dialog it creates. Unlike ListDialog's
     * Builder, it has no height cap and no layout manager option.
     */
    public static class Builder {

        private Params params;

        public Builder(@NonNull Context context) {
            this.params = new PermissionDialog.Params();
            this.params.context = context;
        }

        public PermissionDialog create() {
            // Only the outside-touch flag is set here; the cancelable flag itself and the backdrop
            // tap handler are applied in onCreate through the overridden setCancelable.
            PermissionDialog dialog = new PermissionDialog(params);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public PermissionDialog.Builder setAdapter(PermissionDialog.Adapter adapter) {
            this.params.adapter = adapter;
            return this;
        }

        public PermissionDialog.Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public PermissionDialog.Builder setItemDecoration(RecyclerView.ItemDecoration decoration) {
            this.params.itemDecoration = decoration;
            return this;
        }

        public PermissionDialog.Builder setMessageResource(int messageId) {
            this.params.message = params.context.getText(messageId);
            return this;
        }

        public PermissionDialog.Builder setMessage(String message) {
            this.params.message = message;
            return this;
        }

        public PermissionDialog.Builder setGravity(int gravity) {
            this.params.gravity = gravity;
            return this;
        }

        /**
         * The key names a skin text size. When it is set, setMessageText reapplies it together
         * with text_color_label_7.
         */
        public PermissionDialog.Builder setMessageTextSize(String messageSizeKey) {
            this.params.messageSizeKey = messageSizeKey;
            return this;
        }

        /**
         * Text is resolved right away from the Builder's context. The listener must be non-null
         * whenever the text is non-empty, because the shared click handler calls it without a null
         * check.
         */
        public PermissionDialog.Builder setNegativeButton(int textId,
                                                          DialogInterface.OnClickListener listener) {
            this.params.negativeText = params.context.getText(textId);
            this.params.negativeListener = listener;
            return this;
        }

        public PermissionDialog.Builder setNegativeButton(CharSequence text,
                                                          DialogInterface.OnClickListener listener) {
            this.params.negativeText = text;
            this.params.negativeListener = listener;
            return this;
        }

        /**
         * The same rule as the negative button applies: non-empty text needs a non-null listener.
         */
        public PermissionDialog.Builder setPositiveButton(int textId,
                                                          DialogInterface.OnClickListener listener) {
            this.params.positiveText = params.context.getText(textId);
            this.params.positiveListener = listener;
            return this;
        }

        public PermissionDialog.Builder setPositiveButton(CharSequence text,
                                                          DialogInterface.OnClickListener listener) {
            this.params.positiveText = text;
            this.params.positiveListener = listener;
            return this;
        }

        public PermissionDialog.Builder setTitleResource(int titleId) {
            this.params.title = params.context.getText(titleId);
            return this;
        }

        public PermissionDialog.Builder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        public PermissionDialog show() {
            PermissionDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Base type for this dialog's rows; setupList stores the dialog here during onCreate, though
     * neither adapter above reads it.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private PermissionDialog dialog;

        public PermissionDialog getDialog() {
            return dialog;
        }

        public void setDialog(PermissionDialog dialog) {
            this.dialog = dialog;
        }
    }

    private Button negativeButton;
    private FrameLayout contentLayout;
    private CornerLinearLayout cornerLayout;
    private RecyclerView listView;
    private TextView messageView;
    private Button positiveButton;
    private Params params;
    private TextView titleView;
    private ImageView dividerView;

    /**
     * Dispatches by view identity to the listener held in Params at click time, so a later
     * setPositiveButton or setNegativeButton call swaps the callback without rebinding. The dialog
     * stays open unless the listener dismisses it.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == positiveButton) {
                params.positiveListener.onClick(PermissionDialog.this,
                        DialogInterface.BUTTON_POSITIVE);
            } else if (v == negativeButton) {
                params.negativeListener.onClick(PermissionDialog.this,
                        DialogInterface.BUTTON_NEGATIVE);
            }
        }
    };

    /**
     * With both buttons visible, the divider between them shows and the buttons get opposite
     * values for the last two flags passed with radius_pop_view_1. With one or neither visible,
     * the divider hides and both buttons get true for both flags. The method reads visibility, so
     * it must run after the buttons' visibility is set.
     */
    private void updateButtons() {
        boolean positive = positiveButton.getVisibility() == View.VISIBLE;
        boolean negative = negativeButton.getVisibility() == View.VISIBLE;

        if (positive && negative) {
            dividerView.setVisibility(View.VISIBLE);

            ViewStyles.setComplexBackground(getContext(), positiveButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null,
                    "radius_pop_view_1",
                    false, false, true, false
            );

            ViewStyles.setComplexBackground(getContext(), negativeButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null,
                    "radius_pop_view_1",
                    false, false, false, true
            );

        } else {
            dividerView.setVisibility(View.GONE);

            ViewStyles.setComplexBackground(getContext(), positiveButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null,
                    "radius_pop_view_1",
                    false, false, true, true
            );

            ViewStyles.setComplexBackground(getContext(), negativeButton,
                    "text_size_button_1", "text_color_button_3",
                    "color_pop_view_1", null,
                    "radius_pop_view_1",
                    false, false, true, true
            );
        }
    }

    /**
     * A null or empty message hides the view, but the size key and gravity are still applied to
     * it.
     */
    private void setMessageText(CharSequence message, String messageSizeKey, int gravity) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        // The size from onCreate is overridden only when a key was supplied; the colour key stays
        // the one onCreate used.
        if (!TextUtils.isEmpty(messageSizeKey)) {
            ViewStyles.setTextSizeAndColor(messageView, messageSizeKey, "text_color_label_7");
        }

        // -1 keeps the layout's gravity.
        if (gravity != -1) {
            messageView.setGravity(gravity);
        }
    }

    /**
     * Always installs a new LinearLayoutManager in its default vertical orientation, and no height
     * cap is applied to the list.
     */
    private void setupList(PermissionDialog.Adapter adapter,
                           RecyclerView.ItemDecoration itemDecoration) {
        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (itemDecoration != null) {
                listView.addItemDecoration(itemDecoration);
            }

            if (adapter != null) {
                adapter.setDialog(this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    private void setTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Public so callers can change the button after the dialog is shown; it needs onCreate to have
     * run, because negativeButton is bound there. Empty text hides the button but still records
     * the listener and restyles both buttons.
     */
    public void setNegativeButton(CharSequence text,
                                  DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }

        updateButtons();
    }

    /**
     * Mirrors setNegativeButton for the positive side, replacing params.positiveListener, which
     * the shared click handler reads.
     */
    public void setPositiveButton(CharSequence text,
                                  DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        positiveButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }

        updateButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);

        // Fill the screen and disable window animations.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(0);
        }

        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");

        contentLayout = findViewById(R.id.fl_content);
        cornerLayout = findViewById(R.id.ll_dialog);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        listView = findViewById(R.id.rv_dialog);
        // This divider is styled once and not kept; the dividerView field holds iv_divider_1,
        // which updateButtons toggles between the buttons.
        ImageView dividerView2 = findViewById(R.id.iv_divider);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        dividerView = findViewById(R.id.iv_divider_1);

        cornerLayout.setRadius(AppController.getInstance().getSkinManager().getDimension("radius_pop_view_1"));
        ViewStyles.setSolidBackground(cornerLayout, "color_pop_view_1");
        ViewStyles.setSolidBackground(contentLayout, "color_pop_view_2");
        ViewStyles.setTextSizeAndColor(titleView, "text_size_title_2", "text_color_title_4");
        ViewStyles.setTextSizeAndColor(messageView, "text_size_label_5", "text_color_label_7");
        ViewStyles.setSolidBackground(dividerView2, "color_line_1");

        // Gives the positive button a starting style; updateButtons replaces it when the buttons
        // are set at the end of onCreate.
        ViewStyles.setComplexBackground(getContext(), positiveButton,
                "text_size_button_1", "text_color_button_3",
                "color_pop_view_1", null,
                "radius_pop_view_1",
                false, false, true, true
        );

        // The message area's background drawable is looked up from the skin by name.
        findViewById(R.id.ll_message).setBackgroundResource(AppController.getInstance()
                .getSkinManager().getDrawableId("bg_dialog"));

        ViewStyles.setSolidBackground(dividerView, "color_line_1");

        // setCancelable must come after contentLayout and cornerLayout are bound, because the
        // override touches both. The buttons go last, so the final updateButtons call sees both
        // visibilities settled; the call made from setPositiveButton still sees the negative
        // button in its layout state.
        setTitleText(params.title);
        setMessageText(params.message, params.messageSizeKey, params.gravity);
        setupList(params.adapter, params.itemDecoration);
        setCancelable(params.cancelable);
        setPositiveButton(params.positiveText, params.positiveListener);
        setNegativeButton(params.negativeText, params.negativeListener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (cancelable) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            contentLayout.setOnClickListener(null);
        }
        // A null listener still marks the card clickable, so its taps are consumed there and never
        // reach the backdrop handler.
        cornerLayout.setOnClickListener(null);
    }

    /**
     * Only Builder creates instances. The fullscreen_dialog style with the MATCH_PARENT window
     * makes contentLayout a full-screen backdrop.
     */
    private PermissionDialog(PermissionDialog.Params params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    /**
     * Defaults are cancelable, gravity -1, no size key and no button texts or listeners, so both
     * buttons start hidden until text is given.
     */
    private static class Params {
        private boolean cancelable = true;
        private int gravity = -1;
        private PermissionDialog.Adapter adapter = null;
        private Context context = null;
        private RecyclerView.ItemDecoration itemDecoration = null;
        private CharSequence message = null;
        private String messageSizeKey = null;
        private CharSequence negativeText = null;
        private DialogInterface.OnClickListener negativeListener = null;
        private CharSequence positiveText = null;
        private DialogInterface.OnClickListener positiveListener = null;
        private CharSequence title = null;
    }
}
