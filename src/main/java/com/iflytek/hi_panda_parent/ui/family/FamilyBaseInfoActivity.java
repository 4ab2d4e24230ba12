/*
 * Shows a family's basic info as a list, passing the FamilyInfo from "INTENT_KEY_FAMILY_BASE_INFO"
 * to FamilyBaseInfoAdapter. As on the other family screens, initViews must run before refreshSkin,
 * which uses the adapter and decoration that initViews sets. onActivityResult closes this screen
 * when a screen started with request code 9 comes back with RESULT_OK.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class FamilyBaseInfoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration decoration;

    private void initViews() {
        initToolbar(getString(R.string.family_info, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        recyclerView = (RecyclerView) findViewById(R.id.rv_family_base);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        recyclerView.addItemDecoration(decoration);
        // The adapter receives the extra exactly as read. A missing extra arrives as null.
        recyclerView.setAdapter(new FamilyBaseInfoAdapter(this, (FamilyInfo) getIntent().getSerializableExtra("INTENT_KEY_FAMILY_BASE_INFO")));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");
        // Rebinds every row so each one takes on the new skin. The decoration's divider is
        // refreshed separately on the next line.
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold: any other request code, or a cancelled result with code 9,
        // leaves the screen open.
        if (Activity.RESULT_OK == resultCode && requestCode == 9) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_base_info);

        initViews();
        refreshSkin();
    }
}
