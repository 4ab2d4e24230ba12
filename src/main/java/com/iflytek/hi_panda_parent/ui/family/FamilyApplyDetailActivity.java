/*
 * Shows one family join request as a list. It reads an ApplyInfo from "INTENT_KEY_APPLY_INFO" and
 * hands it to FamilyApplyDetailAdapter, which builds the rows and handles agree and refuse.
 * initViews must run before refreshSkin, because refreshSkin uses the adapter and decoration that
 * initViews creates. When the adapter's reply succeeds, it sets RESULT_OK on this activity and
 * finishes it.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.ApplyInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class FamilyApplyDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration decoration;

    private void initViews() {
        initToolbar(getString(R.string.family_apply_log, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        recyclerView = (RecyclerView) findViewById(R.id.rv_family_apply);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field so refreshSkin can redraw the divider with the current skin.
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        recyclerView.addItemDecoration(decoration);

        ApplyInfo applyInfo = (ApplyInfo) getIntent().getSerializableExtra("INTENT_KEY_APPLY_INFO");
        recyclerView.setAdapter(new FamilyApplyDetailAdapter(this, applyInfo));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");
        // Rebinding every row makes each holder call updateSkin in onBindViewHolder, so the rows
        // pick up the new skin without being recreated.
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_apply_detail);

        initViews();
        refreshSkin();
    }
}
