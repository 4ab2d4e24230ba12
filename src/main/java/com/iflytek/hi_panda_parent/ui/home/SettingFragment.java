/*
 * Builds the home settings tab: a header with the user's avatar and nickname, a banner, a toolbar
 * title from the device controller, and a list whose rows come from the menuItems list of ITEM_*
 * codes. refreshMenuItems rebuilds that list from device and user state and notifies MenuAdapter,
 * which maps each code to an icon, title, badge and click target. A local broadcast receiver is
 * registered in onViewCreated and unregistered in onDestroyView. Depending on the action, it
 * rebuilds the menu, reloads the header, or just rebinds rows when repair orders, unread pushes or
 * the server version change. onSkinChanged re-applies theme images and text styles to the header,
 * banner, toolbar and list.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingMessageCenterActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingNetworkDetectActivity;
import com.iflytek.hi_panda_parent.ui.setting.repair.AfterSalesHelpActivity;
import com.iflytek.hi_panda_parent.ui.setting.repair.RepairQueryActivity;
import com.iflytek.hi_panda_parent.ui.setting.repair.RepairRecordListActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.IconAndTextViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.ui.user.UserInfoActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment {
    /**
     * Row codes stored in menuItems; ITEM_SPACE marks a spacer row, and each other code marks one
     * tappable entry handled in onBindViewHolder.
     */
    private static final int ITEM_SPACE = 1000;
    private static final int ITEM_HELP = 1001;
    private static final int ITEM_DEVICE_DETECT = 1002;
    private static final int ITEM_CUSTOMER_SERVICE = 1003;
    private static final int ITEM_REPAIR_RECORD = 1004;
    private static final int ITEM_REPAIR_QUERY = 1005;
    private static final int ITEM_ABOUT = 1006;
    private static final int ITEM_FEEDBACK = 1007;
    private static final int ITEM_MESSAGE_CENTER = 1008;
    private static final int ITEM_AFTER_SALES_HELP = 1009;
    private static final int ITEM_ACCOUNT = 1010;

    private ImageView userIcon;
    private TextView userName;
    private RecyclerView settingList;
    private RecyclerViewListDecoration listDecoration;
    private ImageView bannerView;
    private TextView toolbarTitle;

    /**
     * Uses the looper of the thread that constructs the fragment; the user-info refresh is posted
     * through it so it runs in a later message-loop turn.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action matches no case, and returning early keeps the string
            // switch from throwing on null.
            if (action == null) {
                return;
            }
            switch (action) {
                case "BROADCAST_ACTION_USER_APP_CONFIG":
                    refreshMenuItems();
                    break;

                case "BROADCAST_ACTION_USER_INFO":
                    // Only this case is deferred; refreshUserInfo checks whether the activity
                    // still exists when it finally runs.
                    handler.post(() -> onUserInfoChanged());
                    break;

                case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                    // A device switch can change both the tab's flexible title and which service
                    // and repair rows apply, so both are refreshed.
                    toolbarTitle.setText(AppController.getInstance().getDeviceController()
                            .getFlexibleName(DeviceController.FlexibleName.HomeTabSetting));
                    refreshMenuItems();
                    break;

                // These actions only affect badges on rows already present, so rebinding is enough
                // and menuItems is left as is.
                case "BROADCAST_ACTION_FX_REPAIR_ORDER_LIST":
                case "BROADCAST_ACTION_PUSHED_MSG_UNREAD":
                case "BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE":
                    settingList.getAdapter().notifyDataSetChanged();
                    break;
            }
        }

        private void onUserInfoChanged() {
            refreshUserInfo();
        }
    };

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        View contentView = getView();
        // Without a view there is nothing to restyle, and the view fields used below may not be
        // set yet.
        if (contentView == null) {
            return;
        }

        // 刷新用户设置项及其他
        settingList.getAdapter().notifyDataSetChanged();

        // 刷新用户头像装饰纹
        ImageView iv_user_icon_decoration = contentView.findViewById(R.id.iv_user_icon_decoration);
        ViewStyles.loadImageInto(getActivity(), iv_user_icon_decoration, "ic_icon_decoration");
        ViewStyles.setTextSizeAndColor(userName, "text_size_label_5", "text_color_label_5");

        // Re-reads the divider style so list separators follow the new skin.
        listDecoration.refreshDivider();
        ViewStyles.setBackgroundImage(getActivity(), bannerView, "bg_home_banner");
        ViewStyles.setTextSizeAndColor(toolbarTitle, "text_size_title_1", "text_color_title_1");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops broadcasts from reaching views and an adapter of a destroyed
        // layout; onViewCreated registers again when a new view is created.
        unregisterUpdateReceiver();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews has already run in onCreateView, so settingList, listDecoration and the other
        // fields are set before styling. Styling comes before registration, so the view is themed
        // before any broadcast can update it.
        onSkinChanged();
        registerUpdateReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns 0 in this class, so the banner's top margin stays 0; the scroll listener re-applies
     * whatever this returns on every scroll.
     */
    public int getBannerOffset() {
        return 0;
    }

    private void registerUpdateReceiver() {
        // Each action here has a matching case in updateReceiver; adding one without a case would
        // receive it and do nothing.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_USER_INFO");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        filter.addAction("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
        filter.addAction("BROADCAST_ACTION_PUSHED_MSG_UNREAD");
        filter.addAction("BROADCAST_ACTION_USER_APP_CONFIG");
        filter.addAction("BROADCAST_ACTION_FX_REPAIR_ORDER_LIST");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    private void dialServicePhone() {
        // The number comes from the current device's auto-answer config and goes to
        // AppUtils.dialPhone; the only caller is the ITEM_FEEDBACK row.
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        String devicePhonenumber = AppController.getInstance().getDeviceController()
                .getAutoAnswerConfig(deviceInfo.getDeviceId())
                .getServicePhone();
        AppUtils.dialPhone(getContext(), devicePhonenumber);
    }

    private void initViews(View view) {
        userIcon = view.findViewById(R.id.iv_user_icon);
        userName = view.findViewById(R.id.tv_user_name);
        // Tapping the avatar area opens the same user info screen as the account row.
        view.findViewById(R.id.rl_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });
        // The header is filled once here; later changes arrive through BROADCAST_ACTION_USER_INFO
        // and refreshUserInfo.
        Glide.with(this).load(AppController.getInstance().getUserController().getUserInfo().getAvatarUrl())
                .placeholder(R.drawable.common_ic_headimage_placeholder)
                .transform(new CircleCrop()).into(userIcon);
        userName.setText(AppController.getInstance().getUserController().getUserInfo().getNickname());

        settingList = view.findViewById(R.id.rv_setting);
        settingList.setHasFixedSize(true);
        settingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        listDecoration = new RecyclerViewListDecoration(getActivity(), 1);
        settingList.addItemDecoration(listDecoration);
        // The adapter reads menuItems directly, so it starts empty until refreshMenuItems runs at
        // the end of initViews.
        settingList.setAdapter(new MenuAdapter());

        bannerView = view.findViewById(R.id.iv_banner);
        settingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setBannerTopMargin(getBannerOffset());
            }
        });
        setBannerTopMargin(getBannerOffset());

        toolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(AppController.getInstance().getDeviceController()
                .getFlexibleName(DeviceController.FlexibleName.HomeTabSetting));

        // Must come after setAdapter, because refreshMenuItems ends by notifying settingList's
        // adapter.
        refreshMenuItems();
    }

    /**
     * Ordered ITEM_* codes shared with MenuAdapter, where list index equals adapter position; only
     * refreshMenuItems changes it.
     */
    private ArrayList<Integer> menuItems = new ArrayList<>();

    private void refreshMenuItems() {
        // Rebuilt from scratch on each call; account, help, device detect and a spacer always open
        // the list.
        menuItems.clear();
        menuItems.add(ITEM_ACCOUNT);
        menuItems.add(ITEM_HELP);
        menuItems.add(ITEM_DEVICE_DETECT);
        menuItems.add(ITEM_SPACE);

        DeviceController deviceController = AppController.getInstance().getDeviceController();
        DeviceInfo2 device = AppController.getInstance().getDeviceController().findCurrentDevice();
        // Customer service takes priority when enabled. Otherwise a feedback row appears only if
        // the device config has a non-empty service phone. If both checks fail, neither row is
        // added.
        if (deviceController.isFunctionEnabled(DeviceController.Function.CUSTOMER_SERVICE)) {
            menuItems.add(ITEM_CUSTOMER_SERVICE);
        } else if (!TextUtils.isEmpty(deviceController.getDeviceConfig().getServicePhone())) {
            menuItems.add(ITEM_FEEDBACK);
        }
        // After-sales help is shown instead of any repair row unless one of these holds: the
        // device prefix is in the hidden list, the current device's flag is set, or there are no
        // after-sales help entries.
        if (deviceController.getHiddenFunctions().contains(device.getDevicePrefix())
                || deviceController.isDeviceFlagEnabled(deviceController.getCurrentDeviceId())
                || deviceController.getAfterSalesHelp() == null
                || deviceController.getAfterSalesHelp().length == 0) {
            // With no current device id, exactly one repair row is added: query when the user has
            // no repair record and no repair orders, otherwise the record list. With a device,
            // only the record row can appear, and only when the flag is set or records or orders
            // exist.
            if (TextUtils.isEmpty(deviceController.getCurrentDeviceId())) {
                if (!AppController.getInstance().getUserController().hasRepairRecord()
                        && AppController.getInstance().getUserController().getRepairOrders().isEmpty()) {
                    menuItems.add(ITEM_REPAIR_QUERY);
                } else {
                    menuItems.add(ITEM_REPAIR_RECORD);
                }
            } else {
                if (deviceController.isDeviceFlagEnabled(deviceController.getCurrentDeviceId())
                        || AppController.getInstance().getUserController().hasRepairRecord()
                        || !AppController.getInstance().getUserController().getRepairOrders().isEmpty()) {
                    menuItems.add(ITEM_REPAIR_RECORD);
                }
            }

        } else {
            menuItems.add(ITEM_AFTER_SALES_HELP);
        }
        // The fixed rows make the size 4, so a second spacer follows only if a service or repair
        // row was added. Example with customer service and after-sales help: account, help,
        // detect, space, service, after-sales help, space, message center, about.
        if (menuItems.size() > 4) {
            menuItems.add(ITEM_SPACE);
        }
        menuItems.add(ITEM_MESSAGE_CENTER);
        menuItems.add(ITEM_ABOUT);

        settingList.getAdapter().notifyDataSetChanged();
    }

    private void refreshUserInfo() {
        // Reached through a posted runnable, so the fragment may have lost its activity, or that
        // activity may be finishing, by the time this runs; the views are then left alone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        UserInfo info = AppController.getInstance().getUserController().getUserInfo();
        Glide.with(this).load(info.getAvatarUrl()).placeholder(R.drawable.common_ic_headimage_placeholder)
                .transform(new CircleCrop()).into(userIcon);
        userName.setText(info.getNickname());
    }

    private void setBannerTopMargin(int margin) {
        // The cast requires the banner's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        lp.topMargin = margin;
        bannerView.setLayoutParams(lp);
    }

    private class MenuAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        /**
         * Spacer codes get a plain spacer layout; every other code shares the setting-item layout.
         */
        private static final int TYPE_SPACE = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public int getItemViewType(int position) {
            // The Integer is unboxed for this comparison, so values are compared rather than
            // object identity.
            if (menuItems.get(position) == ITEM_SPACE) {
                return TYPE_SPACE;
            } else {
                return TYPE_ITEM;
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            switch (viewType) {
                case TYPE_SPACE:
                    return new SpaceViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space,
                                    parent, false));

                // Any other view type falls back to the item layout, and the chevron arrow is
                // hidden on every item row.
                case TYPE_ITEM:
                default:
                    IconAndTextViewHolder holder = new IconAndTextViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting,
                                    parent, false));
                    holder.arrow.setVisibility(View.GONE);
                    return holder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Every holder gets the skin refresh; only IconAndTextViewHolder rows are then filled
            // according to their code.
            holder.updateSkin();
            if (holder instanceof IconAndTextViewHolder) {
                IconAndTextViewHolder itemHolder = (IconAndTextViewHolder) holder;
                // 根据menuItem的类型去加载界面
                switch (menuItems.get(position)) {
                    case ITEM_ACCOUNT:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_setting_account");
                        itemHolder.title.setText(R.string.account_manage);
                        // Each case sets the listener and the badge visibility, because a recycled
                        // holder keeps the previous row's values.
                        itemHolder.itemView.setOnClickListener(view -> openAccount(view));
                        itemHolder.notification.setVisibility(View.GONE);
                        break;

                    case ITEM_HELP:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_setting_help");
                        itemHolder.title.setText(R.string.use_help);
                        itemHolder.itemView.setOnClickListener(view -> openHelp(view));
                        itemHolder.notification.setVisibility(View.GONE);
                        break;

                    case ITEM_DEVICE_DETECT:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_setting_detect");
                        itemHolder.title.setText(R.string.device_detect);
                        itemHolder.itemView.setOnClickListener(view -> openNetworkDetect(view));
                        itemHolder.notification.setVisibility(View.GONE);
                        break;

                    case ITEM_MESSAGE_CENTER:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_message_central");
                        itemHolder.title.setText(R.string.message_center);
                        itemHolder.itemView.setOnClickListener(view -> openMessageCenter(view));
                        // The dot stays visible while pushed messages are unread;
                        // BROADCAST_ACTION_PUSHED_MSG_UNREAD rebinds to keep it current.
                        if (AppController.getInstance().getDataStore().hasActivePushedUnread()) {
                            itemHolder.notification.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.notification.setVisibility(View.GONE);
                        }
                        break;

                    case ITEM_CUSTOMER_SERVICE:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_setting_version");
                        itemHolder.title.setText(R.string.custom_service_and_feedback);
                        itemHolder.itemView.setOnClickListener(view -> openCustomService(view));
                        itemHolder.notification.setVisibility(View.GONE);
                        break;

                    // Looks the same as ITEM_CUSTOMER_SERVICE, but a tap dials the service phone
                    // instead of opening a page.
                    case ITEM_FEEDBACK:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_setting_version");
                        itemHolder.title.setText(R.string.custom_service_and_feedback);
                        itemHolder.itemView.setOnClickListener(view -> dialServicePhoneFromMenu(view));
                        itemHolder.notification.setVisibility(View.GONE);
                        break;

                    case ITEM_ABOUT:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_setting_about");
                        itemHolder.title.setText(R.string.about_us);
                        itemHolder.itemView.setOnClickListener(view -> openAbout(view));
                        // The badge follows the update controller;
                        // BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE rebinds it.
                        if (AppController.getInstance().getUpdateController().hasNewVersion()) {
                            itemHolder.notification.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.notification.setVisibility(View.GONE);
                        }
                        break;

                    case ITEM_REPAIR_RECORD:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_repair");
                        itemHolder.title.setText(R.string.after_sales_repair);
                        itemHolder.itemView.setOnClickListener(view -> openRepairRecords(view));
                        // Pending repair order updates light the badge;
                        // BROADCAST_ACTION_FX_REPAIR_ORDER_LIST triggers a rebind.
                        itemHolder.notification.setVisibility(
                                AppController.getInstance().getUserController().hasRepairOrderUpdate()
                                        ? View.VISIBLE : View.GONE);
                        break;

                    case ITEM_REPAIR_QUERY:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_repair");
                        // Same icon and title as the record row, but it opens the query screen and
                        // never shows a badge.
                        itemHolder.title.setText(R.string.after_sales_repair);
                        itemHolder.itemView.setOnClickListener(view -> openRepairQuery(view));
                        itemHolder.notification.setVisibility(View.GONE);
                        break;

                    case ITEM_AFTER_SALES_HELP:
                        ViewStyles.setBackgroundImageByName(itemHolder.itemView.getContext(),
                                itemHolder.icon, "ic_repair_help");
                        itemHolder.title.setText(R.string.after_sales_help);
                        itemHolder.itemView.setOnClickListener(view -> openAfterSalesHelp(view));
                        itemHolder.notification.setVisibility(
                                AppController.getInstance().getUserController().hasRepairOrderUpdate()
                                        ? View.VISIBLE : View.GONE);
                        break;

                    default:
                        break;
                }
            }
        }

        private void openAccount(View view) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(intent);
        }

        private void openHelp(View view) {
            Intent intent = new Intent(view.getContext(), SettingHelpActivity.class);
            // The help screen takes its title and URL as extras; the build flavor decides which
            // help address the device controller supplies.
            intent.putExtra("title", getString(R.string.use_help));
            String deviceHelpUrl;
            if (BuildFlavorUtil.isAlphaEggBuild()) {
                deviceHelpUrl = AppController.getInstance().getDeviceController().getAlphaEggHelp();
            } else {
                deviceHelpUrl = AppController.getInstance().getDeviceController().getDeviceHelp();
            }
            intent.putExtra("url", deviceHelpUrl);
            view.getContext().startActivity(intent);
        }

        private static void openNetworkDetect(View view) {
            Intent intent = new Intent(view.getContext(), SettingNetworkDetectActivity.class);
            view.getContext().startActivity(intent);
        }

        private void openCustomService(View view) {
            Intent intent = new Intent(view.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", getString(R.string.custom_service_and_feedback));
            // The page address carries the user's id as customerId. SINGLE_TOP reuses a help
            // activity already at the top instead of stacking another, and the toolbar's end
            // control is turned off.
            intent.putExtra("url",
                    "https://support.example/ydgdwx/hotIssues.html?id=YOUR_APP_ID&customerId="
                            + AppController.getInstance().getUserController().getUserInfo().getUserId());
            intent.putExtra("INTENT_KEY_SHOW_TOOLBAR_END", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            view.getContext().startActivity(intent);
        }

        private static void openAbout(View view) {
            Intent intent = new Intent(view.getContext(), SettingAboutActivity.class);
            view.getContext().startActivity(intent);
        }

        private static void openRepairRecords(View view) {
            Intent intent = new Intent(view.getContext(), RepairRecordListActivity.class);
            view.getContext().startActivity(intent);
        }

        private static void openRepairQuery(View view) {
            Intent intent = new Intent(view.getContext(), RepairQueryActivity.class);
            view.getContext().startActivity(intent);
        }

        private static void openAfterSalesHelp(View view) {
            Intent intent = new Intent(view.getContext(), AfterSalesHelpActivity.class);
            view.getContext().startActivity(intent);
        }

        private void dialServicePhoneFromMenu(View view) {
            // Wraps the fragment method so this row's click lambda has the same View parameter as
            // the other rows.
            dialServicePhone();
        }

        private void openMessageCenter(View view) {
            Intent intent = new Intent(getActivity(), SettingMessageCenterActivity.class);
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // Counts every entry, spacer rows included, so positions line up one-to-one with
            // menuItems.
            return menuItems == null ? 0 : menuItems.size();
        }
    }
}
