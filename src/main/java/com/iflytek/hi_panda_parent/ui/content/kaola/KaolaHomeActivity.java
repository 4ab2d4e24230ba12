/*
 * Shows Kaola categories as a vertical stack of columns that reloads on swipe. onCreate builds the
 * views, starts the category request and applies the skin, in that order. loadCategories attaches
 * a task to an OurRequest that checks the request's state each time it runs: it shows the spinner
 * while the state is Getting, and once finished it converts the CategoryInfo2 list into pairs of
 * RecommendInfo and a has-children flag and hands them to ColumnAdapter. ColumnAdapter picks one
 * of three column layouts per category and passes album lists to the nested album adapters.
 */
package com.iflytek.hi_panda_parent.ui.content.kaola;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.content.CategoryInfo2;
import com.iflytek.hi_panda_parent.controller.content.RecommendInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.adapters.AlbumListAdapter;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategorySubActivity;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnAlbumListViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnHorizontalAlbumListViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnTwoAlbumsViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnVerticalAlbumListViewHolder;
import com.iflytek.hi_panda_parent.ui.content.viewholders.ColumnViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class KaolaHomeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept as a field so refreshSkin can call refreshDivider on the same decoration that initViews
     * added.
     */
    private RecyclerViewListDecoration listDecoration;

    private void initViews() {
        setToolbarTitleRes(R.string.kaola_fm);

        this.recyclerView = findViewById(R.id.rv_kaola);
        // The list fills its parent, so content changes never resize it and RecyclerView can skip
        // a full relayout on updates.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.listDecoration = new RecyclerViewListDecoration.Builder(this)
                .setSizeRes(R.dimen.size_10).build();
        this.recyclerView.addItemDecoration(this.listDecoration);
        // The adapter starts with no categories, so the list is empty until the first successful
        // response.
        this.recyclerView.setAdapter(new ColumnAdapter());

        this.refreshLayout = findViewById(R.id.srl_category);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; the request task turns it back on while the new
                // request is in the Getting state and off when it finishes.
                refreshLayout.setRefreshing(false);
                loadCategories();
            }
        });
    }

    /**
     * 加载分类数据
     */
    private void loadCategories() {
        // Local and captured by the task below, which reads its state, errorCode and extras from
        // it.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The response can arrive after the screen has gone, so every view update is
                // skipped once isActivityDead reports true.
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    // This is what shows the spinner, for the first load from onCreate as well as
                    // for a swipe refresh.
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    // Zero in errorCode is the success path. Any other value goes to the hint
                    // dialog as its code, and the rows already shown stay as they are.
                    int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        // The list is read from extras under "RESP_MAP_KEY_LIST"; if it is absent
                        // the value is null, convertCategories returns null, and the adapter shows
                        // zero rows.
                        ArrayList<CategoryInfo2> categories = (ArrayList<CategoryInfo2>)
                                productRequest.extras.get("RESP_MAP_KEY_LIST");
                        ArrayList<Pair<RecommendInfo, Boolean>> recommends = convertCategories(categories);
                        ((ColumnAdapter) recyclerView.getAdapter()).setCategories(recommends);
                        // setCategories only swaps the list, so this call is what redraws the
                        // rows.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showHintDialog(KaolaHomeActivity.this, resultCode);
                    }
                }
            }
        });
        // The task is registered before the request starts, so it is in place for both the Getting
        // state and the finish.
        AppController.getInstance().getContentController().requestKaolaCategories(productRequest);
    }

    /**
     * Maps each CategoryInfo2 to a RecommendInfo, copying its fields and turning its AlbumInfo
     * list into AlbumInfo2 objects, then pairs it with whether the category has children; order is
     * kept and a null input returns null. For example, two categories with child counts 3 and 0
     * give pairs flagged true and false.
     */
    private ArrayList<Pair<RecommendInfo, Boolean>> convertCategories(ArrayList<CategoryInfo2> categories) {
        if (categories == null) {
            return null;
        }

        ArrayList<Pair<RecommendInfo, Boolean>> recommends = new ArrayList<>();
        for (CategoryInfo2 category : categories) {
            RecommendInfo recommendInfo = new RecommendInfo();
            recommendInfo.setId(category.getId());
            recommendInfo.setName(category.getName());
            recommendInfo.setDescription(category.getDescription());
            recommendInfo.setIconUrl(category.getIconUrl());
            recommendInfo.setSortOrder(category.getSortOrder());
            recommendInfo.setDisplayStyle(category.getDisplayStyle());
            // A category with no album list leaves the RecommendInfo's albums unset, so
            // getItemViewType can only choose the horizontal list (style above 2) or the vertical
            // list for it.
            if (category.getAlbums() != null) {
                ArrayList<AlbumInfo2> albums2 = new ArrayList<>();
                for (AlbumInfo album : category.getAlbums()) {
                    AlbumInfo2 album2 = new AlbumInfo2();
                    album2.setAlbumId(album.getId());
                    album2.setAlbumName(album.getName());
                    album2.setCoverUrl(album.getImageUrl());
                    album2.setAuthor(album.getAuthor());
                    album2.setTrackCount(album.getTrackCount());
                    // Source is mapped from an int to a string: 2 becomes "1" and every other
                    // value becomes "0".
                    if (2 == album.getSource()) {
                        album2.setSource("1");
                    } else {
                        album2.setSource("0");
                    }
                    album2.setTags(album.getTags());
                    album2.setDescription(album.getDescription());
                    album2.setSubtitle(album.getSubtitle());
                    album2.setPlayCount(album.getPlayCount());
                    albums2.add(album2);
                }
                recommendInfo.setAlbums(albums2);
            }
            // Categories with children open ObsaLinCategoryActivity; those without open
            // ObsaLinCategorySubActivity.
            boolean openFullCategory = category.getChildCount() > 0;
            recommends.add(new Pair<>(recommendInfo, openFullCategory));
        }
        return recommends;
    }

    private void loadData() {
        loadCategories();
    }

    @Override
    protected void refreshSkin() {
        // Reads recyclerView, refreshLayout and listDecoration, which initViews sets, so calling
        // this before initViews would throw NullPointerException.
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setSwipeRefreshColor(this.refreshLayout);
        // Rebinds every column, and each bind calls updateSkin on its holder, so all visible rows
        // pick up the new skin.
        this.recyclerView.getAdapter().notifyDataSetChanged();
        this.listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaola_home);

        // initViews must run first: the task started by loadData touches refreshLayout and
        // recyclerView, and refreshSkin reads all three view fields.
        initViews();
        loadData();
        refreshSkin();
    }

    private class ColumnAdapter extends RecyclerView.Adapter<ColumnViewHolder> {
        private static final int TYPE_TWO_ALBUMS = 1;
        private static final int TYPE_HORIZONTAL_LIST = 2;
        private static final int TYPE_VERTICAL_LIST = 3;

        /**
         * Each pair holds a category and whether it has children, which decides the screen its
         * more icon opens.
         */
        private ArrayList<Pair<RecommendInfo, Boolean>> categories;
        /**
         * Resolved in setCategories; no row binds before that because getItemCount is zero while
         * categories is null.
         */
        private int placeholderResId;

        private void setCategories(ArrayList<Pair<RecommendInfo, Boolean>> categories) {
            this.categories = categories;
            // Looked up again on every setCategories call, including each one after a swipe
            // refresh.
            placeholderResId = AppController.getInstance().getResourceManager().getDrawableId("ic_content_placeholder");
        }

        @Override
        public void onBindViewHolder(@NonNull ColumnViewHolder holder, int position) {
            holder.updateSkin();

            final RecommendInfo recommend = this.categories.get(position).first;
            final boolean openFullCategory = this.categories.get(position).second;
            holder.title.setText(recommend.getName());
            // Both targets receive the same category id and name extras; only the activity class
            // depends on the flag.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openFullCategory) {
                        Intent intent = new Intent(v.getContext(), ObsaLinCategoryActivity.class);
                        intent.putExtra("category_id", recommend.getId());
                        intent.putExtra("category_name", recommend.getName());
                        v.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(v.getContext(), ObsaLinCategorySubActivity.class);
                        intent.putExtra("category_id", recommend.getId());
                        intent.putExtra("category_name", recommend.getName());
                        v.getContext().startActivity(intent);
                    }
                }
            });

            // This type is chosen only when the category has more than one album, so indexes 0 and
            // 1 exist; albums past the second are not shown.
            if (holder instanceof ColumnTwoAlbumsViewHolder) {
                ColumnTwoAlbumsViewHolder twoAlbumsViewHolder = (ColumnTwoAlbumsViewHolder) holder;
                final AlbumInfo2 album1 = recommend.getAlbums().get(0);
                Glide.with(twoAlbumsViewHolder.itemView.getContext())
                        .load(album1.getCoverUrl())
                        .placeholder(placeholderResId)
                        .centerCrop()
                        .into(twoAlbumsViewHolder.icon1);
                twoAlbumsViewHolder.name1.setText(album1.getName());
                twoAlbumsViewHolder.description1.setText(album1.getDescription());
                twoAlbumsViewHolder.container1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", album1.getId());
                        v.getContext().startActivity(intent);
                    }
                });

                final AlbumInfo2 album2 = recommend.getAlbums().get(1);
                Glide.with(twoAlbumsViewHolder.itemView.getContext())
                        .load(album2.getCoverUrl())
                        .placeholder(placeholderResId)
                        .centerCrop()
                        .into(twoAlbumsViewHolder.icon2);
                twoAlbumsViewHolder.name2.setText(album2.getName());
                twoAlbumsViewHolder.description2.setText(album2.getDescription());
                twoAlbumsViewHolder.container2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", album2.getId());
                        v.getContext().startActivity(intent);
                    }
                });
            } else if (holder instanceof ColumnAlbumListViewHolder) {
                // List columns pass the whole album list to the nested adapter, whose getItemCount
                // copes with any size including null; the cast requires that nested adapter to be
                // an AlbumListAdapter.
                ColumnAlbumListViewHolder columnAlbumListViewHolder = (ColumnAlbumListViewHolder) holder;
                ((AlbumListAdapter) columnAlbumListViewHolder.albumRecycler.getAdapter()).setAlbums(recommend.getAlbums());
            }
        }

        @NonNull
        @Override
        public ColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            // Any view type other than the first two, including TYPE_VERTICAL_LIST, falls to the
            // vertical list layout.
            if (viewType == TYPE_TWO_ALBUMS) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_two_albums, parent, false);
                return new ColumnTwoAlbumsViewHolder(itemView);
            } else if (viewType == TYPE_HORIZONTAL_LIST) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_horizontal_list, parent, false);
                return new ColumnHorizontalAlbumListViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_recommend_vertical_list, parent, false);
                return new ColumnVerticalAlbumListViewHolder(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return this.categories == null ? 0 : this.categories.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A display style above 2 gives the horizontal list, above 1 with at least two albums
            // gives two albums, and anything else gives the vertical list. For example, 3 is
            // horizontal, 2 is two albums, and 1 is vertical.
            RecommendInfo recommend = this.categories.get(position).first;
            // A style above 2 gives the horizontal list even when the category's albums are null
            // or empty.
            if (recommend.getDisplayStyle() > 2) {
                return TYPE_HORIZONTAL_LIST;
            } else if (recommend.getDisplayStyle() > 1 && recommend.getAlbums() != null
                    && recommend.getAlbums().size() > 1) {
                return TYPE_TWO_ALBUMS;
            } else {
                return TYPE_VERTICAL_LIST;
            }
        }
    }
}
