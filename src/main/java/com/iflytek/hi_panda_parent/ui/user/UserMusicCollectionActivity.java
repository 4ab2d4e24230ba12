/*
 * Shows the user's music collection in two tabs, single tracks and albums, backed by a ViewPager
 * whose adapter holds one fragment of each kind. The toolbar title comes from the device
 * controller's flexible name for the user collection. The end text button opens the edit activity
 * that matches the fragment on the current page. TabLayout takes its tab titles from the adapter's
 * getPageTitle. onDestroy sets the user manager's collection-changed flag back to false.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class UserMusicCollectionActivity extends BaseActivity {

    private TabLayout tabs;
    private ViewPager viewPager;

    private void initViews() {

        DeviceController deviceController = AppController.getInstance().getDeviceController();
        // 标题
        String name = deviceController.getFlexibleName(DeviceController.FlexibleName.UserCollection);
        initToolbar(name);

        // 右上角按钮
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is asked for the fragment at the current position, and its type
                // decides the edit screen. Position 0 holds the single fragment and opens the
                // single-track editor; position 1 holds the album fragment and opens the album
                // editor.
                int position = viewPager.getCurrentItem();
                BaseFragment item = ((MusicPagerAdapter) viewPager.getAdapter()).getItem(position);
                if (item instanceof UserMusicCollectionSingleFragment) {
                    // 单曲
                    Intent editIntent = new Intent(UserMusicCollectionActivity.this,
                            UserMusicCollectionEditSingleActivity.class);
                    startActivity(editIntent);

                } else if (item instanceof UserMusicCollectionAlbumFragment) {
                    // 专辑
                    Intent editIntent = new Intent(UserMusicCollectionActivity.this,
                            UserMusicCollectionEditAlbumActivity.class);
                    startActivity(editIntent);
                }

            }
        }, R.string.edit);

        // 标签
        tabs = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set first.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTabColors(tabs, "color_cell_1", "text_size_section_1", "text_color_section_2", "text_color_section_1", "color_line_3");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_tab), "color_line_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_music_collection);
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().getUserManager().setCollectionChanged(false);
    }

    private class MusicPagerAdapter extends FragmentPagerAdapter {

        /**
         * A fixed list built once in the constructor. getItem returns these same instances rather
         * than new fragments, so the order of the adds sets the tab order.
         */
        private ArrayList<BaseFragment> fragments = new ArrayList<>();

        private MusicPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(UserMusicCollectionSingleFragment.newInstance());
            fragments.add(UserMusicCollectionAlbumFragment.newInstance());
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are chosen by fragment type, not by index. Any other fragment type would get
            // an empty title.
            if (getItem(position) instanceof UserMusicCollectionSingleFragment) {
                return getString(R.string.single);
            } else if (getItem(position) instanceof UserMusicCollectionAlbumFragment) {
                return getString(R.string.album);
            } else {
                return "";
            }
        }
    }
}
