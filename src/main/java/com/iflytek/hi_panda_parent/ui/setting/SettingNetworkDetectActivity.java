/*
 * Screen that runs the device network check: it fetches the list of tests, shows them through
 * SettingNetworkDetectAdapter, and offers a complete action once the check has finished. The
 * fetched tests are appended to detectItems, the same list the adapter holds, so appending and
 * notifying is all the adapter needs. The activity and the adapter both listen for the same local
 * progress broadcast; the adapter redraws its rows while this class only toggles the complete
 * text. Backing out after a finished run returns whether every test passed, and destroying the
 * screen cancels the controller and unregisters both receivers.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.NetworkTest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

public class SettingNetworkDetectActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SettingNetworkDetectAdapter adapter;
    /**
     * Shared by reference with the adapter and filled only when the test list request succeeds.
     */
    private ArrayList<NetworkTest> detectItems = new ArrayList<>();

    /**
     * Shows the toolbar complete text only while the controller state is 2, the finished state per
     * the comment below; any other state hides it again, so restarting a run hides it.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检测结束后才显示完成按钮
            if (AppController.getInstance().getNetworkDetectController().getState() == 2) {
                endTextView.setVisibility(View.VISIBLE);
            } else {
                endTextView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private RecyclerViewListDecoration listDecoration;

    private void initViews() {
        setToolbarTitleRes(R.string.device_detect);

        // 设置 toolbar 完成文字
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, R.string.complete);
        // Hidden at start; only progressReceiver makes it visible, once a run has finished.
        endTextView.setVisibility(View.INVISIBLE);

        // 初始化列表
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1, true,true);
        recyclerView.addItemDecoration(listDecoration);

        // adapter
        adapter = new SettingNetworkDetectAdapter(detectItems);
        recyclerView.setAdapter(adapter);
        // The adapter's receiver is registered here, before the fetch, so it is listening before
        // any detection can be started; onDestroy unregisters it.
        adapter.registerProgressReceiver();
    }

    private void requestDetectInfo() {
        final OurRequest productRequest = new OurRequest();
        // The task runs on each state change of the request: it shows the loading view while
        // Getting and, once finished, either appends the fetched list or shows an error dialog for
        // the error code.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        ArrayList<NetworkTest> infoList = (ArrayList<NetworkTest>) productRequest.extras.get("info_list");
                        // Appended rather than replaced, so the list is meant to be fetched only
                        // once per screen.
                        detectItems.addAll(infoList);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Auto start waits until data has arrived, because startDetect does
                        // nothing on an empty list.
                        autoStartIfRequested();
                    } else {
                        DialogUtils.showHintDialog(SettingNetworkDetectActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getNetworkDetectController().fetchTestList(productRequest);
    }

    private void triggerFirstItemDetect() {
        // Takes the first attached child; if nothing is laid out yet, or that child is not the
        // header row, nothing is started.
        View firstChild = recyclerView.getLayoutManager().getChildAt(0);
        if (firstChild != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(firstChild);
            if (viewHolder instanceof SettingNetworkDetectAdapter.LoadingButtonViewHolder) {
                SettingNetworkDetectAdapter.LoadingButtonViewHolder loadingButtonViewHolder = (SettingNetworkDetectAdapter.LoadingButtonViewHolder) viewHolder;
                loadingButtonViewHolder.startDetect();
            }
        }
    }

    private void autoStartIfRequested() {
        // Callers opt in with the auto_start extra; without it the user has to press the header
        // button.
        boolean autoStart = getIntent().getBooleanExtra("auto_start", false);
        if (autoStart) {
            triggerFirstItemDetect();
        }
    }

    private void loadData() {
        requestDetectInfo();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Needs initViews to have run, since it uses listDecoration and the adapter.
        listDecoration.refreshDivider();
        // 刷新所有item
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Registers progressReceiver for the detect progress action.
     */
    public void registerProgressReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_NETWORK_DETECT_PROGRESS_CHANGE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).registerReceiver(progressReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Only a finished run sets a result; otherwise the normal back behaviour applies and no
        // result is returned.
        if (AppController.getInstance().getNetworkDetectController().getState() == 2) {
            boolean hasAbnormal = false;
            for (NetworkTest networkTest : detectItems) {
                if (networkTest.getStatus() == 3) {
                    hasAbnormal = true;
                    break;
                }
            }
            Intent intent = new Intent();
            // True when no test ended with status 3, the failed status shown with a red cross; for
            // example statuses 2, 2, 3 give false.
            intent.putExtra("boolean", !hasAbnormal);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_network_detect);

        // Order matters: initViews creates the adapter and decoration that the fetch callback and
        // refreshSkin use.
        initViews();
        loadData();
        refreshSkin();
        registerProgressReceiver();
    }

    @Override
    protected void onDestroy() {
        // Asks the controller to cancel, then removes both receivers so no later broadcast reaches
        // this screen or its adapter.
        AppController.getInstance().getNetworkDetectController().cancel();
        adapter.unregisterProgressReceiver();
        unregisterProgressReceiver();
        super.onDestroy();
    }

    public void unregisterProgressReceiver() {
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).unregisterReceiver(progressReceiver);
    }
}
