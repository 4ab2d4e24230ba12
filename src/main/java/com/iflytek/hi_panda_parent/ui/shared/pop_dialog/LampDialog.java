/*
 * Shows a full-screen popup where the user picks a lamp level with a seek bar treated as 0–100 or
 * with increase and decrease icons, and reports the chosen level index to an
 * OnLevelChangedListener. The level list comes from the device manager; with two or more entries
 * the progress range is spread evenly over them, otherwise a fallback of ten steps of 10 is used.
 * LampDialogBuilder fills a LampConfig that the dialog keeps reading after creation. onCreate
 * binds the views and loads the current level, and show() may arm an auto-dismiss timer.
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

import java.util.ArrayList;

public class LampDialog extends Dialog {
    private FrameLayout contentLayout;
    private LinearLayout dialogLayout;
    private Handler handler = new Handler();
    private ImageView increaseIcon;
    private ImageView decreaseIcon;
    private LampConfig config;
    private SeekBar seekBar;
    /**
     * Fallback for when no usable level list exists: ten steps, each 10 progress units apart, so
     * the fallback index runs from 0 to 10.
     */
    private final int defaultLevelCount = 10;
    private final int defaultLevelStep = 100 / defaultLevelCount;
    /**
     * Replaced on every setLevel call; only its size is used here, never its values.
     */
    private ArrayList<Integer> levels;

    LampDialog(LampConfig config) {
        super(config.context, R.style.fullscreen_dialog);
        this.config = config;
    }

    private void notifyLevelSelected(int level) {
        OnLevelChangedListener listener = config.levelListener;
        if (null != listener) {
            listener.onLevelChanged(level);
        }
    }

    /**
     * Maps progress to the nearest level index by comparing it with the midpoints between
     * neighbouring levels, at (2i+1)*50/(n-1). With n = 5 the integer thresholds are 12, 37, 62
     * and 87, so progress 40 gives 2 and 90 gives the last index, 4. A one-entry list yields 0,
     * and levels must not be null.
     */
    private int levelIndexForProgress(int progress) {
        for (int i = 0; i < levels.size() - 1; ++i) {
            if (progress <= (i * 2 + 1) * 50 / (levels.size() - 1)) {
                return i;
            }
        }
        return levels.size() - 1;
    }

    /**
     * Styles views that are bound in onCreate, so it only has an effect after the dialog is
     * created.
     */
    public void applyTheme() {
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");
        ViewStyles.setSolidBackground(contentLayout, "color_pop_view_2");
        ViewStyles.setBackgroundImageByName(getContext(), increaseIcon, "ic_lamp_increase");
        ViewStyles.setBackgroundImageByName(getContext(), decreaseIcon, "ic_lamp_decrease");
        ViewStyles.setSeekBarStyle(seekBar, "color_line_3", "color_line_3", "color_line_2");
        ViewStyles.setStrokedBackground(dialogLayout, "color_pop_view_1", "radius_pop_view_1");
    }

    /**
     * 设置当前档位，并重新读取档位列表
     */
    public void setLevel(int level) {
        // The list is reloaded before the view check, so it is refreshed even when the seek bar is
        // not bound yet.
        levels = AppController.getInstance().getDeviceManager().getLampLevels();
        // Does nothing before onCreate has bound the seek bar, or for a negative level.
        if (null != seekBar && level >= 0) {
            if (null != levels && levels.size() > 1) {
                // Places level i on an even grid: with five levels, level 3 gives 3*100/4 = 75.
                seekBar.setProgress(level * 100 / (levels.size() - 1));
            } else {
                // On the fallback grid, level 4 gives progress 40.
                seekBar.setProgress(level * 100 / defaultLevelCount);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lamp);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(0);
        }
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // Tapping the outer full-screen layout closes the dialog.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        increaseIcon = (ImageView) findViewById(R.id.iv_increase);
        decreaseIcon = (ImageView) findViewById(R.id.iv_decrease);
        seekBar = (SeekBar) findViewById(R.id.sb_lamp);
        // Must come after seekBar is bound, because setLevel skips its work while the seek bar is
        // null.
        setLevel(AppController.getInstance().getDeviceManager().getLampLevel());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A level is reported only when a drag ends, not on each progress change, so one
                // drag sends one callback.
                int progress = seekBar.getProgress();
                int level;
                if (null == levels || levels.size() <= 1) {
                    // Rounds to the nearest fallback step: progress 46 gives 4.6, which is
                    // reported as 5.
                    level = Math.round(progress / (float) defaultLevelStep);
                } else {
                    level = levelIndexForProgress(progress);
                }
                notifyLevelSelected(level);
            }
        });
        decreaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int level = 0;
                int progress = seekBar.getProgress();
                // The fallback path steps one level down from the current progress: 35 becomes 25
                // and rounds to 3, and a result below 0 is reported as 0. Neither branch moves the
                // seek bar; only the listener learns the new level.
                if (null == levels || levels.size() == 0) {
                    progress = progress - defaultLevelStep;
                    if (progress >= 0) {
                        level = progress;
                    }
                    level = Math.round(level / (float) defaultLevelStep);
                } else {
                    // Nearest index minus one, never below 0.
                    level = levelIndexForProgress(progress);
                    if (level != 0) {
                        level -= 1;
                    }
                }
                notifyLevelSelected(level);
            }
        });
        increaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int level = 0;
                int progress = seekBar.getProgress();
                if (null == levels || levels.size() == 0) {
                    progress = progress + defaultLevelStep;
                    // Capped so the fallback never passes level 10: progress 95 becomes 105 and
                    // then 100.
                    if (progress > 100) {
                        progress = 100;
                    }
                    level = Math.round(progress / (float) defaultLevelStep);
                } else {
                    // Nearest index plus one, held at the last index.
                    level = levelIndexForProgress(progress);
                    if (level == levels.size() - 1) {
                        level = levels.size() - 1;
                    } else {
                        level += 1;
                    }
                }
                notifyLevelSelected(level);
            }
        });

        // Runs last because it styles the views bound above.
        applyTheme();
    }

    @Override
    public void show() {
        // The timer is armed only when the dialog is not already showing, after any leftover timer
        // from an earlier showing is cleared. Durations under 1000 ms arm nothing.
        if (!isShowing()) {
            handler.removeCallbacksAndMessages(null);
            if (config.duration >= 1000) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, config.duration);
            }
        }
        super.show();
    }

    /**
     * Receives a level index: either an index into the device manager's list or a value on the
     * 0–10 fallback scale.
     */
    public interface OnLevelChangedListener {
        void onLevelChanged(int level);
    }

    /**
     * Shared by the builder and the dialog. The dialog reads duration and levelListener at the
     * moment it uses them, so builder calls made after create still reach a created dialog.
     * context is set only through the builder's constructor.
     */
    public static class LampConfig {
        public int duration = 0;
        public DialogInterface.OnDismissListener onDismissListener = null;
        public OnLevelChangedListener levelListener = null;
        private Context context = null;

    }

    public static class LampDialogBuilder {
        private LampConfig config = new LampConfig();

        public LampDialogBuilder(Context context) {
            config.context = context;
        }

        /**
         * The dismiss listener is copied into the dialog here, so changing it on the builder later
         * does not affect this dialog.
         */
        public LampDialog create() {
            LampDialog dlg = new LampDialog(config);
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setOnDismissListener(config.onDismissListener);
            return dlg;
        }

        public LampDialogBuilder setDuration(int duration) {
            config.duration = duration;
            return this;
        }

        public LampDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener
                                                              onDismissListener) {
            config.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * 增加level改变的监听
         */
        public LampDialogBuilder setOnLevelChangedListener(OnLevelChangedListener levelListener) {
            config.levelListener = levelListener;
            return this;
        }

        public LampDialog show() {
            LampDialog dialog = create();
            dialog.show();

            return dialog;
        }
    }
}
