/*
 * Shows a loading dialog that plays a frame-by-frame image animation above an optional line of
 * text. The constructor collects the frame drawable ids, and onCreate binds the views and builds a
 * FrameAnimator over those frames. Attaching to and detaching from the window start and stop that
 * animator, so it runs only while the dialog is on screen.
 */
package com.iflytek.hi_panda_parent.ui.shared.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DialogStyler;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
    // 绘制的图片
    private ImageView loadingImage;

    // 等待提示消息框
    private TextView messageText;

    // 当前文字
    private String message;

    // 图片资源集合
    private ArrayList<Integer> frameIds;

    // 图片间隔
    private int frameInterval;

    // 动画绘制控制类
    private FrameAnimator frameAnimator;

    /**
     * 构造方法
     */
    public LoadingDialog(Activity context, String message) {
        // The message is only stored here. It reaches the text view in onCreate, once the view
        // exists.
        super(context, R.style.PageLoadingDialog);

        this.message = message;

        // 构造图片集
        frameIds = new ArrayList<Integer>();

        Resources resource = context.getResources();
        // Looks up common_loading_1 through common_loading_35 by name, giving 35 ids in order.
        // getIdentifier returns 0 for a name it cannot find, and that 0 goes into the list
        // unchanged.
        for (int i = 1; i <= 35; i++) {
            frameIds.add(resource.getIdentifier("common_loading_" + i,
                    "drawable", context.getPackageName()));
        }

        // 设置图片间隔
        frameInterval = 40;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);

        // 初始化控件
        loadingImage = (ImageView) findViewById(R.id.dialog_loading_image);
        messageText = (TextView) findViewById(R.id.dialog_loading_message);

        applyStyles();

        // 创建帧动画控制器
        startAnimation(frameIds, frameInterval);

        // 设置提示性文字
        setMessage(message);

        DialogStyler.applyStatusBarStyle(this, "color_pop_view_1");
    }

    /**
     * 创建帧动画控制器
     */
    public LoadingDialog startAnimation(ArrayList<Integer> frameIds,
                                        int frameInterval) {
        // Each call builds a new FrameAnimator over the given ids and interval, passing the
        // previous animator as the last argument. loadingImage must already be bound.
        frameAnimator = new FrameAnimator(loadingImage, frameIds, frameInterval,
                null, frameAnimator);
        return this;
    }

    /**
     * 设置文字，为空时不修改
     */
    public LoadingDialog setMessage(String message) {
        // A null message leaves both the stored text and the view unchanged. A non-null message
        // needs messageText bound, so calls must come after onCreate.
        if (null != message) {
            this.message = message;
            messageText.setText(message);
        }
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Builds the animator if none exists yet, so start always has one to act on.
        if (null == frameAnimator) {
            startAnimation(frameIds, frameInterval);
        }

        // 开始绘制
        frameAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The same guard keeps stop from running on a null animator.
        if (null == frameAnimator) {
            startAnimation(frameIds, frameInterval);
        }

        // 停止绘制
        frameAnimator.stop();
    }

    public void applyStyles() {

        ViewStyler.styleText(messageText, "text_size_label_5",
                "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(findViewById(R.id.base_dialog),
                "color_pop_view_1",
                "radius_pop_view_1",
                "color_line_1");
    }
}
