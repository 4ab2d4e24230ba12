/*
 * Builds a home page whose content depends on the currently bound device, showing exactly one of
 * four states: an add-device prompt, a connecting panel, a play guide, or a two-column grid of
 * content. The first three are ViewStub layouts that are inflated on first use and cleared when
 * the view is destroyed. The grid is a staggered RecyclerView whose HomeAdapter reads the same
 * listItems list that the fragment edits. refreshPage picks the state. For the content state it
 * rebuilds the markers and entry tiles through rebuildItems, then starts asynchronous loads that
 * splice category tiles, recommendation rows or Ximalaya album rows into listItems and notify the
 * adapter. A local broadcast receiver, registered in onViewCreated and unregistered in
 * onDestroyView, reruns refreshPage when device data changes.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.controller.content.RecommendInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.OperationContentInfo;
import com.iflytek.hi_panda_parent.controller.device.OperationInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.adapter.BaseContentAdapter;
import com.iflytek.hi_panda_parent.ui.content.holder.HeaderHolder;
import com.iflytek.hi_panda_parent.ui.content.holder.HorizontalStripHolder;
import com.iflytek.hi_panda_parent.ui.content.holder.RecyclerCardHolder;
import com.iflytek.hi_panda_parent.ui.content.holder.ThreeItemHolder;
import com.iflytek.hi_panda_parent.ui.content.holder.TwoItemHolder;
import com.iflytek.hi_panda_parent.ui.content.holder.VerticalListHolder;
import com.iflytek.hi_panda_parent.ui.content.kaola.KaolaHomeActivity;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategorySubActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinDeviceLikeRecommendActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendMoreActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendToDeviceActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaHomeActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaTagActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceWifiBindScanActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.glide.PressedDarkImageViewTarget;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.task.TaskAddMainActivity;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment keeps two kinds of state. View references are replaced each time onCreateView runs.
 * The entry tiles, fixedItems and listItems are built once per fragment instance and survive view
 * recreation, so a new view starts with the items loaded for the previous one.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Holds the content grid; refreshPage makes it visible only in the content state and hides it
     * in the other three.
     */
    private FrameLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView bannerImage;
    private TextView titleText;
    /**
     * Tapping opens DeviceSelectDialog; refreshTitle disables it when no device with an id is
     * bound.
     */
    private FrameLayout switchDeviceLayout;
    private ImageView dropImage;

    /**
     * Null until showEmptyDevice first inflates its ViewStub, and reset to null in onDestroyView.
     * The matching refresh method checks for null, so onSkinChanged can call it before inflation.
     */
    private FrameLayout emptyDeviceLayout;
    /**
     * Same lifecycle as emptyDeviceLayout, but driven by showGuide.
     */
    private FrameLayout guideLayout;
    /**
     * Same lifecycle as emptyDeviceLayout, but driven by showConnecting; offlineLayout,
     * onlineLayout and actionText are looked up inside it when it is inflated.
     */
    private FrameLayout connectingLayout;
    /**
     * Set when the guide stub is inflated; in the guide state refreshPage loads the device product
     * image into it.
     */
    private ImageView guideImage;
    private TextView guideText;
    /**
     * In the connecting state, refreshPage shows onlineLayout while the device config is being
     * fetched and shows offlineLayout otherwise.
     */
    private FrameLayout offlineLayout;
    private FrameLayout onlineLayout;
    private TextView actionText;
    /**
     * Animation on the connecting panel. refreshConnecting rebuilds it, and every refreshPage
     * stops it first, so it runs only while refreshPage sees a config fetch in progress.
     */
    private FrameAnimator wifiLoadingView;

    /**
     * Entry tiles are created once in initEntries and refreshPage updates their image URLs.
     * rebuildItems decides which of them appear in listItems, and HomeAdapter binds each one as a
     * single-column image tile.
     */
    private ShortcutItem ximalayaEntry;
    private ShortcutItem kaolaEntry;
    private ShortcutItem obsaLinLikeEntry;
    private ShortcutItem obsaLinRecommendEntry;
    /**
     * Also serves as the filler tile. It is inserted only when the other tiles add up to an odd
     * count, so the two-column tile run ends evenly.
     */
    private ShortcutItem searchEntry;
    private ShortcutItem taskEntry;
    /**
     * Categories shown inside the category flipper: the server list minus those moved out as entry
     * tiles. It stays null until loadCategoryList first succeeds and is handed to the flipper on
     * every bind.
     */
    private ArrayList<CategoryInfo> categoryInfos;
    /**
     * Shared by reference with HomeAdapter. Every change to this list must be followed by
     * notifyDataSetChanged. Items can be Integer view-type markers, ShortcutItem, CategoryInfo,
     * RecommendInfo or AlbumRowItem. Their order is: markers first, then a run of entry tiles, then
     * content rows.
     */
    private ArrayList<Object> listItems = new ArrayList<>();
    /**
     * Every marker and entry tile that rebuildItems may insert. It is used only as the argument of
     * removeAll, so category tiles and content rows already in listItems survive a rebuild.
     */
    private ArrayList<Object> fixedItems;

    /**
     * Entries are created here rather than in onCreateView, so the same ShortcutItem objects and
     * listeners stay valid across view recreation. The identity checks such as item == searchEntry
     * rely on this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEntries();
    }

    /**
     * Inflates the layout and wires the views that are always present; the three state layouts
     * remain ViewStubs until a show method needs them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_home, container, false);
        initViews(view);
        return view;
    }

    /**
     * Order matters here. onSkinChanged needs the adapter that initViews set, refreshPage then
     * picks the first state, and the receiver is registered last so no broadcast can start
     * refreshPage before that first pass.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onSkinChanged();
        refreshPage();
        registerDeviceReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The stub-inflated layouts are dropped because the next view brings fresh ViewStubs. Keeping
     * the old references would make the show methods toggle detached views instead of inflating
     * new ones.
     */
    @Override
    public void onDestroyView() {
        unregisterDeviceReceiver();
        emptyDeviceLayout = null;
        guideLayout = null;
        connectingLayout = null;
        super.onDestroyView();
    }

    /**
     * Restyles from the skin manager. The whole grid is rebound so theme holders reapply their
     * styles, and each state layout is restyled only if it has already been inflated.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        ViewStyler.applyRefreshColors(refreshLayout);
        recyclerView.getAdapter().notifyDataSetChanged();

        ViewStyler.loadBackgroundImage(getActivity(), bannerImage, "bg_home_banner");
        ViewStyler.loadImageResource(getActivity(), dropImage, "ic_drop");

        refreshTitle();
        refreshEmptyDevice();
        refreshGuide();
        refreshConnecting();
    }

    /**
     * Returns early until the stub is inflated; showEmptyDevice calls it once right after
     * inflation so the new layout gets styled.
     */
    private void refreshEmptyDevice() {
        if (emptyDeviceLayout == null || getView() == null)
            return;

        ImageView image = (ImageView) emptyDeviceLayout.findViewById(R.id.iv_add_device);
        ViewStyler.loadImageResource(getActivity(), image, "ic_content_add_device");

        TextView text = (TextView) emptyDeviceLayout.findViewById(R.id.tv_add_device);
        ViewStyler.styleText(text, "text_size_label_3", "text_color_label_2");
    }

    /**
     * Returns early until the guide stub is inflated; showGuide calls it once right after
     * inflation.
     */
    private void refreshGuide() {
        if (guideLayout == null || getView() == null)
            return;

        ImageView image = (ImageView) getView().findViewById(R.id.iv_guide_bg);
        ViewStyler.loadImageResource(getContext(), image, "ic_play_guide_bg");

        // The text from the first occurrence of the keyword string to the end is coloured
        // text_color_label_1. The lead-in keeps text_color_label_2 from styleText, because the
        // span only overrides the part it covers.
        String guide = getString(R.string.home_play_audio_guide_text);
        SpannableString span = new SpannableString(guide);
        int subStartIndex = guide.indexOf(getString(R.string.home_play_audio_guide_keyword));
        span.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_1")), subStartIndex, guide.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ViewStyler.styleText(guideText, "text_size_label_3", "text_color_label_2");
        guideText.setText(span);
    }

    /**
     * Returns early until the connecting stub is inflated; showConnecting calls it once right
     * after inflation.
     */
    private void refreshConnecting() {
        if (connectingLayout == null || getView() == null)
            return;

        ViewStyler.styleText(actionText, "text_size_label_3", "text_color_label_2");
        ViewStyler.styleTextWithBackground(getActivity(), actionText, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_1");
        ViewStyler.styleText((TextView) getView().findViewById(R.id.tv_connecting), "text_size_label_3", "text_color_label_2");
        // A new animator is built on every call from the current connecting image view and the
        // previous animator; refreshPage starts it only while the device config is being fetched.
        wifiLoadingView = new FrameAnimator((ImageView) getView().findViewById(R.id.iv_connecting), "wifi_connect_loading", null, wifiLoadingView);
    }

    /**
     * Each tile gets a listener that opens its own screen. Because the tiles outlive views, the
     * listeners resolve getActivity at click time rather than capturing a context.
     */
    private void initEntries() {
        ximalayaEntry = new ShortcutItem();
        ximalayaEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), XimalayaHomeActivity.class);
                startActivity(intent);
            }
        });

        kaolaEntry = new ShortcutItem();
        kaolaEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), KaolaHomeActivity.class);
                startActivity(intent);
            }
        });

        obsaLinLikeEntry = new ShortcutItem();
        obsaLinLikeEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ObsaLinDeviceLikeRecommendActivity.class);
                startActivity(intent);
            }
        });

        obsaLinRecommendEntry = new ShortcutItem();
        obsaLinRecommendEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ObsaLinRecommendToDeviceActivity.class);
                startActivity(intent);
            }
        });

        searchEntry = new ShortcutItem();
        searchEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContentSearchActivity.class);
                startActivity(intent);
            }
        });

        taskEntry = new ShortcutItem();
        taskEntry.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task tile passes two true flags so the task screen is opened in its
                // study-only mode.
                Intent intent = new Intent(getActivity(), TaskAddMainActivity.class);
                intent.putExtra("is_only_show_study_task",true);
                intent.putExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY",true);
                startActivity(intent);
            }
        });

        // Holds the three view-type markers and all six tiles. Its order does not matter, because
        // it is only passed to removeAll.
        fixedItems = new ArrayList<>();
        fixedItems.add(HomeAdapter.VIEW_TYPE_OPERATION);
        fixedItems.add(HomeAdapter.VIEW_TYPE_SEARCH);
        fixedItems.add(HomeAdapter.VIEW_TYPE_CATEGORY);
        fixedItems.add(obsaLinLikeEntry);
        fixedItems.add(ximalayaEntry);
        fixedItems.add(kaolaEntry);
        fixedItems.add(obsaLinRecommendEntry);
        fixedItems.add(taskEntry);
        fixedItems.add(searchEntry);
    }

    /**
     * Looks up the always-present views and sets up the grid. The adapter is created here, so each
     * new view gets a new adapter over the same listItems.
     */
    private void initViews(View rootView) {
        contentLayout = (FrameLayout) rootView.findViewById(R.id.layout_content);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        // A swipe clears the spinner at once instead of waiting for results. It then sends fresh
        // device requests and asks MainActivity to refresh its home data, skipping that when the
        // fragment is detached.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                requestRefresh();
                if (getActivity() != null)
                    ((MainActivity) getActivity()).refreshHomeData(true);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        //参数1：列数 参数2：分组方向
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new StaggeredSpacingDecoration());
        // The adapter keeps the listItems reference itself. Items loaded while a previous view
        // existed are therefore shown as soon as this adapter binds.
        HomeAdapter adapter = new HomeAdapter(listItems);
        recyclerView.setAdapter(adapter);
        bannerImage = (ImageView) rootView.findViewById(R.id.image_banner);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        switchDeviceLayout = (FrameLayout) rootView.findViewById(R.id.layout_switch_device);
        dropImage = (ImageView) rootView.findViewById(R.id.image_drop);
        switchDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown through the fragment manager and anchored at the title area
                // that was tapped.
                DeviceSelectDialog dialog = new DeviceSelectDialog();
                dialog.showAt(getFragmentManager(), "MainActivity", switchDeviceLayout);
            }
        });
    }

    /**
     * Inflation happens only the first time the layout is shown. If the fragment has no view yet,
     * the call returns without showing anything, and hiding never inflates the stub.
     */
    private void showEmptyDevice(boolean show) {
        if (show) {
            if (emptyDeviceLayout == null) {
                if (getView() == null)
                    return;
                ViewStub viewStub = (ViewStub) getView().findViewById(R.id.layout_empty_device);
                emptyDeviceLayout = (FrameLayout) viewStub.inflate();
                emptyDeviceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The add-device prompt opens the Wi-Fi bind scan screen.
                        Intent intent = new Intent(getActivity(), DeviceWifiBindScanActivity.class);
                        startActivity(intent);
                    }
                });
                refreshEmptyDevice();
            }
            emptyDeviceLayout.setVisibility(View.VISIBLE);
        } else {
            if (emptyDeviceLayout != null)
                emptyDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as showEmptyDevice. The image and text views are captured at inflation so
     * refreshGuide and refreshPage can fill them.
     */
    private void showGuide(boolean show) {
        if (show) {
            if (guideLayout == null) {
                if (getView() == null)
                    return;
                ViewStub viewStub = (ViewStub) getView().findViewById(R.id.layout_guide);
                guideLayout = (FrameLayout) viewStub.inflate();
                guideImage = (ImageView) guideLayout.findViewById(R.id.image);
                guideText = (TextView) guideLayout.findViewById(R.id.text);
                refreshGuide();
            }
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            if (guideLayout != null)
                guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as showEmptyDevice. The online and offline sub-layouts and the action button
     * are captured at inflation for refreshPage and refreshConnecting.
     */
    private void showConnecting(boolean show) {
        if (show) {
            if (connectingLayout == null) {
                if (getView() == null)
                    return;
                ViewStub viewStub = (ViewStub) getView().findViewById(R.id.layout_connecting);
                connectingLayout = (FrameLayout) viewStub.inflate();

                offlineLayout = (FrameLayout) connectingLayout.findViewById(R.id.layout_offline);
                onlineLayout = (FrameLayout) connectingLayout.findViewById(R.id.layout_online);
                actionText = (TextView) connectingLayout.findViewById(R.id.text_action);
                // This click only sends the device requests. The panel itself changes only when
                // one of the receiver's broadcasts calls refreshPage.
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRefresh();
                    }
                });

                refreshConnecting();
            }
            connectingLayout.setVisibility(View.VISIBLE);
        } else {
            if (connectingLayout != null)
                connectingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The task checks the request state each time it is executed. In the Getting state it shows
     * the loading indicator when loading is true. Once the request is finished it hides the
     * indicator and, on error code 0, rewrites the category tiles; on any other code it shows an
     * error dialog, but only when loading is true.
     */
    private void loadCategoryList(final boolean loading) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting && loading) {
                    showLoading();
                } else if (request.isFinished()) {
                    if (loading)
                        hideLoading();
                    if (request.errorCode == 0) {
                        //获取目录信息
                        categoryInfos = (ArrayList<CategoryInfo>) request.extras.get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        //不在目录流中显示的目录，作为入口显示
                        ArrayList<Object> entryCategories = new ArrayList<>();
                        for (CategoryInfo categoryInfo : categoryInfos) {
                            if (!categoryInfo.isShownInGrid()) {
                                entryCategories.add(categoryInfo);
                            }
                        }
                        categoryInfos.removeAll(entryCategories);
                        //移除旧的目录入口和搜索入口
                        ArrayList<Object> removes = new ArrayList<>();
                        for (Object item : listItems) {
                            if (item instanceof CategoryInfo || item == searchEntry) {
                                removes.add(item);
                            }
                        }
                        listItems.removeAll(removes);
                        // New category tiles go directly after the category marker, ahead of the
                        // shortcut tiles that rebuildItems placed there. rebuildItems later steps
                        // over them in the same position.
                        int index = listItems.indexOf(HomeAdapter.VIEW_TYPE_CATEGORY);
                        if (index != -1) {
                            listItems.addAll(index + 1, entryCategories);
                        }
                        // The filler goes at the end of the tile run, which starts at index + 1
                        // and holds itemCount tiles. Example: with the marker at 2, three category
                        // tiles and two shortcuts give itemCount 5, which is odd, so searchEntry
                        // is inserted at 8, right after the last tile at 7.
                        if (needsSpacer()) {
                            int itemCount = countEntries();
                            listItems.add(index + 1 + itemCount, searchEntry);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        if (loading)
                            DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestCategoryList(request, false);
    }

    /**
     * Loads the recommendation rows. It replaces every RecommendInfo in the list and appends the new
     * rows after the existing items.
     */
    private void loadRecommendList(final boolean loading) {
        // Follows the same request-state pattern as loadCategoryList.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting && loading) {
                    showLoading();
                } else if (request.isFinished()) {
                    if (loading)
                        hideLoading();
                    if (request.errorCode == 0) {
                        ArrayList<RecommendInfo> items = (ArrayList<RecommendInfo>) request.extras.get("RESP_MAP_KEY_RECOMMEND_INFO_LIST");
                        ArrayList<Object> removes = new ArrayList<>();
                        for (Object item : listItems) {
                            if (item instanceof RecommendInfo) {
                                removes.add(item);
                            }
                        }
                        listItems.removeAll(removes);
                        // Only rows with a non-null album list are kept, because getItemViewType
                        // and the bind code call getAlbums() on every RecommendInfo they meet.
                        for (RecommendInfo recommendInfo : items) {
                            if (recommendInfo.getAlbums() != null) {
                                listItems.add(recommendInfo);
                            }
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        if (loading)
                            DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestRecommendList(request, false);
    }

    /**
     * Sends one independent request per Ximalaya category known to the device controller. Each
     * response removes and re-appends only its own category's rows, so the order of categories in
     * the list follows the order in which responses arrive.
     */
    private void loadCategoryAlbums(boolean loading) {
        List<Category> categories = AppController.getInstance().getDeviceController().getXimalayaCategories();
        for (Category category : categories) {
            loadCategoryRecommend(category.getId(), loading);
        }
    }

    /**
     * Asks the Ximalaya SDK for category recommendations with display_count 3. The loading
     * indicator is shown per request and hidden by each response, whether it succeeds or fails.
     */
    private void loadCategoryRecommend(final long categoryId, final boolean loading) {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("display_count", "3");
        if (loading)
            showLoading();
        CommonRequest.getCategoryRecommendAlbums(params, new IDataCallBack<CategoryRecommendAlbumsList>() {
            @Override
            public void onSuccess(CategoryRecommendAlbumsList result) {
                handleRecommend(result);
            }

            @Override
            public void onError(int code, String message) {
                if (loading)
                    hideLoading();
            }

            // A null result, or one without tag lists, still hides the loading indicator but
            // leaves this category's existing rows untouched.
            private void handleRecommend(CategoryRecommendAlbumsList result) {
                if (loading)
                    hideLoading();
                if (result != null && result.getCategoryRecommendAlbumses() != null) {
                    ArrayList<Object> removes = new ArrayList<>();
                    for (Object item : listItems) {
                        // Rows are matched by categoryId, so rows belonging to other categories
                        // stay in place.
                        if (item instanceof AlbumRowItem && ((AlbumRowItem) item).categoryId == categoryId) {
                            removes.add(item);
                        }
                    }
                    listItems.removeAll(removes);
                    List<CategoryRecommendAlbums> albums = result.getCategoryRecommendAlbumses();
                    // Every tag list and its albums are cached, including lists that are too short
                    // to be displayed.
                    AppController.getInstance().getContentController().cacheCategoryRecommendAlbums(albums);

                    for (CategoryRecommendAlbums album : albums) {
                        AppController.getInstance().getContentController().cacheAlbums(album.getAlbumList());
                        // 只显示至少有3个专辑的模块
                        if (album.getAlbumList() != null && album.getAlbumList().size() >= 3) {
                            // The row keeps the requested categoryId, which the header's more
                            // arrow later passes to the tag screen. The size filter above
                            // guarantees that the row holds at least three albums for
                            // ThreeItemHolder.
                            AlbumRowItem item = new AlbumRowItem(categoryId, album);
                            listItems.add(item);
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Sends three device-controller requests using OurRequest objects with no tasks, so nothing
     * here reacts to their completion. The page changes only through the receiver's broadcasts.
     */
    private void requestRefresh() {
        AppController.getInstance().getDeviceController().requestDeviceInfoList(new OurRequest());
        AppController.getInstance().getDeviceController().loadDeviceConfig(new OurRequest());
        AppController.getInstance().getDeviceController().requestOperationConfig(new OurRequest());
    }

    /**
     * Chooses the state in priority order: no device or an empty device id, then a missing device
     * config, then a device with neither Ximalaya nor content support, and otherwise content. Each
     * branch hides the other three parts. Example: a bound device whose config is present, with
     * Ximalaya disabled and content unsupported, shows the guide.
     */
    private void refreshPage() {
        refreshTitle();
        // 检查绑定的设备，数据
        DeviceInfo2 device = AppController.getInstance().getDeviceController().getCurrentDevice();
        // Stopping first keeps the animation from running on after leaving the connecting state;
        // the connecting branch restarts it only while the config fetch is in progress.
        if (wifiLoadingView != null)
            wifiLoadingView.stop();
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            // 显示空设备
            showEmptyDevice(true);
            showConnecting(false);
            showGuide(false);
            contentLayout.setVisibility(View.GONE);

        } else if (AppController.getInstance().getDeviceController().isDeviceConfigMissing()) {
            // 显示连接中
            showEmptyDevice(false);
            showConnecting(true);
            showGuide(false);
            contentLayout.setVisibility(View.GONE);

            if (AppController.getInstance().getDeviceController().isGettingDeviceConfig()) {
                offlineLayout.setVisibility(View.GONE);
                onlineLayout.setVisibility(View.VISIBLE);
                wifiLoadingView.start();
            } else {
                offlineLayout.setVisibility(View.VISIBLE);
                onlineLayout.setVisibility(View.GONE);
            }
        } else if (!AppController.getInstance().getDeviceController().isXimalayaEnabled() && !AppController.getInstance().getDeviceController().isContentSupported()) {
            // 显示指导
            showEmptyDevice(false);
            showConnecting(false);
            showGuide(true);
            contentLayout.setVisibility(View.GONE);
            // The guide loads the device's product image as a bitmap, with the bundled guide
            // banner shown until it arrives.
            Glide.with(getContext()).asBitmap().load(AppController.getInstance().getDeviceController().getDeviceProductImageUrl()).placeholder(R.drawable.ic_play_guide_banner).into(guideImage);
        } else {
            // 显示内容
            showEmptyDevice(false);
            showConnecting(false);
            showGuide(false);
            contentLayout.setVisibility(View.VISIBLE);
            // Tile URLs are refreshed before the rebuild, so the adapter binds the current
            // device's images when notified.
            obsaLinLikeEntry.setImageUrl(AppController.getInstance().getDeviceController().getLikeEntryImageUrl());
            ximalayaEntry.setImageUrl(AppController.getInstance().getDeviceController().getXimalayaEntryImageUrl());
            kaolaEntry.setImageUrl(AppController.getInstance().getDeviceController().getKaolaEntryImageUrl());
            searchEntry.setImageUrl(AppController.getInstance().getDeviceController().getSearchEntryImageUrl());
            obsaLinRecommendEntry.setImageUrl(AppController.getInstance().getDeviceController().getRecommendEntryImageUrl());
            taskEntry.setImageUrl(AppController.getInstance().getDeviceController().getStudyTaskEntryImageUrl());

            // rebuildItems runs synchronously, and the notify at the end shows the fixed part at
            // once. The loads started below notify again when their results arrive and keep the
            // tiles and rows that are already present.
            rebuildItems();
            // With ObsaLin enabled, the categories and recommendations come from the content
            // controller. Otherwise, Ximalaya category albums are loaded.
            if (AppController.getInstance().getDeviceController().isContentSupported()) {
                loadCategoryList(true);
                loadRecommendList(true);
            } else {
                loadCategoryAlbums(true);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Without a device that has an id, the banner is hidden but keeps its space, the title asks
     * the user to bind a device, and the switch area is disabled. Otherwise the bind nickname is
     * shown and switching is enabled.
     */
    private void refreshTitle() {
        DeviceInfo2 bind_device = AppController.getInstance().getDeviceController().getCurrentDevice();
        if (bind_device == null || TextUtils.isEmpty(bind_device.getDeviceId())) {
            // 显示空设备
            bannerImage.setVisibility(View.INVISIBLE);
            titleText.setText(R.string.home_bind_device);
            dropImage.setVisibility(View.GONE);
            switchDeviceLayout.setEnabled(false);
            ViewStyler.styleText(titleText, "text_size_title_1", "text_color_title_2");
        } else {
            bannerImage.setVisibility(View.VISIBLE);
            titleText.setText(bind_device.getBindNickname());
            dropImage.setVisibility(View.VISIBLE);
            switchDeviceLayout.setEnabled(true);
            ViewStyler.styleText(titleText, "text_size_title_1", "text_color_title_1");
        }
    }

    /**
     * Rebuilds the head of listItems. The search marker goes at 0, the operation marker at 1, and
     * the category marker at 2 when content is supported, followed by any category tiles already
     * present, the enabled shortcut tiles, and the filler if needed. Content rows and category
     * tiles are not removed here, so they keep their place after the tiles.
     */
    private void rebuildItems() {
        // 重新设置所有固定的Item
        listItems.removeAll(fixedItems);
        listItems.add(0, HomeAdapter.VIEW_TYPE_SEARCH);
        listItems.add(1, HomeAdapter.VIEW_TYPE_OPERATION);
        int index = 2;
        if (AppController.getInstance().getDeviceController().isContentSupported()) {
            listItems.add(2, HomeAdapter.VIEW_TYPE_CATEGORY);
            index++;
        }

        // 所有推荐专辑列表的前面
        while (index < listItems.size() && listItems.get(index) instanceof CategoryInfo) {
            index++;
        }
        if (AppController.getInstance().getDeviceController().isXimalayaEnabled()) {
            listItems.add(index, ximalayaEntry);
            index++;
        }
        if (AppController.getInstance().getDeviceController().isKaolaEnabled()) {
            listItems.add(index, kaolaEntry);
            index++;
        }
        if (AppController.getInstance().getDeviceController().isLikeEntryEnabled()) {
            listItems.add(index, obsaLinLikeEntry);
            index++;
        }
        if (AppController.getInstance().getDeviceController().isRecommendEntryEnabled()) {
            listItems.add(index, obsaLinRecommendEntry);
            index++;
        }
        if (AppController.getInstance().getDeviceController().isStudyTaskEntryEnabled()) {
            listItems.add(index, taskEntry);
            index++;
        }
        //入口数为奇数时补上搜索入口
        if (needsSpacer()) {
            listItems.add(index, searchEntry);
        }
    }

    /**
     * Counts every ShortcutItem and CategoryInfo in the whole list, searchEntry included when
     * present. Both callers remove searchEntry first, so the count reflects only the other tiles.
     */
    private int countEntries() {
        int count = 0;
        for (Object item : listItems) {
            if (item instanceof ShortcutItem || item instanceof CategoryInfo) {
                count++;
            }
        }
        return count;
    }

    /**
     * ImageHolder tiles are bound without a full span, so they fill the two columns side by side,
     * and an odd count would leave one cell empty at the end of the run.
     */
    private boolean needsSpacer() {
        return countEntries() % 2 == 1;
    }

    /**
     * The local broadcasts are registered in registerDeviceReceiver. The receiver's lifetime matches
     * the fragment's view.
     */
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        // Every broadcast is ignored while the user controller reports no connection, and a
        // broadcast with a null action is also ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppController.getInstance().getUserController().isConnected() && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                        refreshPage();
                        break;
                    // A rebind lets the operation row read its content from the device controller
                    // again; the list itself is left as it is.
                    case "BROADCAST_ACTION_SELECT_OPERATION_CONFIG":
                        // 更新运营位配置
                        recyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                        refreshPage();
                        break;
                    case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE":
                        refreshPage();
                        break;
                    case "BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE":
                        refreshPage();
                        break;
                }
            }
        }
    };

    /**
     * These five actions must match the cases in onReceive. An action added to only one side is
     * either never delivered or delivered and ignored.
     */
    private void registerDeviceReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_SELECT_OPERATION_CONFIG");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE");
        filter.addAction("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(deviceReceiver, filter);
    }

    /**
     * Must use the same LocalBroadcastManager instance as registration so the same receiver object
     * is removed.
     */
    private void unregisterDeviceReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deviceReceiver);
    }

    /**
     * One Ximalaya tag row. categoryId lets a later response for the same category find and
     * replace its rows, and handleRecommend creates a row only when albums holds at least three
     * albums.
     */
    private static class AlbumRowItem {
        protected long categoryId;
        protected CategoryRecommendAlbums albums;

        private AlbumRowItem(long categoryId, CategoryRecommendAlbums albums) {
            this.categoryId = categoryId;
            this.albums = albums;
        }
    }

    /**
     * A tile with a mutable image URL and a click listener. Tiles in listItems are told apart by
     * object identity, since the class does not override equals.
     */
    private static class ShortcutItem {
        private String imageUrl;
        private View.OnClickListener clickListener;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Maps each listItems entry to a view type and binds it. It reads fragment state such as
     * categoryInfos and the device controller at bind time, so a notifyDataSetChanged is enough to
     * show new values.
     */
    public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These values double as Integer markers in listItems, and getItemViewType returns a
         * marker's own value, so the markers must stay equal to their view types. VIEW_TYPE_RECENT
         * has no case in onCreateViewHolder and is built by the default branch as a
         * ThreeItemHolder.
         */
        static final int VIEW_TYPE_OPERATION = 0; // 运营位
        static final int VIEW_TYPE_CATEGORY = 1; // 目录流
        static final int VIEW_TYPE_SHORTCUT = 2; // 快捷入口
        static final int VIEW_TYPE_RECENT = 3;
        static final int VIEW_TYPE_ITEM_TWO = 4; // 两项
        static final int VIEW_TYPE_ITEM_THREE = 5; // 三项
        static final int VIEW_TYPE_ITEM_ONE = 6; // 一项
        static final int VIEW_TYPE_SEARCH = 7; // 搜索
        private ArrayList<Object> items;
        /**
         * Resolved once per adapter, which means once for each view the fragment creates.
         */
        private int placeholderRes;

        private HomeAdapter(ArrayList<Object> items) {
            this.items = items;
            placeholderRes = AppController.getInstance().getSkinManager().getDrawableId("ic_content_placeholder");
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_OPERATION:
                    return new OperationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_operation, parent, false));
                case VIEW_TYPE_CATEGORY:
                    return new FlipperHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_flipper, parent, false));
                case VIEW_TYPE_SHORTCUT:
                    return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_image, parent, false));
                case VIEW_TYPE_ITEM_TWO:
                    return new TwoItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_two, parent, false));
                case VIEW_TYPE_ITEM_THREE:
                    return new HorizontalStripHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_strip, parent, false));
                case VIEW_TYPE_ITEM_ONE:
                    return new VerticalListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_vertical, parent, false));
                case VIEW_TYPE_SEARCH:
                    return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_search, parent, false));
                default:
                    return new ThreeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_home_item_three, parent, false));
            }
        }

        /**
         * Theme holders refresh their theme on every bind, which is how the notifyDataSetChanged
         * in onSkinChanged restyles rows. The rest of the method dispatches on the holder class,
         * not on the item, so each branch relies on getItemViewType having produced the matching
         * holder for that position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BaseThemeHolder) {
                ((BaseThemeHolder) holder).refreshTheme();
            }
            if (holder instanceof OperationHolder) {
                OperationHolder operationHolder = (OperationHolder) holder;
                // Children are cleared first because the same holder can be rebound, for example
                // after the operation config broadcast; otherwise images would pile up in the
                // flipper.
                operationHolder.flipper.removeAllViews();
                OperationInfo operationRecord = AppController.getInstance().getDeviceController().getOperationInfo("1007");
                // With no operation record, or none with contents, the flipper stays empty and its
                // flipping state is left as it was.
                if (operationRecord != null && operationRecord.getContents() != null) {
                    for (final OperationContentInfo info : operationRecord.getContents()) {
                        RatioImageView imageView = new RatioImageView(operationHolder.itemView.getContext());
                        imageView.setRatio(0.3943662F);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.handleOperationClick(info, getActivity());
                            }
                        });
                        Glide.with(holder.itemView.getContext()).asBitmap().load(info.getMediaContent()).placeholder(AppController.getInstance().getSkinManager().getDrawableId("ic_operation_placeholder1007")).centerCrop().into(imageView);
                        operationHolder.flipper.addView(imageView);
                    }
                    // One image or none stops flipping and disables it; two or more start it.
                    if (operationRecord.getContents().size() < 2) {
                        operationHolder.flipper.stopFlipping();
                        operationHolder.flipper.setFlipEnabled(false);
                    } else {
                        operationHolder.flipper.startFlipping();
                        operationHolder.flipper.setFlipEnabled(true);
                    }
                }
                applyFullSpan(operationHolder);
            } else if (holder instanceof FlipperHolder) {
                FlipperHolder categoryHolder = (FlipperHolder) holder;
                // Receives the grid categories, which stay null until loadCategoryList first
                // succeeds.
                categoryHolder.flipper.setCategoryInfoList(categoryInfos);
                applyFullSpan(categoryHolder);
            } else if (holder instanceof ImageHolder) {
                ImageHolder shortcutHolder = (ImageHolder) holder;
                // This holder serves both category tiles and shortcut tiles. It is not given a
                // full span, so it takes one column.
                Object item = items.get(position);
                if (item instanceof CategoryInfo) {
                    final CategoryInfo categoryInfo = (CategoryInfo) item;
                    Glide.with(shortcutHolder.itemView.getContext()).load(categoryInfo.getIconUrl()).placeholder(AppController.getInstance().getSkinManager().getDrawableId("ic_content_rect_placeholder")).centerCrop().into(new PressedDarkImageViewTarget(shortcutHolder.imageView));
                    shortcutHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A category with sub-categories opens the category screen, and any
                            // other category opens the sub-category screen; both receive the
                            // category id and name.
                            if (categoryInfo.hasSubCategories()) {
                                Intent intent = new Intent(v.getContext(), ObsaLinCategoryActivity.class);
                                intent.putExtra("category_id", categoryInfo.getId());
                                intent.putExtra("category_name", categoryInfo.getName());
                                v.getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(v.getContext(), ObsaLinCategorySubActivity.class);
                                intent.putExtra("category_id", categoryInfo.getId());
                                intent.putExtra("category_name", categoryInfo.getName());
                                v.getContext().startActivity(intent);
                            }
                        }
                    });
                } else if (item instanceof ShortcutItem) {
                    final ShortcutItem shortcutItem = (ShortcutItem) item;
                    Glide.with(shortcutHolder.itemView.getContext()).load(shortcutItem.getImageUrl()).placeholder(AppController.getInstance().getSkinManager().getDrawableId("ic_content_rect_placeholder")).centerCrop().into(new PressedDarkImageViewTarget(shortcutHolder.imageView));
                    // Reuses the listener created once in initEntries, so a tile opens the same
                    // screen whichever view binds it.
                    shortcutHolder.itemView.setOnClickListener(shortcutItem.getClickListener());
                }
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // Header rows span both columns.
                applyFullSpan(headerHolder);
                Object item = items.get(position);
                if (item instanceof DiscoveryRecommendAlbums) { // 首页推荐
                    final DiscoveryRecommendAlbums recommendAlbums = (DiscoveryRecommendAlbums) item;
                    headerHolder.titleView.setText(recommendAlbums.getDisplayCategoryName());
                    headerHolder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), XimalayaHomeActivity.class);
                            intent.putExtra("INTENT_KEY_XIMALAYA_CATEGORY_ID", recommendAlbums.getCategoryId());
                            v.getContext().startActivity(intent);
                        }
                    });
                    // Reads albums 0 to 2 directly, so the item must hold at least three albums.
                    if (headerHolder instanceof ThreeItemHolder) {
                        ThreeItemHolder threeItemHolder = (ThreeItemHolder) headerHolder;
                        List<Album> albumList = recommendAlbums.getAlbumList();
                        Glide.with(threeItemHolder.itemView.getContext()).load(albumList.get(0).getCoverUrlLarge()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(threeItemHolder.imageOne));
                        Glide.with(threeItemHolder.itemView.getContext()).load(albumList.get(1).getCoverUrlLarge()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(threeItemHolder.imageTwo));
                        Glide.with(threeItemHolder.itemView.getContext()).load(albumList.get(2).getCoverUrlLarge()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(threeItemHolder.imageThree));
                        // Each click handler reads the album from recommendAlbums when tapped,
                        // using the same index as the image it sits on.
                        threeItemHolder.rowOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), XimalayaAlbumActivity.class);
                                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM", (Parcelable) recommendAlbums.getAlbumList().get(0));
                                v.getContext().startActivity(intent);
                            }
                        });
                        threeItemHolder.rowTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), XimalayaAlbumActivity.class);
                                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM", (Parcelable) recommendAlbums.getAlbumList().get(1));
                                v.getContext().startActivity(intent);
                            }
                        });
                        threeItemHolder.rowThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), XimalayaAlbumActivity.class);
                                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM", (Parcelable) recommendAlbums.getAlbumList().get(2));
                                v.getContext().startActivity(intent);
                            }
                        });
                        threeItemHolder.titleOne.setText(albumList.get(0).getAlbumTitle());
                        threeItemHolder.titleTwo.setText(albumList.get(1).getAlbumTitle());
                        threeItemHolder.titleThree.setText(albumList.get(2).getAlbumTitle());
                    }
                } else if (item instanceof AlbumRowItem) {
                    final AlbumRowItem rowItem = (AlbumRowItem) item;
                    final CategoryRecommendAlbums recommendAlbums = rowItem.albums;
                    headerHolder.titleView.setText(recommendAlbums.getDisPlayTagName());
                    // The more arrow opens the tag screen with the category id, the tag name and
                    // the display tag name.
                    headerHolder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), XimalayaTagActivity.class);
                            intent.putExtra("INTENT_KEY_XIMALAYA_CATEGORY_ID", rowItem.categoryId);
                            intent.putExtra("INTENT_KEY_XIMALAYA_TAG_NAME", rowItem.albums.getTagName());
                            intent.putExtra("INTENT_KEY_XIMALAYA_DISPLAY_TAG_NAME", rowItem.albums.getDisPlayTagName());
                            v.getContext().startActivity(intent);
                        }
                    });
                    // Albums 0 to 2 exist here because handleRecommend adds only rows with at
                    // least three albums.
                    if (headerHolder instanceof ThreeItemHolder) {
                        ThreeItemHolder threeItemHolder = (ThreeItemHolder) headerHolder;
                        List<Album> albumList = recommendAlbums.getAlbumList();
                        Glide.with(threeItemHolder.itemView.getContext()).load(albumList.get(0).getCoverUrlLarge()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(threeItemHolder.imageOne));
                        Glide.with(threeItemHolder.itemView.getContext()).load(albumList.get(1).getCoverUrlLarge()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(threeItemHolder.imageTwo));
                        Glide.with(threeItemHolder.itemView.getContext()).load(albumList.get(2).getCoverUrlLarge()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(threeItemHolder.imageThree));
                        threeItemHolder.rowOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), XimalayaAlbumActivity.class);
                                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM", (Parcelable) rowItem.albums.getAlbumList().get(0));
                                v.getContext().startActivity(intent);
                            }
                        });
                        threeItemHolder.rowTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), XimalayaAlbumActivity.class);
                                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM", (Parcelable) rowItem.albums.getAlbumList().get(1));
                                v.getContext().startActivity(intent);
                            }
                        });
                        threeItemHolder.rowThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), XimalayaAlbumActivity.class);
                                intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM", (Parcelable) rowItem.albums.getAlbumList().get(2));
                                v.getContext().startActivity(intent);
                            }
                        });
                        threeItemHolder.titleOne.setText(albumList.get(0).getAlbumTitle());
                        threeItemHolder.titleTwo.setText(albumList.get(1).getAlbumTitle());
                        threeItemHolder.titleThree.setText(albumList.get(2).getAlbumTitle());
                    }
                } else if (item instanceof RecommendInfo) {
                    final RecommendInfo itemInfo = (RecommendInfo) item;
                    headerHolder.titleView.setText(itemInfo.getName());
                    // The more arrow passes the whole RecommendInfo to the more screen.
                    headerHolder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), ObsaLinRecommendMoreActivity.class);
                            intent.putExtra("INTENT_KEY_CONTENT_RECOMMEND_ITEM", itemInfo);
                            v.getContext().startActivity(intent);
                        }
                    });
                    // getItemViewType returns the two-item type only when it sees at least two
                    // albums, so indices 0 and 1 exist here.
                    if (headerHolder instanceof TwoItemHolder) {
                        TwoItemHolder twoItemHolder = (TwoItemHolder) headerHolder;
                        final AlbumInfo2 one = itemInfo.getAlbums().get(0);
                        Glide.with(twoItemHolder.itemView.getContext()).load(one.getCoverUrl()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(twoItemHolder.imageOne));
                        twoItemHolder.titleOne.setText(one.getName());
                        // titleThree and titleFour hold the descriptions under the first and
                        // second album names.
                        twoItemHolder.titleThree.setText(one.getDescription());

                        twoItemHolder.rowOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                                // Album clicks pass only the album id; the album screen receives
                                // nothing else from this row.
                                intent.putExtra("album_id", one.getId());
                                v.getContext().startActivity(intent);
                            }
                        });

                        final AlbumInfo2 two = itemInfo.getAlbums().get(1);
                        Glide.with(twoItemHolder.itemView.getContext()).load(two.getCoverUrl()).placeholder(placeholderRes).centerCrop().into(new PressedDarkImageViewTarget(twoItemHolder.imageTwo));
                        twoItemHolder.titleTwo.setText(two.getName());
                        twoItemHolder.titleFour.setText(two.getDescription());

                        twoItemHolder.rowTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                                intent.putExtra("album_id", two.getId());
                                v.getContext().startActivity(intent);
                            }
                        });

                    } else if (headerHolder instanceof RecyclerCardHolder) {
                        RecyclerCardHolder verticalHolder = (RecyclerCardHolder) headerHolder;
                        BaseContentAdapter verticalAdapter = (BaseContentAdapter) verticalHolder.recyclerView.getAdapter();
                        verticalAdapter.setItems(itemInfo.getAlbums());
                    }

                }
            } else if (holder instanceof SearchHolder) {
                SearchHolder searchHolder = (SearchHolder) holder;
                // The search box spans both columns and reads its hint from the device controller
                // on every bind.
                applyFullSpan(searchHolder);
                searchHolder.titleView.setText(AppController.getInstance().getDeviceController().getSearchHint());
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Markers return their own value, and category tiles and shortcut tiles share one
            // type. Ximalaya rows, and any item of an unrecognised class, get VIEW_TYPE_RECENT and
            // are therefore built as ThreeItemHolder. Example: a RecommendInfo with display style
            // 2 but only one album falls to the one-item layout.
            Object item = items.get(position);
            if (item instanceof Integer) {
                return (int) item;
            } else if (item instanceof ShortcutItem || item instanceof CategoryInfo) {
                return VIEW_TYPE_SHORTCUT;
            } else if (item instanceof DiscoveryRecommendAlbums || item instanceof AlbumRowItem) {
                return VIEW_TYPE_RECENT;
            } else if (item instanceof RecommendInfo) {
                RecommendInfo itemInfo = (RecommendInfo) item;
                // A display count of 3 or more gives the strip row, 2 gives two items when at
                // least two are present, and anything else, including 0 or a negative value,
                // gives the one-item layout.
                if (itemInfo.getDisplayStyle() > 2)
                    return VIEW_TYPE_ITEM_THREE;
                    // 两项排版
                else if (itemInfo.getDisplayStyle() > 1 && itemInfo.getAlbums().size() >= 2)
                    return VIEW_TYPE_ITEM_TWO;
                    // 一项排版
                else
                    return VIEW_TYPE_ITEM_ONE;
            } else {
                return VIEW_TYPE_RECENT;
            }
        }

        /**
         * The cast holds because the grid uses StaggeredGridLayoutManager. The params are set back
         * on the view so the full span takes effect for this item.
         */
        private void applyFullSpan(RecyclerView.ViewHolder holder) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }

        /**
         * This holder is not a BaseThemeHolder, so its background is set only when it is created
         * and does not follow later skin changes.
         */
        private class OperationHolder extends RecyclerView.ViewHolder {
            private final CustomViewFlipper flipper;

            private OperationHolder(View itemView) {
                super(itemView);
                ViewStyler.applyBackground(itemView, "color_bg_1");
                flipper = (CustomViewFlipper) itemView.findViewById(R.id.flipper);
            }
        }

        /**
         * Theme changes are delegated to the flipper's own applySkin.
         */
        private class FlipperHolder extends BaseThemeHolder {
            private final ContentTypeFlipper flipper;

            private FlipperHolder(View itemView) {
                super(itemView);
                flipper = (ContentTypeFlipper) itemView.findViewById(R.id.content_type_flipper);
            }

            @Override
            protected void applyTheme(Context context) {
                flipper.applySkin();
            }
        }

        /**
         * Nothing is themed here; the tile image is loaded on each bind.
         */
        private class ImageHolder extends BaseThemeHolder {
            private final ImageView imageView;

            private ImageHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_shortcut);
            }

            @Override
            protected void applyTheme(Context context) {

            }
        }

        /**
         * The click is set once in the constructor because opening the search screen does not
         * depend on the bound item.
         */
        private class SearchHolder extends BaseThemeHolder {
            private final TextView titleView;

            private SearchHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_search);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ContentSearchActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }

            /**
             * Background, text size and colour, search icon and pressed stroke are reapplied from
             * the current skin on every bind.
             */
            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_bg_1");
                ViewStyler.styleTextWithIcon(titleView, "text_size_input_1", "text_color_input_1", "ic_search", R.dimen.size_search_icon, R.dimen.size_search_icon, R.dimen.size_search_icon_padding);
                ViewStyler.applyPressedStrokeBackground(titleView, "color_input_1", "radius_input_1", "color_line_4");
            }
        }
    }
}
