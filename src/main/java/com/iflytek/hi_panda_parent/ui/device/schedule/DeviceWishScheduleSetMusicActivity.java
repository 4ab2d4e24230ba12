/*
 * Lets the user pick a music resource for a wish schedule theme and returns the pick to the
 * caller. onCreate reads the theme id and the current music from the launching intent, builds the
 * views, applies the skin and starts loading the list for that theme. Pull-to-refresh repeats the
 * load. The adapter shows a "none" row ahead of the loaded items; tapping a row replaces
 * selectedMusic and rebinds every row so the tick moves. The toolbar confirm action puts
 * selectedMusic into the result intent and closes the screen.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.app.Activity;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.List;

public class DeviceWishScheduleSetMusicActivity extends BaseActivity {
    private RecyclerView musicList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewListDecoration listDecoration;

    private String themeId;
    /**
     * Replaced wholesale by each successful load. The adapter indexes it with position minus 1.
     */
    private List<ResourceInfo> musicItems = new ArrayList<>();
    /**
     * Matched against list items by name only, not by object. onCreate overwrites this default
     * with the intent extra, which may be null.
     */
    private ResourceInfo selectedMusic = new ResourceInfo();

    private void initViews() {
        setToolbarTitleRes(R.string.wish_schedule_music);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty ResourceInfo here means the "none" row was chosen. The value is null if
                // nothing was passed in and nothing was tapped.
                intent.putExtra("modify_key_schedule_music", selectedMusic);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, R.string.confirm);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMusicList();
            }
        });
        musicList = findViewById(R.id.rv_music);
        musicList.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1);
        musicList.addItemDecoration(listDecoration);
        musicList.setAdapter(new Adapter());
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wish_schedule_set_music);
        themeId = getIntent().getStringExtra("INTENT_KEY_WISH_SCHEDULE_THEME");
        // Null when the caller passed no music; the "none" row then shows as selected.
        selectedMusic = getIntent().getParcelableExtra("INTENT_KEY_WISH_SCHEDULE_MUSIC_INFO");
        // initViews must run after setContentView, since it looks up views. It must also run
        // before refreshSkin and loadMusicList, which use refreshLayout, listDecoration and the
        // adapter.
        initViews();
        refreshSkin();
        loadMusicList();
    }

    private void loadMusicList() {
        // A fresh request for each load. Its single task handles both the in-progress state and
        // the finished state.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Getting shows the loading indicator. On finish, the indicator and any
                // pull-to-refresh spinner are cleared before the result is read, so they stop on
                // failure too.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // errorCode is read as the result code. 0 replaces the whole list with the
                    // response; any other value shows a hint dialog and keeps the old list.
                    int result = productRequest.errorCode;
                    if (result == 0) {
                        // The list is taken from the response extras under RESP_MAP_KEY_LIST.
                        // selectedMusic is left as it is, so an earlier pick stays ticked if a
                        // loaded item has the same name.
                        musicItems = (ArrayList<ResourceInfo>) productRequest.extras.get("RESP_MAP_KEY_LIST");
                        musicList.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showHintDialog(DeviceWishScheduleSetMusicActivity.this,
                                result);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().queryThemeList(productRequest, themeId);
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.MusicItemViewHolder> {

        @NonNull
        @Override
        public MusicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_string, parent, false);
            return new MusicItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final @NonNull MusicItemViewHolder holder, int position) {
            holder.updateSkin();
            // Position 0 is the "none" entry; music items start at 1.
            if (position == 0) {
                holder.titleView.setText(R.string.empty);
                // TextUtils.isEmpty is also true for a null name, so a selection whose name is
                // null or empty counts as "none".
                if (selectedMusic == null || TextUtils.isEmpty(selectedMusic.getName())) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            } else {
                holder.titleView.setText(musicItems.get(position - 1).getName());
                // Selection is matched by name. With items named A and B and a selected entry
                // named B, only row 2 shows the tick. Two items that share a name would both be
                // ticked.
                if (selectedMusic != null && TextUtils.equals(musicItems.get(position - 1).getName(), selectedMusic.getName())) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than using the bound position, which
                    // can be stale after the list changes.
                    int pos = holder.getAdapterPosition();
                    if (pos == 0) {
                        // A new ResourceInfo marks the "none" choice, and it is what confirm
                        // returns for this row.
                        selectedMusic = new ResourceInfo();
                    } else {
                        selectedMusic = musicItems.get(pos - 1);
                    }
                    // Rebinds every row, because both the previously ticked row and the newly
                    // ticked row must change.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for "none", so an empty list still shows a single row.
            return musicItems.size() + 1;
        }

        class MusicItemViewHolder extends RecyclerViewSkinViewHolder {
            private TextView titleView;
            private ImageView selectedIcon;

            public MusicItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                selectedIcon = itemView.findViewById(R.id.iv_item_selected);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3",
                        "text_color_cell_1");
                ViewStyles.loadImageInto(context, selectedIcon, "ic_select");
            }
        }
    }
}
