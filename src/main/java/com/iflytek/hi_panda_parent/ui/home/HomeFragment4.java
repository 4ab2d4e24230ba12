/*
 * Builds the settings tab of the home screen: a header with the parent's avatar and nickname, a
 * banner image, a title, and a list of menu rows driven by the integer codes in menuItems.
 * bindViews runs in onCreateView and fills the views, the adapter and the first menu.
 * onViewCreated then applies the skin and registers a local broadcast receiver, which
 * onDestroyView unregisters. That receiver refreshes the header, rebinds badges or calls
 * rebuildMenu when user, device or app state changes. Each tapped row either opens an activity,
 * dials the service phone or starts the customer-service chat.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.HelpInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.user.ParentAccount;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.ServiceChatConfig;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingNetworkDetectActivity;
import com.iflytek.hi_panda_parent.ui.setting.repair.RepairQueryActivity;
import com.iflytek.hi_panda_parent.ui.setting.repair.SelectRepairDeviceActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.EmptyHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.IconTextArrowHolder;
import com.iflytek.hi_panda_parent.ui.user.UserInfoActivity;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

import java.util.ArrayList;

/**
 * 主界面 - 设置分页<p>
 */
public class HomeFragment4 extends BaseFragment {

    /**
     * Created on the thread that builds the fragment, so posted work runs there; the receiver uses
     * it to defer header refreshes.
     */
    private Handler handler = new Handler();
    /**
     * Registered only while the view exists (from onViewCreated to onDestroyView), so every branch
     * can touch recyclerView, settingView and the other view fields without them being unset.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with no action matches no case and is ignored.
            if (action == null) return;
            switch (action) {
                // 用户信息改变
                case "BROADCAST_ACTION_USER_INFO":
                    // 刷新用户信息
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh runs later through the handler, so it rechecks the
                            // activity state inside refreshUserInfo rather than here.
                            refreshUserInfo();
                        }
                    });
                    break;
                // 未读消息数量或服务器版本号发生改变
                case "BROADCAST_ACTION_USER_KEFU_UNREAD":
                case "BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE":
                    // A full rebind is enough here because the only row states that change are
                    // badges: row 1003 reads the unread message count and row 1006 reads
                    // hasNewVersion on every bind.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                // 设备配置改变, 重建菜单
                case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                    // The tab title's wording comes from the current device, so it is reloaded
                    // before the menu is rebuilt.
                    settingView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabSetting));
                    // Whether rows 1003, 1007, 1004 and 1005 appear depends on the device
                    // controller, so a device config change needs a full rebuild, not just a
                    // rebind.
                    rebuildMenu();
                    break;
                // 应用配置发生改变
                case "BROADCAST_ACTION_USER_APP_CONFIG":
                    rebuildMenu();
                    break;
            }
        }
    };
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_home_4, container, false);

        // All view fields and the adapter are set here, before onViewCreated, because
        // onSkinChanged there relies on them.
        bindViews(view);

        return view;
    }

    /**
     * Skin is applied before the receiver is registered, so the first styling cannot race a
     * broadcast-driven rebuild.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 应用皮肤
        onSkinChanged();
        // 注册广播接收器
        registerBroadcastReceiver();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here mirrors the registration in onViewCreated; without it a broadcast
        // after the view is destroyed would reach views that no longer belong to a live layout.
        unregisterBroadcastReceiver();
        super.onDestroyView();
    }

    /**
     * 背景图的顶部边距，单位是px
     */
    public int getBannerTopMargin() {
        // As written this returns 0 on every call, so the scroll listener keeps resetting the
        // banner to a zero top margin.
        return 0;
    }

    @Override
    protected void onSkinChanged() {
        // Returns early when there is no view, since every step below styles views inside it.
        super.onSkinChanged();
        View view = getView();
        if (view == null) return;
        // Rebinding makes each row holder run refreshTheme with the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
        // 用户信息
        ViewStyles.loadImageResource(getActivity(), (ImageView) view.findViewById(R.id.iv_home_list_header_decoration), "ic_icon_decoration");
        ViewStyles.styleText(nameView, "text_size_label_5", "text_color_label_5");
        // The divider reads its drawing resources from the skin, so it must be prepared again
        // after a skin change.
        itemDecoration.prepareDivider();
        // 背景图
        ViewStyles.loadBackgroundImage(getActivity(), bannerView, "bg_home_banner");
        // 设置标题
        ViewStyles.styleText(settingView, "text_size_title_1", "text_color_title_1");
    }

