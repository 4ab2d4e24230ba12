/*
 * Shows one album's tracks in a list and lets the user push them to a device, start dictation,
 * collect the album or report it. onCreate reads the album id and type from the launching intent,
 * builds the views, and then requestAlbumDetail fetches the track list and album fields. It copies
 * them into the shared albumInfo and albumTracks and refreshes the list and toolbar. Most actions
 * create an OurRequest, attach a task that shows loading while the request is Getting and shows a
 * result or error dialog once it finishes, and then hand the request to a controller obtained from
 * AppController. Tapping a track opens a menu chosen by the album type: type 0 gives playback
 * actions and type 1 gives dictation actions.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentReportedActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.task.TaskAddOrModifyStudyActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * albumInfo and albumTracks are the state shared by the adapter, the pop-up menus and the request
 * tasks; onCreate seeds the first and each successful detail load refills both.
 */
public class ObsaLinAlbumActivity extends BaseActivity {
    /**
     * Created in onCreate holding only the intent's id and type; the remaining fields stay unset
     * until requestAlbumDetail copies them in from the response, and this same object is handed to
     * the adapter.
     */
    private AlbumInfo2 albumInfo;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewListDecoration listDecoration;
    private ImageView toolbarRightImage;

    /**
     * Handed to the adapter in initViews and later cleared and refilled in place by
     * requestAlbumDetail, so it is never reassigned after construction.
     */
    private ArrayList<AlbumTrack> albumTracks = new ArrayList<>();

    /**
     * Maps the loaded album onto the AlbumInfo shape that the user controller takes for collect
     * and remove calls. The album source is fixed at 1, while source, id, name and cover come from
     * albumInfo at the moment of the call. It is shared by collectAlbum, syncAlbumState and
     * reloadAlbumAfterError.
     */
    private AlbumInfo buildUserAlbumQuery() {
        AlbumInfo refAlbum = new AlbumInfo();
        refAlbum.setAlbumId(albumInfo.getId());
        refAlbum.setAlbumCoverUrl(albumInfo.getCoverUrl());
        refAlbum.setAlbumName(albumInfo.getName());
        refAlbum.setAlbumSource(1);
        refAlbum.setSource(albumInfo.getSource());
        return refAlbum;
    }

    /**
     * First load from onCreate; pull-to-refresh skips this and calls requestAlbumDetail directly,
     * so both paths end in the same request.
     */
    private void loadAlbumData() {
        requestAlbumDetail();
    }

