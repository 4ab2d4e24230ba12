/*
 * Shows a full-screen dialog that lists nearby Wi‑Fi networks from WifiManager's last scan, in a
 * section of selectable networks followed by a section of networks that the frequency check marks
 * as unusable. Pulling down to refresh either switches Wi‑Fi on or starts a scan.
 * WifiStateReceiver, registered for as long as the view exists, stops the spinner on Wi‑Fi state
 * changes and rebuilds the list by installing a new Adapter whenever scan results arrive. Tapping
 * a selectable row passes its ScanResult to the ScanResultListener and dismisses the dialog, so
 * the listener must be set before such a tap.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiScanListDialog extends DialogFragment
{
    /**
     * Points at the same window_bg view that initViews styles and makes clickable, and is looked
     * up a second time there.
     */
    private View bgView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created together with the fragment. It is registered in onCreateView and unregistered in
     * onDestroyView, so each view lifetime holds exactly one registration.
     */
    private WifiStateReceiver wifiReceiver = new WifiStateReceiver();
    /**
     * Set through setScanResultListener and read only when an available row is tapped.
     */
    private ScanResultListener scanResultListener;

    public interface ScanResultListener
    {
        void onScanResultSelected(ScanResult scanResult);
    }

    /**
     * Must run on the freshly inflated root, because every field it assigns is found through
     * root.findViewById.
     */
    private void initViews(View root)
    {
        ViewGroup viewGroup = root.findViewById(R.id.window_bg);
        ViewStyles.setSolidBackground(viewGroup, "color_pop_view_2");
        // Any tap that reaches the window background, rather than a row or the list, closes the
        // dialog.
        viewGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The service is fetched again on every pull. If it is null, the refresh ends at
                // once with a prompt to turn Wi‑Fi on.
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (null == wifiManager)
                {
                    //获取手机WIFI功能失败
                    DialogUtils.showMessage(getActivity(), getString(R.string.open_phone_wifi_first));
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                //尝试打开WIFI
                if (!wifiManager.isWifiEnabled())
                {
                    // When Wi‑Fi is off, this pull only switches it on. If the request succeeds,
                    // the spinner keeps running until WifiStateReceiver sees
                    // WIFI_STATE_CHANGED_ACTION, and another pull is needed to scan. If the
                    // request returns false, the spinner is stopped here with a message.
                    if (!wifiManager.setWifiEnabled(true))
                    {
                        //打开WIFI失败
                        DialogUtils.showMessage(getActivity(), getString(R.string.open_phone_wifi_first));
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    //WIFI正在打开，此时不扫描
                    return;
                }
                // On success the spinner keeps running until SCAN_RESULTS_AVAILABLE_ACTION reaches
                // WifiStateReceiver, which stops it and reloads the list. On failure it is stopped
                // here and the list is left as it is.
                if (!wifiManager.startScan())
                {
                    //扫描未能启动
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration(getContext(), RecyclerView.VERTICAL, false, false));
        // This first adapter shows whatever results WifiManager already holds, before any refresh
        // has run.
        recyclerView.setAdapter(new Adapter());

        bgView = root.findViewById(R.id.window_bg);
        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");
    }

    /**
     * Runs after initViews, because it styles bgView and swipeRefreshLayout, which are assigned
     * there.
     */
    private void applyTheme()
    {
        ViewStyles.setBackgroundImage(getContext(), bgView, "bg_main");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
    }

    /**
     * Needs an attached activity. The receiver listens only for Wi‑Fi state changes and finished
     * scans.
     */
    private void registerWifiReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver()
    {
        getActivity().unregisterReceiver(wifiReceiver);
    }

    public void setScanResultListener(ScanResultListener scanResultListener)
    {
        this.scanResultListener = scanResultListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it sits in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Registration comes last, because the receiver touches swipeRefreshLayout and
        // recyclerView and both must already be assigned when a broadcast arrives.
        View root = inflater.inflate(R.layout.dialog_device_wifi_scan_list, container, false);
        initViews(root);
        applyTheme();
        registerWifiReceiver();
        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with registerWifiReceiver in onCreateView, so a destroyed view is not updated by
        // later broadcasts.
        unregisterWifiReceiver();
    }

    /**
     * Takes a one-time snapshot of the scan results in its constructor and never changes it
     * afterwards. A fresh list is shown by replacing the whole adapter.
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder>
    {
        /**
         * These values serve both as ListItem.viewType and as the keys of the switch in
         * onCreateViewHolder, so the two must stay in step.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_AVAILABLE = 1;
        private static final int TYPE_UNAVAILABLE = 2;
        private ArrayList<ListItem> items = new ArrayList<>();
        private WifiManager wifiManager;

        private class ListItem
        {
            private ScanResult scanResult;
            private String title;
            /**
             * Defaults to a header, so the title constructor needs no assignment.
             */
            private int viewType = TYPE_HEADER;

            /**
             * A header item keeps scanResult null and is bound only through HeaderViewHolder.
             */
            private ListItem(String title)
            {
                this.title = title;
            }

            private ListItem(ScanResult scanResult, boolean available)
            {
                if (available)
                {
                    viewType = TYPE_AVAILABLE;
                }
                else
                {
                    viewType = TYPE_UNAVAILABLE;
                }
                this.scanResult = scanResult;
            }
        }

        /**
         * Calls getActivity and getString, so an Adapter may only be built while the fragment is
         * attached.
         */
        public Adapter()
        {
            wifiManager = (WifiManager) getActivity().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            //有可能没权限获取扫描结果
            List<ScanResult> scanResultList = null;
            try
            {
                // If this call throws, the constructor returns early and the list holds just the
                // "no result" header.
                scanResultList = wifiManager.getScanResults();
            }
            catch (SecurityException | NullPointerException e)
            {
                // On these exceptions the list shows only the "no result" header.
                items.add(new ListItem(getString(R.string.wifi_scan_result_null)));
                return;
            }

            //如果有扫描到的WIFI
            if (null != scanResultList)
            {
                ArrayList<ScanResult> availableList = new ArrayList<>();
                ArrayList<ScanResult> unavailableList = new ArrayList<>();
                // Results with an empty SSID or BSSID are dropped, and the rest are split by
                // AppUtils.isInRange on their frequency, with true meaning unusable. Example: A
                // (check false), B (check true) and C (empty SSID) give the items header, A,
                // header, B.
                for (ScanResult scanResult : scanResultList)
                {
                    //忽略SSID或BSSID为空的WIFI
                    if (!TextUtils.isEmpty(scanResult.SSID)
                            && !TextUtils.isEmpty(scanResult.BSSID))
                    {
                        //检查WIFI是否支持
                        if (AppUtils.isInRange(scanResult.frequency))
                        {
                            unavailableList.add(scanResult);
                        }
                        else
                        {
                            availableList.add(scanResult);
                        }
                    }
                }

                //可选WIFI放在前面
                if (!availableList.isEmpty())
                {
                    // A section header is added only when its section has at least one network, so
                    // an empty section never shows a lone header.
                    items.add(new ListItem(getString(R.string.available_network)));
                    for (ScanResult scanResult : availableList)
                    {
                        items.add(new ListItem(scanResult, true));
                    }
                }

                //不可连接WFIF放在后面
                if (!unavailableList.isEmpty())
                {
                    items.add(new ListItem(getString(R.string.unavailable_network)));
                    for (ScanResult scanResult : unavailableList)
                    {
                        items.add(new ListItem(scanResult, false));
                    }
                }
            }

            // Covers a null result list as well as one where every entry was filtered out, so the
            // list always shows at least one row.
            if (0 == items.size())
            {
                items.add(new ListItem(getString(R.string.wifi_scan_result_null)));
            }
        }

        /**
         * Common base for both network row types. They share one layout and all of the binding in
         * onBindViewHolder, and differ only in text colours and in whether the row is clickable.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder
        {
            protected final TextView titleView;
            protected final TextView subtitleView;
            private final ImageView rssiView;

            public ViewHolder(View itemView)
            {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
                rssiView = itemView.findViewById(R.id.iv_item_rssi);
            }

            @Override
            protected void applySkin(Context context)
            {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
            }
        }

        private class AvailableViewHolder extends ViewHolder
        {
            private AvailableViewHolder(View itemView)
            {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context)
            {
                super.applySkin(context);
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");
            }
        }

        /**
         * Uses the same text colour for the title and the subtitle, which sets these rows apart
         * from the available ones.
         */
        private class UnavailableViewHolder extends ViewHolder
        {
            private UnavailableViewHolder(View itemView)
            {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context)
            {
                super.applySkin(context);
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_7");
                ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_7");
            }
        }

        private class HeaderViewHolder extends RecyclerViewSkinViewHolder
        {
            private final TextView titleView;

            private HeaderViewHolder(View itemView)
            {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context)
            {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_section_2", "text_color_section_3");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerViewSkinViewHolder holder, int position)
        {
            Context context = holder.itemView.getContext();
            holder.updateSkin();
            // Matches both AvailableViewHolder and UnavailableViewHolder. For these types
            // scanResult is never null, because only the ListItem(ScanResult, boolean) constructor
            // produces them.
            if (holder instanceof ViewHolder)
            {
                ViewHolder viewHolder = (ViewHolder) holder;
                ScanResult scanResult = items.get(position).scanResult;
                viewHolder.titleView.setText(DeviceWifiController.stripSsidQuotes(scanResult.SSID));
                StringBuilder encryptionStringBuilder = new StringBuilder();
                // Every matching tag is appended followed by "/". Example: capabilities
                // "[WPA2-PSK-CCMP][ESS]" contain both "WPA" and "WPA2", giving "WPA/WPA2/", which
                // is trimmed to "WPA/WPA2".
                if (scanResult.capabilities.contains("WPA"))
                {
                    encryptionStringBuilder.append("WPA/");
                }
                if (scanResult.capabilities.contains("WPA2"))
                {
                    encryptionStringBuilder.append("WPA2/");
                }
                if (scanResult.capabilities.contains("WEP"))
                {
                    encryptionStringBuilder.append("WEP");
                }

                String encryptionString = encryptionStringBuilder.toString();
                // Only the trailing separator is removed. An open network matches no tag, so an
                // empty string is formatted into protect_by.
                if (encryptionString.endsWith("/"))
                {
                    encryptionString = encryptionString.substring(0, encryptionString.length() - 1);
                }
                viewHolder.subtitleView.setText(String.format(context.getString(R.string.protect_by), encryptionString));
                // With 4 levels the result is 0 to 3, which selects an icon named ic_rssi_0
                // through ic_rssi_3.
                int rssiLevel = WifiManager.calculateSignalLevel(scanResult.level, 4);
                ViewStyles.loadImageInto(context, viewHolder.rssiView, "ic_rssi_" + rssiLevel);
                if (holder instanceof AvailableViewHolder)
                {
                    // The listener captures this row's scanResult, notifies scanResultListener
                    // with it and then closes the dialog.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            scanResultListener.onScanResultSelected(scanResult);
                            dismiss();
                        }
                    });
                }
                else
                {
                    // Unusable rows get no click handler, so tapping them does nothing.
                    viewHolder.itemView.setOnClickListener(null);
                }
            }
            else if (holder instanceof HeaderViewHolder)
            {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.titleView.setText(items.get(position).title);
            }
        }

        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Both network types inflate the same row layout, and any other value falls through to
            // the header layout.
            switch (viewType)
            {
                case TYPE_AVAILABLE:
                {
                    return new AvailableViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_wifi_scan_list_dialog, parent, false));
                }
                case TYPE_UNAVAILABLE:
                {
                    return new UnavailableViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_wifi_scan_list_dialog, parent, false));
                }
                case TYPE_HEADER:
                default:
                {
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_wifi_scan_list_header, parent, false));
                }
            }
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Feeds the stored type back into onCreateViewHolder, which picks the holder class
            // from it.
            return items.get(position).viewType;
        }
    }

    /**
     * Handles only the two actions that registerWifiReceiver subscribes to. It relies on
     * swipeRefreshLayout and recyclerView, which are set before registration.
     */
    public class WifiStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
            {
                swipeRefreshLayout.setRefreshing(false);
            }
            else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
            {
                swipeRefreshLayout.setRefreshing(false);
                // A new Adapter re-reads getScanResults and rebuilds every section from scratch.
                recyclerView.setAdapter(new Adapter());
            }
        }
    }
}
