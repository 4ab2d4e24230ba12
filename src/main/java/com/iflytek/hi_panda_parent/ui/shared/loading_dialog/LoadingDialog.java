/*
 * Shows a modal loading dialog with an optional hint text and an animated icon that plays drawable
 * frames in turn. The constructor collects the frame drawables, and onCreate inflates the layout,
 * styles it and builds a FrameAnimator over the icon. The animator is started when the window
 * attaches and stopped when it detaches. Both lifecycle hooks create the animator first if none
 * exists yet.
 */
package com.iflytek.hi_panda_parent.ui.shared.loading_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class LoadingDialog extends Dialog {

    /**
     * Hint text; kept so that onCreate can show a message passed in before the views exist.
     */
    private String message;

    private FrameAnimator animator;
    private TextView hintView;
    private ImageView loadingIcon;

    private ArrayList<Integer> frameIds;
    private int frameInterval;

    public LoadingDialog(Activity activity, String message) {
        super(activity, R.style.dialog);
        this.message = message;

        // Frames are looked up by name, common_loading_1 to common_loading_35, so 35 ids are
        // collected in that order; a drawable that is not found yields id 0 from getIdentifier.
        frameIds = new ArrayList<>();
        for (int i = 1; i <= 35; i++) {
            int resId = activity.getResources().getIdentifier("common_loading_" + i, "drawable", activity.getPackageName());
            frameIds.add(resId);
        }
        frameInterval = 40;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
    }

    public LoadingDialog createAnimator(ArrayList<Integer> frameIds, int frameInterval) {
        animator = new FrameAnimator(loadingIcon, frameIds, frameInterval, null, animator);
        return this;
    }

    public void applySkin() {
        ViewStyles.setTextSizeAndColor(hintView, "text_size_label_5", "text_color_label_2");
        ViewStyles.setBorderedBackgroundWithRadius(
                findViewById(R.id.fl_content), "color_pop_view_1",
                "radius_pop_view_1", "color_line_1");
    }

    /**
     * A null message is ignored and the current text stays. hintView is assigned in onCreate, so a
     * non-null call must come after the dialog is created.
     */
    public LoadingDialog setMessage(String message) {
        if (message != null) {
            this.message = message;
            hintView.setText(message);
        }
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) {
            createAnimator(frameIds, frameInterval);
        }
        animator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingIcon = findViewById(R.id.iv_loading);
        hintView = findViewById(R.id.tv_loading_hint);
        applySkin();
        createAnimator(frameIds, frameInterval);
        setMessage(message);
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_1");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator == null) {
            createAnimator(frameIds, frameInterval);
        }
        animator.stop();
    }
}
