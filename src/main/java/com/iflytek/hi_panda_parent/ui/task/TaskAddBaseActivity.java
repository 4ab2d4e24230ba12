/*
 * Base for the task-setup screens; it returns to the activity class named in the "start_activity"
 * extra and reports through "add_task" whether a task was added.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Intent;

import com.iflytek.hi_panda_parent.ui.base.BaseActivity;

public class TaskAddBaseActivity extends BaseActivity {
    /**
     * 启动设置此任务前的需要跳转到的Activity
     *
     * @param addTask 是否添加任务
     */
    protected void launchTargetActivity(boolean addTask) {
        Class startActivity = (Class) getIntent().getSerializableExtra("start_activity");
        try {
            Intent intent = new Intent(this, startActivity);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target back to the top,
            // closing the screens above it; any exception from building or starting the intent
            // just finishes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 完成任务添加后，回到启动创建任务前页面的Activity
            intent.putExtra("add_task", addTask);
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }
}
