/*
 * Sets the layout, places one fragment in its container on first creation, then applies the skin.
 */
package com.iflytek.hi_panda_parent.ui.visitor;

import android.os.Bundle;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;

/**
 * 游客模式页面：拒绝隐私协议后进入，只承载 VisitorMineFragment（登录入口、关于）
 */
public class VisitorActivity extends BaseActivity {

    // ~ Methods from parent class
    // ===================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visitor);

        // 重建时由FragmentManager恢复，不再重复添加
        if (savedInstanceState == null) {
            // commit is asynchronous, so the fragment attaches after onCreate has returned.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, VisitorMineFragment.newInstance()).commit();
        }

        // Runs after setContentView, once the layout's views exist.
        refreshSkin();
    } // onCreate

} // VisitorActivity
