/*
 * Shows device-like recommendations as a list of dated groups, each holding a nested list of
 * tracks, and lets the user play, queue, collect or open subtitles for those tracks.
 * loadRecommendList fetches one group per request through the content controller, passing
 * totalCount, and appends the group to OuterAdapter; the outer list's load-more listener calls it
 * again. Each OuterAdapter row owns an inner Adapter that binds tracks and opens a per-track
 * action dialog, while the toolbar's more button acts on every track loaded so far. Each request
 * follows one pattern: a task on an OurRequest shows loading while Getting and, once finished,
 * hides it and reacts to errorCode.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.content.DeviceLikeRecommend;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SingleViewHolder;
import com.iflytek.hi_panda_parent.utility.BirthdayUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * @description: 设备喜欢推荐页面
 */
public class ObsaLinDeviceLikeRecommendActivity extends BaseActivity
{
    /**
     * Outer list of dated groups; its load-more listener drives further loading.
     */
    private LoadMoreRecyclerView recyclerView;
    /**
     * Holds the loaded groups; the toolbar menu reads its groups list directly.
     */
    private OuterAdapter outerAdapter;

    // 数据总数
    private int totalCount = 0;

    // 调用load more
    private Handler handler = new Handler();

    /**
     * Must run before refreshSkin and loadRecommendList, because both use recyclerView and the
     * load callback also uses outerAdapter.
     */
    private void initViews()
    {
        // Kept in a local so the nested listeners can refer to the activity, where this would mean
        // the listener itself.
        ObsaLinDeviceLikeRecommendActivity activity = this;

        setToolbarTitleRes(R.string.daily_recommend);

        setToolbarRightIcon(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 准备对话框的数据
                final ArrayList<ResourceInfo> allMusic = new ArrayList<>();
                // The list is built when the menu opens, from every group loaded so far; each
                // group has a non-null, non-empty track list because addGroup is only called after
                // loadRecommendList checks that.
                for (DeviceLikeRecommend group : outerAdapter.groups)
                {
                    for (AlbumTrack album : group.getTracks())
                    {
                        // Each track becomes a ResourceInfo of name, url, the value 1 and resId,
                        // the same shape the inner Adapter builds for single tracks.
                        ResourceInfo information = new ResourceInfo(album.getName(),
                                album.getUrl(), 1,
                                album.getResId());
                        allMusic.add(information);
                    }
                }

                ArrayList<ListDialog.SimpleAdapter.ItemData> items =
                        new ArrayList<>();
                items.add(new ListDialog.SimpleAdapter.ItemData(
                        getString(R.string.all_push_to_device),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Both device options check isMusicPushEnabled at tap time; when
                                // it is off they open ContentGuideActivity and send nothing.
                                if (AppController
                                        .getInstance()
                                        .getDeviceController()
                                        .isMusicPushEnabled())
                                {
                                    // pushToDevice and addMusicListToDevice reject an empty list
                                    // with a message themselves, so no request is made when
                                    // nothing is loaded.
                                    pushToDevice(allMusic);
                                }
                                else
                                {
                                    Intent intent = new Intent(activity,
                                            ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                items.add(new ListDialog.SimpleAdapter.ItemData(
                        getString(R.string.all_add_to_device_music_list),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (AppController
                                        .getInstance()
                                        .getDeviceController()
                                        .isMusicPushEnabled())
                                {
                                    addMusicListToDevice(allMusic);
                                }
                                else
                                {
                                    Intent intent = new Intent(activity,
                                            ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                items.add(new ListDialog.SimpleAdapter.ItemData(
                        getString(R.string.all_collect),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Collect-all checks for an empty list here because
                                // collectMusicList has no such check.
                                if (allMusic.isEmpty())
                                {
                                    DialogUtils.showMessage(activity,
                                            getString(R.string.no_collect_music));
                                }
                                else
                                {
                                    collectMusicList(allMusic);
                                }
                            }
                        }));

                // Dialog rows appear in the order added: push all, add all to the list, collect
                // all.
                ListDialog.Builder builder = new ListDialog.Builder(activity)
                        .setLayoutManager(
                                new LinearLayoutManager(activity))
                        .setItemDecoration(new RecyclerViewListDecoration(
                                activity, 1, false, false))
                        .setAdapter(new ListDialog.SimpleAdapter(items));
                builder.show();
            }
        }, "ic_more");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        outerAdapter = new OuterAdapter();
        recyclerView.setAdapter(outerAdapter);
        // Each load-more event requests the next group with the current totalCount.
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadRecommendList();
            }
        });
    }

    /**
     * 添加至音乐播放列表
     *
     * @param musicInfo 音乐信息
     */
    private void addToPlayList(final ResourceInfo musicInfo)
    {
        // The task checks the request state each time it runs: while Getting it shows loading, and
        // once finished it hides loading before showing the outcome.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // 处理加入播放列表事件
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                }
                else if (productRequest.isFinished())
                {
                    hideLoading();

                    // An errorCode value of 0 takes the play-hint dialog. Any other value is handed
                    // to the generic hint dialog.
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    }
                    else
                    {
                        DialogUtils.showHintDialog(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });

        // The task is attached before the request is passed on, so it is in place when the
        // controller starts working with it.
        AppController.getInstance().getDeviceController().loadDevice(productRequest, musicInfo);
    }