    /**
     * Must run after albumInfo is assigned in onCreate and before refreshSkin, because refreshSkin
     * dereferences recyclerView, swipeRefreshLayout, toolbarRightImage and listDecoration, all of
     * which are assigned here.
     */
    private void initViews() {
        // At this point albumInfo holds only id and type, so the title is set again from the
        // loaded name once the detail request succeeds.
        initToolbar(albumInfo.getName());

        // RecyclerView
        recyclerView = findViewById(R.id.rv_album);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1);
        recyclerView.addItemDecoration(listDecoration);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter receives the shared album and track list, a callback for a tapped track, and
        // a click listener for the study action below.
        recyclerView.setAdapter(new ObsaLinAlbumAdapter(this, albumInfo, albumTracks,
                new ObsaLinItemCallback() {
                    @Override
                    public void onItem(final AlbumTrack trackItem) {
                        // The album type from the intent picks the menu: 0 offers subtitle, play
                        // and add-to-list, and 1 offers dictation and lesson words. For any other
                        // type a tap builds no menu and nothing is shown.
                        if(albumInfo.getType() == 0){
                            // Built once per tap and captured by both the play and the add
                            // actions; the 1 is the same constant the toolbar menu passes for
                            // every track.
                            final ResourceInfo resourceInfo = new ResourceInfo(
                                    trackItem.getName(), trackItem.getUrl(), 1, trackItem.getResId());
                            ArrayList<ListDialog.SimpleAdapter.ItemData> itemDataList = new ArrayList<>();


                            // The subtitle entry appears only when the device controller allows
                            // subtitles in albums and this track reports one, and because it is
                            // added first it sits at the top of the menu.
                            if(AppController.getInstance().getDeviceController().isSubtitleInAlbum()
                                    && trackItem.hasSubtitle()) {
                                itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The subtitle screen is identified only by the
                                                // track's resource id under INTENT_KEY_RES_ID.
                                                Intent intent = new Intent(ObsaLinAlbumActivity.this, ObsaLinSubtitleActivity.class);
                                                intent.putExtra("INTENT_KEY_RES_ID", trackItem.getResId());
                                                startActivity(intent);
                                            }
                                        }));
                            }
                            itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                    getString(R.string.device_play),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // With music push turned off, the user is sent to the
                                            // content guide screen and no request is made; the
                                            // same check guards every push, add and dictation
                                            // action in this class.
                                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                                playOnDevice(resourceInfo);
                                            } else {
                                                Intent introIntent = new Intent(ObsaLinAlbumActivity.this, ContentGuideActivity.class);
                                                startActivity(introIntent);
                                            }
                                        }
                                    }));
                            itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                    getString(R.string.add_to_device_play_list),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                                addToDevicePlayList(resourceInfo);
                                            } else {
                                                Intent introIntent = new Intent(ObsaLinAlbumActivity.this, ContentGuideActivity.class);
                                                startActivity(introIntent);
                                            }
                                        }
                                    }));

                            // A new dialog, adapter and divider are built on every tap, so the
                            // entries always reflect the tapped track.
                            new ListDialog.Builder(ObsaLinAlbumActivity.this)
                                    .setLayoutManager(new LinearLayoutManager(ObsaLinAlbumActivity.this))
                                    .setItemDecoration(new RecyclerViewListDecoration(ObsaLinAlbumActivity.this, 1, false, false))
                                    .setAdapter(new ListDialog.SimpleAdapter(itemDataList))
                                    .show();
                        }else if(albumInfo.getType() == 1){
                            ArrayList<ListDialog.SimpleAdapter.ItemData> itemDataList = new ArrayList<>();
                            itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                    getString(R.string.start_dictation),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                                // A dictation type of 0 sends the track's dictation
                                                // code and 1 sends its resource id; for any other
                                                // value the click does nothing, with no request and
                                                // no dialog.
                                                int dictationType = AppController.getInstance().getDeviceController().getDictationType();
                                                if (dictationType == 0) {
                                                    playDictationByCode(trackItem.getDictationCode());
                                                } else if (dictationType == 1) {
                                                    playDictationById(trackItem.getResId());
                                                }
                                            } else {
                                                Intent introIntent = new Intent(ObsaLinAlbumActivity.this, ContentGuideActivity.class);
                                                startActivity(introIntent);
                                            }
                                        }
                                    }));
                            // Same gate as the subtitle entry for type 0 albums, but here the
                            // entry is added after dictation, so it appears second.
                            if(AppController.getInstance().getDeviceController().isSubtitleInAlbum()
                                    && trackItem.hasSubtitle()) {
                                // 随堂单词
                                itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                        getString(R.string.words_in_lesson),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 点击跳转到单词列表页面
                                                Intent intent = new Intent(ObsaLinAlbumActivity.this, ObsaLinSubtitleActivity.class);
                                                intent.putExtra("INTENT_KEY_RES_ID", trackItem.getResId());
                                                startActivity(intent);
                                            }
                                        }));
                            }

                            new ListDialog.Builder(ObsaLinAlbumActivity.this)
                                    .setLayoutManager(new LinearLayoutManager(ObsaLinAlbumActivity.this))
                                    .setItemDecoration(new RecyclerViewListDecoration(ObsaLinAlbumActivity.this, 1, false, false))
                                    .setAdapter(new ListDialog.SimpleAdapter(itemDataList))
                                    .show();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Study action: passes the album id, and copies the three time-window
                        // extras from the launching intent unchanged, so an extra that was absent
                        // is forwarded as null.
                        Intent intent = new Intent(ObsaLinAlbumActivity.this, TaskAddOrModifyStudyActivity.class);
                        intent.putExtra("album_id", albumInfo.getId());
                        intent.putExtra("start_time", getIntent().getSerializableExtra("start_time"));
                        intent.putExtra("start_time_lower_limit", getIntent().getSerializableExtra("start_time_lower_limit"));
                        intent.putExtra("start_time_upper_limit", getIntent().getSerializableExtra("start_time_upper_limit"));
                        Serializable activityClazz = getIntent().getSerializableExtra("start_activity");
                        // When this screen was opened without a start_activity extra, its own
                        // class is forwarded in that extra instead.
                        if(activityClazz == null) {
                            activityClazz = ObsaLinAlbumActivity.class;
                        }
                        intent.putExtra("start_activity", activityClazz);
                        startActivity(intent);

                    }
                }));

        // Swiper Refresh Layout
        swipeRefreshLayout = findViewById(R.id.srl_album);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed immediately; progress during the reload is shown
                // by showLoading in requestAlbumDetail's task, so only one indicator appears.
                swipeRefreshLayout.setRefreshing(false);
                requestAlbumDetail();
            }
        });

        // Toolbar
        toolbarRightImage = findViewById(R.id.iv_toolbar_right_square_1);
    }

    /**
     * 收藏专辑
     */
    private void collectAlbum() {
        // The task is written to run at more than one request state. While the state is Getting it
        // shows loading; once the request is finished it hides loading and shows either a success
        // message or the hint dialog for the error code.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        // The success text fills collect_success with the device controller's
                        // flexible name for the user collection.
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                String.format(getString(R.string.collect_success),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // The task is attached before the request is handed to the controller, so it is already in
        // place for the first state change.
        AppController.getInstance().getUserController().addCollectedAlbum(request, buildUserAlbumQuery());
    }

    /**
     * 一个进行添加到设备播放列表
     * @param resourceInfo
     */
    private void addToDevicePlayList(ResourceInfo resourceInfo) {
        // Adds one track to the device play list using the same request pattern; on success it
        // shows the play hint, which is also the hint used when the whole album is added.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // loadDevice receives the single resource built from the tapped track.
        AppController.getInstance().getDeviceController().loadDevice(request, resourceInfo);
    }

    /**
     * 一首进行播放/推送到设备
     * @param resourceInfo
     */
    private void playOnDevice(ResourceInfo resourceInfo) {
        // Sends one track for immediate playback; on success it shows the push hint, unlike the
        // add-to-list path, which shows the play hint.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // loadSingleItem receives the same ResourceInfo that the add action would use.
        AppController.getInstance().getDeviceController().loadSingleItem(request, resourceInfo);
    }

    /**
     * 将一个列表中的音频全部添加到设备播放列表
     * @param resourceArrayList
     */
    private void addAllToDeviceMusicList(ArrayList<ResourceInfo> resourceArrayList){
        // 检查列表是否为空，为空则不进行请求
        if (resourceArrayList == null || resourceArrayList.isEmpty()) {
            // A null or empty list, which is what the toolbar menu builds for an album that loaded
            // no tracks, shows a message and returns before any loading indicator or request.
            DialogUtils.showMessage(ObsaLinAlbumActivity.this ,getString( R.string.no_add_push_music));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // The whole list is sent in one request, so a single result dialog covers all tracks.
        AppController.getInstance().getDeviceController().loadDeviceList(request, resourceArrayList);
    }

    /**
     * 将列表中的音频全部推送到设备
     * @param resourceArrayList
     */
    private void pushAllToDevice(ArrayList<ResourceInfo> resourceArrayList) {

        // 检查列表是否为空，为空则不进行请求
        if (resourceArrayList == null || resourceArrayList.isEmpty()) {
            // Same early return as the add-all path, with the push-specific message.
            DialogUtils.showMessage(ObsaLinAlbumActivity.this ,getString( R.string.no_push_music));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // The full list is handed to loadItemsWithDedup; any duplicate handling happens inside the
        // controller, not here.
        AppController.getInstance().getDeviceController().loadItemsWithDedup(request, resourceArrayList);

    }

    /**
     * 通过网络请求专辑详情
     */
    private void requestAlbumDetail() {
        // Unlike the other requests this local is not declared final, but the task can still
        // capture it because it is never reassigned.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        // Clearing first means a refresh replaces the tracks instead of appending
                        // them to the previous load.
                        albumTracks.clear();
                        albumTracks.addAll((ArrayList<AlbumTrack>) request.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST"));

                        // 重新加载数据显示在UI上
                        AlbumInfo2 albumInfo2 = (AlbumInfo2) request.extras.get(
                                "RESP_MAP_KEY_ALBUM_INFO");
                        // The track count is taken from the size of the received list; for
                        // example, a response with 12 tracks sets a count of 12.
                        albumInfo.setTrackCount(albumTracks.size());
                        albumInfo.setDescription(albumInfo2.getDescription());
                        albumInfo.setAlbumName(albumInfo2.getName());
                        albumInfo.setCoverUrl(albumInfo2.getCoverUrl());
                        albumInfo.setPlayCount(albumInfo2.getPlayCount());
                        albumInfo.setStatus(albumInfo2.getStatus());
                        albumInfo.setSource(albumInfo2.getSource());
                        albumInfo.setCategory(albumInfo2.getCategory());
                        // The study flag is stored as an int: 1 when the response allows study,
                        // otherwise 0.
                        albumInfo.setCanStudy(albumInfo2.canStudy() ? 1 : 0);

                        // Type 1 albums never get the more-button menu. For other types the click
                        // listener is replaced on every successful load, so repeated refreshes do
                        // not stack listeners.
                        if(albumInfo.getType() != 1) {
                            // 显示右侧更多按钮
                            toolbarRightImage.setVisibility(View.VISIBLE);
                            toolbarRightImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The resource list is built at click time from the current
                                    // albumTracks, so it follows the latest refresh; an album with
                                    // no tracks yields an empty list, which pushAllToDevice and
                                    // addAllToDeviceMusicList reject.
                                    final ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();
                                    for(AlbumTrack trackItem: albumTracks) {
                                        resourceInfoList.add(new ResourceInfo(
                                                trackItem.getName(), trackItem.getUrl(), 1, trackItem.getResId()));
                                    }
                                    ArrayList<ListDialog.SimpleAdapter.ItemData> itemDataList = new ArrayList<>();
                                    itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                            getString(R.string.all_push_to_device),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                                        pushAllToDevice(resourceInfoList);
                                                    } else {
                                                        Intent introIntent = new Intent(ObsaLinAlbumActivity.this, ContentGuideActivity.class);
                                                        startActivity(introIntent);
                                                    }
                                                }
                                            }));
                                    itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                            getString(R.string.all_add_to_device_music_list),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                                        addAllToDeviceMusicList(resourceInfoList);
                                                    } else {
                                                        Intent introIntent = new Intent(ObsaLinAlbumActivity.this, ContentGuideActivity.class);
                                                        startActivity(introIntent);
                                                    }
                                                }
                                            }));
                                    itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                            getString(R.string.collect_album),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Collects the album using the fields copied by the
                                                    // most recent successful load.
                                                    collectAlbum();
                                                }
                                            }));
                                    itemDataList.add(new ListDialog.SimpleAdapter.ItemData(
                                            getString(R.string.reported_content),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The report screen receives the album id and
                                                    // INTENT_KEY_TYPE set to false.
                                                    Intent intent = new Intent(ObsaLinAlbumActivity.this, ContentReportedActivity.class);
                                                    intent.putExtra("album_id", albumInfo.getId());
                                                    intent.putExtra("INTENT_KEY_TYPE", false);
                                                    startActivity(intent);
                                                }
                                            }));

                                    new ListDialog.Builder(ObsaLinAlbumActivity.this)
                                            .setLayoutManager(new LinearLayoutManager(ObsaLinAlbumActivity.this))
                                            .setItemDecoration(new RecyclerViewListDecoration(ObsaLinAlbumActivity.this, 1, false, false))
                                            .setAdapter(new ListDialog.SimpleAdapter(itemDataList))
                                            .show();
                                }
                            });
                        }

                        // Retitles the screen with the loaded name, replacing the title set in
                        // initViews before any data existed.
                        initToolbar(albumInfo.getName());
                        // A single full refresh shows the new tracks; the adapter holds this same
                        // albumInfo object, so the copied fields are also in place when it
                        // rebinds.
                        recyclerView.getAdapter().notifyDataSetChanged();

                        // This must run after the fields above are copied. buildUserAlbumQuery
                        // reads name and cover from albumInfo, and calling it earlier
                        // would record the values from before the load.
                        syncAlbumState();
                    } else if (error == 12006) {
                        // For error 12006 a hint dialog is shown. When it is dismissed,
                        // reloadAlbumAfterError removes the album through removeCollectedAlbum
                        // rather than fetching the details again.
                        DialogUtils.showDialog(ObsaLinAlbumActivity.this, error, getString(R.string.hint),
                                null, null, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        reloadAlbumAfterError();
                                    }
                                });
                    } else {
                        // Any other nonzero error leaves the previous tracks and album fields as
                        // they were and only shows the hint dialog.
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // The detail request is keyed only by the album id read from the intent.
        AppController.getInstance().getContentController().getAlbumDetail(request, albumInfo.getId());
    }

    /**
     * 按听写码开始听写
     *
     */
    private void playDictationByCode(String dictationCode){

        // A null or empty dictation code shows a message and sends nothing.
        if (TextUtils.isEmpty(dictationCode)) {
            DialogUtils.showMessage(ObsaLinAlbumActivity.this ,getString( R.string.no_add_push_music));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // sendControlCommand receives the dictation code itself; success shows the push hint.
        AppController.getInstance().getDeviceController().sendControlCommand(request, dictationCode);
    }

    /**
     * 按资源ID开始听写
     *
     */
    private void playDictationById(String dictationId){

        // A null or empty resource id shows the same message and sends nothing.
        if (TextUtils.isEmpty(dictationId)) {
            DialogUtils.showMessage(ObsaLinAlbumActivity.this ,getString( R.string.no_add_push_music));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    final int error = request.errorCode;
                    if (error == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinAlbumActivity.this, error,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinAlbumActivity.this, error);
                    }
                }
            }
        });
        // sendResourceCommand receives the track's resource id instead of a code.
        AppController.getInstance().getDeviceController().sendResourceCommand(request, dictationId);
    }

    /**
     * 专辑加载出错后，对话框关闭时的处理
     */
    private void reloadAlbumAfterError() {
        // Builds the query from albumInfo at dismiss time. No request object is passed, so no
        // loading indicator or result dialog follows the removal.
        AppController.getInstance().getUserController().removeCollectedAlbum(buildUserAlbumQuery());
    }

    /**
     * 同步专辑记录
     */
    private void syncAlbumState() {
        // Runs after each successful detail load with the freshly copied fields. Like the removal,
        // it passes no request, so its outcome is never shown to the user.
        AppController.getInstance().getUserController().collectAlbum(buildUserAlbumQuery());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_album);

        // album_id is required. albumInfo is created before the check, but when the id is missing
        // or empty the activity finishes before initViews, the request or refreshSkin can run.
        String albumId = getIntent().getStringExtra("album_id");
        // An absent album_type defaults to 0, which gives the playback menu when a track is
        // tapped.
        int albumType = getIntent().getIntExtra("album_type", 0);
        albumInfo = new AlbumInfo2();
        albumInfo.setAlbumId(albumId);
        albumInfo.setAlbumType(albumType);
        if (TextUtils.isEmpty(albumId)) {
            finish();
            return;
        } else {
            // The order matters: the views are built first, then the request whose task touches
            // them, then refreshSkin, which needs every view assigned.
            initViews();
            loadAlbumData();
            refreshSkin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called here, so later getIntent reads, such as the study action's
        // time-window extras, still see the original launching intent.
        super.onNewIntent(intent);
        // Only an intent carrying add_task set to true changes anything: the status becomes 2 on
        // the shared albumInfo and the list is redrawn.
        if (intent.getBooleanExtra("add_task", false)) {
            albumInfo.setStatus(2);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Reapplies themed resources by name and then redraws the list and its divider. Because
        // every view used here is assigned in initViews, this must not run before initViews.
        ViewStyles.setBackgroundImageByName(this, toolbarRightImage, "ic_more");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
    }
}
