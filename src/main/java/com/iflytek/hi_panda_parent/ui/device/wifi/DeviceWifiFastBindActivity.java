/*
 * Lets the user pick the family group that a newly configured device joins during Wi-Fi setup,
 * then binds the device. loadFamilyAndDevice fills bindParams with the chosen family id, the
 * device id from the intent and a default nickname. initViews then hands bindParams and familyList
 * to the list adapter, so the two methods must run in that order. A local broadcast about the
 * family list triggers refreshFamilyList, which selects a newly added family if there is one and
 * keeps the selection valid. The confirm button validates bindParams and passes it to
 * sendDeviceBind; back is disabled and skip finishes the page.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoAdapter;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoDecoration;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 配网中快捷绑定的Activity
 */
public class DeviceWifiFastBindActivity extends BaseDeviceBindFinishActivity {
    /**
     * A mutable binding request shared with the adapter, which receives this same object.
     * refreshFamilyList and onActivityResult change it in place and then have the list redraw.
     */
    private DeviceInfo2 bindParams = new DeviceInfo2();
    private RecyclerView recyclerBindInfo;

    /**
     * The family list as last shown. refreshFamilyList compares the controller's current list
     * against it to find newly added families.
     */
    private ArrayList<FamilyDetail> familyList;

    private TextView tvJoinGroup;

    private TextView tvConfirm;

    private Handler handler = new Handler();

