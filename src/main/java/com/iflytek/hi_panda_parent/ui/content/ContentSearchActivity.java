/*
 * Drives a content search screen in which a keyword, typed or taken from a hot word, is sent to up
 * to two sources chosen by device flags: a one-shot ObsaLin search through FeedbackService, and a
 * paged Ximalaya track search through CommonRequest. Both sources write into the shared
 * resultItems list, and each replaces only its own kind of entry, so their replies can arrive in
 * any order. SearchResultAdapter renders that list. Each row's popup menu and the title-bar more
 * menu turn entries into MusicInfo objects and pass them to the device or collection controllers,
 * opening ContentGuideActivity instead when no device is bound. The fields searchKeyword and
 * currentPage are shared by the request callbacks, which compare against them to drop replies that
 * are no longer current.
 */
package com.iflytek.hi_panda_parent.ui.content;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.ObsaLinInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.MusicInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.FeedbackService;
import com.iflytek.hi_panda_parent.framework.error.ErrorMessages;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinSubtitleActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaAlbumActivity;
import com.iflytek.hi_panda_parent.ui.shared.popup.PopupMenu;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.GridSpacingDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.ThemeViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:搜索
 *
 */

public class ContentSearchActivity extends BaseActivity {
    /**
     * Its text decides whether the hot words or the results are visible. When the text is blank,
     * its hint can be used as the keyword.
     */
    private EditText searchInput;
    private Button searchButton;
    private LinearLayout hotWordsLayout;
    private RecyclerView hotWordsList;
    private FrameLayout resultLayout;
    /**
     * Load-more is turned on again after each Ximalaya reply that brings a full page of 20 tracks,
     * and turned off otherwise.
     */
    private LoadMoreRecyclerView resultList;
    /**
     * Kept as a field so refreshTheme can re-theme the divider after a skin change.
     */
    private DividerDecoration resultDivider;
    private ImageView clearButton;

    /**
     * Both flags are set in onCreate before initViews runs, because initViews reads them to set
     * the hint and to install or disable load-more.
     */
    private boolean localHotWordsEnabled;
    private boolean pagingEnabled;

    /**
     * The keyword of the latest search, or empty after the input is cleared. Track replies compare
     * the keyword they were sent with against it to find out whether they are stale.
     */
    private String searchKeyword = "";

    /**
     * Holds ObsaLinInfo entries, always at the front, followed by Track entries in page order.
     * The adapter and the more menu read it directly.
     */
    private ArrayList<Object> resultItems = new ArrayList<>();
    /**
     * One-based Ximalaya page. loadNextPage raises it before sending a request, and a failed
     * load-more request steps it back. For example, if page 3 fails it returns to 2, so the next
     * scroll asks for page 3 again.
     */
    private int currentPage = 1;

