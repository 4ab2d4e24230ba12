/*
 * Lists the monitor video recordings stored for the current device in a three-column grid grouped
 * by day, and lets the user play, select, delete or share them, or start a live monitor session
 * from the toolbar. Records come from the data store in refreshVideoList, which runs on every
 * onResume and after a deletion, and are handed to VideoRecordAdapter. Selection state lives in
 * two places: this activity's selectMode drives the toolbar and edit bar, while the adapter's mode
 * and its list of selected video paths drive the checkboxes. Every entry into or exit from select
 * mode therefore switches both.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ShareDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ShareUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordActivity extends BaseActivity {
    /**
     * Last list handed to the adapter; refreshVideoList compares a fresh query against it to skip
     * needless rebinds.
     */
    private List<VideoRecordInfo> videoRecords = new ArrayList<>();

    /**
     * Mirrors the adapter's select mode for the toolbar; onBackPressed uses it to choose between
     * leaving select mode and finishing.
     */
    private boolean        selectMode   = false;

    private RecyclerView recyclerView;
    private ImageView               deleteView;
    private ImageView               shareView;
    private VideoRecordAdapter      adapter;
    private TextView toolbarTitleView;
    private ImageView               backView;
    private LinearLayout            editLayout;

    private void initViews() {
        setToolbarTitleRes(R.string.video_monitor);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends only on NetworkUtil: no connection shows an error,
                // isNetworkAvailable true goes through the confirmation dialog, and false starts
                // monitoring at once.
                if (NetworkUtil.isAnyNetworkConnected(VideoRecordActivity.this)) {
                    if (NetworkUtil.isNetworkAvailable(VideoRecordActivity.this)) {
                        // 是否使用省流量模式
                        showMobileNetworkDialog();
                    } else {
                        // 启动监护
                        startMonitor();
                    }
                } else {
                    DialogUtils.showMessage(VideoRecordActivity.this, getString(R.string.error_network));
                }
            }
        }, R.string.title_video_record);
        toolbarTitleView = (TextView) findViewById(R.id.tv_toolbar_title);
        backView = (ImageView) findViewById(R.id.iv_toolbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        shareView = (ImageView) findViewById(R.id.iv_share);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit_video);

        recyclerView = (RecyclerView) findViewById(R.id.rv_video_record);
        adapter = new VideoRecordAdapter(this, videoRecords);
        // Three columns match VideoRecordAdapter.SPAN_COUNT, which the adapter uses to compute
        // each item's column. The layout manager must be set before setAdapter below, because the
        // adapter installs its span lookup in onAttachedToRecyclerView only if a GridLayoutManager
        // is already present.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));

        adapter.setOnItemLongClickListener(new OnItemLongClickListener2() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press only starts select mode; once in it, long presses do nothing except
                // being consumed by the return true.
                if (!adapter.isSelectMode()) {
                    // The adapter's setSelectMode clears its selection, so it must run before the
                    // pressed item's path is added; the reverse order would leave nothing
                    // selected.
                    adapter.setSelectMode(true);
                    // Long clicks are wired only on video rows, so the item at this position is a
                    // VideoRecordInfo and not a date header String.
                    VideoRecordInfo item = (VideoRecordInfo) adapter.getItems().get(position);
                    adapter.getSelectedIds().add(item.getVideoPath());
                    adapter.notifyDataSetChanged();

                    // The title is set after setSelectMode(true), which does not touch it; the
                    // count starts at 1 for the item just pressed.
                    setSelectMode(true);
                    updateSelectTitle(1);
                }

                return true;
            }
        });
        adapter.setOnItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                VideoRecordInfo item = (VideoRecordInfo) adapter.getItems().get(position);
                // In select mode a tap toggles the item's path in the selection, so with two items
                // selected, tapping an unselected one gives a title count of 3; only this row is
                // rebound.
                if (adapter.isSelectMode()) {
                    if (adapter.getSelectedIds().contains(item.getVideoPath())) {
                        adapter.getSelectedIds().remove(item.getVideoPath());
                    } else {
                        adapter.getSelectedIds().add(item.getVideoPath());
                    }

                    adapter.notifyItemChanged(position);

                    updateSelectTitle(adapter.getSelectedIds().size());
                } else {
                    // Outside select mode the record itself travels to the player as an intent
                    // extra.
                    Intent intent = new Intent(VideoRecordActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("INTENT_KEY_VIDEO_RECORD_INFO", item);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /*选择模式下 删除视频*/
    private void showDeleteDialog() {
        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
        builder.setTitle(R.string.delete).setMessage(R.string.des_delete_video)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The count in the message is read before setSelectMode(false) below,
                        // which clears the selection; swapping these steps would report 0.
                        // The selection keys are video paths. Once a file is gone, queryVideoRecords
                        // drops its record, so refreshVideoList below removes it from the grid.
                        for (String path : adapter.getSelectedIds()) {
                            new File(path).delete();
                        }
                        DialogUtils.showMessage(VideoRecordActivity.this, "删除了" + adapter.getSelectedIds().size() + "个视频");

                        adapter.setSelectMode(false);
                        setSelectMode(false);
                        refreshVideoList();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks for confirmation before monitoring; only the continue button starts it, and stop just
     * closes the dialog.
     */
    private void showMobileNetworkDialog() {
        ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(this);
        dialogBuilder.setTitle(R.string.hint)
                .setMessage(R.string.dialog_network_mobile_content)
                .setPositiveButton(R.string.action_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 启动监护
                        startMonitor();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.action_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void startMonitor(){

        // 通话中不能启动监护
        if (CallController.isPhoneCalling()) {
            DialogUtils.showMessage(this, getString(R.string.during_phone_call_hint));
            return;
        }
        // Monitoring needs a logged-in call session. If refreshLoginState reports none, a login is
        // started and the user is told to wait; monitoring is not started in the same tap.
        if (AppController.getInstance().getCallController().refreshLoginState()) {
            // The call id is the current device id with the call controller's prefix; an empty
            // result is treated as no bound device.
            String wid = AppController.getInstance().getCallController().addWidPrefix(AppController.getInstance().getDeviceController().getCurrentDeviceId());
            String displayName = AppController.getInstance().getDeviceController().findCurrentDevice().getBindNickname();
            if (!TextUtils.isEmpty(wid)) {
                CallController.startMonitorActivity(wid, displayName, "");
            } else {
                DialogUtils.showMessage(this, getString(R.string.unbind_call));
            }
        } else {
            AppController.getInstance().getCallController().tryLogin();
            DialogUtils.showMessage(this, getString(R.string.toast_initialization_device));
        }
    }

    private void refreshVideoList() {
        // Records are queried for the current device on each call, so a device switch between
        // resumes changes what is shown.
        List<VideoRecordInfo> records = AppController.getInstance().getDataStore().queryVideoRecords(AppController.getInstance().getDeviceController().getCurrentDeviceId());
        // List.equals compares element by element using VideoRecordInfo.equals, so an unchanged
        // query skips setData and the full rebind.
        if (!videoRecords.equals(records)) {
            videoRecords = records;
            adapter.setData(records);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateSelectTitle(int selectCount) {
        // The count is substituted into the video_select_mode_title format string; every toggle in
        // select mode calls this with the current selection size.
        String title = String.format(getString(R.string.video_select_mode_title), selectCount);
        toolbarTitleView.setText(title);
    }

    public void setSelectMode(boolean mode) {
        // Only the toolbar and edit bar change here; each caller switches the adapter's own mode
        // separately.
        this.selectMode = mode;
        if (this.selectMode) {
            // endTextView, the toolbar end text, is hidden while editing so that it cannot be
            // tapped.
            endTextView.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            ViewStyles.setBackgroundImageByName(this, backView, "ic_toolbar_close");
        } else {
            endTextView.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            ViewStyles.setBackgroundImageByName(this, backView, "ic_back");
            // Leaving select mode restores the normal title; on entry the title is left to
            // updateSelectTitle.
            toolbarTitleView.setText(R.string.video_monitor);
        }
    }

    @Override
    protected void refreshSkin() {
        // Called from onCreate after initViews, because it styles views found there.
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.loadImageInto(this, deleteView, "ic_toolbar_delete");
        ViewStyles.loadImageInto(this, shareView, "ic_toolbar_share");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, clearing the selection and hiding the checkboxes through
        // a full rebind; only a second press finishes the activity.
        if (selectMode) {
            setSelectMode(false);
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    public void onClickDeleteVideo(View v) {
        // Deleting needs at least one selected path; the dialog then deletes the file for every
        // selected path.
        if (adapter.getSelectedIds().size() == 0) {
            DialogUtils.showMessage(VideoRecordActivity.this, getString(R.string.delete_toast_no_selected_video));
        } else {
            showDeleteDialog();
        }
    }

    public void onClickShareVideo(View v) {
        // Sharing accepts exactly one selected video; zero and more than one each get their own
        // message.
        if (adapter.getSelectedIds().size() == 0) {
            DialogUtils.showMessage(VideoRecordActivity.this, getString(R.string.share_toast_no_selected_video));
        } else if (adapter.getSelectedIds().size() > 1) {
            DialogUtils.showMessage(VideoRecordActivity.this, getString(R.string.share_toast_only_one_video));
        } else {


            // Each share target reads the selected path at tap time, using the single entry
            // checked above.
            ArrayList<ShareDialog.Adapter.ShareItem> shareItems = new ArrayList<>();
            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat),
                    R.drawable.common_ic_we_chat_round,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareUtil.shareFileToWechat(VideoRecordActivity.this
                                    , adapter.getSelectedIds().get(0)
                                    , ShareUtil.ShareFileType.Video);
                        }
                    }));

            shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.qq),
                    R.drawable.common_ic_qq_round,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareUtil.shareFileToQq(VideoRecordActivity.this
                                    , adapter.getSelectedIds().get(0)
                                    , ShareUtil.ShareFileType.Video);
                        }
                    }));

            new ShareDialog.ShareDialogBuilder(this)
                    .setAdapter(new ShareDialog.Adapter(shareItems))
                    .show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any thumbnail loads still pending in the adapter's ThumbnailCache.
        adapter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so records added or removed while another screen was in front
        // show up on return.
        refreshVideoList();
    }
}
