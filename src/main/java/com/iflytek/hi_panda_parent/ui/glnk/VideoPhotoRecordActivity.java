/*
 * Shows a tabbed pager with a video-record page and a photo page, plus a bottom bar for deleting
 * and sharing selected video records. The video page, and the tabs, appear only for family
 * creators or admins, or when the data store holds video records for the current device. Tab
 * selection and page swipes are kept in step in both directions. The video fragment drives edit
 * mode through the RecordListListener callbacks, and back presses and tab changes turn edit mode
 * off again.
 */
package com.iflytek.hi_panda_parent.ui.glnk;

import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.call.VideoRecordFragment;
import com.iflytek.hi_panda_parent.ui.photo.PhotoListFragment;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives edit-mode changes and selection counts from VideoRecordFragment.
 */
public class VideoPhotoRecordActivity extends BaseActivity implements VideoRecordFragment.RecordListListener {

    private CustomViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Mirrors the video fragment's edit mode, as reported through setEditMode.
     */
    private boolean editMode = false;

    private LinearLayout bottomBar;

    private ImageView deleteButton;
    private ImageView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_record);
        // Views must exist before refreshSkin styles the tab layout and the two buttons.
        initViews();
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackground(this, findViewById(R.id.root_layout),
                "bg_main");

        ViewStyles.setTabLayoutStyle(tabLayout, "color_cell_1", "text_size_section_1",
                "text_color_section_2", "text_color_section_1", "color_line_3");

        ViewStyles.setImageDrawable(this, deleteButton, "ic_toolbar_delete");

        ViewStyles.setImageDrawable(this, shareButton, "ic_toolbar_share");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.video_record);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps without animation when a tab is tapped.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving the video tab while editing ends edit mode on that fragment.
                if (editMode) {
                    Fragment fragment = fragmentAt(tab.getPosition());
                    if (fragment instanceof VideoRecordFragment) {
                        ((VideoRecordFragment) fragment).setEditMode(false);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RecordPagerAdapter adapter = new RecordPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab selection to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // One tab per adapter page, in page order, titled by fragment type.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(adapter.titleAt(i));
            tabLayout.addTab(tab);
        }

        // Without record access the adapter holds only the photo page, so a single tab is hidden.
        if (!hasRecordAccess()) {
            tabLayout.setVisibility(View.GONE);
        }

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        deleteButton = (ImageView) findViewById(R.id.detele_btn);
        shareButton = (ImageView) findViewById(R.id.share_btn);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the visible page is the video-record fragment.
                Fragment fragment = currentFragment();
                if (fragment instanceof VideoRecordFragment) {
                    ((VideoRecordFragment) fragment).deleteSelected();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = currentFragment();
                if (fragment instanceof VideoRecordFragment) {
                    ((VideoRecordFragment) fragment).shareSelected();
                }
            }
        });
    }

    /**
     * Pages are created once up front; getItem returns those same instances rather than new ones.
     */
    private class RecordPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentArrayList;

        private RecordPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentArrayList = new ArrayList<>();

            // Video page first when allowed, so the photo page is at position 0 or 1.
            if (hasRecordAccess()) {
                fragmentArrayList.add(VideoRecordFragment.newInstance());
            }

            fragmentArrayList.add(PhotoListFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList == null ? 0 : fragmentArrayList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed, so the pager rebuilds its pages whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        /**
         * Title by fragment type, or an empty string for any other type.
         */
        private String titleAt(int position) {
            if (getItem(position) instanceof VideoRecordFragment) {
                return getString(R.string.call_record);
            } else if (getItem(position) instanceof PhotoListFragment) {
                return getString(R.string.check_photo);
            }
            return "";
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            ViewStyles.setNavigationIcon(this, backButton, "ic_toolbar_close");
        } else {
            bottomBar.setVisibility(View.GONE);
            ViewStyles.setNavigationIcon(this, backButton, "ic_back");
            titleView.setText(R.string.video_record);
        }
    }

    private boolean hasRecordAccess() {
        // True for a family creator or admin, or when the current device has any stored video
        // records.
        return isCreatorOrAdmin() || hasActiveCall();
    }

    private boolean isCreatorOrAdmin() {
        String userId = AppController.getInstance().getUserController().getCurrentUser().getUserId();
        FamilyRole role = AppController.getInstance().getFamilyController().getFamilyRole(userId);
        if (role == FamilyRole.Creator || role == FamilyRole.Admin) {
            return true;
        }
        return false;
    }

    private boolean hasActiveCall() {
        List<VideoRecordInfo> callRecords = AppController.getInstance().getDataStore()
                .queryVideoRecords(AppController.getInstance().getDeviceController().getCurrentDeviceId());
        // A null result from the data store counts as no records.
        return callRecords != null && !callRecords.isEmpty();
    }

    @Override
    public void showSelectedCount(int count) {
        // Puts the count into the format string and shows it as the title during edit mode.
        String title = String.format(getString(R.string.record_selected_count_format), count);
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // In edit mode on the video page, Back ends editing instead of closing the screen.
        if (editMode) {
            Fragment fragment = currentFragment();
            if (fragment instanceof VideoRecordFragment) {
                ((VideoRecordFragment) fragment).setEditMode(false);
                return;
            }
        }
        super.onBackPressed();
    }

    private Fragment currentFragment() {
        if (viewPager == null) {
            return null;
        }
        return fragmentAt(viewPager.getCurrentItem());
    }

    private Fragment fragmentAt(int position) {
        // Null when the pager is missing, has another adapter, or the position is out of range.
        if (viewPager == null || !(viewPager.getAdapter() instanceof RecordPagerAdapter)) {
            return null;
        }
        RecordPagerAdapter adapter = (RecordPagerAdapter) viewPager.getAdapter();
        if (position >= 0 && position < adapter.getCount()) {
            return adapter.getItem(position);
        }
        return null;
    }
}
