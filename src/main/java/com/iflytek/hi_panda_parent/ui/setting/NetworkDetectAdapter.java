/*
 * Drives a network self-test screen as a RecyclerView list. Position 0 is a header row with a
 * progress button and summary text, and each later position shows one NetworkTest with its name, a
 * status icon and a help link. The header's button resets every test to status 0 and passes the
 * list to the network detect controller, whose state (0 idle, 1 running, 2 finished) decides how
 * the header is drawn. Progress arrives as a local broadcast whose "progress" extra is stored and
 * triggers a full rebind; this works only between registerProgressReceiver and
 * unregisterProgressReceiver, which the owner must pair. The same list object goes to startDetect
 * and reportResults, and rows read each test's status from it on every bind.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.NetworkTest;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.view.LoadingButton;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class NetworkDetectAdapter extends RecyclerView.Adapter {

    /**
     * Passed to the controller by startDetection and the progress receiver; may be null, in which
     * case getItemCount counts only the header row.
     */
    private ArrayList<NetworkTest> items;

    /**
     * Index into items of the test named by the last progress broadcast; defaults to 0 and is read
     * only in state 1 to pick the current test and place the bar.
     */
    private int progress = 0;

    public NetworkDetectAdapter(ArrayList<NetworkTest> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseThemeHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1) and every other position is a test row (type 0), which
        // is why rows read items at position - 1.
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row, so the header and its start button are always present;
        // otherwise there is one row per test plus the header.
        if (items == null) {
            return 1;
        }
        return items.size() + 1;
    }

    public BaseThemeHolder createHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a test row; any other type, in practice 1 from getItemViewType, builds the
        // header.
        if (viewType == 0) {
            return new NetworkDetectAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_item_network_detect, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header_network_detect, parent, false));
    }

    public void bindViewHolder(BaseThemeHolder viewHolder, int position) {
        viewHolder.refreshTheme();
        Context context = viewHolder.itemView.getContext();
        int state;
        if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            state = AppController.getInstance().getNetworkDetectController().getState();
            if (state == 0) {// 空闲
                ViewStyler.styleText(holder.statusText, "text_size_label_5", "text_color_label_3");
                holder.statusText.setText(context.getString(R.string.hint_setting_network_detect_idle));
                holder.statusIcon.setVisibility(View.GONE);
            } else if (state == 2) {// 完成
                holder.actionButton.setTargetProgress(100);
                holder.statusIcon.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(context.getString(R.string.hint_setting_network_detect_success));
                // Counts tests with status 3 (failed). No failures keep the success text, some
                // failures pick the failure text, and when errorCount equals items.size() the
                // all-failure text is used; e.g. 1 of 4 failed gives the failure text, 4 of 4
                // gives all-failure.
                int errorCount = 0;
                for (NetworkTest it : NetworkDetectAdapter.this.items) {
                    if (it.getStatus() == 3) {
                        errorCount++;
                    }
                }
                if (errorCount > 0) {
                    if (errorCount < items.size()) {
                        spannableString = new SpannableString(context.getString(R.string.hint_setting_network_detect_failure));
                    } else {
                        spannableString = new SpannableString(context.getString(R.string.hint_setting_network_detect_all_failure));
                    }
                    // color the text from index 5 to the end
                    spannableString.setSpan(new ForegroundColorSpan(AppController.getInstance()
                                    .getSkinManager().getColor("text_color_label_8")),
                            5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ViewStyler.styleText(holder.statusText, "text_size_label_3", "text_color_label_2");
                holder.statusText.setText(spannableString);
            } else if (state == 1) {// 执行中
                // Each test gets an equal integer share of the bar: 4 tests give step 25 and 3
                // give 33, so the running bar stays below 100 and only state 2 sets exactly 100.
                int step = 100 / items.size(); // get the step

                // While the current test is still running (status 1) the bar stops short of that
                // test's end: with step 25 and progress 1 it shows 2*25-5=45, and 50 once the test
                // leaves status 1. If step is 5 or less, taking off 5 would drop below where the
                // previous test ended, so the whole step is taken off instead; 25 tests give step
                // 4, and progress 2 shows 3*4-4=8.
                if (items.get(progress).getStatus() == 1) {
                    if (step > 5) {
                        holder.actionButton.setTargetProgress((progress + 1) * step - 5);
                    } else {
                        holder.actionButton.setTargetProgress((progress + 1) * step - step);
                    }
                } else {
                    holder.actionButton.setTargetProgress((progress + 1) * step);
                }
                ViewStyler.styleText(holder.statusText, "text_size_label_3", "text_color_label_2");
                holder.statusText.setText(context.getString(R.string.hint_setting_network_detect_progress));
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The header occupies position 0, so row positions start at 1 and map to items index
            // position - 1.
            NetworkTest item = items.get(position - 1);
            holder.titleText.setText(item.getName());
            // The listener is rebuilt on every bind so it captures the test this recycled row now
            // shows; with an empty help page a tap does nothing.
            holder.helpLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(item.getHelpPage())) {
                        Intent intent = new Intent(view.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", view.getContext().getString(R.string.title_help_network_detect));
                        intent.putExtra("url", item.getHelpPage());
                        view.getContext().startActivity(intent);
                    }
                }
            });
            // Status 0 idle, 1 running, 2 passed, 3 failed; only a failed test shows the help
            // link, and only a running one animates the icon. Any other value leaves the row's
            // views as the previous bind left them.
            switch (item.getStatus()) {
                case 0: // 空闲
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.loadingIndicator.stop();
                    holder.helpLink.setVisibility(View.GONE);
                    break;
                case 1: // 运行中
                    holder.statusIcon.setVisibility(View.VISIBLE);// 显示旋转动画
                    holder.loadingIndicator.start();
                    holder.helpLink.setVisibility(View.GONE);
                    break;
                case 2: // 通过
                    holder.statusIcon.setVisibility(View.VISIBLE);// 显示勾勾
                    holder.loadingIndicator.stop();
                    ViewStyler.loadImageResource(context, holder.statusIcon, "ic_select");
                    holder.helpLink.setVisibility(View.GONE);
                    break;
                case 3: // 失败
                    holder.statusIcon.setVisibility(View.VISIBLE);// 显示红色叉叉
                    holder.loadingIndicator.stop();
                    ViewStyler.loadImageResource(context, holder.statusIcon, "ic_red_cross");
                    holder.helpLink.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Uses the app context's LocalBroadcastManager, so the receiver outlives any one screen until
     * unregisterProgressReceiver removes it.
     */
    public void registerProgressReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_NETWORK_DETECT_PROGRESS_CHANGE");
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).registerReceiver(progressReceiver, intentFilter);
    }

    public void unregisterProgressReceiver() {
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).unregisterReceiver(progressReceiver);
    }

    /**
     * On each progress broadcast: stores the index, reports results if the run has already
     * finished, then rebinds every row so the header and statuses match the controller.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progress = intent.getIntExtra("progress", 0);
            // If the controller is already in state 2 when progress arrives, the results are
            // reported before the list refreshes.
            if (AppController.getInstance().getNetworkDetectController().getState() == 2) {
                AppController.getInstance().getNetworkDetectController()
                        .reportResults(new OurRequest(), items);
            }
            notifyDataSetChanged();
        }
    };

    protected class ProgressViewHolder extends BaseThemeHolder {

        private final TextView statusText;
        private final ImageView statusIcon;
        private final LoadingButton actionButton;

        private ProgressViewHolder(View itemView) {
            super(itemView);

            statusText = itemView.findViewById(R.id.text_status);
            statusIcon = itemView.findViewById(R.id.icon_status);
            actionButton = itemView.findViewById(R.id.button_action);

            // The header's button is the only place in this adapter that starts a run.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetection();
                }
            });
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.loadImageResource(context, statusIcon, "ic_wifi_detection");

            actionButton.applyTheme();
        }

        /**
         * Ignored while a run is in state 1 or when there are no items. Otherwise every row and
         * the bar are reset to idle and redrawn before the items go to startDetect.
         */
        protected void startDetection() {
            if (AppController.getInstance().getNetworkDetectController().getState() == 1) {
                return;
            }
            if (items == null || items.isEmpty()) {
                return;
            }

            for (NetworkTest it : items) {
                it.setStatus(0);
            }
            actionButton.setTargetProgress(0);
            notifyDataSetChanged();

            AppController.getInstance().getNetworkDetectController().startDetect(items);
        }
    }

    private class ItemViewHolder extends BaseThemeHolder {

        private final TextView titleText;
        private final TextView helpLink;
        private final ImageView statusIcon;

        /**
         * Assigned only in applyTheme, where each call replaces it with a new FrameAnimator on
         * statusIcon; the status switch in bindViewHolder calls start or stop on it.
         */
        private FrameAnimator loadingIndicator;

        private ItemViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.text_title);
            helpLink = itemView.findViewById(R.id.link_help);
            statusIcon = itemView.findViewById(R.id.icon_item_status);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_bg_1");

            ViewStyler.styleText(titleText, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(helpLink, "text_size_label_4", "text_color_label_1");

            loadingIndicator = new FrameAnimator(statusIcon, "voice_download_loading", null);

        }
    }


}