    /**
     * 播放至设备
     *
     * @param musicInfo 音乐信息
     */
    private void playOnDevice(final ResourceInfo musicInfo)
    {
        // Same pattern as addToPlayList, but success shows the push hint instead of the play hint.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // 处理播放到设备事件
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                }
                else if (productRequest.isFinished())
                {
                    hideLoading();

                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    }
                    else
                    {
                        DialogUtils.showHintDialog(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });

        // A single track to play goes through loadSingleItem.
        AppController.getInstance().getDeviceController().loadSingleItem(productRequest, musicInfo);
    }

    /**
     * 添加至音乐播放列表
     *
     * @param musicList 音乐列表
     */
    private void addMusicListToDevice(ArrayList<ResourceInfo> musicList)
    {
        // A null or empty list shows a message and returns before any request is created.
        if (musicList == null || musicList.isEmpty())
        {
            DialogUtils.showMessage(this,
                    getString(R.string.no_add_push_music));
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // 处理加入播放列表事件
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                }
                else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    }
                    else
                    {
                        DialogUtils.showHintDialog(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });
        // The whole list goes out in one request through loadDeviceList.
        AppController.getInstance().getDeviceController().loadDeviceList(productRequest, musicList);
    }

    /**
     * 播放至设备
     *
     * @param musicList 音乐列表
     */
    private void pushToDevice(ArrayList<ResourceInfo> musicList)
    {
        // Same guard as addMusicListToDevice, with its own message.
        if (musicList == null || musicList.isEmpty())
        {
            DialogUtils.showMessage(this,
                    getString(R.string.no_push_music));
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // 处理播放到设备事件
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                }
                else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        DialogUtils.showDialogWithMessage(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    }
                    else
                    {
                        DialogUtils.showHintDialog(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });
        // Unlike addMusicListToDevice, which calls loadDeviceList, this hands the list to
        // loadItemsWithDedup.
        AppController.getInstance().getDeviceController().loadItemsWithDedup(productRequest, musicList);
    }

    /**
     * 收藏音乐
     *
     * @param music 音乐对象
     */
    private void collectMusic(ResourceInfo music)
    {
        // Wraps one track in a one-element list so single and bulk collecting share
        // collectMusicList and its callback.
        ArrayList<ResourceInfo> musicList = new ArrayList<>();
        musicList.add(music);
        collectMusicList(musicList);
    }

    /**
     * 列表收藏
     *
     * @param musicList 音乐对象的列表
     */
    private void collectMusicList(ArrayList<ResourceInfo> musicList)
    {
        // No empty check here; collect-all checks allMusic first and collectMusic always passes
        // one item.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // 处理收藏流程
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                }
                else if (productRequest.isFinished())
                {
                    hideLoading();

                    // On success the outer adapter is notified; rebinding each group calls
                    // setMusicList on its inner adapter, which rebinds the tracks and re-reads
                    // isCollected for every heart.
                    if (productRequest.errorCode == 0)
                    {
                        // 更新显示
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    else
                    {
                        DialogUtils.showHintDialog(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getCollectionController().addCollections(productRequest, musicList);
    }

    /**
     * 加载喜欢推荐列表
     */
    private void loadRecommendList()
    {
        // Each call creates its own request; the reply is read from extras, so state beyond
        // totalCount and the adapters is not kept between calls.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // 处理请求回调的结果
                if (productRequest.state == OurRequest.ResRequestState.Getting)
                {
                    showLoading();
                }
                else if (productRequest.isFinished())
                {
                    hideLoading();
                    if (productRequest.errorCode == 0)
                    {
                        // The result is read from extras under a fixed key; a null result, null
                        // tracks or empty tracks all end load-more with false and add no group.
                        DeviceLikeRecommend recommendInfo =
                                (DeviceLikeRecommend) productRequest.extras.get("RESP_MAP_KEY_DEVICE_LIKE_RECOMMEND_INFO");
                        if (recommendInfo != null &&
                                recommendInfo.getTracks() != null &&
                                !recommendInfo.getTracks().isEmpty())
                        {
                            outerAdapter.addGroup(recommendInfo);

                            // totalCount changes only in the else branch; with totalCount 0 and a
                            // reported total of 5, 5 >= 0 takes this branch, finishLoadMore gets
                            // false and totalCount stays 0.
                            int newTotal = recommendInfo.getTotalCount();

                            if (newTotal >= totalCount)
                            {
                                recyclerView.finishLoadMore(false);
                            }
                            else
                            {
                                // Reached only when the reported total is below totalCount, which
                                // then takes the smaller value.
                                recyclerView.finishLoadMore(true);

                                // 更新总数
                                totalCount = newTotal;

                                // 发起加载
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Posted to the handler so this check runs after the
                                        // current callback returns; it requests again only when
                                        // the last fully visible position equals the outer
                                        // adapter's item count.
                                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                                                outerAdapter.getItemCount())
                                        {
                                            loadRecommendList();
                                        }
                                    }
                                });
                            }
                        }
                        else
                        {
                            recyclerView.finishLoadMore(false);
                        }
                    }
                    else
                    {
                        // On failure the error code is shown and load-more is also ended with
                        // false.
                        DialogUtils.showHintDialog(ObsaLinDeviceLikeRecommendActivity.this,
                                productRequest.errorCode);
                        recyclerView.finishLoadMore(false);
                    }
                }
            }
        });

        // Sends the request with the current totalCount; the task above handles every state it
        // reports.
        AppController.getInstance().getContentController().loadDeviceLikeRecommend(productRequest, totalCount);
    }

    /**
     * Needs initViews to have run, since recyclerView is null before that; notifying the adapter
     * rebinds rows, and each bind calls updateSkin on its holder.
     */
    @Override
    protected void refreshSkin()
    {
        super.refreshSkin();

        // 窗体背景
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg),
                "bg_main");

        // 刷新加载的View
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toy_cloud_device_like_recommend);
        // Views are set up before refreshSkin and the first load, both of which use recyclerView.
        initViews();
        refreshSkin();

        // The first group is requested right away; later groups come through load-more.
        loadRecommendList();
    }

    /**
     * One row per loaded group, in load order; groups only grows, through addGroup.
     */
    protected class OuterAdapter extends RecyclerView.Adapter<OuterAdapter.ViewHolder>
    {
        private ArrayList<DeviceLikeRecommend> groups = new ArrayList<>();

        /**
         * Each outer row builds its own nested list and inner Adapter once, in the constructor;
         * binding later only swaps the track list.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder
        {
            private final TextView titleView;
            private final RecyclerView recyclerView;
            private final RecyclerViewListDecoration decoration;

            public ViewHolder(View itemView)
            {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_item_title);
                recyclerView = itemView.findViewById(R.id.recycler_view);
                // The decoration is kept in a field so applySkin can refresh its divider.
                decoration = new RecyclerViewListDecoration(itemView.getContext(), 1, true, true);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                recyclerView.addItemDecoration(decoration);
                recyclerView.setAdapter(new Adapter());
            }

            /**
             * Runs through updateSkin on each bind, so the title style and divider follow the
             * current skin.
             */
            @Override
            protected void applySkin(final Context context)
            {
                // 标题字体
                ViewStyles.setTextSizeAndColor(titleView,
                        "text_size_section_2",
                        "text_color_section_3");

                // 标题背景
                ViewStyles.setSolidBackground(titleView,
                        "color_cell_1");

                // 分割线
                decoration.refreshDivider();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device_like_recommend, parent,
                            false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            holder.updateSkin();

            DeviceLikeRecommend recommendInfo = groups.get(position);
            // The header shows the group's date formatted by BirthdayUtil.formatBirthday.
            holder.titleView.setText(BirthdayUtil.formatBirthday(recommendInfo.getDate()));
            ((Adapter) holder.recyclerView.getAdapter()).setMusicList(
                    recommendInfo.getTracks());
        }

        /**
         * Appends and refreshes the whole list; nothing here removes or resets groups.
         */
        protected void addGroup(DeviceLikeRecommend recommendInfo)
        {
            groups.add(recommendInfo);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return groups == null ? 0 : groups.size();
        }
    }

    /**
     * Binds one group's tracks; musicList is the group's own list reference, set through
     * setMusicList.
     */
    protected class Adapter extends RecyclerView.Adapter<SingleViewHolder>
    {
        private ArrayList<AlbumTrack> musicList;

        @Override
        public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_obsalin_single, parent, false));
        }

        @Override
        public void onBindViewHolder(final SingleViewHolder holder,
                                     final int position)
        {
            final Context context = holder.itemView.getContext();

            holder.updateSkin();

            final AlbumTrack track = musicList.get(position);
            // The index is one-based: position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.title.setText(track.getName());
            // An empty or null duration hides both the icon and the text.
            if (TextUtils.isEmpty(track.getDuration()))
            {
                holder.durationIcon.setVisibility(View.GONE);
                holder.duration.setVisibility(View.GONE);
            }
            else
            {
                holder.durationIcon.setVisibility(View.VISIBLE);
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(track.getDuration());
            }
            holder.playCount.setText(CountFormatter.formatCount(track.getPlayCount()));

            // resource drives the heart state and collecting; the row click builds an equal
            // ResourceInfo of its own.
            final ResourceInfo resource =
                    new ResourceInfo(track.getName(), track.getUrl(),
                            1,
                            track.getResId());

            // 点击弹出操作对话框
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final ResourceInfo info =
                            new ResourceInfo(track.getName(),
                                    track.getUrl(),
                                    1,
                                    track.getResId());

                    // 数据准备
                    ArrayList<ListDialog.SimpleAdapter.ItemData> items =
                            new ArrayList<>();
                    // The subtitle entry is added only when the device controller allows subtitles
                    // in albums and the track has one, so the dialog has two or three entries.
                    if (AppController
                            .getInstance()
                            .getDeviceController()
                            .isSubtitleInAlbum() &&
                            track.hasSubtitle())
                    {
                        items.add(new ListDialog.SimpleAdapter.ItemData(
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle),
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent intent = new Intent(ObsaLinDeviceLikeRecommendActivity.this,
                                                ObsaLinSubtitleActivity.class);
                                        // The subtitle page gets only the track's resId.
                                        intent.putExtra("INTENT_KEY_RES_ID",
                                                track.getResId());
                                        startActivity(intent);
                                    }
                                }));
                    }
                    items.add(new ListDialog.SimpleAdapter.ItemData(
                            getString(R.string.device_play),
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // 播放至设备
                                    if (AppController
                                            .getInstance()
                                            .getDeviceController()
                                            .isMusicPushEnabled())
                                    {
                                        // Play and add-to-list follow the same rule as the toolbar
                                        // menu: without music push they open ContentGuideActivity.
                                        playOnDevice(info);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(ObsaLinDeviceLikeRecommendActivity.this,
                                                ContentGuideActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }));
                    items.add(new ListDialog.SimpleAdapter.ItemData(
                            getString(R.string.add_to_device_play_list),
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // 添加至播放列表
                                    if (AppController
                                            .getInstance()
                                            .getDeviceController()
                                            .isMusicPushEnabled())
                                    {
                                        addToPlayList(info);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(ObsaLinDeviceLikeRecommendActivity.this,
                                                ContentGuideActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }));

                    // 对话框
                    ListDialog.Builder builder =
                            new ListDialog.Builder(ObsaLinDeviceLikeRecommendActivity.this)
                                    .setLayoutManager(
                                            new LinearLayoutManager(ObsaLinDeviceLikeRecommendActivity.this))
                                    .setItemDecoration(new RecyclerViewListDecoration(
                                            ObsaLinDeviceLikeRecommendActivity.this, 1, false, false))
                                    .setAdapter(new ListDialog.SimpleAdapter(items));

                    builder.show();
                }
            });
	
			// Heart selection is read again from the collection controller on every bind.
			holder.heart.setSelected(AppController.getInstance().getCollectionController().isCollected(resource));

			holder.heart.setOnClickListener(new View.OnClickListener()
			{

				/**
				 * 收藏处理
				 *
				 * @param v the clicked view.
				 */
				@Override
				public void onClick(View v)
				{
					// A selected heart asks for confirmation before removing; the item's context
					// is cast to BaseActivity for that dialog.
					if (holder.heart.isSelected())
					{
						DialogUtils.confirmRemoveCollectionItem(
								(BaseActivity) context, resource,
								holder.heart);
					}
					else
					{
						// An unselected heart collects at once; it shows as selected after
						// collectMusicList succeeds and the lists rebind.
						collectMusic(resource);
					}
				}
			});

            // Both branches set the icon so a recycled row does not keep the previous track's
            // state.
            if (track.hasSubtitle())
            {
                holder.setSubtitleVisibility(View.VISIBLE);
            }
            else
            {
                holder.setSubtitleVisibility(View.GONE);
            }
        }

        /**
         * Called from every outer bind, so it notifies even when the same list is set again.
         */
        public void setMusicList(ArrayList<AlbumTrack> musicList)
        {
            this.musicList = musicList;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount()
        {
            // A null list counts as zero rows until the first setMusicList.
            return musicList == null ? 0 : musicList.size();
        }
    }
}
