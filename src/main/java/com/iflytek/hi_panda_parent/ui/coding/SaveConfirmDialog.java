/*
 * Builds a full-screen confirmation dialog with save, don't-save and cancel buttons whose click
 * handlers come from the caller. The constructor only stores the three listeners. onCreate
 * inflates the layout, then bindViews attaches the listeners to the buttons, then applyStyles
 * sizes the window and applies named colour and text styles. The dialog decides nothing about
 * saving: each button just runs its listener, and cancel closes the dialog only if its listener
 * dismisses it.
 */
package com.iflytek.hi_panda_parent.ui.coding;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class SaveConfirmDialog extends Dialog {
    private View.OnClickListener cancelListener;
    private TextView cancelButton;
    private View.OnClickListener notSaveListener;
    private TextView notSaveButton;
    private View.OnClickListener saveListener;
    private TextView saveButton;

    /**
     * Listeners are stored before any view exists and are attached only when onCreate runs on the
     * first show.
     */
    protected SaveConfirmDialog(Context context, View.OnClickListener saveListener, View.OnClickListener notSaveListener, View.OnClickListener cancelListener) {
        super(context, R.style.fullscreen_dialog);
        this.saveListener = saveListener;
        this.notSaveListener = notSaveListener;
        this.cancelListener = cancelListener;
    }

    private void bindViews() {
        this.saveButton = (TextView) findViewById(R.id.tv_save);
        this.notSaveButton = (TextView) findViewById(R.id.tv_not_save);
        this.cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // Attached as given; a button click does not dismiss the dialog by itself, so each
        // listener handles closing.
        this.saveButton.setOnClickListener(this.saveListener);
        this.notSaveButton.setOnClickListener(this.notSaveListener);
        this.cancelButton.setOnClickListener(this.cancelListener);
    }

    private void applyStyles() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 is MATCH_PARENT, so the window fills the screen; window animation 0 turns off the
            // enter and exit animation.
            attributes.width = -1;
            attributes.height = -1;
            window.setAttributes(attributes);
            window.setWindowAnimations(0);
        }
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_pop_view_2");
        ViewStyles.setStrokedBackground(findViewById(R.id.ll_dialog), "color_pop_view_1", "radius_pop_view_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_title), "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_message), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(this.saveButton, "text_size_button_1", "text_color_button_3");
        ViewStyles.setTextSizeAndColor(this.notSaveButton, "text_size_button_1", "text_color_button_3");
        ViewStyles.setTextSizeAndColor(this.cancelButton, "text_size_button_1", "text_color_button_3");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated first, since both helpers look up views by id.
        setContentView(R.layout.dialog_coding_save);
        // bindViews must come before applyStyles, which styles the button fields that bindViews
        // sets.
        bindViews();
        applyStyles();
    }
}
