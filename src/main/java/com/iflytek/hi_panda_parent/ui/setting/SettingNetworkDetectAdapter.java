/*
 * List adapter for the network check screen: row 0 is a header with a progress button and summary
 * text, and each following row shows one NetworkTest and its status. Every bind works out the row
 * contents from the controller's global state and each test's status, so a progress broadcast only
 * records the current test index and rebinds everything. The header button resets all tests and
 * starts the controller. When a run ends with failures, tapping the summary writes a text log of
 * the failed tests to app storage and opens a screen that shows it. The owning activity must
 * register and unregister the receiver.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.NetworkTest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.LoadingButton;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SettingNetworkDetectAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
    private static final String LOG_TAG = "NetworkDetect";
    /**
     * Same list instance the activity fills; the adapter reads and resets item statuses in it but
     * never adds or removes items.
     */
    private ArrayList<NetworkTest> detectItems;

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING_BUTTON = 1;
    /**
     * Points held back from the running test's slice, so the bar stops short of that test's end
     * until the test finishes.
     */
    private static final int PROGRESS_OFFSET = 5;
    private static final int MAX_PROGRESS = 100;
    /**
     * Index of the test named by the last progress broadcast; 0 until one arrives.
     */
    private int currentIndex = 0;

    SettingNetworkDetectAdapter(ArrayList<NetworkTest> detectItems) {
        this.detectItems = detectItems;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder viewHolder, final int position) {
        viewHolder.updateSkin();
        Context context = viewHolder.itemView.getContext();
        if (viewHolder instanceof LoadingButtonViewHolder) {
            LoadingButtonViewHolder loadingButtonViewHolder = (LoadingButtonViewHolder) viewHolder;
            int status = AppController.getInstance().getNetworkDetectController().getState();
            // Cleared first, so a recycled header keeps a click listener only when the
            // failed-result branch sets one.
            loadingButtonViewHolder.hintView.setOnClickListener(null);
            if (status == 0) {
                ViewStyles.setTextSizeAndColor(loadingButtonViewHolder.hintView, "text_size_label_4", "text_color_label_3");
                loadingButtonViewHolder.hintView.setText(context.getString(R.string.network_detect_hint));
                loadingButtonViewHolder.iconView.setVisibility(View.GONE);
            } else if (status == 2) {
                loadingButtonViewHolder.loadingButton.setTargetProgress(MAX_PROGRESS);
                loadingButtonViewHolder.iconView.setVisibility(View.VISIBLE);
                SpannableString text = new SpannableString(context.getString(R.string.detect_result_normal));
                int errorCount = 0;
                for (NetworkTest item : detectItems) {
                    if (item.getStatus() == 3) {
                        errorCount++;
                    }
                }
                if (errorCount > 0) {
                    // Some failed versus all failed: for example 1 of 4 failing gives the abnormal
                    // text, and 4 of 4 gives the abnormal_all text.
                    if (errorCount < detectItems.size()) {
                        text = new SpannableString(context.getString(R.string.detect_result_abnormal));
                    } else {
                        text = new SpannableString(context.getString(R.string.detect_result_abnormal_all));
                    }
                    // Colours characters 5 to 8 of the chosen text (end index 9 is exclusive), so
                    // both abnormal strings must be at least 9 characters long.
                    text.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_8")), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only a run with failures makes the summary clickable, leading to the
                    // exported log.
                    loadingButtonViewHolder.hintView.setOnClickListener(this::exportLog);
                } else {
                    loadingButtonViewHolder.hintView.setOnClickListener(null);
                }
                ViewStyles.setTextSizeAndColor(loadingButtonViewHolder.hintView, "text_size_label_4", "text_color_label_2");
                loadingButtonViewHolder.hintView.setText(text);
            } else if (status == 1) {
                // Running: each test owns an equal integer slice of 100. For example 4 tests give
                // 25 each, while 3 tests give 33, so the bar tops out at 99 until the finished
                // branch sets it to 100.
                int singleProgressSize = MAX_PROGRESS / detectItems.size();
                // While the current test is still running (status 1) the bar stops short of its
                // slice end: with 25-point slices and index 1 the target is 50 - 5 = 45, and
                // afterwards it is the full 50. If a slice is 5 or less (30 tests give 3), it
                // stops at the slice start instead, so index 1 gives 3.
                if (detectItems.get(currentIndex).getStatus() == 1) {
                    if (PROGRESS_OFFSET < singleProgressSize) {
                        loadingButtonViewHolder.loadingButton.setTargetProgress(singleProgressSize * (currentIndex + 1) - PROGRESS_OFFSET);
                    } else {
                        loadingButtonViewHolder.loadingButton.setTargetProgress(singleProgressSize * (currentIndex + 1) - singleProgressSize);
                    }
                } else {
                    loadingButtonViewHolder.loadingButton.setTargetProgress(singleProgressSize * (currentIndex + 1));
                }
                ViewStyles.setTextSizeAndColor(loadingButtonViewHolder.hintView, "text_size_label_4", "text_color_label_2");
                loadingButtonViewHolder.hintView.setText(context.getString(R.string.detect_is_underway));
                loadingButtonViewHolder.iconView.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Shifted by one because position 0 is the header.
            NetworkTest networkTest = detectItems.get(position - 1);
            holder.titleView.setText(networkTest.getName());
            holder.solutionView.setOnClickListener((View v) -> openHelpPage(networkTest, v));
            // Status 0 hides the end image, 1 animates it, 2 shows a check icon, and 3 shows a red
            // cross plus the solution link; any other value leaves the recycled row's views as
            // they were.
            switch (networkTest.getStatus()) {
                case 0:
                    holder.endImageView.setVisibility(View.GONE);
                    holder.progressAnimator.stop();
                    holder.solutionView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.endImageView.setVisibility(View.VISIBLE);
                    holder.progressAnimator.start();
                    holder.solutionView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.endImageView.setVisibility(View.VISIBLE);
                    holder.progressAnimator.stop();
                    ViewStyles.loadImageInto(context, holder.endImageView, "ic_select");
                    holder.solutionView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.endImageView.setVisibility(View.VISIBLE);
                    holder.progressAnimator.stop();
                    ViewStyles.loadImageInto(context, holder.endImageView, "ic_red_cross");
                    holder.solutionView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void exportLog(View view) {
        SimpleDateFormat df;
        //定义一个要写入的文件名字，后缀名为.txt
        df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());//设置日期格式
        // Timestamped to the second, so each export goes to a new file.
        String name = "networkDetect_" + df.format(new Date()) + ".txt";
        // The log screen finds the file by this name alone, passed as INTENT_KEY_NAME.
        writeLogFile(view.getContext(), name);
        Intent intent = new Intent(view.getContext(), SettingNetworkDetectAbnormalLogActivity.class);
        intent.putExtra("INTENT_KEY_NAME", name);
        view.getContext().startActivity(intent);
    }

    private static void openHelpPage(NetworkTest networkTest, View view) {
        // Tests without a help page make the solution link do nothing.
        if (!TextUtils.isEmpty(networkTest.getHelpPage())) {
            Intent intent = new Intent(view.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", view.getContext().getString(R.string.device_detect));
            intent.putExtra("url", networkTest.getHelpPage());
            view.getContext().startActivity(intent);
        }
    }

    private void writeLogFile(Context context, String name) {
        // Logs go to the app-specific external directory networkDetect; if that is unavailable
        // (null) or cannot be created, nothing is written.
        File logFileDir = AppController.getInstance().getAppContext().getExternalFilesDir("networkDetect");
        if (logFileDir == null) {
            return;
        }
        if (!logFileDir.exists()) {
            if (!logFileDir.mkdirs()) {
                return;
            }
        }
        String path = logFileDir.getPath() + File.separator + name;
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(path);//新建一个FileOutputstream对象
            bw = new BufferedWriter(new OutputStreamWriter(fos));//将FileOutputStream装入OutputStreamWriter，再装入BufferedWriter
            StringBuilder sb = new StringBuilder();
            // Only failed tests (status 3) get a block: a dashed separator, then the name, target,
            // current time, DNS servers and the test's own log, with lines ending in CRLF.
            for (NetworkTest item : detectItems) {
                if (item.getStatus() == 3) {
                    sb.append("-----------------------------------------------------------------------------\r\n\r\n");
                    sb.append("[NAME]:            ").append(item.getName()).append("\r\n");
                    sb.append("[TARGET]:          ").append(item.getTarget()).append("\r\n");
                    sb.append("[TIME]:            ").append(new Date(System.currentTimeMillis()).toString()).append("\r\n");
                    // DNS servers are looked up again for each failed test; a null result is
                    // written as failed, and the servers are tab separated.
                    ArrayList<String> dnsList = NetworkUtil.getDnsServers();
                    sb.append("[DNS SERVER]:      ");
                    if (dnsList == null) {
                        sb.append("failed");
                    } else {
                        for (String dns : dnsList) {
                            sb.append(dns).append("\t");
                        }
                    }
                    sb.append("\r\n");
                    sb.append(item.getLog()).append("\r\n");
                }
            }
            bw.write(sb.toString());
        } catch (Exception e) {
            // Write errors are only logged; the finally block still closes the streams.
            DebugLog.info(LOG_TAG, "writing file fail : ", e);
        } finally {
            try {
                // bw exists only if both streams were opened, so the closing and the media scanner
                // broadcast are skipped when opening failed; closing bw flushes the built text to
                // the file.
                if(bw!=null){
                    bw.close();
                    fos.close();//关闭文件输出流
                    // Asks the media scanner to index the new file so it shows up in media
                    // listings.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(path)));
                    context.sendBroadcast(scanIntent);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with a null list only the header is shown.
        return detectItems == null ? 1 : detectItems.size() + 1;
    }

    @Override
    @NonNull
    public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_network_detect, viewGroup, false));
        } else {
            return new LoadingButtonViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_network_detect_loading, viewGroup, false));
        }
    }

    /**
     * Reads the running test index from the progress extra (default 0). When the controller
     * reports state 2 it also reports the results with a request that has no tasks, so nothing
     * here reacts to that call's outcome; then every row is rebound.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentIndex = intent.getIntExtra("progress", 0);
            if (AppController.getInstance().getNetworkDetectController().getState() == 2) {
                AppController.getInstance().getNetworkDetectController().reportResults(new OurRequest(), detectItems);
            }
            SettingNetworkDetectAdapter.this.notifyDataSetChanged();
        }
    };

    public void registerProgressReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_NETWORK_DETECT_PROGRESS_CHANGE");
        //注册广播
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).registerReceiver(progressReceiver, filter);

    }

    public void unregisterProgressReceiver() {
        LocalBroadcastManager.getInstance(AppController.getInstance().getAppContext()).unregisterReceiver(progressReceiver);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; every other position is a test row.
        return position == 0 ? VIEW_TYPE_LOADING_BUTTON : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;
        private final TextView solutionView;
        private final ImageView endImageView;
        /**
         * Not final: it is created in applySkin rather than in the constructor, so it is null
         * until the skin has been applied.
         */
        private FrameAnimator progressAnimator;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            solutionView = itemView.findViewById(R.id.tv_item_solution);
            endImageView = itemView.findViewById(R.id.iv_item_end_image);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_4", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(solutionView, "text_size_label_4", "text_color_label_8");
            // A new animator is made each time the skin is applied, bound to endImageView with the
            // skin's loading frames.
            progressAnimator = new FrameAnimator(endImageView, "voice_download_loading", null);
        }
    }

    protected class LoadingButtonViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView hintView;
        private final ImageView iconView;
        private final LoadingButton loadingButton;

        private LoadingButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.tv_hint);
            iconView = itemView.findViewById(R.id.iv_icon);
            loadingButton = itemView.findViewById(R.id.loading_button);
            loadingButton.setOnClickListener(this::onLoadingButtonClick);
        }

        private void onLoadingButtonClick(View v) {
            startDetect();
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.loadImageInto(context, iconView, "ic_wifi_detection");
            loadingButton.applyTheme();
        }

        /**
         * Called both by the header button and by the activity's auto start.
         */
        protected void startDetect() {
            int status = AppController.getInstance().getNetworkDetectController().getState();
            // Ignored while a run is underway (state 1), so repeated taps don't restart it.
            if (status == 1) {
                return;
            }
            // Resets every test to status 0 and the bar to 0, and rebinds before handing the list
            // to the controller, so the rows start clean; an empty or null list starts nothing.
            if (detectItems != null && !detectItems.isEmpty()) {
                for (NetworkTest detectItem : detectItems) {
                    detectItem.setStatus(0);
                }
                loadingButton.setTargetProgress(0);
                SettingNetworkDetectAdapter.this.notifyDataSetChanged();
                // 开始网络监测
                AppController.getInstance().getNetworkDetectController().startDetect(detectItems);
            }
        }
    }
}
