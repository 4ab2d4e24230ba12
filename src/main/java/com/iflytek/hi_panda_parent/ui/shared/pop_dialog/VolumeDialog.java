/*
 * Shows a full-screen volume panel with a seek bar between decrease and increase buttons, and
 * reports requested levels to a VolumeListener. onCreate seeds the bar from the device manager's
 * current volume, wires up the controls and reads the step size. The buttons and the end of a drag
 * only report a level; the bar moves by the user's drag, the initial seed and setVolume. Any
 * backdrop tap dismisses the panel, and show() can schedule an automatic dismiss. VolumeBuilder
 * fills VolumeParams, and create() hands that same object to the dialog.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class VolumeDialog extends Dialog {
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private SeekBar seekBar;
    /**
     * Created with the dialog, so its delayed dismiss runs on the Looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * How far one button press moves the level; it stays 0 until onCreate calls loadStep, the only
     * place it is set.
     */
    private int step;
    private VolumeParams params;

    /**
     * Skipped when no listener is set.
     */
    private void notifyProgress(int progress) {
        if (params.volumeListener != null) {
            params.volumeListener.onVolumeChanged(progress);
        }
    }

    private void loadStep() {
        step = AppController.getInstance().getDeviceManager().getVolumeStep();
    }

    /**
     * Can be called again to reapply the current style; before onCreate the view fields are still
     * null.
     */
    public void applyTheme() {
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        ViewStyles.setSolidBackground(rootLayout, "color_pop_view_2");
        ViewStyles.setBackgroundImageByName(getContext(), increaseButton, "ic_volume_increase");
        ViewStyles.setBackgroundImageByName(getContext(), decreaseButton, "ic_volume_decrease");
        ViewStyles.setSeekBarStyle(seekBar, "color_line_3", "color_line_3", "color_line_2");
        ViewStyles.setStrokedBackground(contentLayout, "color_pop_view_1", "radius_pop_view_1");
    }

    /**
     * Values outside 0..max, and calls before onCreate, are ignored rather than clamped: with a
     * max of 15, both 16 and -1 leave the bar unchanged. Only the bar is set; the listener is not
     * called from here.
     */
    public void setVolume(int volume) {
        if (seekBar != null && volume >= 0 && volume <= seekBar.getMax()) {
            seekBar.setProgress(volume);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_volume);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT (-1) on both sides makes the panel window fill the screen so the root
            // layout can take backdrop taps.
            lp.width = -1;
            lp.height = -1;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        rootLayout = (FrameLayout) findViewById(R.id.fl_content);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolumeDialog.this.dismiss();
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        increaseButton = (ImageView) findViewById(R.id.iv_volume_increase);
        decreaseButton = (ImageView) findViewById(R.id.iv_volume_decrease);
        seekBar = (SeekBar) findViewById(R.id.sb_volume);
        // Seeded from the device manager's current volume when the panel is built.
        seekBar.setProgress(AppController.getInstance().getDeviceManager().getVolume());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VolumeDialog.this.notifyProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: at progress 3 with a step of 2 this asks for 1, and at progress 1
                // it asks for -1, which is clamped to 0. Only the listener hears the new level;
                // the bar moves when setVolume is called.
                int progress = VolumeDialog.this.seekBar.getProgress() - VolumeDialog.this.step;
                if (progress < 0) {
                    progress = 0;
                }
                VolumeDialog.this.notifyProgress(progress);
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the bar's max: with a max of 15, progress 14 and a step of 2 ask for
                // 15 rather than 16.
                int progress = VolumeDialog.this.seekBar.getProgress() + VolumeDialog.this.step;
                if (progress > VolumeDialog.this.seekBar.getMax()) {
                    progress = VolumeDialog.this.seekBar.getMax();
                }
                VolumeDialog.this.notifyProgress(progress);
            }
        });
        // loadStep runs after the click listeners are attached; this works because step is read
        // only when a button is clicked.
        applyTheme();
        loadStep();
    }

    @Override
    public void show() {
        // Dismiss automatically once the configured duration (at least one second) has passed
        if (!(isShowing() || this.params.duration < 1000)) {
            // The timer starts only when the panel is not already showing and duration is at least
            // 1000 ms. A duration of 999 means no auto-dismiss, and 3000 closes the panel three
            // seconds later. Pending dismisses from earlier shows are cleared first.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VolumeDialog.this.dismiss();
                }
            }, (long) this.params.duration);
        }
        super.show();
    }

    protected VolumeDialog(VolumeParams params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    /**
     * duration is in milliseconds; the public fields can also be set directly, but
     * onDismissListener is read only by create().
     */
    public static class VolumeParams {
        public int duration = 0;
        public DialogInterface.OnDismissListener onDismissListener = null;
        public VolumeListener volumeListener = null;
        private Context context = null;
    }

    /**
     * Receives the requested level; for button presses it is already clamped to the range 0..max.
     */
    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public static class VolumeBuilder {
        private VolumeParams params = new VolumeParams();

        public VolumeBuilder(Context context) {
            this.params.context = context;
        }

        /**
         * Always cancelable and closable by outside touch; the params object and its dismiss
         * listener are fixed to the dialog here.
         */
        public VolumeDialog create() {
            VolumeDialog dlg = new VolumeDialog(this.params);
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setOnDismissListener(this.params.onDismissListener);
            return dlg;
        }

        public VolumeBuilder setDuration(int duration) {
            this.params.duration = duration;
            return this;
        }

        public VolumeBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.params.onDismissListener = onDismissListener;
            return this;
        }

        public VolumeBuilder setVolumeListener(VolumeListener volumeListener) {
            this.params.volumeListener = volumeListener;
            return this;
        }

        public VolumeDialog show() {
            VolumeDialog dlg = create();
            dlg.show();
            return dlg;
        }
    }
}
