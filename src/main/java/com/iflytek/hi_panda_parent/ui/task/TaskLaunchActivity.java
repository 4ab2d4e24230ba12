/*
 * Base activity that returns to the activity class in the "start_activity" extra and passes an
 * add_task flag.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Intent;

import com.iflytek.hi_panda_parent.ui.base.BaseActivity;

public class TaskLaunchActivity extends BaseActivity {
    protected void startTaskActivity(boolean addTask) {
        Class<?> startActivityClass = (Class<?>) getIntent().getSerializableExtra("start_activity");
        try {
            Intent intent = new Intent(this, startActivityClass);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
            // closes the activities above it; if building or starting the intent throws, this
            // activity just finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("add_task", addTask);
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }
}
