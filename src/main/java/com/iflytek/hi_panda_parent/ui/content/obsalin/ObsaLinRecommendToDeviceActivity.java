/*
 * Shows seven days of recommendations, one day per tab and pager page, with today as the last
 * page, and lets the user act on a single resource from a pop-up menu. Tab selection and pager
 * position are kept in step in both directions, and tab text is restyled after each switch or skin
 * refresh. The protected methods updateTabTitle and showItemMenu are never called from this file's
 * own code. Each menu action builds an OurRequest, adds a CancellableTask that reads the request's
 * state, and only then passes the request to a controller, which shows loading while the request
 * is in the Getting state and a result dialog once it is finished.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

public class ObsaLinRecommendToDeviceActivity extends BaseActivity {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private DailyPagerAdapter pagerAdapter;

    /**
     * Requires setContentView to have run, because it looks up the tab layout and pager. It also
     * has to run before refreshSkin, which styles the tab layout.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.daily_recommend);
        // The toolbar's end text jumps straight to the last page (today). If that page is already
        // showing, it does nothing.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() == viewPager.getChildCount() - 1) {
                    return;
                }
                viewPager.setCurrentItem(viewPager.getChildCount() - 1, false);
                // The tabs are restyled here by hand because a jump made from code does not pass
                // through the tab listener below.
                updateTabStyles();
            }
        }, R.string.back_to_today);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        // Choosing a tab moves the pager with no animation and recolours the tab titles.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                updateTabStyles();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new DailyPagerAdapter(getSupportFragmentManager());
        // Adds one tab with a custom two-line view per adapter page before the adapter is
        // attached. The titles start empty and are filled in later by updateTabTitle.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(this).inflate(
                    R.layout.tab_item_device_program, tabLayout, false);
            TextView titleText = (TextView) view.findViewById(R.id.tv_item_title);
            // Adds extra line spacing for the title, which is a weekday line and a date line
            // separated by "\r\n".
            titleText.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.size_6), 1f);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        viewPager.setAdapter(pagerAdapter);
        // This link runs the other way: swiping the pager selects the matching tab, which then
        // fires the tab listener above.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of getCount() - 1, which is 6 here, keeps all seven day fragments alive, so
        // moving between distant days does not rebuild them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // Opens on today, at index 6 of the seven pages.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    /**
     * Asks the device controller to load the resource through loadDevice. On success it shows the
     * play hint; on failure it shows the hint dialog for the error code.
     */
    private void addToDevicePlayList(ResourceInfo resource) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task reads the request's current state each time it runs: Getting shows the
                // loading view, and a finished request hides it and reports the result.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // The errorCode field holds the request's result code here; 0 means success,
                    // and anything else goes to the hint dialog.
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinRecommendToDeviceActivity.this, resultCode, ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinRecommendToDeviceActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDevice(productRequest, resource);
    }

    /**
     * Has the same shape as addToDevicePlayList, but it calls loadSingleItem and shows the push
     * hint on success.
     */
    private void playOnDevice(ResourceInfo resourceInfo ) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // A result code of 0 means success; any other code goes to the hint dialog.
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        DialogUtils.showDialogWithMessage(ObsaLinRecommendToDeviceActivity.this, resultCode, ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ObsaLinRecommendToDeviceActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(productRequest, resourceInfo);
    }

    /**
     * Wraps the single resource in a one-element list so that it can reuse the list-based
     * collectItems.
     */
    private void addToUserCollection(ResourceInfo resource) {
        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<ResourceInfo>();
        resourceInfoList.add(resource);
        collectItems(resourceInfoList);
    }

    private void collectItems(ArrayList<ResourceInfo> resourceInfoList) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        // The success text is filled in with the current display name of the user
                        // collection, so the message follows that name.
                        DialogUtils.showMessage(ObsaLinRecommendToDeviceActivity.this,
                                String.format(getString(R.string.collect_success),
                                        AppController.getInstance().getDeviceController()
                                                .getFlexibleName(DeviceController.FlexibleName.UserCollection)));


                    } else {
                        DialogUtils.showHintDialog(ObsaLinRecommendToDeviceActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(productRequest, resourceInfoList);
    }

    /**
     * Builds its own one-element list and request instead of using a shared helper. On success it
     * shows the fixed removal message.
     */
    private void removeFromUserCollection(ResourceInfo resourceInfo) {
        ArrayList<ResourceInfo> resourceInfoList = new ArrayList<>();
        resourceInfoList.add(resourceInfo);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        DialogUtils.showMessage(ObsaLinRecommendToDeviceActivity.this, getString(R.string.remove_collect_success));
                    } else {
                        DialogUtils.showHintDialog(ObsaLinRecommendToDeviceActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().deleteCollections(productRequest, resourceInfoList);
    }


    /**
     * Every tab keeps the same text size. The selected tab takes the text_color_section_1 colour
     * and every other tab takes text_color_section_2. Tabs with no custom view are skipped.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView title = (TextView) tab.getCustomView().findViewById(
                        R.id.tv_item_title);
                if (i == tabLayout.getSelectedTabPosition()) {
                    ViewStyles.setTextSizeAndColor(title,
                            "text_size_section_1", "text_color_section_1");
                } else {
                    ViewStyles.setTextSizeAndColor(title,
                            "text_size_section_1", "text_color_section_2");
                }
            }
        }
    }

    /**
     * The offset counts days relative to today and is 0 or below, matching the offset each
     * fragment is created with. The tab index is offset + 7 - 1: for example, offset -2 gives tab
     * 4, and offset 0 gives tab 6.
     */
    protected void updateTabTitle(Date date, int offset) {
        // 设置tab标题
        try {
            String tabTitle = DateUtil.getWeekdayName(date) + "\r\n"
                    + DateUtil.format(date, "MM-dd");
            int tabIndex = offset + pagerAdapter.getCount() - 1;
            // An offset outside -6..0 leads to an exception on this lookup. Any such exception is
            // rethrown as an AssertionError.
            TextView title = (TextView) tabLayout.getTabAt(tabIndex)
                    .getCustomView().findViewById(R.id.tv_item_title);
            title.setText(tabTitle);

            // Pins the tab strip's scroll position and indicator back onto the selected tab,
            // because new title text can change tab widths.
            tabLayout.setScrollPosition(tabLayout.getSelectedTabPosition(), 0, false);

        } catch (Exception e) {
            throw new AssertionError("setTabError");
        }
    }

    /**
     * Always offers exactly three actions: play on the device, add to the device play list, and
     * either add to or remove from the user collection, depending on whether the resource is
     * already collected.
     */
    protected void showItemMenu(final ResourceInfo resource) {

        ArrayList<ListDialog.SimpleAdapter.ItemData> itemDatas = new ArrayList<>();
        itemDatas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.device_play),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playOnDevice(resource);
                    }
                }));
        itemDatas.add(new ListDialog.SimpleAdapter.ItemData(
                getString(R.string.add_to_device_play_list),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToDevicePlayList(resource);
                    }
                }));
        // The "add" label is formatted with the same display name of the user collection that
        // collectItems uses in its success message.
        if (!AppController.getInstance().getUserController().isCollected(resource)) {
            itemDatas.add(new ListDialog.SimpleAdapter.ItemData(String.format(getString(R.string.add_to_user_collection),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)),
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToUserCollection(resource);
                }
            }));
        } else {
            itemDatas.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.remove_from_user_collection),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeFromUserCollection(resource);
                        }
                    }));
        }
        // Shows the items as a vertical list with divider decoration.
        ListDialog.Builder builder = new ListDialog.Builder(ObsaLinRecommendToDeviceActivity.this);

        builder.setLayoutManager(new LinearLayoutManager(this))
                .setItemDecoration(
                        new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL,
                                false, false))
                .setAdapter(new ListDialog.SimpleAdapter(itemDatas))
                .show();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Applies the skin colours to the tab layout as a whole. updateTabStyles then recolours
        // each custom title, since those are separate views.
        ViewStyles.setTabColors(tabLayout,
                "color_cell_1", "text_size_section_1",
                "text_color_section_1", "text_color_section_2",
                "color_line_3");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        updateTabStyles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be inflated before initViews looks up its views, and
        // initViews must create the tab layout before refreshSkin styles it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_device_daily_recommend);
        initViews();
        refreshSkin();
    }

    /**
     * Creates every fragment up front in the constructor, and getItem returns the same stored
     * instance for a position each time it is asked.
     */
    private class DailyPagerAdapter extends FragmentPagerAdapter {
        /**
         * This count sets the number of tabs, the offscreen limit, and the range of day offsets
         * from -6 to 0.
         */
        private static final int PAGE_COUNT = 7;

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public DailyPagerAdapter(FragmentManager manager) {
            super(manager);

            // pages are days counted back from today, the last page is today
            for (int i = 0; i < getCount(); i++) {
                // The offset for page i is i - 7 + 1: i = 0 gives -6, six days before today, and i
                // = 6 gives 0, today.
                fragments.add(ObsaLinRecommendToDeviceFragment.newInstance(i - getCount() + 1));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
