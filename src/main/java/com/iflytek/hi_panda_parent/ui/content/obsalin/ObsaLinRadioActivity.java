/*
 * Lists radio albums under a banner row and lets the user open an album or push its tracks to a
 * bound device. loadRadioAlbums fetches the album list and hands it to the inner Adapter, which at
 * once requests every album's tracks in the background and caches them by album id. Tapping the
 * banner plays a random album: playAlbum takes its tracks from the cache, or fetches them and
 * calls itself again once they are stored, and playSongs then sends them to the device. Tapping a
 * row opens ObsaLinAlbumActivity instead of playing.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo3;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ObsaLinRadioActivity extends BaseActivity {
    private RecyclerView radioList;
    private RecyclerViewListDecoration decoration;
    private SwipeRefreshLayout refreshLayout;

    private void initViews() {
        initToolbar(getString(R.string.radio));
        radioList = findViewById(R.id.rv_radio);
        radioList.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, 1, true, true);
        radioList.addItemDecoration(decoration);
        radioList.setAdapter(new Adapter());

        refreshLayout = findViewById(R.id.srl_radio);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dropped at once because this screen signals loading with
                // showLoading in loadRadioAlbums rather than with the swipe indicator.
                refreshLayout.setRefreshing(false);
                loadRadioAlbums();
            }
        });
    }

    private void loadRadioAlbums() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // showLoading while Getting and hideLoading once finished; a run in any other
                // state does nothing.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int state = productRequest.errorCode;
                    if (state == 0) {
                        ArrayList<AlbumInfo3> infos = (ArrayList<AlbumInfo3>)
                                productRequest.extras.get("RESP_MAP_KEY_RADIO_ALBUM_INFO_LIST");
                        Adapter adapter = (Adapter) radioList.getAdapter();
                        // setAlbums replaces the list and also starts a background track fetch for
                        // each album.
                        adapter.setAlbums(infos);
                    } else {
                        DialogUtils.showHintDialog(ObsaLinRadioActivity.this, state);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestRadioAlbumList(productRequest);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // The divider and every row are refreshed so both pick up the new skin; this uses
        // decoration and radioList, so it can only run after initViews.
        decoration.refreshDivider();
        radioList.getAdapter().notifyDataSetChanged();

        ViewStyles.setSwipeRefreshColor(refreshLayout);
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setSolidBackground(radioList, "color_cell_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obsalin_radio);
        initViews();
        // refreshSkin comes after initViews because it needs the decoration, list and refresh
        // layout created there.
        refreshSkin();

        loadRadioAlbums();
    }

    /**
     * Position 0 is always the banner header and positions 1..n map to albums 0..n-1. Example:
     * with 3 albums getItemCount is 4, and position 2 shows albums.get(1).
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Null until the first successful load; the header row is still shown in that state.
         */
        private ArrayList<AlbumInfo3> albums;
        /**
         * Track lists keyed by album id, filled by loadAlbumSongs. A key can map to null when a
         * successful response lacks the track list.
         */
        private HashMap<String, ArrayList<AlbumTrack>> songsByAlbum = new HashMap<>();

        protected class HeaderViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView banner;

            protected HeaderViewHolder(View itemView) {
                super(itemView);
                banner = itemView.findViewById(R.id.iv_item_banner);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundImageByName(context, banner, "radio_banner");
            }
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView icon;
            private final TextView title;
            private final TextView subtitle;
            private final ImageView arrow;

            protected ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_item_icon);
                title = itemView.findViewById(R.id.tv_item_title);
                subtitle = itemView.findViewById(R.id.tv_item_subtitle);
                arrow = itemView.findViewById(R.id.iv_item_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(subtitle, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
            }
        }

        /**
         * Requires a bound device, otherwise opens ContentGuideActivity. With a cached key, the
         * tracks become ResourceInfo items and are sent; a cached null list sends nothing. Without
         * a key, the tracks are fetched with playWhenLoaded true, and loadAlbumSongs calls back
         * into this method once they are stored, when the key is now present. A failed fetch
         * stores nothing, so the next tap fetches again.
         */
        private void playAlbum(AlbumInfo3 album) {
            if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                if (songsByAlbum.containsKey(album.getId())) {
                    ArrayList<AlbumTrack> singles = songsByAlbum.get(album.getId());
                    if (singles != null) {
                        ArrayList<ResourceInfo> songs = new ArrayList<>();
                        for (AlbumTrack single : singles) {
                            songs.add(new ResourceInfo(single.getName(), single.getUrl(),
                                    1, single.getResId()));
                        }
                        playSongs(songs);
                    }
                } else {
                    loadAlbumSongs(album, true);
                }
            } else {
                Intent intent = new Intent(ObsaLinRadioActivity.this, ContentGuideActivity.class);
                startActivity(intent);
            }
        }

        private void playSongs(ArrayList<ResourceInfo> songs) {
            // A null or empty track list shows the no_push_music message instead of sending a
            // request.
            if (songs != null && !songs.isEmpty()) {
                OurRequest productRequest = new OurRequest();
                productRequest.tasks.add(new CancellableTask() {
                    @Override
                    public void execute() {
                        if (productRequest.state == OurRequest.ResRequestState.Getting) {
                            showLoading();
                        } else if (productRequest.isFinished()) {
                            hideLoading();
                            int state = productRequest.errorCode;
                            if (state == 0) {
                                // On success the play hint is shown through the same dialog
                                // helper, passing state 0.
                                DialogUtils.showDialogWithMessage(ObsaLinRadioActivity.this, state,
                                        ErrorMessageHelper.buildPlayHint());
                            } else {
                                DialogUtils.showHintDialog(ObsaLinRadioActivity.this, state);
                            }
                        }
                    }
                });
                AppController.getInstance().getDeviceController().loadItemsWithDedup(productRequest, songs);
            } else {
                DialogUtils.showMessage(ObsaLinRadioActivity.this, getString(R.string.no_push_music));
            }
        }

        /**
         * With playWhenLoaded false, as used for the background prefetch, no loading indicator is
         * shown and errors stay silent; the result is only cached.
         */
        private void loadAlbumSongs(final AlbumInfo3 album, final boolean playWhenLoaded) {
            OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // The loading indicator is shown only for fetches started by a tap.
                    if (productRequest.state == OurRequest.ResRequestState.Getting && playWhenLoaded) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        int state = productRequest.errorCode;
                        if (state == 0) {
                            ArrayList<AlbumTrack> infos = (ArrayList<AlbumTrack>)
                                    productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                            // Stored before playAlbum is called so the call back finds the key and
                            // plays instead of fetching again.
                            songsByAlbum.put(album.getId(), infos);

                            if (playWhenLoaded) {
                                hideLoading();
                                playAlbum(album);
                            }
                        } else if (playWhenLoaded) {
                            hideLoading();
                            DialogUtils.showHintDialog(ObsaLinRadioActivity.this, state);
                        }
                    }
                }
            });
            AppController.getInstance().getContentController().getAlbumDetail(productRequest, album.getId());
        }

        /**
         * Starts one track request per album, so a list of n albums sends n requests;
         * notifyDataSetChanged rebinds the header and rows right away without waiting for them.
         */
        public void setAlbums(ArrayList<AlbumInfo3> albums) {
            this.albums = albums;
            if (albums != null) {
                for (AlbumInfo3 album : albums) {
                    loadAlbumSongs(album, false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return albums != null ? albums.size() + 1 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            final Context context = holder.itemView.getContext();
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.updateSkin();

                // The listener reads albums at tap time, so it sees whatever list setAlbums stored
                // last.
                headerViewHolder.banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no albums yet, a banner tap retries the album list; otherwise it
                        // picks an index in 0..size-1, such as 0, 1 or 2 for three albums.
                        if (albums == null || albums.isEmpty()) {
                            loadRadioAlbums();
                        } else {
                            int index = new Random().nextInt(albums.size());
                            playAlbum(albums.get(index));
                        }
                    }
                });
            } else if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.updateSkin();

                // i - 1 skips the header row at position 0.
                final AlbumInfo3 album = albums.get(i - 1);
                Glide.with(context)
                        .asBitmap()
                        .load(album.getCoverUrl())
                        .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                        .centerCrop()
                        .into(viewHolder.icon);
                viewHolder.title.setText(album.getName());
                // The album description is inserted into the ablum_description format string.
                viewHolder.subtitle.setText(String.format(
                        context.getResources().getString(R.string.ablum_description), album.getAlbumDescription()));

                // Row taps only open the album screen; playing is reached through the banner.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ObsaLinAlbumActivity.class);
                        intent.putExtra("album_id", album.getId());
                        context.startActivity(intent);
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Any view type other than TYPE_HEADER gets the album row layout.
            if (i != TYPE_HEADER) {
                return new ViewHolder(LayoutInflater
                        .from(viewGroup.getContext())
                        .inflate(R.layout.item_obsalin_radio, viewGroup, false));
            } else {
                return new HeaderViewHolder(LayoutInflater
                        .from(viewGroup.getContext())
                        .inflate(R.layout.item_obsalin_radio_banner, viewGroup, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position != 0 ? TYPE_ITEM : TYPE_HEADER;
        }
    }
}
