/*
 * Lets the user choose which family a device joins, then either moves on to a bind-code screen or
 * sends the bind request directly. onCreate fills the shared DeviceInfo2 with a starting family
 * and a default nickname, builds the list adapter around that same object, applies the skin and
 * starts listening for family-list broadcasts. When the family list changes, refreshFamilyList
 * chooses the family again and hands the new list to the adapter. The object is edited in place
 * and passed to the adapter and to the next screens, so its bind family ID and nickname carry the
 * latest choice.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceBindInfoActivity extends BaseDeviceBindFinishActivity {
    private DeviceInfo2 deviceBindInfo;
    private RecyclerView recyclerView;

    /**
     * Snapshot of the family list last given to the adapter; refreshFamilyList compares against it
     * to find newly added families.
     */
    private ArrayList<FamilyDetail> familyList = null;

    /**
     * Created at construction, so the object already exists when onCreate starts filling it.
     */
    public DeviceBindInfoActivity(){
        deviceBindInfo = new DeviceInfo2();
    }

    /**
     * Chooses the starting family: the one whose ID matches INTENT_KEY_FAMILY_ID, otherwise the
     * first in the list, otherwise none with an empty ID. A missing extra gives a null ID, which
     * equals no family ID, so the first family is chosen. Example: families [A, B] with intent ID
     * B select B; with intent ID C they select A.
     */
    private void loadFamilyAndDevice(){
        String intentFamilyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        FamilyDetail familyInfo = null;
        String bindFamilyId = intentFamilyId;

        familyList =
                AppController.getInstance().getFamilyController().getFamilyList();
        if(!familyList.isEmpty()){
            boolean has = false;
            for(FamilyDetail family:familyList){
                if(family.getFamilyId().equals(intentFamilyId)){
                    has = true;
                    familyInfo = family;
                    break;
                }
            }
            if(!has){
                familyInfo = familyList.get(0);
                bindFamilyId = familyList.get(0).getFamilyId();
            }
        }else{
            bindFamilyId = "";
            familyInfo = null;
        }

        deviceBindInfo.setBindFamilyId(bindFamilyId);
        // The default nickname depends on the chosen family (possibly null) and on the device ID
        // extra, so it is computed after the family is settled.
        String defaultNickname =
                AppController.getInstance()
                        .getFamilyController()
                        .getDefaultDeviceNickname(this, familyInfo,
                                getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
        deviceBindInfo.setBindNickname(defaultNickname);
    }

    private void setupViews(){
        setToolbarTitleRes(R.string.bind_device);
        // Without a device ID extra, "next" opens DeviceBindCodeActivity with the prepared info;
        // with one, "confirm" stamps that ID onto the info and sends the bind request from this
        // screen.
        if (TextUtils.isEmpty(getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"))) {
            setToolbarEndText(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both branches stop on an empty bind family ID, which is what an
                            // empty family list leaves, and show a toast naming the configurable
                            // group term.
                            if (TextUtils.isEmpty(deviceBindInfo.getBindFamilyId())) {
                                //未选择群组
                                new ToastDialog.ToastBuilder(DeviceBindInfoActivity.this)
                                        .setMessage(
                                                String.format(
                                                        getString(R.string.plz_select_member_to_bind_device),
                                                        AppController.getInstance()
                                                                .getDeviceController()
                                                                .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)))
                                        .show();
                                return;
                            }
                            Intent intent = new Intent(DeviceBindInfoActivity.this, DeviceBindCodeActivity.class);
                            intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceBindInfo);
                            startActivity(intent);
                        }
                    }, R.string.next
            );
        } else {
            setToolbarEndText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(deviceBindInfo.getBindFamilyId())){
                        //未选择群组
                        new ToastDialog.ToastBuilder(DeviceBindInfoActivity.this)
                                .setMessage(
                                        String.format(
                                                getString(R.string.plz_select_member_to_bind_device),
                                                AppController.getInstance()
                                                        .getDeviceController()
                                                        .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)))
                                .show();
                        return;
                    }
                    deviceBindInfo.setDeviceId(getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
                    sendBindRequest(deviceBindInfo, true);
                }
            }, R.string.confirm);
        }
        recyclerView = findViewById(R.id.rv_bind_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DeviceBindInfoDecoration(this));
        DeviceBindInfoAdapter adapter =
                new DeviceBindInfoAdapter(this, deviceBindInfo, familyList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Created while the activity is constructed, so posted work runs on the thread that built the
     * activity.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver familyInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh is posted rather than run inside onReceive, so it runs after the
            // broadcast dispatch returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshFamilyList();
                }
            });
        }
    };

    /**
     * Picks the family to select after the list changes, then pushes the new list to the adapter.
     * A family present now but absent from the previous snapshot is chosen first; the selection is
     * kept only if it still exists, otherwise the first family is used, or an empty ID when no
     * family remains. Example: old [A, B] and new [A, B, C] select C; old [A, B] with B selected
     * and new [A] select A.
     */
    private void refreshFamilyList(){
        ArrayList<FamilyDetail> newAddedFamily = new ArrayList<>();
        newAddedFamily.addAll(AppController.getInstance().getFamilyController().getFamilyList());
        // removeAll compares entries with FamilyDetail.equals, so what counts as new depends on
        // how that class compares families.
        newAddedFamily.removeAll(familyList);
        if(!newAddedFamily.isEmpty()){
            deviceBindInfo.setBindFamilyId(((FamilyDetail)newAddedFamily.get(0)).getFamilyId());
        }
        ArrayList<FamilyDetail> newFamilyList =
                AppController.getInstance().getFamilyController().getFamilyList();
        if(!newFamilyList.isEmpty()){
            boolean has = false;
            for(FamilyDetail family:newFamilyList){
                if(family.getFamilyId().equals(
                        deviceBindInfo.getBindFamilyId())){
                    has = true;
                    break;
                }
            }
            if(!has){
                deviceBindInfo.setBindFamilyId(
                        newFamilyList.get(0).getFamilyId());
            }
        }else{
            deviceBindInfo.setBindFamilyId("");
        }
        // The snapshot is replaced only after the selection is settled, so the next broadcast
        // compares against this list.
        familyList =
                AppController.getInstance().getFamilyController().getFamilyList();
        ((DeviceBindInfoAdapter)recyclerView.getAdapter()).setFamilies(familyList);
    }

    private void registerFamilyInfoReceiver(){
        // Only this action string triggers a refresh, and LocalBroadcastManager keeps delivery
        // within the app process.
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_FAMILY_INFO_LIST");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(familyInfoReceiver, intentFilter);
    }

    private void unregisterFamilyInfoReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(familyInfoReceiver);
    }

    @Override
    protected void onBindFinished() {
        ActivityStack.finishDeviceBindActivities();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 10001:
                    // An OK result with request code 10001 carries the edited nickname under
                    // modify_key_new_name; it replaces the bind nickname, and the list redraws to
                    // show it.
                    String newNickname =
                            data.getStringExtra("modify_key_new_name");
                    deviceBindInfo.setBindNickname(newNickname);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_info);
        // Order matters: loadFamilyAndDevice fills familyList and deviceBindInfo before setupViews
        // hands them to the adapter, refreshSkin needs the adapter already set, and the receiver
        // is registered last because refreshFamilyList casts that adapter.
        loadFamilyAndDevice();
        setupViews();
        refreshSkin();
        registerFamilyInfoReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager stops holding this activity's
        // receiver.
        unregisterFamilyInfoReceiver();
    }
}