    /**
     * Posting through the handler defers refreshFamilyList to a later message on the thread that
     * created the activity, instead of running it inside broadcast dispatch.
     */
    private BroadcastReceiver familyListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新这个界面
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshFamilyList();
                }
            });
        }
    };

    /**
     * 加载家庭和设备
     */
    private void loadFamilyAndDevice() {
        // 1、获取intentExtra
        String familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        // 2、获取家庭列表
        familyList = AppController.getInstance().getFamilyController().getFamilyList();

        // 如果familyID不是列表里的 设成第一个
        boolean familyExistence = false;
        // The selection is the family whose id matches the intent extra, or else the first family.
        // A null extra never matches, so it also falls back to the first family. With no families
        // the id becomes "" and selectedFamily stays null for the nickname lookup.
        FamilyDetail selectedFamily = null;
        if (!familyList.isEmpty()) {
            for (FamilyDetail familyDetail : familyList) {
                if (familyDetail.getFamilyId().equals(familyId)) {
                    familyExistence = true;
                    selectedFamily = familyDetail;
                    break;
                }
            }
            if (!familyExistence) {
                familyId = familyList.get(0).getFamilyId();
                selectedFamily = familyList.get(0);
            }
        } else {
            familyId = "";
        }

        bindParams.setBindFamilyId(familyId);
        bindParams.setDeviceId(getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
        // 设置默认名字
        bindParams.setBindNickname(AppController.getInstance().getFamilyController()
                .getDefaultDeviceNickname(this, selectedFamily, bindParams.getDeviceId()));


    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // The group label comes from the device controller's flexible name. It is used in the
        // title, the join text and the missing-group toast.
        initToolbar(getString(R.string.select_group, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        // The back button is hidden and onBackPressed is empty, so skip and a finished bind are
        // the only ways off this page.
        backButton.setVisibility(View.GONE);// 隐藏返回按钮
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        }, R.string.skip);

        tvJoinGroup = (TextView) findViewById(R.id.tv_join_group);
        tvJoinGroup.setText(getString(R.string.join_group_have_fun_with_children, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确定提交
                if (TextUtils.isEmpty(bindParams.getBindFamilyId())) {
                    new ToastDialog.ToastBuilder(DeviceWifiFastBindActivity.this)
                            .setMessage(String.format(
                                    // 请选择要绑定设备的sth
                                    getString(R.string.plz_select_member_to_bind_device)
                                    , AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)
                            ))
                            .show();
                } else {
                    // 检查设备id和昵称
                    int errorInfo = InputValidator.checkRemarkLength(
                            bindParams.getDeviceId());
                    // The device id is checked first, and the nickname only when that check
                    // returns 0. At most one nonzero code therefore reaches the hint dialog.
                    if (errorInfo == 0) {
                        errorInfo = InputValidator.checkPasswordMaxLength(bindParams.getBindNickname());
                    }
                    if (errorInfo != 0) {
                        DialogUtils.showHintDialog(DeviceWifiFastBindActivity.this, errorInfo);
                    } else {
                        sendDeviceBind(bindParams);
                    }
                }
            }
        });

        recyclerBindInfo = (RecyclerView) findViewById(R.id.rv_bind_info);
        recyclerBindInfo.setLayoutManager(new LinearLayoutManager(this));
        recyclerBindInfo.addItemDecoration(new DeviceBindInfoDecoration(this));
        recyclerBindInfo.setAdapter(new DeviceBindInfoAdapter(this, bindParams, familyList));
    }

    /**
     * 刷新家庭列表
     */
    private void refreshFamilyList() {
        // 找到最新的家庭，并默认选中


        // 比较新家庭列表和旧家庭列表
        ArrayList<FamilyDetail> cloneNewFamilyList = new ArrayList<>();
        // Copies the controller list so that removeAll does not alter it. removeAll matches
        // entries by equals, so which families count as new depends on FamilyDetail's equality.
        // Example: old [A, B] and current [A, B, C] leave [C], and C's id becomes the selection.
        cloneNewFamilyList.addAll(AppController.getInstance().getFamilyController().getFamilyList());
        // 从新家庭列表中，去掉旧家庭列表中相同的元素
        cloneNewFamilyList.removeAll(familyList);
        // 剩下的就是新增的
        if (!cloneNewFamilyList.isEmpty()) {
            bindParams.setBindFamilyId(cloneNewFamilyList.get(0).getFamilyId());
        }

        // 重新获取FamilyList，刷新列表
        ArrayList<FamilyDetail> tempFamilyList = AppController.getInstance().getFamilyController().getFamilyList();
        // The selection is then checked against the current list. If the selected family is gone,
        // it falls back to the first family, and an empty list clears it to "".
        if (!tempFamilyList.isEmpty()) {
            // 确定bindParams中的家庭还在tempFamilyList里，如果不在，重设bindParams中的家庭为列表里第一个
            boolean exist = false;
            for (FamilyDetail familyDetail : tempFamilyList) {
                if (familyDetail.getFamilyId().equals(bindParams.getBindFamilyId())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                bindParams.setBindFamilyId(tempFamilyList.get(0).getFamilyId());
            }
        } else {
            // 列表里没有家庭时清空选中的家庭
            bindParams.setBindFamilyId("");
        }

        // familyList is replaced only after the comparison, so the next broadcast is compared
        // against this list.
        familyList = AppController.getInstance().getFamilyController().getFamilyList();
        ((DeviceBindInfoAdapter) recyclerBindInfo.getAdapter()).setFamilies(familyList);
    }


    /**
     * 注册广播接收者
     */
    private void registerFamilyListReceiver() {
        // 家庭状态发生改变
        IntentFilter intentFilter = new IntentFilter(
                "BROADCAST_ACTION_FAMILY_INFO_LIST");
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through it are
        // delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                familyListReceiver, intentFilter);
    }

    /**
     * 反初始化广播接收器
     */
    private void unregisterFamilyListReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                familyListReceiver);
    }


    @Override
    public void onBackPressed() {
        // 不能退回
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_fast_bind);
        loadFamilyAndDevice();
        initViews();
        refreshSkin();
        registerFamilyListReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so the refresh no longer runs once the page
        // is destroyed.
        unregisterFamilyListReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the rename result for request code 10001. The returned name replaces the
        // nickname in bindParams, and the list redraws from that shared object.
        super.onActivityResult(requestCode, resultCode, data);
        // 重命名返回
        if (resultCode == RESULT_OK
                && requestCode == 10001) {
            String newName = data
                    .getStringExtra("modify_key_new_name");
            bindParams.setBindNickname(newName);
            recyclerBindInfo.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackground(this, findViewById(R.id.window_bg),
                "bg_main");
        ViewStyles.setBackgroundColor(tvJoinGroup, "color_bg_1");
        ViewStyles.setTextStyle(tvJoinGroup, "text_size_label_3", "text_color_label_2");
        ViewStyles.setButtonStyle(this, tvConfirm,
                "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");
        // Notifies the adapter so its rows pick up the new skin. This works because onCreate calls
        // refreshSkin only after initViews has set the adapter.
        recyclerBindInfo.getAdapter().notifyDataSetChanged();
    }


    @Override
    protected void onBindFinished() {
        // Overrides the bind-finished hook of BaseDeviceBindFinishActivity. This page clears the
        // whole ActivityStack instead of finishing only itself.
        ActivityStack.clear();
    }
}
