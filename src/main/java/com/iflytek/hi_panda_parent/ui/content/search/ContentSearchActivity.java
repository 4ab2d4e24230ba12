/*
 * Builds the content search screen: a text field with clear and search buttons, a three-column
 * grid of history and hot words, and a tabbed pager holding one result fragment per enabled
 * content source. onCreate must run initViews before loadSearchWords and refreshSkin, because both
 * use views that initViews looks up. A search starts from the button, a word tap or a page change,
 * and each path ends in performSearch. performSearch swaps the words grid for the result area,
 * calls search on the current page's fragment and records the keyword in history. Emptying the
 * input brings the words grid back.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class ContentSearchActivity extends BaseActivity {

    private EditText searchInput;
    private Button searchButton;
    private ImageView clearButton;
    private RecyclerView searchWordsView;
    private LinearLayout resultLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * 加载搜索词和历史记录
     */
    private void loadSearchWords() {
        // Hot words are fetched only when isObsalinEnabled is set. History is always
        // loaded.
        if (AppController.getInstance().getDeviceController().isObsalinEnabled()) {
            fetchHotWords();
        }
        loadSearchHistory();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.search);
        searchInput = (EditText) findViewById(R.id.et_search);
        // The watcher only acts after a change. Empty text hides the clear button, shows the words
        // grid and hides the results; any text just shows the clear button. It uses clearButton,
        // searchWordsView and resultLayout, which are assigned further down in initViews, so it
        // relies on no text change arriving before initViews finishes.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ((editable == null) || (editable.length() == 0)) {
                    clearButton.setVisibility(View.GONE);
                    searchWordsView.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // With this flag on, the device controller's search key becomes the hint, and the search
        // button falls back to the hint when the input is blank.
        if (AppController.getInstance().getDeviceController().isObsalinEnabled()) {
            String hint = AppController.getInstance().getDeviceController().getSearchKey();
            searchInput.setHint(hint);
        }

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is the trimmed input text first, else the trimmed hint, else nothing
                // and no search runs. For example, input "  " with hint "story" searches "story",
                // while blank input and no hint does nothing.
                String keyword = null;
                if ((searchInput.getText() != null)
                        && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    keyword = searchInput.getText().toString().trim();
                } else if ((searchInput.getHint() != null)
                        && !TextUtils.isEmpty(searchInput.getHint().toString().trim())) {
                    keyword = searchInput.getHint().toString().trim();
                }
                if (!TextUtils.isEmpty(keyword)) {
                    performSearch(keyword);
                }
            }
        });

        searchWordsView = (RecyclerView) findViewById(R.id.rv_search_words);
        // The decoration below is given the same span count of 3, so its column math matches this
        // grid.
        searchWordsView.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        searchWordsView.addItemDecoration(new GridSpacingDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.size_15)));
        searchWordsView.setAdapter(new SearchWordAdapter(new SearchWordAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(String keyword) {
                // Setting the text fires afterTextChanged, which shows the clear button. The
                // cursor is then moved to the end before the search runs.
                searchInput.setText(keyword);
                searchInput.setSelection(searchInput.length());
                performSearch(keyword);
            }
        }));

        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty text goes through afterTextChanged, which brings back the words grid
                // and hides the results.
                searchInput.setText("");
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page jumps without animation. The TabLayoutOnPageChangeListener added
                // further down moves the tab selection when the user swipes instead.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        // With zero or one page there is nothing to switch between, so the tab strip is hidden and
        // no tabs are added. From two pages up, one tab is created per page, using that page's
        // title.
        if (pagerAdapter.getCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                TabLayout.Tab tab = tabLayout.newTab()
                        .setText(pagerAdapter.getPageTitle(i));
                tabLayout.addTab(tab);
            }
        }
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Changing page reruns the search button logic, so the newly shown source searches
                // the same input or hint. This also inserts the keyword into history again.
                searchButton.performClick();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A limit of page count minus one keeps every page attached, so each source keeps its
        // results when tabs change; with two pages the limit is 1.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
        resultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
    }

    /**
     * Shared by the search button, word taps and page changes, so all of them update the views and
     * history the same way.
     */
    private void performSearch(String keyword) {

        searchWordsView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        ((SearchPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem())
                .search(keyword);

        // History is reloaded from the data store after the insert, so the grid's history words
        // include what was just stored.
        AppController.getInstance().getDataStore().insertSearchHistory(keyword);
        loadSearchHistory();
    }

    /**
     * 获取热词
     */
    private void fetchHotWords() {
        // The task runs on each state change of the request. While Getting, loading is shown. Once
        // finished, an errorCode value of 0 is taken as success, and any other value goes to the
        // hint dialog.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // On success, the string list stored under RESP_MAP_KEY_STRING_LIST is
                        // handed to the word adapter as hot words.
                        ArrayList<String> result = (ArrayList<String>)
                                productRequest.extras.get("RESP_MAP_KEY_STRING_LIST");
                        ((SearchWordAdapter) searchWordsView.getAdapter()).addHotWords(result, false);
                    } else {
                        DialogUtils.showHintDialog(ContentSearchActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestHotWords(productRequest, false);
    }

    /**
     * 加载搜索历史
     */
    private void loadSearchHistory() {
        // Each call replaces the grid's history words with what querySearchHistory(12) returns,
        // which is why performSearch calls it again after inserting.
        ArrayList<String> history = AppController.getInstance().getDataStore().querySearchHistory(12);
        ((SearchWordAdapter) searchWordsView.getAdapter()).setHistoryWords(history);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setSolidBackground(findViewById(R.id.ll_search), "color_cell_1");
        ViewStyles.setTextStyleWithIcon(searchInput, "text_size_input_1", "text_color_input_2",
                "text_color_input_1", "color_input_1", "radius_input_1",
                "color_line_4", "ic_search");

        ViewStyles.setTextStyleAndBackground(this, searchButton, "text_size_button_2",
                "text_color_button_2", "ic_btn_bg_corner1_4");

        // Rebinding every word item lets the adapter apply the current skin to them.
        searchWordsView.getAdapter().notifyDataSetChanged();

        ViewStyles.setBackgroundImageByName(this, clearButton, "ic_fork");

        ViewStyles.setTabColors(tabLayout, "color_cell_1", "text_size_section_1",
                "text_color_section_2", "text_color_section_1", "color_line_3");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search);

        // Must come first: loadSearchWords and refreshSkin both use fields that only initViews
        // assigns.
        initViews();
        loadSearchWords();
        refreshSkin();
    }

    /**
     * Pages follow a fixed order: the first source, then the second. Instances are built once
     * here; instantiateItem swaps in the ones the fragment manager restored after a recreation, so
     * getItem returns the attached objects that performSearch calls search on.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseSearchFragment> pages = new ArrayList<>();

        private SearchPagerAdapter(FragmentManager fm) {
            super(fm);

            // Which pages exist depends on the device flags. With neither flag set the pager has
            // no pages.
            if (AppController.getInstance().getDeviceController().isObsalinEnabled()) {
                pages.add(ContentSearchObsalinFragment.newInstance());
            }

            if (AppController.getInstance().getDeviceController().isKaolaEnabled()) {
                pages.add(ContentSearchKaolaFragment.newInstance());
            }
        }

        @Override
        public BaseSearchFragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseSearchFragment page = (BaseSearchFragment) super.instantiateItem(container, position);
            pages.set(position, page);
            return page;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BaseSearchFragment fragment = getItem(position);
            return fragment.getTabTitle(ContentSearchActivity.this);
        }
    }

    /**
     * Spaces the word items of a three-column grid evenly. Header banners get no offsets, and each
     * word gets left and right insets by column so that every gap equals spacing. Worked example
     * with spacing 30 and 3 columns: rightSpacing is 40. Column 0 gets left 30 and right 10,
     * column 1 gets 20 and 20, column 2 gets 10 and 30. So the outer edges and the inner gaps are
     * all 30, and every item gives up 40 pixels of width.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private int bottomSpacing;
        private int rightSpacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this(spanCount, spacing, spacing);
        }

        public GridSpacingDecoration(int spanCount, int spacing, int bottomSpacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.bottomSpacing = bottomSpacing;
            // This is the total horizontal inset each item gives up, split between its left and
            // right sides; integer division rounds it down.
            this.rightSpacing = spacing * (spanCount + 1) / spanCount;
        }

        /**
         * The column is worked out from the word's distance to the nearest earlier item whose type
         * is one below its own, which the inline note calls the section header. A distance of 1
         * gives column 0, 2 gives 1, 3 gives 2 (the zero-remainder branch), and 4 wraps back to 0.
         * Non-word items, and words with no such item before them, give -1.
         */
        private int getColumnIndex(RecyclerView parent, View view) {
            int position = parent.getChildAdapterPosition(view);
            int itemType = parent.getAdapter().getItemViewType(position);
            if (itemType == SearchWordAdapter.TYPE_HISTORY_WORD
                    || itemType == SearchWordAdapter.TYPE_HOT_WORD) {
                for (int ii = position - 1; ii >= 0; --ii) {
                    if (parent.getAdapter().getItemViewType(ii) == itemType - 1) { // nearest preceding header of this section
                        int spanIndex = (position - ii) % spanCount;
                        if (spanIndex != 0) {
                            return (position - ii) % spanCount - 1;
                        } else if (spanIndex == 0) {
                            return spanCount - 1;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * 是否需要特殊布局的位置的item
         */
        private boolean isFullWidthItem(RecyclerView parent, View view) {

            int position = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if ((adapter != null) && (position >= 0) && position < adapter.getItemCount() &&
                    ((adapter.getItemViewType(position) == SearchWordAdapter.TYPE_HISTORY_BANNER)
                            || (adapter.getItemViewType(position) == SearchWordAdapter.TYPE_HOT_BANNER))) {
                return true;
            }
            return false;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Banners span the full width and get no spacing. Words whose column is -1 get no
            // offsets set at all.
            if (isFullWidthItem(parent, view)) {
                outRect.set(0, 0, 0, 0);
            } else {
                int colIndex = getColumnIndex(parent, view);
                if (colIndex >= 0) {
                    int midVal = spacing - colIndex * spacing / spanCount;
                    outRect.set(midVal, 0, rightSpacing - midVal, bottomSpacing);
                }
            }
        }
    }
}