    /**
     * The order of calls matters. The flags must be read before initViews, and the views and
     * adapters must exist before loadData and refreshTheme, since both of those call getAdapter on
     * the lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search);

        // These flags choose the sources. The first turns on local hot words, the hint and the
        // ObsaLin search. The second turns on the Ximalaya search and paging. Both may be on, and
        // then results from both are merged in one list.
        localHotWordsEnabled = AppController.getInstance().getDeviceController().isObsaLinSearchSupported();
        pagingEnabled = AppController.getInstance().getDeviceController().isXimalayaSearchSupported();

        initViews();
        loadData();
        refreshTheme();
    }

    /**
     * Rebinds every visible row when the screen returns, so each holder applies its theme and data
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        resultList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Besides restyling the views, this installs the title-bar more button each time the theme is
     * refreshed, so each refresh replaces that button's listener.
     */
    @Override
    protected void refreshTheme() {
        super.refreshTheme();

        ViewStyles.setBackground(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_search), "color_cell_1");
        setTitleText(R.string.search);
        ViewStyles.setEditTextStyle(searchInput, "text_size_input_1", "text_color_input_2",
                "text_color_input_1", "color_input_1", "radius_input_1",
                "color_line_4", "ic_search"
        );
        ViewStyles.setButtonStyle(this, searchButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");

        hotWordsList.getAdapter().notifyDataSetChanged();

        resultList.getAdapter().notifyDataSetChanged();
        resultDivider.refreshTheme();

        ViewStyles.setImageDrawable(this, clearButton, "ic_fork");

        // more menu
        setRightImageButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once when the menu opens, from resultItems as they are then, so rows
                // loaded while the menu is showing are not included. The type number (1 for
                // ObsaLinInfo, 2 for Track) and the id must stay the same as the per-row
                // MusicInfo built in SearchResultAdapter.
                final ArrayList<MusicInfo> musicInfos = new ArrayList<>();
                for (Object obj : resultItems) {
                    if (obj instanceof ObsaLinInfo) {
                        ObsaLinInfo info = (ObsaLinInfo) obj;
                        musicInfos.add(new MusicInfo(info.getTitle(),
                                info.getPlayUrl(),
                                1,
                                info.getResId()));
                    } else if (obj instanceof Track) {
                        Track info = (Track) obj;
                        musicInfos.add(new MusicInfo(info.getTrackTitle(),
                                info.getPlayUrl64(),
                                2,
                                String.valueOf(info.getDataId())));
                    }
                }

                // All three entries share the same musicInfos snapshot. Push and add first check
                // that a device is bound, then let pushAllToDevice and addAllToDeviceList reject
                // an empty list. Collect checks for an empty list here and does not check for a
                // bound device.
                final ArrayList<PopupMenu.MenuAdapter.Item> moreMenuItems = new ArrayList<>();
                moreMenuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.all_push_to_device),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no bound device, the guide screen opens and nothing is
                                // sent.
                                if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                    pushAllToDevice(musicInfos);
                                } else {
                                    Intent intent = new Intent(ContentSearchActivity.this, ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                moreMenuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.all_add_to_device_music_list),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                    addAllToDeviceList(musicInfos);
                                } else {
                                    Intent intent = new Intent(ContentSearchActivity.this, ContentGuideActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }));
                moreMenuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.all_collect),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (musicInfos.isEmpty()) {
                                    DialogUtils.showToast(ContentSearchActivity.this, getString(R.string.no_collect_music));
                                } else {
                                    collectItems(musicInfos);
                                }
                            }
                        }));

                new PopupMenu.Builder(ContentSearchActivity.this)
                        .setLayoutManager(new LinearLayoutManager(ContentSearchActivity.this))
                        .addItemDecoration(new DividerDecoration(ContentSearchActivity.this, 1, false, false))
                        .setAdapter(new PopupMenu.MenuAdapter(moreMenuItems))
                        .show();
            }
        }, "ic_more");
    }

    /**
     * Finds and wires every view. The text watcher uses hotWordsLayout, resultLayout and
     * clearButton, which are assigned further down, so it depends on the text not changing before
     * this method has finished.
     */
    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the input resets the screen. Hot words come back, results are hidden,
                // and both sources' rows are dropped. Because searchKeyword becomes empty, a track
                // reply still in flight for the old keyword fails the check in handleTracks and is
                // ignored.
                if (s == null || s.length() == 0) {
                    hotWordsLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);

                    searchKeyword = "";
                    currentPage = 1;

                    resultItems.clear();
                    resultList.getAdapter().notifyDataSetChanged();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The hint from the device controller works both as placeholder text and as a fallback
        // keyword for the search button.
        if (localHotWordsEnabled) {
            String randomHotWord = AppController.getInstance().getDeviceController().getSearchHint();
            searchInput.setHint(randomHotWord);
        }

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is the trimmed text if that is not blank, otherwise the trimmed
                // hint, otherwise nothing. For example, text "  " with hint "abc" searches for
                // "abc". If both are blank, no search runs.
                String keyword = null;
                // input keyword
                if (searchInput.getText() != null && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    keyword = searchInput.getText().toString().trim();
                }
                // placeholder keyword
                else if (searchInput.getHint() != null && !TextUtils.isEmpty(searchInput.getHint().toString().trim())) {
                    keyword = searchInput.getHint().toString().trim();
                }

                // do search
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });

        hotWordsLayout = (LinearLayout) findViewById(R.id.ll_hot_words);

        // Hot words are laid out in a three-column grid, spaced by the size_15 dimension.
        hotWordsList = (RecyclerView) findViewById(R.id.rv_hot_words);
        hotWordsList.setHasFixedSize(true);
        hotWordsList.setLayoutManager(new GridLayoutManager(ContentSearchActivity.this, 3));
        hotWordsList.addItemDecoration(new GridSpacingDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.size_15)));
        // Tapping a hot word puts it in the input with the cursor at the end, then searches for
        // it. The setText call fires the watcher's non-empty branch, which only shows the clear
        // button.
        hotWordsList.setAdapter(new HotWordAdapter(new HotWordAdapter.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(String hotWord) {
                searchInput.setText(hotWord);
                searchInput.setSelection(searchInput.length());

                search(hotWord);
            }
        }));

        resultLayout = (FrameLayout) findViewById(R.id.fl_search_result);

        // One list holds rows from both sources. Its adapter reads resultItems directly, so every
        // change to that list is followed by notifyDataSetChanged.
        resultList = (LoadMoreRecyclerView) findViewById(R.id.rv_result);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(resultDivider = new DividerDecoration(this, 1));
        resultList.setAdapter(new SearchResultAdapter());
        resultList.setEmptyView(findViewById(R.id.tv_empty));
        // Without Ximalaya only ObsaLin results appear, and those come in a single reply, so
        // load-more is switched off.
        if (pagingEnabled) {
            resultList.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            });
        } else {
            resultList.setLoadMoreEnabled(false);
        }

        // Clearing goes through the text watcher's empty branch, so the button and manual deletion
        // reset the state in the same way.
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
    }

    /**
     * Local hot words load only when the ObsaLin flag is on. Remote hot words load only when
     * Ximalaya search and Ximalaya hot words are both supported. When both load, each reply calls
     * setHotWords on the same adapter with a different second argument, and which reply lands last
     * is not fixed.
     */
    private void loadData() {
        if (localHotWordsEnabled) {
            loadLocalHotWords();
        }

        if (pagingEnabled && AppController.getInstance().getDeviceController().isXimalayaHotWordsSupported()) {
            loadRemoteHotWords();
        }
    }

    /**
     * This shows the FeedbackService pattern that every request method below repeats. The callback
     * runs on each state change: the Getting state shows the loader, a finished state hides it,
     * and an errorCode of 0 means the result can be read from responseMap.
     */
    private void loadLocalHotWords() {
        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    if (feedbackService.errorCode == 0) {
                        ArrayList<String> hotWords = (ArrayList<String>) feedbackService.responseMap
                                .get("RESP_MAP_KEY_STRING_LIST");
                        ((HotWordAdapter) hotWordsList.getAdapter()).setHotWords(hotWords, false);
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().getObsaLinHotWords(feedbackService, false);
    }

    /**
     * Asks Ximalaya for the top 20 hot words. The loader shown here is hidden on both the success
     * path and the error path.
     */
    private void loadRemoteHotWords() {
        Map<String, String> params = new HashMap<>();
        params.put("top", String.valueOf(20));

        showLoading();
        CommonRequest.getHotWords(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleHotWords((HotWordList) o);
            }

            // A null reply or null inner list hands an empty list to the adapter. Otherwise the
            // raw words are saved through the content controller and their search words are taken
            // in reply order.
            public void handleHotWords(HotWordList hotWordList) {
                hideLoading();

                ArrayList<String> hotWords = new ArrayList<>();
                if (hotWordList != null && hotWordList.getHotWordList() != null) {
                    AppController.getInstance().getContentController().saveXimalayaHotWords(hotWordList.getHotWordList());

                    for (HotWord hotWord : hotWordList.getHotWordList()) {
                        hotWords.add(hotWord.getSearchword());
                    }
                }
                ((HotWordAdapter) hotWordsList.getAdapter()).setHotWords(hotWords, true);
            }

            @Override
            public void onError(int errorCode, String errorString) {
                hideLoading();

                DialogUtils.showErrorToast(ContentSearchActivity.this, ErrorMessages.fromXimalayaErrorCode(errorCode));
            }
        });
    }

    /**
     * An empty keyword is ignored. The keyword is stored before either request starts, because
     * both read searchKeyword. Resetting the page to 1 also makes any reply for a later page
     * stale.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        searchKeyword = keyword;
        if (localHotWordsEnabled) {
            searchCachedResults();
        }

        if (pagingEnabled) {
            currentPage = 1;
            searchRemoteTracks();
        }
    }

    /**
     * The page is raised before the request because searchRemoteTracks reads currentPage. For
     * example, a full page 1 followed by a scroll to the end requests page 2.
     */
    private void loadNextPage() {
        currentPage++;

        searchRemoteTracks();
    }

    /**
     * Runs the ObsaLin search for searchKeyword and replaces only the ObsaLin part of the
     * results.
     */
    private void searchCachedResults() {
        // The request uses searchKeyword as it is when the call is made. The reply is applied
        // without comparing against the current keyword.
        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    // Only a successful reply switches the screen from hot words to results. An
                    // error leaves the view as it was and shows a toast.
                    if (feedbackService.errorCode == 0) {
                        hotWordsLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);

                        ArrayList<ObsaLinInfo> datas = (ArrayList<ObsaLinInfo>) feedbackService
                                .responseMap.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        // Drops only the ObsaLinInfo entries. Track entries belong to the paged
                        // search, which may run for the same keyword at the same time, so they
                        // must survive.
                        Iterator<Object> it = resultItems.iterator();
                        while (it.hasNext()) {
                            if (it.next() instanceof ObsaLinInfo) {
                                it.remove();
                            }
                        }
                        // An empty list at this point means there are no Track rows, so after the
                        // insert the list is scrolled to the top. A first search, for example,
                        // always starts at row 0.
                        boolean needScroll = resultItems.isEmpty();
                        // Cached ObsaLin hits always go in front of any Track rows, which keep
                        // their loaded order. The old ObsaLin rows were removed just above, so a
                        // new keyword replaces only this half of the list.
                        resultItems.addAll(0, datas);

                        resultList.getAdapter().notifyDataSetChanged();

                        if (needScroll) {
                            resultList.getLayoutManager().scrollToPosition(0);
                        }
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().searchObsaLin(feedbackService, searchKeyword);
    }

    /**
     * Asks for 20 tracks of currentPage for searchKeyword. Both values are captured so the reply
     * can tell whether it still matches the screen.
     */
    private void searchRemoteTracks() {
        Map<String, String> params = new HashMap<>();
        params.put("q", searchKeyword);
        params.put("page", String.valueOf(currentPage));
        params.put("count", String.valueOf(20));
        final String requestKeyword = searchKeyword;
        final int requestPage = currentPage;

        // Each request shows the loader. Every callback path hides it before the stale check, so a
        // dropped reply still clears it.
        showLoading();
        CommonRequest.getSearchedTracks(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleTracks((SearchTrackList) o);
            }

            public void handleTracks(SearchTrackList searchTrackList) {
                hideLoading();

                // A reply is dropped if the keyword or the page has moved on since the request.
                // For example, if page 2 is requested and the user then searches again,
                // currentPage goes back to 1 and the late page-2 reply is ignored.
                if (!requestKeyword.equals(searchKeyword) || requestPage != currentPage) {
                    return;
                }

                // A null reply leaves the list untouched, steps a load-more page back and shows
                // an error toast instead.
                if (searchTrackList == null) {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    DialogUtils.showErrorToast(ContentSearchActivity.this, -90002);
                } else {
                    List<Track> tracks = searchTrackList.getTracks();
                    if (tracks == null) {
                        tracks = new ArrayList<>();
                    }
                    // The tracks are handed to the content controller even when the list is empty.
                    AppController.getInstance().getContentController().saveXimalayaTracks(tracks);

                    hotWordsLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);

                    // remove old result
                    if (currentPage == 1) {
                        Iterator<Object> it = resultItems.iterator();
                        while (it.hasNext()) {
                            if (it.next() instanceof Track) {
                                it.remove();
                            }
                        }
                    }

                    // True only when neither source has rows left, so a fresh result starts at the
                    // top and an appended page keeps the scroll position.
                    boolean needScroll = resultItems.isEmpty();
                    resultItems.addAll(tracks);
                    resultList.getAdapter().notifyDataSetChanged();

                    if (needScroll) {
                        resultList.getLayoutManager().scrollToPosition(0);
                    }

                    // A full page of 20 means more may follow. For example, 20 tracks keep
                    // load-more on, while 13 tracks or a null list turn it off.
                    if (searchTrackList.getTracks() != null && searchTrackList.getTracks().size() == 20) {
                        resultList.setLoadMoreEnabled(true);
                    } else {
                        resultList.setLoadMoreEnabled(false);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {
                hideLoading();

                // The page is stepped back only when the error belongs to the current request and
                // page 1 was not the one requested, so a retry asks for the same page again. The
                // toast is shown even for a stale error.
                if (requestKeyword.equals(searchKeyword) && requestPage == currentPage && currentPage > 1) {
                    currentPage--;
                }
                DialogUtils.showErrorToast(ContentSearchActivity.this, ErrorMessages.fromXimalayaErrorCode(errorCode));
            }
        });
    }


    /**
     * Sends one item to the device to play, and shows the push success message when errorCode is
     * 0.
     */
    private void pushToDevice(MusicInfo musicInfo) {
        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    if (feedbackService.errorCode == 0) {
                        DialogUtils.showResultToast(ContentSearchActivity.this,
                                feedbackService.errorCode, ErrorMessages.pushSuccessMessage());
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController()
                .pushMusic(feedbackService, musicInfo);
    }

    /**
     * Adds one item to the device's play list, and shows the add success message when errorCode is
     * 0.
     */
    private void addToDeviceList(MusicInfo musicInfo) {
        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    if (feedbackService.errorCode == 0) {
                        DialogUtils.showResultToast(ContentSearchActivity.this,
                                feedbackService.errorCode, ErrorMessages.addSuccessMessage());
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController()
                .addMusicToPlayList(feedbackService, musicInfo);
    }

    /**
     * A null or empty list shows a toast and sends no request. Otherwise the whole list goes to
     * the device in one call.
     */
    private void pushAllToDevice(ArrayList<MusicInfo> musicInfos) {
        if (musicInfos == null || musicInfos.isEmpty()) {
            DialogUtils.showToast(this, getString(R.string.no_push_music));
            return;
        }

        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    if (feedbackService.errorCode == 0) {
                        DialogUtils.showResultToast(ContentSearchActivity.this,
                                feedbackService.errorCode, ErrorMessages.pushSuccessMessage());
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController()
                .pushMusicList(feedbackService, musicInfos);
    }

    /**
     * A null or empty list shows a toast and sends no request. Otherwise all entries are added to
     * the device's play list in one call.
     */
    private void addAllToDeviceList(ArrayList<MusicInfo> musicInfos) {
        if (musicInfos == null || musicInfos.isEmpty()) {
            DialogUtils.showToast(this, getString(R.string.no_add_push_music));
            return;
        }

        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    if (feedbackService.errorCode == 0) {
                        DialogUtils.showResultToast(ContentSearchActivity.this,
                                feedbackService.errorCode, ErrorMessages.addSuccessMessage());
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController()
                .addMusicListToPlayList(feedbackService, musicInfos);
    }

    /**
     * Wraps a single item in a list so that single and bulk collecting share one request path.
     */
    private void collectItem(MusicInfo musicInfo) {
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        musicInfos.add(musicInfo);

        collectItems(musicInfos);
    }

    /**
     * Has no empty check of its own. The more menu checks before calling, and collectItem always
     * passes one item. The success toast names the user collection with the device controller's
     * flexible name.
     */
    private void collectItems(ArrayList<MusicInfo> musicInfos) {
        final FeedbackService feedbackService = new FeedbackService();
        feedbackService.callbacks.add(new RequestCallback() {
            @Override
            public void onStateChanged() {
                if (feedbackService.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedbackService.isFinished()) {
                    hideLoading();

                    if (feedbackService.errorCode == 0) {
                        DialogUtils.showToast(ContentSearchActivity.this,
                                String.format(getString(R.string.collect_success),
                                        AppController.getInstance().getDeviceController()
                                                .getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        DialogUtils.showErrorToast(ContentSearchActivity.this, feedbackService.errorCode);
                    }
                }
            }
        });
        AppController.getInstance()
                .getCollectionController()
                .collectMusic(feedbackService, musicInfos);
    }


    /**
     * Binds the mixed resultItems list, where each element is either a Track or a ObsaLinInfo.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
        /**
         * Both result types use the same item layout and holder.
         */
        @Override
        public ResultViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_content_search, parent, false));
        }

        /**
         * Each holder is themed before its data is bound. The same holder can be recycled between
         * Track and ObsaLin rows, so each branch sets the title, subtitle, type label and click
         * listener again.
         */
        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            holder.refreshTheme();

            Object resultObj = resultItems.get(position);
            if (resultObj instanceof Track) {
                final Track track = (Track) resultObj;
                Glide.with(context).asBitmap()
                        .load(track.getCoverUrlLarge())
                        .placeholder(AppController.getInstance().getSkinManager()
                                .getDrawable("ic_content_placeholder"))
                        .fitCenter()
                        .into(holder.iconView);

                holder.titleView.setText(track.getTrackTitle());

                // The Track's duration, formatted by DateUtil, is used as the subtitle.
                String subtitle = DateUtil.formatDuration(track.getDuration());
                holder.subtitleView.setText(subtitle);

                // Type 2 with the dataId as a string matches the MusicInfo built for Tracks in the
                // more menu, so the two menus describe the same item the same way.
                final MusicInfo musicInfo = new MusicInfo(track.getTrackTitle(),
                        track.getPlayUrl64(),
                        2,
                        String.valueOf(track.getDataId()));
                // The menu is built at click time, so isCollected reflects the state at that
                // moment. The collect entry appears only for items that are not yet collected.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<PopupMenu.MenuAdapter.Item> menuItems = new ArrayList<>();
                        menuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.device_play),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                            pushToDevice(musicInfo);
                                        } else {
                                            Intent intent = new Intent(ContentSearchActivity.this, ContentGuideActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }));
                        menuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.add_to_device_play_list),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                            addToDeviceList(musicInfo);
                                        } else {
                                            Intent intent = new Intent(ContentSearchActivity.this, ContentGuideActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }));
                        if (!AppController.getInstance()
                                .getCollectionController()
                                .isCollected(musicInfo)) {
                            menuItems.add(new PopupMenu.MenuAdapter.Item(
                                    String.format(getString(R.string.add_to_user_collection),
                                            AppController.getInstance().getDeviceController()
                                                    .getFlexibleName(DeviceController.FlexibleName.UserCollection)),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            collectItem(musicInfo);
                                        }
                                    }
                            ));
                        }
                        menuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.enter_album),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ContentSearchActivity.this,
                                                XimalayaAlbumActivity.class);
                                        // The album screen receives the whole Track object rather
                                        // than an id.
                                        intent.putExtra("INTENT_KEY_XIMALAYA_TRACK", track);
                                        startActivity(intent);
                                    }
                                }));

                        new PopupMenu.Builder(ContentSearchActivity.this)
                                .setLayoutManager(new LinearLayoutManager(ContentSearchActivity.this))
                                .addItemDecoration(new DividerDecoration(ContentSearchActivity.this, 1, false, false))
                                .setAdapter(new PopupMenu.MenuAdapter(menuItems))
                                .show();
                    }
                });

                // Ximalaya rows show a source label in the type view.
                holder.typeView.setText(R.string.ximalaya);
            } else if (resultObj instanceof ObsaLinInfo) {
                final ObsaLinInfo obsaLinInfo = (ObsaLinInfo) resultObj;
                Glide.with(context).asBitmap()
                        .load(obsaLinInfo.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkinManager()
                                .getDrawable("ic_content_placeholder"))
                        .fitCenter()
                        .into(holder.iconView);

                holder.titleView.setText(obsaLinInfo.getTitle());
                holder.subtitleView.setText(obsaLinInfo.getDescription());

                // Type 1 with the resource id matches the MusicInfo built for ObsaLin entries in
                // the more menu.
                final MusicInfo musicInfo = new MusicInfo(obsaLinInfo.getTitle(),
                        obsaLinInfo.getPlayUrl(),
                        1,
                        obsaLinInfo.getResId());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<PopupMenu.MenuAdapter.Item> menuItems = new ArrayList<>();
                        // The subtitle entry comes first, and only when the device supports
                        // subtitles and this entry has them. It opens the subtitle screen with the
                        // resource id.
                        if (AppController.getInstance().getDeviceController().isSubtitleSupported()
                                && obsaLinInfo.hasSubtitle()) {
                            menuItems.add(new PopupMenu.MenuAdapter.Item(
                                            AppController.getInstance()
                                                    .getDeviceController()
                                                    .getFlexibleName(DeviceController.FlexibleName.Subtitle),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ContentSearchActivity.this,
                                                    ObsaLinSubtitleActivity.class);
                                            intent.putExtra("INTENT_KEY_RES_ID",
                                                    obsaLinInfo.getResId());
                                            startActivity(intent);
                                        }
                                    }));
                        }
                        menuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.device_play),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                            pushToDevice(musicInfo);
                                        } else {
                                            Intent intent = new Intent(ContentSearchActivity.this, ContentGuideActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }));
                        menuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.add_to_device_play_list),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                            addToDeviceList(musicInfo);
                                        } else {
                                            Intent intent = new Intent(ContentSearchActivity.this, ContentGuideActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }));
                        if (!AppController.getInstance()
                                .getCollectionController()
                                .isCollected(musicInfo)) {
                            menuItems.add(new PopupMenu.MenuAdapter.Item(
                                    String.format(getString(R.string.add_to_user_collection),
                                            AppController.getInstance()
                                                    .getDeviceController()
                                                    .getFlexibleName(DeviceController.FlexibleName.UserCollection)),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            collectItem(musicInfo);
                                        }
                                    }
                            ));
                        }
                        menuItems.add(new PopupMenu.MenuAdapter.Item(getString(R.string.enter_album),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ContentSearchActivity.this,
                                                ObsaLinAlbumActivity.class);
                                        // The ObsaLin album screen receives only the album id.
                                        intent.putExtra("album_id", obsaLinInfo.getAlbumId());
                                        startActivity(intent);
                                    }
                                }));

                        new PopupMenu.Builder(ContentSearchActivity.this)
                                .setLayoutManager(new LinearLayoutManager(ContentSearchActivity.this))
                                .addItemDecoration(new DividerDecoration(ContentSearchActivity.this, 1, false, false))
                                .setAdapter(new PopupMenu.MenuAdapter(menuItems))
                                .show();
                    }
                });

                // Clearing the label matters because a recycled holder could still show the label
                // from an earlier Ximalaya row.
                holder.typeView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // The null check yields zero items instead of throwing.
            return resultItems == null ? 0 : resultItems.size();
        }

        /**
         * Holds the four views of a result row. onBindViewHolder calls refreshTheme on it, which
         * reaches onRefreshTheme and applies the current skin's text styles and cell background.
         */
        protected class ResultViewHolder extends ThemeViewHolder {
            private final ImageView iconView;
            private final TextView titleView;
            private final TextView subtitleView;
            private final TextView typeView;

            public ResultViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                subtitleView = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
                typeView = (TextView) itemView.findViewById(R.id.tv_item_type);
            }

            @Override
            protected void onRefreshTheme(Context ctx) {
                ViewStyles.setTextStyle(titleView, "text_size_cell_3",
                        "text_color_cell_1");
                ViewStyles.setTextStyle(subtitleView, "text_size_cell_5",
                        "text_color_cell_2");
                ViewStyles.setTextStyle(typeView, "text_size_cell_7",
                        "text_color_cell_2");
                ViewStyles.setCellBackground(itemView, "color_cell_1");
            }
        }
    }
}
