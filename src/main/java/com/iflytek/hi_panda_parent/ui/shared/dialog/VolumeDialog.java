/*
 * Shows a full-screen popup with a seek bar and increase and decrease buttons for changing the
 * device volume. onCreate sets the bar from the volume that AppController's device controller
 * reports, and reads the step size for the buttons from the same controller. User actions do not
 * apply a volume themselves: a finished drag or a button press works out a target value and passes
 * it to the VolumeChangeListener from VolumeDialogParams. The buttons leave the bar as it is, so
 * the caller moves it by calling setVolume with the value it applied. show() can schedule an
 * automatic dismiss for timeouts of 1000 ms or more.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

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
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class VolumeDialog extends Dialog{


    /**
     * Receives the volume the user asked for, always between 0 and the seek bar's maximum.
     */
    public interface VolumeChangeListener{
        void onVolumeChanged(int volume);
    }

    private Handler handler = new Handler();
    private VolumeDialogParams params;
    private SeekBar seekBar;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private LinearLayout volumeLayout;
    private FrameLayout container;
    /**
     * The amount added or taken away by each button press, read in loadStep at the end of
     * onCreate; it stays 0 until then.
     */
    private int step;

    protected VolumeDialog(VolumeDialogParams params) {
        super(params.context, R.style.ipmp_ui_dialog_semi_transparent);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_volume_modify);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }

        container = (FrameLayout)findViewById(R.id.fl_rootview);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        volumeLayout = (LinearLayout) findViewById(R.id.ll_container);
        increaseButton = (ImageView) findViewById(R.id.iv_volume_increase);
        decreaseButton = (ImageView) findViewById(R.id.iv_volume_decrease);
        seekBar = (SeekBar) findViewById(R.id.sb_volume);
        // The current device volume is read only once here, when the dialog is created.
        seekBar.setProgress(AppController.getInstance().getDeviceController().getVolume());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Reports only when the drag ends, so each gesture gives one callback rather than one
            // for every progress change.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notifyVolumeChanged(seekBar.getProgress());
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at zero, e.g. progress 3 with step 5 gives -2, so 0 is reported.
                int nextProgress = seekBar.getProgress() - step;
                nextProgress = nextProgress < 0 ?  0 : nextProgress;
                notifyVolumeChanged(nextProgress);
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the bar's maximum, e.g. progress 95 with step 10 and max 100 gives
                // 105, so 100 is reported.
                int nextProgress = seekBar.getProgress() + step;
                nextProgress = nextProgress > seekBar.getMax() ? seekBar.getMax() : nextProgress;
                notifyVolumeChanged(nextProgress);
            }
        });

        applyTheme();
        // It is fine to read the step after the click listeners are set, because they read the
        // field only when they are clicked.
        loadStep();
    }

    private void loadStep(){
        AppController components = AppController.getInstance();
        step = components.getDeviceController().getVolumeStep();
    }

    /**
     * Needs the views that onCreate assigns, because container, the buttons, the seek bar and
     * volumeLayout are all used here.
     */
    public void applyTheme(){
        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");
        ViewStyler.applyBackground(container, "color_pop_view_2");

        ViewStyler.applyBackgroundImageByName(getContext(), increaseButton, "ic_volume_increase");
        ViewStyler.applyBackgroundImageByName(getContext(), decreaseButton, "ic_volume_decrease");
        ViewStyler.styleSeekBar(
                seekBar,
                "color_line_3",
                "color_line_3",
                "color_line_2");

        ViewStyler.applyBackgroundWithRadius(volumeLayout, "color_pop_view_1", "radius_pop_view_1");
    }

    /**
     * Does nothing before onCreate or for values outside 0..max; e.g. with max 100, 120 is ignored
     * rather than set to 100. Setting progress from code does not reach onStopTrackingTouch, so it
     * never calls the listener back.
     */
    public void setVolume(int volume) {
        if (seekBar != null && volume >= 0 && volume <= seekBar.getMax()) {
            seekBar.setProgress(volume);
        }
    }

    /**
     * Does nothing when no listener was given.
     */
    private void notifyVolumeChanged(int volume){
        if (params.listener != null){
            params.listener.onVolumeChanged(volume);
        }
    }

    @Override
    public void show() {
        // A timeout of at least 1000 ms dismisses the dialog that long after it is shown; smaller
        // values set no timer.
        if (!isShowing()) {
            if (params.timeout >= 1000) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, params.timeout);
            }
        }

        super.show();
    }

    /**
     * timeout, onDismissListener and listener are public fields; the context is set only through
     * the builder's constructor.
     */
    public static class VolumeDialogParams {
        public int timeout = 0;
        public DialogInterface.OnDismissListener onDismissListener = null;
        public VolumeChangeListener listener = null;
        private Context context = null;
    }

    public static class VolumeDialogBuilder {
        private VolumeDialogParams params = new VolumeDialogParams();

        public VolumeDialogBuilder(Context context) {
            params.context = context;
        }

        public VolumeDialogBuilder setListener(VolumeChangeListener listener){
            params.listener = listener;
            return this;
        }

        /**
         * The dialog can be cancelled by the back key and by touch outside; the dismiss listener
         * is taken from params and may be null.
         */
        public VolumeDialog create() {
            VolumeDialog dialog = new VolumeDialog(params);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(params.onDismissListener);
            return dialog;
        }
    }
}
