/*
 * Lists the albums passed in the intent under INTENT_KEY_ALBUM_LIST and does no fetching of its
 * own. onCreate reads that list, closes the screen when it is null or empty, then builds the list
 * view and applies the skin.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategorySubAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class ContentSearchAlbumsObsalinActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the intent's list before initViews hands it to the adapter.
     */
    private ArrayList<AlbumInfo2> albums = new ArrayList<>();

    private RecyclerView albumView;
    private ObsaLinCategorySubAdapter adapter;
    /**
     * Kept in a field so refreshSkin can redraw the divider in the current skin.
     */
    private RecyclerViewListDecoration itemDecoration;

    private void initViews() {
        setToolbarTitleRes(R.string.album);

        albumView = (RecyclerView) findViewById(R.id.rv_albums);
        albumView.setHasFixedSize(true);
        albumView.setLayoutManager(new LinearLayoutManager(this));
        albumView.addItemDecoration(itemDecoration = new RecyclerViewListDecoration(this, 1));
        adapter = new ObsaLinCategorySubAdapter();
        adapter.setAlbums(albums);
        albumView.setAdapter(adapter);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        albumView.getAdapter().notifyDataSetChanged();
        itemDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search_result_obsalin);

        albums = getIntent().getParcelableArrayListExtra("INTENT_KEY_ALBUM_LIST");
        if ((albums == null) || albums.isEmpty()) {
            // finish() only schedules the close, so the rest of onCreate still runs.
            finish();
        }

        initViews();
        refreshSkin();
    }
}
