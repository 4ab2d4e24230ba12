/*
 * Holds the title, message and click action for an empty-list placeholder, as plain fields with
 * getters and setters.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.view.View;

// 控制替手不同的参数
public class EmptyViewConfig {
    /**
     * Both text fields start empty rather than null, so their getters return non-null values until
     * a setter stores null.
     */
    private String title = "";
    private CharSequence message = "";// 显示更多信息
    /**
     * Null until setAction is called.
     */
    private View.OnClickListener action;
    private boolean visible = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public View.OnClickListener getAction() {
        return action;
    }

    public void setAction(View.OnClickListener action) {
        this.action = action;
    }
}
