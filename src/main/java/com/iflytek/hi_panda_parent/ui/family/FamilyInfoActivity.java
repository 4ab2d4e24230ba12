/*
 * Shows the details of the family named by the INTENT_KEY_FAMILY_ID extra in a four-column
 * staggered grid. initViews looks the family up and finishes at once if it is missing; only
 * otherwise does onCreate apply the skin and register a local receiver for
 * BROADCAST_ACTION_FAMILY_INFO_LIST. Each broadcast looks the family up again: if found, it goes
 * to the adapter, and if not, the main screen is brought to the front. The receiver is
 * unregistered in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 家庭圈详细信息界面
 */

public class FamilyInfoActivity extends BaseActivity {
    /**
     * The number of columns in the vertical grid.
     */
    protected static final int SPAN_COUNT = 4;

    private FamilyInfoDecoration decoration;
    private RecyclerView recyclerView;

    /**
     * The receiver is registered only after initViews has set up recyclerView, so the adapter
     * exists whenever it runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            FamilyInfoAdapter adapter = (FamilyInfoAdapter) recyclerView.getAdapter();
            FamilyDetail family = AppController.getInstance().getFamilyController().getFamily(
                    getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
            if (null == family) {
                // CLEAR_TOP closes the activities above an existing MainActivity in the task, and
                // SINGLE_TOP lets that instance take the intent instead of being created again.
                Intent mainIntent = new Intent(FamilyInfoActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                FamilyInfoActivity.this.startActivity(mainIntent);
            } else {
                adapter.setFamily(family);
            }
        }
    };

    private void registerFamilyInfoReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_FAMILY_INFO_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterFamilyInfoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    private void initViews() {
        initToolbar(String.format(getString(R.string.family_info),
                AppController.getInstance()
                        .getDeviceController()
                        .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        String familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        FamilyDetail family = AppController.getInstance().getFamilyController().getFamily(familyId);
        // With no family the list is never built; onCreate checks isFinishing so it does not style
        // or register a half-built screen.
        if (null == family) {
            finish();
            return;
        }
        recyclerView = findViewById(R.id.rv_family);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL));
        decoration = new FamilyInfoDecoration(this);
        recyclerView.addItemDecoration(decoration);
        FamilyInfoAdapter adapter = new FamilyInfoAdapter();
        adapter.setFamily(family);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundDrawable(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
        // Called after the adapter is notified so that the grid decoration also redraws with the
        // current skin.
        decoration.initPaints(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);
        initViews();
        // the family was not found, so the list was never set up
        if (isFinishing()) {
            return;
        }
        refreshSkin();
        // Registered last, after the early return, so a screen that finishes at once never starts
        // listening.
        registerFamilyInfoReceiver();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed screen no longer handles family broadcasts.
        unregisterFamilyInfoReceiver();
    }
}
