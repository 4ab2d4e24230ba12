/*
 * Shows one list that merges join applications and invitations, both pending and past, for the
 * current user. onCreate builds the list, applies the skin, then sends four independent requests
 * through the family controller. Each request carries a task that toggles the loading indicator
 * and, on success, appends its list to the shared adapter, which re-sorts everything by time. The
 * new-request counter is reset once loading starts. When a detail screen opened from a row returns
 * RESULT_OK, the adapter is emptied and all four loads run again so the list reflects the change.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

/**
 * 请求和验证家庭页面
 */
public class FamilyRequestAndValidateHomeActivity extends BaseActivity {

    /**
     * Kept so refreshSkin can redraw the row dividers after a skin change.
     */
    private RecyclerViewListDecoration decoration;
    /**
     * A single adapter shared by all four loads; each load appends into it rather than replacing
     * its contents.
     */
    private FamilyRequestAndValidateHomeAdapter adapter;

    private void loadApplyJoinRequests(){
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task runs on each state change. Getting shows the loading indicator, and a
                // finished request hides it. An errorCode value of 0 counts as success; any other
                // value is passed to the hint dialog as the error code.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // Raw cast: the list goes to addItems, which treats any entry that is not
                        // ApplyInfo as InviteInfo.
                        ArrayList applyList
                                = (ArrayList) request.extras.get("apply_join_family_list");
                        adapter.addItems(applyList);
                    } else {
                        DialogUtils.showHintDialog(FamilyRequestAndValidateHomeActivity.this, request.errorCode);
                    }
                }
            }
        });
        // The controller drives request.state and runs the task; the task captures the request so
        // it can read its state, errorCode and extras.
        AppController.getInstance().getFamilyController().getApplyJoinRequests(request);
    }


    private void initViews() {
        setToolbarTitleRes(R.string.family_apply);
        RecyclerView rvRequestValidate = (RecyclerView) findViewById(R.id.rv_request_validate);
        rvRequestValidate.setHasFixedSize(true);
        rvRequestValidate.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        rvRequestValidate.addItemDecoration(decoration);
        adapter = new FamilyRequestAndValidateHomeAdapter(this);
        rvRequestValidate.setAdapter(adapter);
    }

    /**
     * The four loads run at the same time and may finish in any order; the call order here does
     * not matter because addItems re-sorts the whole list after each append.
     */
    private void loadAllRequests() {
        loadApplyJoinHistory();
        loadApplyJoinRequests();
        loadInviteJoinRequests();
        loadInviteJoinHistory();
    }

    /**
     * Same pattern as loadApplyJoinRequests, but reads the invite list from the extras.
     */
    private void loadInviteJoinRequests() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        ArrayList inviteList = (ArrayList) request.extras.get("invite_join_family_list");
                        adapter.addItems(inviteList);
                    } else {
                        DialogUtils.showHintDialog(FamilyRequestAndValidateHomeActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().getInviteJoinRequests(request);
    }

    /**
     * Same pattern for past applications, reading the same extras key as the pending-application
     * load.
     */
    private void loadApplyJoinHistory() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        ArrayList applyList
                                = (ArrayList) request.extras.get("apply_join_family_list");
                        adapter.addItems(applyList);
                    } else {
                        DialogUtils.showHintDialog(FamilyRequestAndValidateHomeActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().getApplyJoinHistory(request);
    }

    /**
     * Same pattern for past invitations, read from the invite list key.
     */
    private void loadInviteJoinHistory() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        ArrayList inviteList = (ArrayList) request.extras.get("invite_join_family_list");
                        adapter.addItems(inviteList);
                    } else {
                        DialogUtils.showHintDialog(FamilyRequestAndValidateHomeActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().getInviteJoinHistory(request);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        //sub view
        adapter.loadSpannableTexts(this);
        adapter.notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK triggers a reload, whatever the request code (7 for
        // apply detail, 8 for invite detail).
        if (resultCode == RESULT_OK) {
            // Clearing first is needed because addItems only appends; without it every entry would
            // appear twice after a reload.
            adapter.clearItems();
            loadAllRequests();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_request_and_validate_home);

        // initViews must come before refreshSkin, since refreshSkin uses the adapter and
        // decoration that initViews creates.
        initViews();
        refreshSkin();
        //loading data
        loadAllRequests();
        // The counter is zeroed as soon as the page opens, without waiting for any load to finish.
        AppController.getInstance().getFamilyController().setNewRequestCount(0);
    }


}
