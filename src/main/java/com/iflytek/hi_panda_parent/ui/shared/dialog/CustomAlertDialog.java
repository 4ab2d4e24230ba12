/*
 * Shows a full-window themed alert with an optional title, message, item list and up to two
 * buttons, configured through the nested Builder. The Builder fills a private Params holder, and
 * create() hands that same instance to the private constructor. onCreate then inflates the layout,
 * applies skin styles and pushes each Params field into the views. Both button taps go through one
 * shared listener, which calls whichever DialogInterface.OnClickListener is stored in Params at
 * that moment. The public setters write back into that Params, and because the view fields are
 * only looked up in onCreate, those setters work only once the dialog has been created, for
 * example after show().
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * 普通对话框
 *
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Same instance the Builder filled; the public button setters overwrite its listener fields,
     * so later taps use the newest listeners.
     */
    private Params params;

    private FrameLayout contentContainer;
    private CornerLinearLayout cornerLayout;
    private TextView titleView;
    private TextView messageView;
    private RecyclerView listView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView buttonDivider;

    /**
     * One listener serves both buttons and picks the branch by comparing the view identity. When
     * no listener is stored, a tap does nothing and the dialog stays open, so any closing has to
     * happen inside the caller's listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == positiveButton) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(CustomAlertDialog.this, BUTTON_POSITIVE);
                }
            } else if (v == negativeButton) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
                }
            }
        }
    };

    private CustomAlertDialog(Params params) {
        // The second argument is the Dialog theme resource id.
        super(params.context, 2131689870);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: every findViewById must run before the styling calls and the
        // Params-driven updates below, since all of them dereference these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alert);
        Window window = getWindow();
        if(null != window){
            // Stretches the window over the whole screen with no animation, so contentContainer
            // becomes a tinted backdrop that can receive taps around the card.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width =WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");
        contentContainer = (FrameLayout) findViewById(R.id.contentContainer);
        cornerLayout = (CornerLinearLayout) findViewById(R.id.cornerLayout);
        titleView = (TextView) findViewById(R.id.titleView);
        messageView = (TextView) findViewById(R.id.messageView);
        listView = (RecyclerView) findViewById(R.id.listView);
        ImageView div = (ImageView) findViewById(R.id.iv_divider);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        buttonDivider = (ImageView) findViewById(R.id.buttonDivider);
        // The card radius comes from the current skin and uses the same key as the button corner
        // styling, so the card and button corners match.
        cornerLayout.setRadius(AppController.getInstance().getSkinController().getRadius("radius_pop_view_1"));
        ViewStyler.applyBackground(cornerLayout, "color_pop_view_1");
        ViewStyler.applyBackground(contentContainer, "color_pop_view_2");
        ViewStyler.styleText(titleView, "text_size_title_2", "text_color_title_4");
        ViewStyler.styleText(messageView, "text_size_label_5", "text_color_label_7");
        ViewStyler.applyBackground(div, "color_line_1");
        // This is the initial single-button look; updateButtons, reached through setPositiveButton
        // below, restyles both buttons once their visibility is known.
        ViewStyler.styleTextBoxCorners(getContext(), positiveButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, true);
        View view=findViewById(R.id.ll_content);
        view.setBackgroundResource(AppController.getInstance().getSkinController().getDrawableId("bg_dialog"));
        ViewStyler.applyBackground(buttonDivider, "color_line_1");
        // Params are applied only after every view is bound and styled; setCancelable in
        // particular needs contentContainer and cornerLayout to be non-null.
        updateTitle(params.title);
        updateMessage(params.message, params.extraText, params.gravity);
        setupList(params.adapter, params.itemDecoration);
        setCancelable(params.cancelable);
        setPositiveButton(params.positiveText, params.positiveListener);
        setNegativeButton(params.negativeText, params.negativeListener);
    }


    /**
     * A null or empty title hides the title row entirely instead of leaving a blank line.
     */
    private void updateTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * A non-empty style string is used as the skin text-size key in place of text_size_label_5,
     * and the colour key stays the same. A gravity of -1 is the Params default and leaves the
     * layout's gravity untouched. Example: a style of "text_size_label_3" with Gravity.CENTER
     * resizes and centres the message.
     */
    private void updateMessage(CharSequence message, String style, int gravity) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(style)) {
            ViewStyler.styleText(messageView, style, "text_color_label_7");
        }
        if (gravity != -1) {
            messageView.setGravity(gravity);
        }
    }

    /**
     * Always gives the list a vertical LinearLayoutManager, and adds any decoration even when no
     * adapter is set. A null adapter hides the list. Otherwise the adapter receives a
     * back-reference to this dialog before it is attached.
     */
    private void setupList(ItemAdapter listAdapter, RecyclerView.ItemDecoration itemDecoration) {
        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (itemDecoration != null) {
                listView.addItemDecoration(itemDecoration);
            }
            if (listAdapter != null) {
                listAdapter.setDialog(CustomAlertDialog.this);
                listView.setAdapter(listAdapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets back-key cancelling and wires taps on the backdrop.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // When cancelable, any tap on the backdrop dismisses the dialog. Otherwise the listener is
        // cleared, but View.setOnClickListener still marks the container clickable, so those taps
        // are consumed without effect.
        if(cancelable){
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else{
            contentContainer.setOnClickListener(null);
        }
        // Setting a null listener still makes the card clickable, so taps on the card stop there
        // and never reach the backdrop's dismiss listener.
        cornerLayout.setOnClickListener(null);
    }

    /**
     * Stores the listener in Params, where clickListener reads it on each tap. A null or empty
     * text hides the button. This method relies on onCreate having bound the views.
     */
    public void setPositiveButton(CharSequence text, OnClickListener
            listener) {
        params.positiveListener = listener;
        positiveButton.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    /**
     * Works like setPositiveButton for the negative button and also ends in updateButtons, so the
     * pair's styling follows the new visibility.
     */
    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        params.negativeListener = listener;
        negativeButton.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }

    /**
     * Styling is derived from the current visibility. With both buttons shown, the divider appears
     * and the last two corner flags are split: true/false for positive and false/true for
     * negative. With zero or one button shown, the divider hides and both buttons get true/true.
     * Example: if only a positive text was set, that single button takes both flags.
     */
    private void updateButtons() {
        boolean positiveVisible = positiveButton.getVisibility() == View.VISIBLE;
        boolean negativeVisible = negativeButton.getVisibility() == View.VISIBLE;
        if (positiveVisible && negativeVisible) {
            buttonDivider.setVisibility(View.VISIBLE);
            ViewStyler.styleTextBoxCorners(getContext(), positiveButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, false);
            ViewStyler.styleTextBoxCorners(getContext(), negativeButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, false, true);
        } else {
            buttonDivider.setVisibility(View.GONE);
            ViewStyler.styleTextBoxCorners(getContext(), positiveButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, true);
            ViewStyler.styleTextBoxCorners(getContext(), negativeButton, "text_size_button_1", "text_color_button_3", "color_pop_view_1", null, "radius_pop_view_1", false, false, true, true);
        }
    }


    /**
     * Mutable holder written by the Builder and read in onCreate. A gravity of -1 means no gravity
     * change, and cancelable starts as true.
     */
    private static class Params {
        private Context context = null;
        private CharSequence title = null;
        private CharSequence message = null;
        private ItemAdapter adapter = null;
        private RecyclerView.ItemDecoration itemDecoration = null;
        private CharSequence positiveText = null;
        private OnClickListener positiveListener = null;
        private CharSequence negativeText = null;
        private OnClickListener negativeListener = null;
        private String extraText = null;
        private int gravity = -1;
        private boolean cancelable = true;
    }

    /**
     * Base type for list adapters shown in the dialog; setupList fills in the dialog reference
     * before attaching the adapter to the RecyclerView.
     */
    public abstract static class ItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        private CustomAlertDialog dialog;

        public void setDialog(CustomAlertDialog dialog) {
            this.dialog = dialog;
        }
    }

    /**
     * Produces one row per string; a null list yields zero rows rather than an error.
     */
    public static class TextListAdapter extends ItemAdapter<TextListAdapter.TextHolder> {

        private ArrayList<String> items;

        public TextListAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TextHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public TextHolder createHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching them to the parent, as RecyclerView requires for
            // its item views.
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(2131362135, parent, false));
        }

        public void bindHolder(TextHolder holder, int position) {
            // The theme is refreshed on every bind, so a recycled holder picks up the current skin
            // before its text is set.
            holder.refreshTheme();
            holder.textView.setText(items.get(position));
        }

        protected class TextHolder extends BaseThemeHolder {

            private final TextView textView;

            public TextHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(textView, "text_size_label_3", "text_color_label_2");
            }
        }

    }

    /**
     * Produces a single row showing the given text, or no row when that text is null.
     */
    public static class SingleTextAdapter extends ItemAdapter<SingleTextAdapter.SingleTextHolder> {

        private String text;

        public SingleTextAdapter(String text) {
            this.text = text;
        }

        @Override
        public SingleTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SingleTextHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Example: a null text gives 0 rows, and any non-null string, even an empty one, gives
            // exactly 1.
            return text == null ? 0 : 1;
        }

        public SingleTextHolder createHolder(ViewGroup parent, int viewType) {
            return new SingleTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_text, parent, false));
        }

        public void bindHolder(SingleTextHolder holder, int position) {
            holder.refreshTheme();
            holder.textView.setText(text);
        }

        protected class SingleTextHolder extends BaseThemeHolder {

            private final TextView textView;

            public SingleTextHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.styleText(textView, "text_size_label_3", "text_color_label_2");
            }
        }
    }

    /**
     * Collects settings into one Params instance, and create() passes that same instance to the
     * dialog. A Builder reused for a second dialog therefore shares mutable state with the first.
     */
    public static class Builder {

        private Params params;

        public Builder(Context context) {
            params = new Params();
            params.context = context;
        }

        public Builder setMessageRes(int textId) {
            // Resolves the string resource immediately through the context and stores the result
            // as the dialog title.
            params.title = params.context.getText(textId);
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setExtraRes(int resId) {
            // Resolves the resource text and stores it as the message, replacing any earlier
            // setMessage value.
            params.message = params.context.getText(resId);
            return this;
        }

        /**
         * Stores a skin text-size key, which updateMessage later applies to the message view.
         */
        public Builder setExtraText(String style) {
            params.extraText = style;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setAdapter(ItemAdapter adapter) {
            params.adapter = adapter;
            return this;
        }

        public Builder setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            params.itemDecoration = itemDecoration;
            return this;
        }

        /**
         * The text is resolved immediately from the resource id, and the listener is placed in
         * Params, where clickListener reads it.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * Only cancelable dialogs also get outside-tap cancelling here; onCreate later applies
         * params.cancelable through the overridden setCancelable.
         */
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(params);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        /**
         * Creates and shows in one step; Dialog.show() runs onCreate, so the returned dialog
         * already has its views bound and accepts the public setters.
         */
        public CustomAlertDialog show() {
            CustomAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
