package com.iflytek.hi_panda_parent.ui.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * Shows one member of a family, looked up by the INTENT_KEY_FAMILY_ID and INTENT_KEY_PARENT_ID
 * extras in the family controller. The screen finishes when the family or the parent is no longer
 * found.
 */
public class FamilyParentInfoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerViewListDecoration decoration;
    private boolean isSelf;

    /**
     * Reloads on every family-list broadcast. If the parent has been removed from the family,
     * refreshData closes the screen.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    /**
     * Listens for BROADCAST_ACTION_FAMILY_INFO_LIST on the local broadcast manager.
     */
    private void registerFamilyInfoReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_FAMILY_INFO_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterFamilyInfoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    private void initData() {
        String familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        String parentId = getIntent().getStringExtra("INTENT_KEY_PARENT_ID");
        FamilyDetail familyInfo = AppController.getInstance().getFamilyController().getFamily(familyId);
        if (familyInfo == null) {
            finish();
            return;
        }
        ParentInfo parentInfo = null;
        // The parent is matched by id within the family's parent list; no match finishes the
        // screen.
        for (ParentInfo item : familyInfo.getParentList()) {
            if (item.getParentId().equals(parentId)) {
                parentInfo = item;
                break;
            }
        }
        if (parentInfo == null) {
            finish();
        } else {
            // 判断自己就是查看人，还是查看他人
            if (AppController.getInstance().getUserController().getUserInfo().getUserId().equals(parentId)) {
                isSelf = true;
                setToolbarTitleRes(R.string.me);
            } else {
                isSelf = false;
                setToolbarTitleRes(R.string.parent);
            }
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true));
            // The adapter starts without data; refreshData supplies it through setData.
            recyclerView.setAdapter(new FamilyParentInfoAdapter(this));
        }
    }

    private void refreshData() {
        String familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        String parentId = getIntent().getStringExtra("INTENT_KEY_PARENT_ID");
        FamilyDetail familyInfo = AppController.getInstance().getFamilyController().getFamily(familyId);
        if (familyInfo == null) {
            finish();
            return;
        }
        ParentInfo parentInfo = null;
        for (ParentInfo item : familyInfo.getParentList()) {
            if (item.getParentId().equals(parentId)) {
                parentInfo = item;
                break;
            }
        }
        if (parentInfo == null) {
            finish();
        } else {
            // 判断自己是否就是查看人
            isSelf = AppController.getInstance().getUserController().getUserInfo().getUserId().equals(parentId);
            // 寻找自己的角色
            FamilyRole role = FamilyRole.None;
            // Finds the viewer's own role in this family; it stays FamilyRole.None when the
            // current user is not in the parent list.
            for (ParentInfo item : familyInfo.getParentList()) {
                if (item.getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                    role = item.getRole();
                    break;
                }
            }
            ((FamilyParentInfoAdapter) recyclerView.getAdapter()).setData(parentInfo, familyInfo, isSelf, role);
            // The adapter receives the viewed parent, the family, whether it is the viewer, and
            // the viewer's role, then rebinds every row.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackground(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_parent_info);
        // initData creates recyclerView and decoration, which refreshSkin and refreshData both
        // use, so it must run first.
        initData();
        if (recyclerView == null) {
            return;
        }
        refreshSkin();
        refreshData();
        // The receiver is registered only after the adapter is set, so a broadcast cannot reach
        // refreshData before the list exists.
        registerFamilyInfoReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterFamilyInfoReceiver();
    }
}
