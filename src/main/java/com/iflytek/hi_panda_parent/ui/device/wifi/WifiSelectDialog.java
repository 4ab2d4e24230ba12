/*
 * Shows a dialog fragment that lists nearby Wi-Fi access points from the system scan results and
 * reports a tapped one to a WifiSelectListener. Swipe-to-refresh either enables Wi-Fi or starts a
 * scan. A broadcast receiver, registered while the view exists, stops the spinner on Wi-Fi state
 * changes and rebuilds the adapter when new scan results arrive. Each ScanResultAdapter takes a
 * one-time snapshot of the results in its constructor and groups them under two headers, so
 * refreshing the list means replacing the adapter. The listener set through setListener is invoked
 * only from rows in the secured group.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.ui.shared.dialog.DialogStyler;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class WifiSelectDialog extends DialogFragment {
    //holds a reference to the listener
    private WifiSelectListener listener;

    /**
     * The spinner is stopped either directly in onRefresh when a step fails, or by
     * WifiStateReceiver once the system broadcasts a result.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Its adapter is replaced, not updated, each time scan results arrive.
     */
    private RecyclerView resultList;
    /**
     * Created with the fragment; registered in onCreateView and unregistered in onDestroyView, so
     * each view lifetime has exactly one registration.
     */
    private WifiStateReceiver wifiReceiver = new WifiStateReceiver();

    private View rootView;

    //sets the listener
    public void setListener(WifiSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window title and applies the app dialog theme; this has to happen in onCreate,
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run first because applyTheme reads rootView and refreshLayout, which it
        // assigns; the receiver is registered last, so broadcasts only arrive once the list and
        // spinner exist.
        View view = inflater.inflate(R.layout.wifi_select_dialog, container, false);
        initViews(view);
        applyTheme();
        registerWifiReceiver();
        return view;
    }

    /**
     * initializes the views of the dialog
     *
     * @param view the view to be modified
     */
    private void initViews(View view) {
        {
            // The tinted full-screen backdrop doubles as the dismiss target.
            ViewGroup tintView = (ViewGroup) view.findViewById(R.id.tint_view);
            ViewStyler.applyBackground(tintView, "color_pop_view_2");

            tintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //close dialog on clicking on the tint view
                    dismiss();
                }
            });
        }
        {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            // Every branch that cannot lead to a broadcast stops the spinner itself. The two
            // branches that leave it running rely on WifiStateReceiver: a successful
            // setWifiEnabled(true) ends in a Wi-Fi state broadcast, and a successful startScan
            // ends in a scan-results broadcast.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //get the wifi manager
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    //inspects wifi manager
                    if (wifiManager == null) {
                        // show the system error message
                        DialogHelper.showSimpleDialog(getActivity(), getString(R.string.message_wifi_selector_wifi_error));
                        refreshLayout.setRefreshing(false);
                    } else if (!wifiManager.isWifiEnabled()) {
                        // Turns on the wifi
                        if (!wifiManager.setWifiEnabled(true)) {
                            // show the system error message
                            DialogHelper.showSimpleDialog(getActivity(), getString(R.string.message_wifi_selector_wifi_error));
                            refreshLayout.setRefreshing(false);
                        }
                    } else if (!wifiManager.startScan()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
        {
            //initializes the result list
            resultList = (RecyclerView) view.findViewById(R.id.result_list);
            //sets the fixed size of the list
            resultList.setHasFixedSize(true);
            //sets the layout manager
            resultList.setLayoutManager(new LinearLayoutManager(getContext()));
            //sets the divider
            resultList.addItemDecoration(new RecyclerViewListDecoration(getContext(), 1, false, false));
            //sets the adapter
            resultList.setAdapter(new ScanResultAdapter());
        }
        {
            // rootView is the same tint view, and it receives the background image in applyTheme.
            rootView = view.findViewById(R.id.tint_view);
            // The status bar uses the same colour key as the backdrop.
            DialogStyler.applyStatusBarStyle(getDialog(), "color_pop_view_2");
        }
    }

    /**
     * Applies theme
     */
    private void applyTheme() {
        ViewStyler.loadBackgroundImage(getContext(), rootView, "bg_main");

        ViewStyler.applyRefreshColors(refreshLayout);
    }


    /**
     * @see Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here mirrors the registration in onCreateView, so the receiver no longer
        // touches views of a destroyed layout.
        unregisterWifiReceiver();
    }


    //registers the wifi state change receiver
    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver is registered on the host activity, so both register and unregister depend
        // on getActivity() being non-null while the view exists.
        getActivity().registerReceiver(wifiReceiver, intentFilter);
    }


    //unregisters the wifi state change receiver
    private void unregisterWifiReceiver() {
        getActivity().unregisterReceiver(wifiReceiver);
    }


    /**
     * a callback interface notified when a wifi is chosen in the WifiSelectDialog
     */
    public interface WifiSelectListener {
        /**
         * called when a wifi is selected from the list of scan result
         *
         * @param wifi the chosen scan result
         */
        void onWifiSelected(ScanResult wifi);
    }

    /**
     * Because it is registered on an activity without a handler, onReceive runs on the main
     * thread, which lets it touch refreshLayout and resultList directly.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A state change only ends the spinner; new scan results also rebuild the list from a
            // fresh snapshot.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                //stops the refreshing mode if wifi state changes
                refreshLayout.setRefreshing(false);
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                //sets the refreshing mode false
                refreshLayout.setRefreshing(false);
                //resets the list adapter
                resultList.setAdapter(new ScanResultAdapter());
            }
        }
    }

    /**
     * Builds its rows once in the constructor from WifiManager.getScanResults, so later scans need
     * a new instance. Row types are 0 for a group header or a message, 1 for a secured network and
     * 2 for a plain one.
     */
    protected class ScanResultAdapter extends RecyclerView.Adapter {
        private ArrayList<ListItem> items;
        private WifiManager wifiManager;

        public ScanResultAdapter() {
            items = new ArrayList<>();
            wifiManager = (WifiManager) getActivity().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults;
            try {
                // A SecurityException (missing permission) or a NullPointerException (no Wi-Fi
                // service) returns early with only the error row, which skips the empty-list
                // message below.
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException | NullPointerException e) {
                // Without permission or a Wi-Fi service, a single message row reports the error.
                items.add(new ListItem(getString(R.string.message_wifi_selector_wifi_error)));
                return;
            }
            // A null result list leaves items empty and falls through to the no-networks message.
            if (scanResults != null) {
                ArrayList<ScanResult> secured = new ArrayList<>();
                ArrayList<ScanResult> plain = new ArrayList<>();

                for (ScanResult scanResult : scanResults) {
                    // Entries with an empty SSID or BSSID are dropped.
                    if (!TextUtils.isEmpty(scanResult.SSID) && !TextUtils.isEmpty(scanResult.BSSID)) {
                        // Frequencies that AppUtils.isInRange accepts go to the plain group and
                        // all others to the secured group; this split decides both the styling and
                        // whether the row can be tapped.
                        if (AppUtils.isInRange(scanResult.frequency)) {
                            plain.add(scanResult);
                        } else {
                            secured.add(scanResult);
                        }
                    }
                }
                // The secured group comes first, and each group gets its header only when it has
                // entries; for example, 3 secured and 0 plain results give 4 rows: one header and
                // three networks.
                if (!secured.isEmpty()) {
                    items.add(new ListItem(getString(R.string.label_secured)));
                    for (ScanResult s : secured) {
                        items.add(new ListItem(s, true));
                    }
                }
                if (!plain.isEmpty()) {
                    items.add(new ListItem(getString(R.string.label_plain)));
                    for (ScanResult s : plain) {
                        items.add(new ListItem(s, false));
                    }
                }
            }
            // Reached when there were no results or all were filtered out, leaving a single type-0
            // message row.
            if (items.size() == 0) {
                items.add(new ListItem(getString(R.string.message_wifi_select_none)));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both network types share one layout and differ only in text colours; type 0 covers
            // headers and message rows alike.
            switch (viewType) {
                case 1:
                    return new SecuredNetworkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_select_dialog_item_secured, parent, false));
                case 2:
                    return new PlainNetworkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_select_dialog_item_secured, parent, false));
                default:
                    return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_select_dialog_item_group_header, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderItem, int position) {
            BaseThemeHolder holder = (BaseThemeHolder) holderItem;
            final Context context = holder.itemView.getContext();

            holder.refreshTheme();

            // Network rows are matched through their common parent class, so this check covers
            // both types 1 and 2.
            if (holder instanceof NetworkResultHolder) {
                NetworkResultHolder resultHolder = (NetworkResultHolder) holder;
                final ScanResult scanResult = items.get(position).scanResult;
                resultHolder.ssidText.setText(DeviceWifiController.stripSsidQuotes(scanResult.SSID));

                // Builds a label from the capabilities string. Because "WPA2" also contains "WPA",
                // a WPA2 network yields "WPA/WPA2/", which is trimmed to "WPA/WPA2"; a network
                // with none of the three markers gets an empty label.
                StringBuilder encryption = new StringBuilder();
                if (scanResult.capabilities.contains("WPA")) {
                    encryption.append("WPA/");
                }
                if (scanResult.capabilities.contains("WPA2")) {
                    encryption.append("WPA2/");
                }
                if (scanResult.capabilities.contains("WEP")) {
                    encryption.append("WEP");
                }
                String encryptionText = encryption.toString();
                if (encryptionText.endsWith("/")) {
                    encryptionText = encryptionText.substring(0, encryptionText.length() - 1);
                }

                resultHolder.detailText.setText(String.format(context.getString(R.string.label_capability_format), encryptionText));

                // Maps the RSSI to one of 4 levels, 0 to 3, which selects an icon resource from
                // ic_rssi_0 to ic_rssi_3.
                int level = WifiManager.calculateSignalLevel(scanResult.level, 4);
                ViewStyler.loadImageResource(context, resultHolder.signalIcon, "ic_rssi_" + level);

                // Only secured rows accept taps; plain rows clear any listener that a recycled
                // holder might still carry.
                if (holder instanceof SecuredNetworkHolder) {
                    //setting the on click listener
                    resultHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //passes the result to listener and dismiss the dialog
                            listener.onWifiSelected(scanResult);
                            // The listener is notified before the dismiss, while the fragment is
                            // still attached.
                            dismiss();
                        }
                    });
                } else {
                    //remove the on click listener
                    resultHolder.itemView.setOnClickListener(null);
                }
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // Message rows also use this holder and show their text in the same title field.
                headerHolder.titleText.setText(items.get(position).title);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public int getItemViewType(int position) {
            // The type stored in each ListItem drives holder creation, so it must stay in step
            // with the cases in onCreateViewHolder.
            return items.get(position).type;
        }

        /**
         * One row: a title for headers and messages, or a scan result for networks; title-only
         * items keep type 0.
         */
        private class ListItem {
            private String title;
            private ScanResult scanResult;
            private int type = 0;

            private ListItem(String title) {
                this.title = title;
            }

            private ListItem(ScanResult scanResult, boolean secured) {
                if (secured) {
                    this.type = 1;
                } else {
                    this.type = 2;
                }
                this.scanResult = scanResult;
            }
        }

        private class HeaderHolder extends BaseThemeHolder {
            private final TextView titleText;

            private HeaderHolder(View itemView) {
                super(itemView);

                titleText = (TextView) itemView.findViewById(R.id.text);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
                ViewStyler.styleText(titleText, "text_size_section_2", "text_color_section_3");
            }
        }

        /**
         * Shared base for network rows; subclasses add text styles on top of the common cell
         * background.
         */
        protected class NetworkResultHolder extends BaseThemeHolder {
            private final ImageView signalIcon;
            protected final TextView ssidText;
            protected final TextView detailText;

            public NetworkResultHolder(View itemView) {
                super(itemView);

                ssidText = (TextView) itemView.findViewById(R.id.text);
                detailText = (TextView) itemView.findViewById(R.id.detail);
                signalIcon = (ImageView) itemView.findViewById(R.id.icon_signal);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
            }
        }

        /**
         * Tappable network row, styled with the primary cell text colours.
         */
        private class SecuredNetworkHolder extends NetworkResultHolder {
            private SecuredNetworkHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applyTheme(Context context) {
                super.applyTheme(context);

                ViewStyler.styleText(ssidText, "text_size_cell_3", "text_color_cell_1");
                ViewStyler.styleText(detailText, "text_size_cell_5", "text_color_cell_2");
            }
        }

        /**
         * Network row that ignores taps; both of its texts use the text_color_cell_7 key.
         */
        private class PlainNetworkHolder extends NetworkResultHolder {
            private PlainNetworkHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applyTheme(Context context) {
                super.applyTheme(context);

                ViewStyler.styleText(ssidText, "text_size_cell_3", "text_color_cell_7");
                ViewStyler.styleText(detailText, "text_size_cell_5", "text_color_cell_7");
            }

        }
    }


}
