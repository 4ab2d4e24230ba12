/*
 * Searches Wi-Fi video tutorials by keyword, lists the matches, and opens SettingHelpActivity with
 * a tapped item's title and url. The search button trims the input and, if anything is left, calls
 * search. search builds an OurRequest whose task shows loading while it runs. Once it finishes,
 * the task either replaces videoItems with the returned list or shows a hint dialog. videoItems is
 * the one list shared by the text watcher, the request task and SearchAdapter, and each change to
 * it is followed by notifyDataSetChanged. onCreate runs initViews before refreshSkin, because
 * refreshSkin uses the views, adapter and decoration that initViews creates.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.VideoTutorialItem;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceWifiVideoTutorialActivity extends BaseActivity {
    private EditText searchEdit;
    private Button searchButton;
    private RecyclerView resultView;
    private TextView emptyView;
    private ImageView clearIcon;
    private RecyclerViewListDecoration resultDecoration;
    /**
     * Backing list for SearchAdapter. It is only cleared and refilled in place, never reassigned,
     * so the adapter always reads the current results.
     */
    private ArrayList<VideoTutorialItem> videoItems = new ArrayList<>();

    private void initViews() {
        setToolbarTitleRes(R.string.watch_wifi_video_tutorial);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the input resets the page to its starting state: results cleared, the
                // empty list shown and the no-result label hidden, so an earlier "no result"
                // message does not linger.
                if (editable == null || editable.length() == 0) {
                    clearIcon.setVisibility(View.GONE);
                    videoItems.clear();
                    resultView.getAdapter().notifyDataSetChanged();
                    resultView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = null;
                // Whitespace-only input counts as empty. For example, "  wifi " is searched as
                // "wifi", while "   " leaves text null and sends no request.
                if (searchEdit.getText() != null && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    text = searchEdit.getText().toString().trim();
                }

                if (!TextUtils.isEmpty(text)) {
                    search(text);
                }
            }
        });

        resultView = findViewById(R.id.rv_result);
        resultView.setHasFixedSize(true);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        resultDecoration = new RecyclerViewListDecoration(this, 1, false, true);
        resultView.addItemDecoration(resultDecoration);
        resultView.setAdapter(new SearchAdapter());

        clearIcon = findViewById(R.id.iv_delete);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        emptyView = findViewById(R.id.tv_no_search_result);
    }

    /**
     * Registers the result task on the request before handing it to the device controller, so the
     * task is already attached when the controller works on the request. The task checks
     * request.state on each execute: Getting shows loading, and a finished request hides it and
     * handles the result.
     */
    private void search(String text) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }
                else if (request.isFinished()) {
                    hideLoading();
                    // errorCode == 0 is treated as success. Any other value is passed on to the
                    // hint dialog.
                    if (request.errorCode == 0) {
                        // On success the result list is read from the request extras under
                        // "RESP_MAP_KEY_LIST" and copied into videoItems.
                        ArrayList<VideoTutorialItem> list = (ArrayList<VideoTutorialItem>) request.extras.get("RESP_MAP_KEY_LIST");
                        videoItems.clear();
                        videoItems.addAll(list);
                        resultView.getAdapter().notifyDataSetChanged();
                        // Jumps back to the first row so new results are not shown at the old
                        // scroll offset.
                        resultView.getLayoutManager().scrollToPosition(0);
                        // A successful search with no matches hides the list and shows the
                        // no-result label instead.
                        if (videoItems.isEmpty()) {
                            resultView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            resultView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // On failure videoItems is left untouched, so the previous results stay on
                        // screen under the dialog.
                        DialogUtils.showHintDialog(DeviceWifiVideoTutorialActivity.this, request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().searchWifiVideoTutorial(request, text);
    }

    /**
     * Reapplies skin-named colours, sizes and images. Notifying the adapter rebinds the visible
     * rows, and each bind calls updateSkin, so list items pick up the new skin. The divider is
     * refreshed separately.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_search), "color_cell_1");
        ViewStyles.setTextStyleWithIcon(searchEdit, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4", "ic_search");
        ViewStyles.setTextStyleAndBackground(this, searchButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");
        resultView.getAdapter().notifyDataSetChanged();
        resultDecoration.refreshDivider();

        ViewStyles.setBackgroundImageByName(this, clearIcon, "ic_fork");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_some_device_not_support), "text_size_label_6",
                "text_color_label_3");
        ViewStyles.setTextSizeAndColor(emptyView, "text_size_label_3", "text_color_label_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_video_tutorial);

        initViews();
        refreshSkin();
    }

    /**
     * Shows videoItems as rows. Each bind first calls updateSkin on the holder and then fills the
     * icon, title and click target from the item at that position.
     */
    private class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
        @Override
        public void onBindViewHolder(final ViewHolder holder, int i) {
            holder.updateSkin();
            final VideoTutorialItem item = videoItems.get(i);
            // Loads the item's image as a bitmap fitted inside iconView, with the skin's
            // placeholder drawable shown until it arrives.
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(item.getImageUrl())
                    .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                    .fitCenter()
                    .into(holder.iconView);
            holder.titleView.setText(item.getTitle());
            // The listener is set again on every bind and captures this position's item, so a
            // recycled row opens its current tutorial, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("url", item.getUrl());
                    startActivity(intent);
                }
            });
        }

        @Override
        public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_video_tutorial, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return videoItems == null ? 0 : videoItems.size();
        }

        /**
         * Caches the row's four views. iconView and titleView are filled per item in
         * onBindViewHolder, while decorationView and videoIconView only receive skin images in
         * applySkin.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView iconView;
            private final ImageView decorationView;
            private final TextView titleView;
            private final ImageView videoIconView;

            public ViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
                titleView = itemView.findViewById(R.id.tv_item_title);
                videoIconView = itemView.findViewById(R.id.iv_item_video);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(this.itemView, "color_cell_1");
                ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");

                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, videoIconView, "ic_video");
            }
        }
    }
}
