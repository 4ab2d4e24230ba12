/*
 * Shows the current device's synced photos in a three-column grid, filled from the local data
 * store and refreshed through the photo controller. Data moves in two steps: requestPhotos asks
 * the controller to fetch over the network, and a local photo-list broadcast makes loadPhotoList
 * reread the store into the adapter. Tapping a cell opens a preview screen, and long-pressing
 * offers deletion with an extra check box. The broadcast receiver is registered in onViewCreated
 * and unregistered in onDestroyView, so broadcasts only reach a fragment whose views exist.
 * Nothing is loaded or requested while no current device id is set.
 */
package com.iflytek.hi_panda_parent.ui.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.photo.PhotoSyncRecord;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.dialog.MessageDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemChildClickListener;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.OnItemLongClickListener2;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    /**
     * Starts empty so the adapter built in initView has a list; loadPhotoList later replaces this
     * reference with the store's result and hands the new list to the adapter.
     */
    private List<PhotoSyncRecord> photoInfoList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    public static PhotoListFragment newInstance() {
        return new PhotoListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmt_photo_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run after initView, which runs in onCreateView, because onSkinChanged styles
        // refreshLayout and would fail on a null field.
        onSkinChanged();
        registerReceiver();
        // Shows the rows already in the store at once; the network fetch starts from onResume.
        loadPhotoList();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyler.applyRefreshColors(refreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume with the loading indicator, so returning from the preview screen
        // also refreshes the list.
        requestPhotos(true);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_PHOTO_INFO_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Both actions reload from the store; a device-list change also fetches, because the current
     * device id may have changed and the cached rows may belong to another device.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_PHOTO_INFO_LIST":
                    loadPhotoList();
                    break;
                case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                    loadPhotoList();
                    requestPhotos(true);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.photo_recycler_view);
        photoAdapter = new PhotoAdapter(getContext(), photoInfoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter.setOnItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // The position comes from the adapter, so it indexes the adapter's own items
                // rather than photoInfoList.
                PhotoSyncRecord photoInfo = (PhotoSyncRecord) photoAdapter.getItems().get(position);
                Intent intent = new Intent(view.getContext(), PhotoPreviewActivity.class);
                intent.putExtra("INTENT_KEY_PHOTO_INFO_PREVIEW", photoInfo);
                view.getContext().startActivity(intent);
            }
        });

        photoAdapter.setOnItemLongClickListener(new OnItemLongClickListener2() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                final PhotoSyncRecord photoOperation = (PhotoSyncRecord) photoAdapter.getItems().get(position);
                showPhotoOptions(photoOperation);
                return true;
            }
        });
        recyclerView.setAdapter(photoAdapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPhotos(false);
            }
        });
    }

    /**
     * With an empty device id the grid keeps whatever it showed before, rather than being cleared.
     */
    private void loadPhotoList() {
        if (!TextUtils.isEmpty(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            photoInfoList = AppController.getInstance().getDataStore().queryPhotoInfos(AppController
                    .getInstance().getDeviceController().getCurrentDeviceId());
            photoAdapter.setPhotos(photoInfoList);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * showProgress is true for resume and broadcasts, and false for pull-to-refresh, where the
     * swipe spinner already shows progress.
     */
    private void requestPhotos(boolean showProgress) {
        if (!TextUtils.isEmpty(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            requestPhotoList(AppController.getInstance().getDeviceController().getCurrentDeviceId(), showProgress);
        }
    }

    /**
     * 请求照片列表
     */
    private void requestPhotoList(final String deviceId, final boolean showProgress) {
        // A fetch already running for this device is not repeated; the swipe spinner is stopped
        // here because this call will get no finish callback to stop it.
        if (AppController.getInstance().getPhotoController().isFetching(deviceId)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task runs on each state change of the request: while Getting it shows the
                // loading view only if asked to, and once finished it hides both the loading view
                // and the swipe spinner. For example, a pull-to-refresh passes false, so only the
                // swipe spinner shows until the request finishes.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    if (showProgress) {
                        showLoading();
                    }
                } else if (request.isFinished()) {
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    // Any nonzero code is reported through DialogHelper; the cast needs the host
                    // activity to be a BaseActivity.
                    if (request.errorCode != 0) {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getPhotoController().fetchPhotos(request, deviceId);
    }

    /**
     * The check box starts unchecked, so by default the later deleteFromAlbum call is skipped.
     */
    private void showPhotoOptions(final PhotoSyncRecord photo) {
        new MessageDialog.MessageDialogBuilder(getContext()).setTitle(R.string.photo_options_title).setMessage(
                R.string.delete_photo_tip).setCheckText(R.string.delete_photo_check).setChecked(false).setPositiveButton(
                R.string.dialog_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check box state can only be read from a MessageDialog; for any other dialog
                // type nothing happens and the dialog stays open.
                if (dialog instanceof MessageDialog) {
                    boolean deleteOnServer = ((MessageDialog) dialog).isChecked();
                    deletePhoto(photo, deleteOnServer);
                    dialog.dismiss();
                }
            }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sends the delete request first; deleteFromAlbum is called only after that request finishes
     * with code 0 and the box was ticked, so a failed request leaves the album untouched.
     */
    private void deletePhoto(final PhotoSyncRecord photo, final boolean deleteOnServer) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        if (deleteOnServer) {
                            AppController.getInstance().getPhotoController().deleteFromAlbum(getActivity(), photo);
                        }
                    } else if (request.errorCode == 3002) {
                        DialogHelper.showSimpleDialog(getActivity(), getString(R.string.error_no_permission));
                    } else {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });

        // The photo is identified to the controller by its own device id and unique object name,
        // not by the current device id, and the grid is not changed here.
        AppController.getInstance().getPhotoController().deletePhoto(request, photo.getDeviceId(),
                photo.getUniqueObjectName());
    }


}