    /**
     * The order matters: itemDecoration and the adapter are set before rebuildMenu runs, because
     * rebuildMenu ends with notifyDataSetChanged on this adapter.
     */
    private void bindViews(View view) {
        // 用户头像
        avatarView = (ImageView) view.findViewById(R.id.iv_home_list_header_userIcon);
        // 用户昵称
        nameView = (TextView) view.findViewById(R.id.tv_home_list_header_userName);
        // 用户信息触摸感应区
        view.findViewById(R.id.fl_home_list_header_userInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });
        // 读取网络图片
        Glide.with(this)
                .load(AppController.getInstance().getUserController().getParentAccount().getParentIconUrl())
                .placeholder(R.drawable.ic_default_photo)
                .transform(new CircleCropTransform(getContext()))
                .into(avatarView);
        // The header is filled once from the current account; later changes arrive through the
        // user-info broadcast and refreshUserInfo.
        nameView.setText(AppController.getInstance().getUserController().getParentAccount().getParentNickname());
        // 菜单列表
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_list);
        // The list's own size does not depend on its items, so item changes do not force the
        // RecyclerView to measure itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration is kept in itemDecoration so onSkinChanged can call prepareDivider on it.
        recyclerView.addItemDecoration(itemDecoration = new DividerItemDecoration(getActivity(), 1));
        // The adapter reads menuItems directly, which starts empty until rebuildMenu fills it at
        // the end of this method.
        recyclerView.setAdapter(new HomeMenuAdapter());

        // 背景图
        bannerView = (ImageView) view.findViewById(R.id.iv_home_list_banner);

        // 滚动时更新背景图顶部边距
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the banner's margin follows whatever
                // getBannerTopMargin returns at that moment.
                setBannerTopMargin(getBannerTopMargin());
            }
        });

        // 初始顶部边距
        setBannerTopMargin(getBannerTopMargin());

        // 设置标题
        settingView = (TextView) view.findViewById(R.id.tv_setting);
        // The same title lookup is repeated in the receiver when the device config changes.
        settingView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabSetting));

        // 构建菜单
        rebuildMenu();
    }

    /**
     * The filter holds one action per case in the receiver's switch; an action added here without
     * a matching case is received and ignored.
     */
    private void registerBroadcastReceiver() {
        // 注册感兴趣的消息
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_USER_INFO");
        filter.addAction("BROADCAST_ACTION_USER_KEFU_UNREAD");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        filter.addAction("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
        filter.addAction("BROADCAST_ACTION_USER_APP_CONFIG");
        // LocalBroadcastManager delivers only broadcasts sent in this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        // Must be called with the same receiver instance that was registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    private void refreshUserInfo() {
        // Guards the delayed call from the handler: it may run after the host activity has started
        // to finish.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The account is read again rather than cached, so the header shows the state current when
        // the broadcast is handled.
        ParentAccount info = AppController.getInstance().getUserController().getParentAccount();
        // 读取网络图片
        Glide.with(this)
                .load(info.getParentIconUrl())
                .placeholder(R.drawable.ic_default_photo)
                .transform(new CircleCropTransform(getContext()))
                .into(avatarView);
        // Only the header is refreshed; menu rows do not depend on the account.
        nameView.setText(info.getParentNickname());
    }

    // 设置背景图的顶部边距
    private void setBannerTopMargin(int value) {
        // The cast assumes the banner sits inside a FrameLayout; any other parent's layout params
        // would throw a ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.topMargin = value;
        // Setting the params again asks the view to lay itself out with the new margin.
        bannerView.setLayoutParams(layoutParams);
    }

    // 用户头像
    private ImageView avatarView;
    // 用户名
    private TextView nameView;
    // 菜单列表
    private RecyclerView recyclerView;
    // 区域分隔线
    private DividerItemDecoration itemDecoration;
    // 背景图
    private ImageView bannerView;
    // 设置标题
    private TextView settingView;

    // ------------------- 菜单项 图标、标题、点击事件 ----------------------------

    private ArrayList<Integer> menuItems = new ArrayList<>();

    /**
     * Builds the row codes in display order; 1000 marks an empty spacer row and every other code
     * picks a case in bindItem. Called from bindViews and whenever the device or app config
     * broadcast arrives.
     */
    private void rebuildMenu() {
        // Cleared first so repeated calls never duplicate rows.
        menuItems.clear();
        // 使用帮助
        menuItems.add(1001);
        // 网络诊断
        menuItems.add(1002);

        // This spacer always follows help and network diagnosis, leaving the list at three entries
        // before the optional rows.
        menuItems.add(1000); // 占位
        // 在线客服
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.CUSTOMER_SERVICE)) {
            // Online chat and service phone share one slot: phone row 1007 appears only when chat
            // is disabled and the device config has a non-empty phone.
            menuItems.add(1003);
        }
        // 客服电话
        else if (!TextUtils.isEmpty(AppController.getInstance().getDeviceController().getDeviceConfig().getServicePhone())) {
            // Both rows use the same title, and only one of them ever appears.
            menuItems.add(1007);
        }

        // 当前设备支持时显示报修和报修查询
        if (AppController.getInstance().getDeviceController().isDeviceFlagEnabled(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            // 报修
            menuItems.add(1004);
            // 报修查询
            menuItems.add(1005);
        }
        // 有报修权限的用户
        else if (AppController.getInstance().getUserController().hasRepairRecord()) {
            // 报修查询
            menuItems.add(1005);
        }

        // The size is 3 only when no optional row was added, so a second spacer is added only when
        // it has rows to separate. Example: chat enabled and no repair access gives 1001, 1002,
        // 1000, 1003, 1000, 1006; with neither chat, phone nor repair it gives 1001, 1002, 1000,
        // 1006.
        if (menuItems.size() > 3) {
            menuItems.add(1000); // 占位
        }
        // 关于
        menuItems.add(1006);
        // The adapter reads menuItems live, so it must be notified after every rebuild.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // ------------------- 客服 ----------------------------

    // 处理当前设备的客服电话
    private void dialServicePhone() {
        // The row was shown based on getDeviceConfig(), and the dialed phone comes from the same
        // config.
        HelpInfo feedbackConfig = AppController.getInstance().getDeviceController().getDeviceConfig();
        // An empty phone is not checked here; the row that calls this exists only when
        // getServicePhone was non-empty at the last rebuild.
        String phone = feedbackConfig.getServicePhone();
        // The number is dialed.
        AppUtils.dialPhone(getContext(), phone);
    }

    // 联系客服
    private void requestCustomerService() {
        // One request object carries both the chat login work and the task that reacts to its
        // states.
        final OurRequest request = new OurRequest();
        // The task is attached before ensureChatLogin is called, so it can see the request's first
        // state.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Each time the task runs it inspects the request: it shows loading while the
                // request is Getting and hides it once the request is finished, whatever the
                // result.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    // Error code 0 means the login succeeded; the chat is then opened exactly as
                    // the 1003 row does for a user who is already logged in.
                    if (request.errorCode == 0) {
                        HelpInfo info = AppController.getInstance().getDeviceController().getDeviceConfig();
                        Intent intent = new IntentBuilder(getContext())
                                .setServiceIMNumber(ServiceChatConfig.chatImId)
                                .build();
                        intent.putExtra("url", AppController.getInstance().getUserController().getParentAccount().getParentIconUrl());
                        // The device config is sent to the chat screen as JSON under the key
                        // common_question.
                        intent.putExtra("common_question", new JsonBuilder().create().toJson(info));
                        startActivity(intent);
                    } else {
                        // Any non-zero code is passed to DialogHelper; the cast requires the host
                        // activity to be a BaseActivity.
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });


        // Starts the login that drives the task above.
        AppController.getInstance().getUserController().ensureChatLogin(request);
    }

    // ------------------- 菜单适配器类 ----------

    private class HomeMenuAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemViewType(int position) {
            // Spacer code 1000 maps to view type 0 (an EmptyHolder); all other codes map to type 1
            // (an icon-and-title row).
            if (menuItems.get(position) == 1000) return 0;
            return 1;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            return menuItems == null ? 0 : menuItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseThemeHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Holder creation and binding are kept in separate methods so the casts stay in one
            // place.
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public BaseThemeHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type comes from getItemViewType, so spacer rows always get an EmptyHolder.
            if (viewType == 0) {
                return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty, parent, false));
            } else {
                IconTextArrowHolder holder = new IconTextArrowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text_right_icon, parent, false));
                // No row in this menu shows the trailing arrow.
                holder.arrow.setVisibility(View.GONE);
                return holder;
            }
        }

        public void bindItem(@NonNull BaseThemeHolder h, int position) {
            // Runs for spacers too, so both holder types follow the current skin.
            h.refreshTheme();
            // Spacer holders need nothing beyond the theme refresh.
            if (h instanceof IconTextArrowHolder) {
                IconTextArrowHolder holder = (IconTextArrowHolder) h;

                // Holders are recycled between rows, so each case sets the icon, the title, the
                // click listener and the badge visibility explicitly. Otherwise a reused holder
                // would keep the previous row's action or badge.
                switch (menuItems.get(position)) {
                    // 使用帮助
                    case 1001:
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_setting_help");
                        holder.title.setText(R.string.tab4_menu_help);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                                intent.putExtra("title", getString(R.string.tab4_menu_help));
                                // The help URL is read at tap time, so it matches the device
                                // selected when the user taps.
                                intent.putExtra("url", AppController.getInstance().getDeviceController().getDeviceHelp());
                                v.getContext().startActivity(intent);
                            }
                        });
                        holder.badge.setVisibility(View.GONE);
                        break;
                    // 网络诊断
                    case 1002:
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_setting_wifi");
                        holder.title.setText(R.string.tab4_menu_net_dagonse);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), SettingNetworkDetectActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });
                        holder.badge.setVisibility(View.GONE);
                        break;
                    // 在线客服
                    case 1003:
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_setting_version");
                        holder.title.setText(R.string.tab4_menu_customer_service);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An already logged-in chat client skips the login request;
                                // otherwise requestCustomerService logs in first and then opens
                                // the same chat screen.
                                if (ChatClient.getInstance().isLoggedInBefore()) {
                                    HelpInfo info = AppController.getInstance().getDeviceController().getDeviceConfig();
                                    Intent intent = new IntentBuilder(v.getContext())
                                            .setServiceIMNumber(ServiceChatConfig.chatImId)
                                            .build();
                                    intent.putExtra("url", AppController.getInstance().getUserController().getParentAccount().getParentIconUrl());
                                    intent.putExtra("common_question", new JsonBuilder().create().toJson(info));
                                    startActivity(intent);
                                } else {
                                    requestCustomerService();
                                }
                            }
                        });
                        // The badge reflects the unread count at bind time; the unread broadcast
                        // triggers the rebind that updates it.
                        if (ChatClient.getInstance().chatManager().getUnreadMsgsCount() > 0) {
                            holder.badge.setVisibility(View.VISIBLE);
                        } else {
                            holder.badge.setVisibility(View.GONE);
                        }
                        break;
                    // 报修
                    case 1004:
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_repair");
                        holder.title.setText(R.string.tab4_menu_repair);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), SelectRepairDeviceActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });
                        holder.badge.setVisibility(View.GONE);
                        break;
                    // 报修查询
                    case 1005:
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_repair_query");
                        holder.title.setText(R.string.tab4_menu_repair_query);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), RepairQueryActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });
                        holder.badge.setVisibility(View.GONE);
                        break;
                    // 关于
                    case 1006:
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_setting_about");
                        holder.title.setText(R.string.setting_about);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), SettingAboutActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });
                        // 有新版本时显示提示
                        if (AppController.getInstance().getSharedController().hasNewVersion()) {
                            // Kept current by the server-version broadcast, which rebinds the
                            // list.
                            holder.badge.setVisibility(View.VISIBLE);
                        } else {
                            holder.badge.setVisibility(View.GONE);
                        }
                        break;
                    // 客服电话
                    case 1007:
                        // Same icon and title as 1003, but a tap dials the service phone instead
                        // of opening chat.
                        ViewStyles.applyBackgroundImageByName(holder.itemView.getContext(), holder.icon, "ic_setting_version");
                        holder.title.setText(R.string.tab4_menu_customer_service);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dials through the helper method instead of opening the chat
                                // screen.
                                dialServicePhone();
                            }
                        });
                        holder.badge.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
