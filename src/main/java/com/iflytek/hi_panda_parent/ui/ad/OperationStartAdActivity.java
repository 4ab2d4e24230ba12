/*
 * Shows a full-screen start-up ad and closes itself when the ad ends. onCreate binds the layout,
 * wires the skip button and calls loadStartAd, which takes the first content of the operation info
 * with key "1004" and hands its media URL to Glide. A one-second watchdog closes the screen if the
 * image is not ready after about six seconds. Once the image arrives, the watchdog is cancelled
 * and a countdown shown on the skip button closes the screen instead. The handler and both
 * runnables are fields so that onDestroy can cancel whatever is still pending.
 */
package com.iflytek.hi_panda_parent.ui.ad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.OperationContentInfo;
import com.iflytek.hi_panda_parent.controller.device.OperationInfo;
import com.iflytek.hi_panda_parent.databinding.ActivityOperationStartAdBinding;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;

/**
 * 运营开屏广告
 */
public class OperationStartAdActivity extends BaseActivity {
    // 最大数量
    private static final int maxCount = 6;
    private ActivityOperationStartAdBinding binding;
    /**
     * Handler on the creating thread. Both runnables are posted here, and they are removed when
     * the image is ready and in onDestroy.
     */
    private final Handler timerHandler = new Handler();
    private Runnable splashRunnable;
    private Runnable countdownRunnable;
    /**
     * Set in loadStartAd before the image request starts. Read when the image is ready to decide
     * whether the detail button and its hint are shown.
     */
    private boolean hasClickAction;

    @Override
    protected boolean useCustomViewFactory() {
        return true;
    }

    // 设置跳过按钮点击事件
    private void setSkipClickListener() {
        binding.tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAd();
            }
        });
    }

    // 加载开屏广告数据
    private void loadStartAd() {
        final OperationInfo info = AppController.getInstance().getDeviceController().getOperationInfo("1004");
        // With no operation info or no contents there is nothing to show, so the screen closes at
        // once.
        if (info == null || info.getContents() == null || info.getContents().isEmpty()) {
            finishAd();
            return;
        }
        final OperationContentInfo contentInfo = info.getContents().get(0);
        if (contentInfo == null) {
            finishAd();
            return;
        }
        // Only these five click methods count as an action. Any other value, including null,
        // leaves the detail button hidden.
        hasClickAction = contentInfo.getClickMethod() == OperationContentInfo.ClickMethod.LoadUrlInApp || contentInfo.getClickMethod() == OperationContentInfo.ClickMethod.LoadUrlOutApp || contentInfo.getClickMethod() == OperationContentInfo.ClickMethod.GotoAlbum || contentInfo.getClickMethod() == OperationContentInfo.ClickMethod.GotoAssistant || contentInfo.getClickMethod() == OperationContentInfo.ClickMethod.GotoAnywhere;
        binding.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleOperationClick(contentInfo, OperationStartAdActivity.this);
            }
        });
        loadAdImage(contentInfo.getMediaContent());
        // Watchdog for a slow image. count starts at 1 and rises on each run, one second apart, so
        // it passes maxCount (6) on the sixth run. That is about six seconds after the load began,
        // and the screen closes unless onResourceReady removed this runnable first.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                count++;
                if (count > maxCount) {
                    finishAd();
                } else {
                    timerHandler.postDelayed(splashRunnable, 1000);
                }
            }

            int count = 1;
        };
        timerHandler.postDelayed(splashRunnable, 1000);
    }

    public void finishAd() {
        finish();
        // Empty enter and exit animations make the screen vanish without a visible transition.
        overridePendingTransition(R.anim.empty, R.anim.empty);
    }

    public void loadAdImage(String imgURL) {
        Glide.with(this)
                .asBitmap()
                .load(imgURL)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // A failed load ends the ad right away. Returning false lets Glide still
                        // run its own failure handling on the target.
                        finishAd();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Cancel the watchdog first so it cannot close the ad while the countdown
                        // is running.
                        timerHandler.removeCallbacks(splashRunnable);
                        AppController.getInstance().getSettingController().setStartAdShowTime(System.currentTimeMillis());
                        binding.layoutContainer.setBackgroundResource(R.color.white_ffffff);
                        final String skipText = getString(R.string.skip);
                        binding.ivAd.setImageBitmap(resource);
                        binding.tvSkip.setVisibility(View.VISIBLE);
                        binding.layoutAdInfo.setVisibility(View.VISIBLE);
                        if (hasClickAction) {
                            binding.tvDetail.setVisibility(View.VISIBLE);
                            binding.viewDetailHint.setVisibility(View.VISIBLE);
                        }
                        countdownRunnable = new Runnable() {
                            // Seconds to show, taken from the intent extra, or 5 if it is absent.
                            // With 5, the button reads 5, 4, 3, 2, 1 at one-second steps, and the
                            // sixth run, about five seconds in, closes the screen. A value of 0 or
                            // below closes it on the first run.
                            int count = getIntent().getIntExtra("INTENT_KEY_SHOW_TIME", 5);

                            @Override
                            public void run() {
                                if (count > 0) {
                                    String showTime = count + " " + skipText;
                                    binding.tvSkip.setText(showTime);
                                    count--;
                                    timerHandler.postDelayed(countdownRunnable, 1000);
                                } else {
                                    finishAd();
                                }
                            }
                        };
                        // The first run is immediate so the count appears as soon as the image
                        // does.
                        timerHandler.post(countdownRunnable);
                        return false;
                    }
                }).into(binding.ivAd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOperationStartAdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSkipClickListener();
        loadStartAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending runnables stops them from touching the binding or calling finish after
        // the screen is gone.
        timerHandler.removeCallbacks(splashRunnable);
        timerHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it cannot leave the ad. The screen closes through skip, the
        // watchdog, the countdown or a failed load.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
