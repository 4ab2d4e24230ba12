package com.iflytek.hi_panda_parent.ui.setting;

import android.graphics.Bitmap;

/**
 * 意见与反馈页面，供消息列表显示大图
 */
public interface FeedbackView {

    /**
     * 全屏显示图片
     */
    void showFullscreenImage(Bitmap bitmap);
}
