/*
 * Shows the tracks of one third-party album in a paged list and lets the user send them to a
 * device. onCreate reads the album from the intent, builds the views, applies the skin and starts
 * the first page load. Later pages are requested by the list's load-more callback and all land in
 * albumItems, with pageIndex tracking the next page to ask for. Tapping a track opens a menu to
 * play it or add it to the device play list. The toolbar more button, shown once items exist,
 * offers the same for the whole loaded list plus a content report screen. Each server call goes
 * through an OurRequest whose task toggles the loading indicator and reports the result in a
 * dialog.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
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
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class ThirdPartyAlbumActivity extends BaseActivity {

    /**
     * Items requested per page; pageIndex is one-based and advances only on a successful response.
     */
    private static final int PAGE_SIZE = 10;

    private AlbumInfo4 albumInfo;
    /**
     * Grows page by page and is never cleared here; it is the list given to the adapter and the
     * source of the push-all menu.
     */
    private ArrayList<ContentItem> albumItems = new ArrayList<>();
    private int pageIndex = 1;
    private LoadMoreRecyclerView recyclerView;
    private RecyclerViewListDecoration listDecoration;
    private ImageView moreButton;

    /**
     * Maps the album to the user-side AlbumInfo used for collection calls, tagged with source 4,
     * the same value the track ResourceInfo objects carry. It dereferences albumInfo, so it must
     * only run after onCreate has checked that field.
     */
    private AlbumInfo buildUserQuery() {
        AlbumInfo userCollectionInfo = new AlbumInfo();
        userCollectionInfo.setAlbumId(albumInfo.getId());
        userCollectionInfo.setAlbumCoverUrl(albumInfo.getCoverUrl());
        userCollectionInfo.setAlbumName(albumInfo.getTitle());
        userCollectionInfo.setAlbumSource(4);
        return userCollectionInfo;
    }

    /**
     * The first load passes true so the loading indicator shows; load-more passes false.
     */
    private void reloadAlbum() {
        loadItems(true);
        queryCollectionState();
    }

    private void initViews() {
        // 初始化标题栏
        initToolbar(albumInfo.getTitle());

        // 初始化RecyclerView
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_album);
        // 设置固定大小
        recyclerView.setHasFixedSize(true);
        // 创建一个线性布局管理器
        // 默认是Vertical，可以不用设置
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is kept in a field so refreshSkin can refresh its divider.
        recyclerView.addItemDecoration(listDecoration = new RecyclerViewListDecoration(this, 1));
        // 创建适配器，并且设置适配器
        recyclerView.setAdapter(new ThirdPartyAlbumAdapter(this, albumInfo, albumItems, new OnAlbumClickListener() {
            @Override
            public void onItemClick(final ContentItem info) {
                // Here the id is converted with String.valueOf, while setupMoreButton passes
                // info.getId() unchanged.
                final ResourceInfo data = new ResourceInfo(info.getTitle(), info.getUrl(),
                        4, String.valueOf(info.getId()));
                ArrayList<ListDialog.SimpleAdapter.ItemData> datas = new ArrayList<>();
                datas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.device_play),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each device action first checks isMusicPushEnabled; when it is
                                // off, ContentGuideActivity opens instead and nothing is sent.
                                if(AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                    playOnDevice(data);
                                }else {
                                    Intent intent = new Intent(ThirdPartyAlbumActivity.this, ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                datas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.add_to_device_play_list),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                    addToDevicePlayList(data);
                                }else {
                                    Intent intent = new Intent(ThirdPartyAlbumActivity.this, ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));

                (new ListDialog.Builder(ThirdPartyAlbumActivity.this))
                        .setLayoutManager(new LinearLayoutManager(ThirdPartyAlbumActivity.this))
                        .setItemDecoration(new RecyclerViewListDecoration(ThirdPartyAlbumActivity.this,
                                1, false, false))
                        .setAdapter(new ListDialog.SimpleAdapter(datas))
                        .show();

            }
        }));
        // Later pages load without the loading indicator, and loadItems reports through
        // finishLoadMore whether more pages may follow.
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadItems(false);
            }
        });
        // Looked up last; setupMoreButton and refreshSkin both use it, so both need initViews to
        // have run first.
        moreButton = (ImageView) findViewById(R.id.iv_toolbar_right_square_1);
    }

    /**
     * Runs after each successful page load. With items loaded it shows the button, replaces its
     * click listener and refreshes the list so the new items appear. With no items it hides the
     * button and skips the refresh.
     */
    private void setupMoreButton() {
        if (!albumItems.isEmpty()) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The push list is built when the button is tapped, not when the listener is
                    // set, so it holds every page loaded up to that moment.
                    final ArrayList<ResourceInfo> pushList = new ArrayList<>();
                    for (ContentItem info : albumItems) {
                        pushList.add(new ResourceInfo(info.getTitle(), info.getUrl(),
                                4, info.getId()));
                    }

                    ArrayList<ListDialog.SimpleAdapter.ItemData> datas = new ArrayList<>();
                    datas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.all_push_to_device),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                        pushAllToDevice(pushList);
                                    }else {
                                        Intent intent = new Intent(ThirdPartyAlbumActivity.this, ContentGuideActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }));
                    datas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.all_add_to_device_music_list),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                        addAllToDeviceMusicList(pushList);
                                    }else {
                                        Intent intent = new Intent(ThirdPartyAlbumActivity.this, ContentGuideActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }));
                    datas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.reported_content),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ThirdPartyAlbumActivity.this, ContentReportedActivity.class);
                                    // The report screen gets the album id and a true flag under
                                    // INTENT_KEY_TYPE.
                                    intent.putExtra("album_id", albumInfo.getId());
                                    intent.putExtra("INTENT_KEY_TYPE", true);
                                    ThirdPartyAlbumActivity.this.startActivity(intent);
                                }
                            }));

                    (new ListDialog.Builder(ThirdPartyAlbumActivity.this))
                            .setLayoutManager(new LinearLayoutManager(ThirdPartyAlbumActivity.this))
                            .setItemDecoration(new RecyclerViewListDecoration(ThirdPartyAlbumActivity.this,
                                    1, false, false))
                            .setAdapter(new ListDialog.SimpleAdapter(datas))
                            .show();
                }
            });
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the album to the user's collection; the success message fills in the device
     * controller's flexible name for UserCollection.
     */
    private void collectAlbum() {
        AlbumInfo userCollectionInfo = buildUserQuery();
        if (userCollectionInfo == null) {
            DialogUtils.showMessage(this, getString(R.string.no_collect_music));
            return;
        }

        final OurRequest productRequest = new OurRequest();
        // The same task runs on each state change of the request. While the request is Getting,
        // the loading indicator shows. Once it is finished, the indicator is hidden and either a
        // success message (errorCode 0) or the error hint appears. The task is added before the
        // request is passed to the controller.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ThirdPartyAlbumActivity.this, productRequest.errorCode,
                                String.format(getString(R.string.collect_success),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        DialogUtils.showHintDialog(ThirdPartyAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollectedAlbum(productRequest, userCollectionInfo);
    }

    /**
     * Adds one track to the device play list through loadDevice and shows the play hint on
     * success; playOnDevice differs only in calling loadSingleItem and showing the push hint.
     */
    private void addToDevicePlayList(ResourceInfo data) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ThirdPartyAlbumActivity.this, productRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(ThirdPartyAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDevice(productRequest, data);
    }

    private void playOnDevice(ResourceInfo data) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ThirdPartyAlbumActivity.this, productRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ThirdPartyAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(productRequest, data);
    }

    /**
     * A null or empty list is rejected with a message before any request is made; on success the
     * play hint is shown, as in addToDevicePlayList.
     */
    private void addAllToDeviceMusicList(ArrayList<ResourceInfo> pushList) {
        if (pushList == null || pushList.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.no_add_push_music));
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ThirdPartyAlbumActivity.this, productRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(ThirdPartyAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDeviceList(productRequest, pushList);
    }

    /**
     * Same guard as addAllToDeviceMusicList, but the list goes to loadItemsWithDedup and success
     * shows the push hint.
     */
    private void pushAllToDevice(ArrayList<ResourceInfo> pushList) {
        if (pushList == null || pushList.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.no_push_music));
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ThirdPartyAlbumActivity.this, productRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ThirdPartyAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadItemsWithDedup(productRequest, pushList);
    }

    /**
     * Requests page pageIndex of the album from the kaola source. The callback appends the result
     * to albumItems and tells the list whether to keep offering load-more.
     */
    private void loadItems(final boolean showProgress) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    if (showProgress) {
                        showLoading();
                    }
                } else if (productRequest.isFinished()) {
                    if (showProgress) {
                        hideLoading();
                    }
                    if (productRequest.errorCode == 0) {
                        // pageIndex advances on every success, even for an empty or repeated page.
                        // On error it stays as it is, so the next load-more asks for the same page
                        // again. Example: the first load asks for page 1 and, if that succeeds,
                        // the next asks for page 2.
                        pageIndex++;
                        ArrayList<ContentItem> list = (ArrayList<ContentItem>) productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        if (list.size() <= 0) {
                            // finishLoadMore(false) tells the list there is no more data, ending
                            // paging.
                            recyclerView.finishLoadMore(false);
                        } else {
                            if (albumItems.size() > 0) {
                                // 新一页的首项已存在时视为没有更多数据
                                boolean isSame = false;

                                // The new page's first id is checked against every loaded item. On
                                // a match, the page is cleared as well as ending paging, so
                                // nothing from it is appended. Example: with ids 1-10 loaded, a
                                // page starting with id 7 stops paging and adds nothing.
                                for (ContentItem loadedItem : albumItems) {
                                    if (loadedItem.getId().equals(list.get(0).getId())) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (isSame) {
                                    recyclerView.finishLoadMore(false);
                                    list.clear();
                                } else {
                                    recyclerView.finishLoadMore(true);
                                }
                            } else {
                                recyclerView.finishLoadMore(true);
                            }
                        }
                        albumItems.addAll(list);
                        setupMoreButton();
                    } else {
                        // On error, load-more stays enabled so the user can retry, and the error
                        // is shown.
                        recyclerView.finishLoadMore(true);
                        DialogUtils.showHintDialog(ThirdPartyAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().getAlbumSingleList(productRequest,
                "kaola", albumInfo.getId(), pageIndex, PAGE_SIZE);
    }

    /**
     * Passes the album to the user controller's collectAlbum without any request object, so no
     * result comes back to this activity.
     */
    private void queryCollectionState() {
        AlbumInfo userCollectionInfo = buildUserQuery();
        AppController.getInstance().getUserController().collectAlbum(userCollectionInfo);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImageByName(this, moreButton, "ic_more");
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_album);

        // The album must arrive under INTENT_KEY_ALBUM_INFO with a non-empty id. Otherwise the
        // activity closes before any view or request is set up, since every later step
        // dereferences albumInfo.
        albumInfo = getIntent().getParcelableExtra("INTENT_KEY_ALBUM_INFO");
        if (albumInfo == null || TextUtils.isEmpty(albumInfo.getId())) {
            finish();
            return;
        }

        initViews();
        refreshSkin();
        reloadAlbum();
    }
}
