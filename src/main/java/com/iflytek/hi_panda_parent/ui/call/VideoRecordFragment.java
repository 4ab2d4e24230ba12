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
import com.iflytek.hi_panda_parent.controller.call.CallRecord;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current device's video call records in a three-column grid. A long press starts
 * multi-select. A tap toggles selection or opens the player.
 */
public class VideoRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private VideoRecordAdapter adapter;
    private List<CallRecord> records;
    private boolean selectionMode = false;

    public static VideoRecordFragment newInstance() {
        return new VideoRecordFragment();
    }

    public VideoRecordFragment() {
        // Starts empty so the first loadRecords has a list to compare against. An empty result
        // then leaves the adapter as it is.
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

        // Reloads on every resume to pick up records added meanwhile.
        loadRecords();
    }

    private void loadRecords() {
        List<CallRecord> listInfo = AppController.getInstance()
                .getSharedSettingsController()
                .getVideoRecords(AppController.getInstance().getDeviceController().getCurrentDeviceId());
        // List.equals compares element by element. Rebinding happens only when the stored list
        // actually differs.
        if (!records.equals(listInfo)) {
            records = listInfo;
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels thumbnail loads tied to this view.
        adapter.release();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.video_record_recycler_view);
        adapter = new VideoRecordAdapter(view.getContext(), records);
        // The column count must match the % 3 in setRecords. It is set before setAdapter so that
        // onAttachedToRecyclerView finds the GridLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));

        adapter.setItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (!adapter.isSelectionMode()) {
                    // This clears any old selection, so the pressed record becomes the only
                    // selected one.
                    adapter.setSelectionMode(true);
                    // Only record cells have click listeners, so the position points at a
                    // CallRecord.
                    CallRecord record = (CallRecord) adapter.getItems().get(position);
                    adapter.getSelectedIds().add(record.getContactPhoto());

                    // Every cell rebinds so all of them show the checkbox.
                    adapter.notifyDataSetChanged();
                    setSelectionMode(true);
                    showSelectedCount(1);
                }
                return true;
            }
        });

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CallRecord record = (CallRecord) adapter.getItems().get(position);
                if (adapter.isSelectionMode()) {
                    if (adapter.getSelectedIds().contains(record.getContactPhoto())) {
                        adapter.getSelectedIds().remove(record.getContactPhoto());
                    } else {
                        adapter.getSelectedIds().add(record.getContactPhoto());
                    }
                    // Only this cell's check state changed.
                    adapter.notifyItemChanged(position);
                    showSelectedCount(adapter.getSelectedIds().size());
                } else {
                    Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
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
    }

    public void showSelectedCount(int count) {
        String.format(getString(R.string.video_record_item_selection_format), count);
    }
}
