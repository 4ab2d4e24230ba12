/*
 * Displays a family's base information for a device already bound to that family, and closes once
 * the user's join application has gone out. onCreate reads the family and the device nickname from
 * intent extras, builds the list with DeviceBindFamilyBaseInfoAdapter and then applies the skin.
 * refreshSkin uses recyclerView and listDecoration, so it must run after initViews.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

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

public class DeviceBindFamilyInfoActivity extends BaseActivity {
    private FamilyInfo familyInfo;
    private String deviceNickname;
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration listDecoration;

    private void initViews(){
        // The toolbar title comes from a template filled with the configurable group name.
        initToolbar(getString(R.string.family_info,
                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        recyclerView = findViewById(R.id.rv_family_base);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this,
                RecyclerView.VERTICAL, false, true);
        recyclerView.addItemDecoration(listDecoration);
        DeviceBindFamilyBaseInfoAdapter adapter = new DeviceBindFamilyBaseInfoAdapter(this,
                deviceNickname, familyInfo);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        // Rebinding every row lets each holder pick up the new skin styles.
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // Matches the request code used by the adapter's apply row; any other code or a
                // non-OK result leaves the screen open.
                case 9:
                    //申请已发出
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_family_info);
        // Both extras are needed, because the adapter reads familyInfo and the device nickname's
        // length when it binds rows.
        familyInfo = (FamilyInfo)getIntent().getSerializableExtra(
                "INTENT_KEY_FAMILY_BASE_INFO");
        deviceNickname = getIntent().getStringExtra(
                "INTENT_KEY_DEVICE_NICKNAME");
        initViews();
        refreshSkin();
    }
}
