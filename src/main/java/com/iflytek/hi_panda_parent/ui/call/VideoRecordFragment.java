/*
 * Shows the current device's recorded videos in a three-column grid, and lets the user play one or
 * long-press to enter a selection mode where taps toggle videos by file path. onResume reloads the
 * records from the app data store for the current device id, and rebinds the adapter only when the
 * list has changed. The adapter holds the selection state as a list of selected paths. If the host
 * activity implements RecordListListener, it is told about edit mode and the selected count, and
 * it drives setEditMode, deleteSelected and shareSelected. onCreateView must run initViews before
 * any of these calls, because they all use the adapter.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ShareDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private VideoRecordAdapter adapter;
    private List<VideoRecordInfo> records;
    /**
     * Fragment-side copy of the adapter's select mode, written only through setSelectionMode.
     */
    private boolean selectionMode = false;

    public static VideoRecordFragment newInstance() {
        return new VideoRecordFragment();
    }

    public VideoRecordFragment() {
        // Starts as an empty list so that initViews can give the adapter a non-null list before
        // the first load.
        records = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_video_record, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up recordings made or removed while another screen was
        // in front.
        loadRecords();
    }

    private void loadRecords() {
        List<VideoRecordInfo> listInfo = AppController.getInstance()
                .getDataStore()
                .queryVideoRecords(AppController.getInstance().getDeviceController().getCurrentDeviceId());
        // List.equals compares the elements pairwise, so an unchanged result skips the full
        // rebind. For example, coming back from the player with the same two records leaves the
        // grid as it is.
        if (!records.equals(listInfo)) {
            records = listInfo;
            adapter.setData(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created per view in initViews, so it is released together with that view.
        adapter.release();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.video_record_recycler_view);
        adapter = new VideoRecordAdapter(view.getContext(), records);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));

        adapter.setOnItemLongClickListener(new OnItemLongClickListener2() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press only starts selection; when select mode is already on, it changes
                // nothing but still returns true.
                if (!adapter.isSelectMode()) {
                    adapter.setSelectMode(true);
                    // Only record cells have click listeners, so the position points at a
                    // VideoRecordInfo.
                    VideoRecordInfo record = (VideoRecordInfo) adapter.getItems().get(position);
                    // Selection is keyed by video path, the same key that deleteSelected and
                    // shareSelected read.
                    adapter.getSelectedIds().add(record.getVideoPath());

                    adapter.notifyDataSetChanged();
                    setSelectionMode(true);
                    // The long-pressed record is the only selected item at this point, so the
                    // count starts at 1.
                    showSelectedCount(1);
                }
                return true;
            }
        });

        adapter.setOnItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                VideoRecordInfo record = (VideoRecordInfo) adapter.getItems().get(position);
                // In select mode a tap toggles this path, redraws only this cell and reports the
                // new size. For example, with two selected, tapping an unselected record reports
                // 3.
                if (adapter.isSelectMode()) {
                    if (adapter.getSelectedIds().contains(record.getVideoPath())) {
                        adapter.getSelectedIds().remove(record.getVideoPath());
                    } else {
                        adapter.getSelectedIds().add(record.getVideoPath());
                    }
                    adapter.notifyItemChanged(position);
                    showSelectedCount(adapter.getSelectedIds().size());
                } else {
                    Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
                    // The whole record travels as an extra, so putExtra only accepts it if
                    // VideoRecordInfo is Serializable or Parcelable.
                    intent.putExtra("INTENT_KEY_VIDEO_RECORD_INFO", record);
                    view.getContext().startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // The host is optional; an activity that does not implement RecordListListener is simply
        // not told.
        if (getActivity() instanceof RecordListListener) {
            ((RecordListListener) getActivity()).setEditMode(selectionMode);
        }
    }

    public void showSelectedCount(int count) {
        if (getActivity() instanceof RecordListListener) {
            ((RecordListListener) getActivity()).showSelectedCount(count);
        }
    }

    /**
     * Called by the host page to enter or leave edit mode; both clear the selection.
     */
    public void setEditMode(boolean editMode) {
        // The adapter redraws every cell for the new mode before the host is told, so both sides
        // change together.
        adapter.setSelectMode(editMode);
        adapter.notifyDataSetChanged();
        setSelectionMode(editMode);
    }

    /**
     * Deletes the selected video files. loadRecords then drops their records, because
     * queryVideoRecords removes records whose file is gone.
     */
    public void deleteSelected() {
        // With an empty selection the user gets a message and no file is touched.
        if (adapter.getSelectedIds().isEmpty()) {
            DialogUtils.showMessage(getActivity(), getString(R.string.delete_toast_no_selected_video));
            return;
        }
        // Each selected id is the video file path itself, so this removes the recordings from
        // disk.
        for (String path : adapter.getSelectedIds()) {
            new File(path).delete();
        }
        // Edit mode ends first; the reload then rebinds the grid from the data store.
        setEditMode(false);
        loadRecords();
    }

    /**
     * Shares the one selected video to WeChat or QQ.
     */
    public void shareSelected() {
        // Exactly one path is required: zero selected shows the no-selection message, and two or
        // more show the one-video-only message.
        if (adapter.getSelectedIds().size() != 1) {
            DialogUtils.showMessage(getActivity(), getString(adapter.getSelectedIds().isEmpty()
                    ? R.string.share_toast_no_selected_video : R.string.share_toast_only_one_video));
            return;
        }
        // The path is final so that both click listeners below can capture it.
        final String path = adapter.getSelectedIds().get(0);
        ArrayList<ShareDialog.Adapter.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat), R.drawable.common_ic_we_chat_round,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareUtil.shareFileToWechat(getActivity(), path, ShareUtil.ShareFileType.Video);
                    }
                }));
        shareItems.add(new ShareDialog.Adapter.ShareItem(getString(R.string.qq), R.drawable.common_ic_qq_round,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareUtil.shareFileToQq(getActivity(), path, ShareUtil.ShareFileType.Video);
                    }
                }));
        // Each item's listener passes the same path with the Video file type to ShareUtil.
        new ShareDialog.ShareDialogBuilder(getActivity()).setAdapter(new ShareDialog.Adapter(shareItems)).show();
    }

    /**
     * The host page (VideoPhotoRecordActivity) shows the edit bar and the selected count.
     */
    public interface RecordListListener {
        /**
         * Receives true when a long press starts selection, and false when edit mode ends,
         * including after a delete.
         */
        void setEditMode(boolean editMode);

        void showSelectedCount(int count);
    }
}
