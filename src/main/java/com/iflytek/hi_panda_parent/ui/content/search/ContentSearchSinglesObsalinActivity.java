/*
 * Shows a list of single tracks passed in the launching intent and lets the user act on one
 * through a pop-up menu. onCreate reads the list, builds the RecyclerView and applies the skin.
 * The inner adapter binds each AlbumTrack and, when a row is tapped, builds a menu whose entries
 * call playOnDevice, addToPlayList or collectSingle, or open other screens. The three request
 * methods share one pattern: a CancellableTask is added to a fresh OurRequest, then the request is
 * given to a controller. The task shows or hides loading and reports the errorCode. The adapter
 * reads the singles field directly, so it shows whatever list onCreate stored.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinSubtitleActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 搜索结果 -> 单曲
 */
public class ContentSearchSinglesObsalinActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the list from the intent. The adapter reads this field on each call
     * instead of keeping a reference of its own, so the replacement is what gets shown.
     */
    private ArrayList<AlbumTrack> singles = new ArrayList<>();

    private RecyclerView singlesView;
    /**
     * Kept so refreshSkin can redraw the dividers after a skin change. It is assigned inside the
     * addItemDecoration call in initViews.
     */
    private RecyclerViewListDecoration decoration;

    private void initViews() {
        setToolbarTitleRes(R.string.single);
        singlesView = findViewById(R.id.rv_singles);
        singlesView.setHasFixedSize(true);
        singlesView.setLayoutManager(new LinearLayoutManager(this));
        singlesView.addItemDecoration(decoration = new RecyclerViewListDecoration(this, 1));
        singlesView.setAdapter(new SinglesAdapter());
    }

    /**
     * Adds the given resources to the user's collection through the user controller. On success it
     * shows the collect_success text, filled with the device's flexible name for the user
     * collection. Otherwise it shows a hint dialog for the error code.
     */
    private void collectSingles(ArrayList<ResourceInfo> resources) {
        final OurRequest productRequest = new OurRequest();
        // The task is attached before the request is handed to the controller at the end of the
        // method. Each time it runs it checks the request: while Getting it shows loading, and
        // once finished it hides loading and reports the result, with errorCode 0 meaning success.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                }else if(productRequest.isFinished()){
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if(errorCode == 0){
                        DialogUtils.showMessage(ContentSearchSinglesObsalinActivity.this,
                                String.format(getString(R.string.collect_success),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    }else{
                        DialogUtils.showHintDialog(ContentSearchSinglesObsalinActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(productRequest, resources);
    }

    /**
     * Redraws the background, every bound row and the list dividers, so a skin change reaches
     * views that already exist.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        singlesView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search_singles_obsalin);
        singles = getIntent().getParcelableArrayListExtra("INTENT_KEY_SINGLE_LIST");
        // finish() only asks for the activity to close and does not return, so initViews and
        // refreshSkin still run. With a null list, the adapter's getItemCount returns 0.
        if(singles == null || singles.isEmpty()) finish();
        // initViews must come before refreshSkin, because refreshSkin uses singlesView and
        // decoration, which initViews sets.
        initViews();
        refreshSkin();
    }

    /**
     * Backs the add-to-play-list menu entry by handing the resource to loadDevice. On success it
     * shows the play hint from ErrorMessageHelper.buildPlayHint together with error code 0. On
     * failure it shows the hint for that code.
     */
    public void addToPlayList(ResourceInfo resourceInfo) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int errorCode = request.errorCode;
                    if (errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ContentSearchSinglesObsalinActivity.this, errorCode, ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(ContentSearchSinglesObsalinActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadDevice(request, resourceInfo);
    }

    /**
     * Backs the device-play menu entry by handing the resource to loadSingleItem. It differs from
     * addToPlayList only in the controller call and in the success hint, which comes from
     * buildPushHint.
     */
    public void playOnDevice(ResourceInfo resourceInfo) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int errorCode = request.errorCode;
                    if (errorCode == 0) {
                        DialogUtils.showDialogWithMessage(ContentSearchSinglesObsalinActivity.this, errorCode, ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(ContentSearchSinglesObsalinActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadSingleItem(request, resourceInfo);
    }

    /**
     * Wraps one resource in a one-element list so the per-row collect entry can reuse
     * collectSingles.
     */
    public void collectSingle(ResourceInfo resourceInfo) {
        ArrayList<ResourceInfo> resources = new ArrayList<>();
        resources.add(resourceInfo);
        collectSingles(resources);
    }

    /**
     * Binds rows from the activity's singles field. The menu is put together inside each row's
     * click listener, so the subtitle, music-push and collected checks use the state at the moment
     * of the tap, not at bind time.
     */
    class SinglesAdapter extends RecyclerView.Adapter<SinglesAdapter.SingleViewHolder2> {

        private SinglesAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull SingleViewHolder2 holder, int position) {
            // Applies the current skin to the reused holder before filling in the data.
            holder.updateSkin();
            final AlbumTrack track = singles.get(position);
            // Glide shows the skin's placeholder image until the track's cover has loaded.
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(track.getCoverUrl())
                    .placeholder(AppController.getInstance().getSkinManager().getImageResource("ic_content_placeholder"))
                    .fitCenter()
                    .into(holder.iconView);
            holder.titleView.setText(track.getName());
            // Both visibility branches are set explicitly because holders are reused. A row
            // without a duration must not keep the clock icon and text from an earlier row.
            if (TextUtils.isEmpty(track.getDuration())) {
                holder.timeIconView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeIconView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(track.getDuration());
            }
            holder.playCountView.setText(CountFormatter.formatCount(track.getPlayCount()));

            // Built once per bind and captured by the menu actions, so every entry for this row
            // acts on the same resource.
            final ResourceInfo resourceInfo = new ResourceInfo(track.getName(), track.getUrl(), 1, track.getResId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Menu order is: subtitle (optional), play on device, add to play list,
                    // collect (optional), enter album.
                    ArrayList<ListDialog.SimpleAdapter.ItemData> items = new ArrayList<>();
                    // The subtitle entry needs both the device setting and a track that has
                    // subtitles.
                    if (AppController.getInstance().getDeviceController().isSubtitleInAlbum() && track.hasSubtitle()) {
                        items.add(new ListDialog.SimpleAdapter.ItemData(
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(view.getContext(), ObsaLinSubtitleActivity.class);
                                        intent.putExtra("INTENT_KEY_RES_ID", track.getResId());
                                        startActivity(intent);
                                    }
                                }
                        ));
                    }
                    items.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.device_play), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When music push is off, this entry and the add-to-play-list entry
                            // open ContentGuideActivity instead of sending a request.
                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                playOnDevice(resourceInfo);
                            } else {
                                Intent intent = new Intent(view.getContext(), ContentGuideActivity.class);
                                startActivity(intent);
                            }
                        }
                    }));
                    items.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.add_to_device_play_list), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                addToPlayList(resourceInfo);
                            } else {
                                Intent intent = new Intent(view.getContext(), ContentGuideActivity.class);
                                startActivity(intent);
                            }
                        }
                    }));
                    // The collect entry is left out when the resource is already in the user's
                    // collection, so this menu never offers to collect it twice.
                    if (!AppController.getInstance().getUserController().isCollected(resourceInfo)) {
                        items.add(new ListDialog.SimpleAdapter.ItemData(String.format(getString(R.string.add_to_user_collection),
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        collectSingle(resourceInfo);
                                    }
                                }));
                    }
                    items.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.enter_album), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(view.getContext(), ObsaLinAlbumActivity.class);
                            intent.putExtra("album_id", track.getAlbumId());
                            startActivity(intent);
                        }
                    }));
                    new ListDialog.Builder(view.getContext())
                            .setLayoutManager(new LinearLayoutManager(view.getContext()))
                            .setItemDecoration(new RecyclerViewListDecoration(view.getContext(), 1, false, false))
                            .setAdapter(new ListDialog.SimpleAdapter(items))
                            .show();
                }
            });
            // The type label is cleared on every bind, so no text carries over between reused
            // rows.
            holder.typeView.setText("");
            // Has no effect when the holder's subtitleEnabled is false; see setSubtitleVisibility.
            if(track.hasSubtitle()){
                holder.setSubtitleVisibility(View.VISIBLE);
            }else{
                holder.setSubtitleVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public SingleViewHolder2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SingleViewHolder2(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_search_single, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // Returns 0 when singles is null, which covers the case where onCreate got no list
            // from the intent.
            return singles == null ? 0 : singles.size();
        }

        /**
         * Caches the row's child views and the right padding that makes room for the subtitle
         * icon.
         */
        class SingleViewHolder2 extends RecyclerViewSkinViewHolder {

            private final ImageView iconView;
            private final ImageView timeIconView;
            private final TextView titleView;
            private final TextView timeView;
            private final TextView playCountView;
            private final TextView typeView;
            private final ImageView subtitleIconView;
            /**
             * Pixel size of R.dimen.size_26. The title uses it as right padding while the subtitle
             * icon is showing.
             */
            private int paddingSize;

            /**
             * Read once when the holder is created. Later changes to the device setting do not
             * reach holders that already exist.
             */
            private boolean subtitleEnabled;

            public SingleViewHolder2(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                timeIconView = itemView.findViewById(R.id.iv_item_time_length);
                titleView = itemView.findViewById(R.id.tv_item_title);
                timeView = itemView.findViewById(R.id.tv_item_time_length);
                playCountView = itemView.findViewById(R.id.tv_item_play_count);
                typeView = itemView.findViewById(R.id.tv_item_type);
                subtitleIconView = itemView.findViewById(R.id.iv_item_subtitle);
                paddingSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_26);

                subtitleEnabled = AppController.getInstance().getDeviceController().isSubtitleInAlbum();
            }

            /**
             * Supplies the skin keys for this row: text sizes and colours, the clock, headphone
             * and subtitle icons, and the pressable row background.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(timeView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(playCountView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, timeIconView, "ic_album_clock");
                ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_play_count), "ic_headphone");
                ViewStyles.setTextSizeAndColor(typeView, "text_size_cell_7", "text_color_cell_2");
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.loadImageInto(context, subtitleIconView, "ic_subtitles");
            }

            /**
             * Returns at once when subtitles are disabled, leaving the icon's visibility and the
             * title padding as the layout set them. Otherwise the title's right padding follows
             * the icon: 0 when the icon is GONE, and paddingSize when it is shown, so the title
             * does not run under the icon.
             */
            public void setSubtitleVisibility(int visibility) {
                if(!subtitleEnabled) return;
                subtitleIconView.setVisibility(visibility);
                if(subtitleIconView.getVisibility() ==  View.GONE){
                    titleView.setPadding(0, 0,0,0);
                }else{
                    titleView.setPadding(0, 0, paddingSize,0);
                }
            }
        }
    }
}
