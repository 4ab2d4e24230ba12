/*
 * Runs the app's home screen. A bottom bar of five tabs drives a non-swipeable pager of four
 * fragments, and the assistant tab opens a separate screen instead of a page. On creation it
 * routes any notification extras, builds the views, applies skin resources and starts data loads
 * through request objects whose callbacks recheck the request state and whether the activity is
 * still alive. It also registers a local broadcast receiver that keeps the two tab badges and the
 * prompts current. Resuming re-checks the device address prompt and pushed messages, and a
 * self-rescheduling runnable on the shared handler refreshes family data every two hours while the
 * screen is on. Update prompts, the unknown-sources settings round trip and the exit confirmation
 * are handled here too, with the fetched version info kept in a field between them.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.group.GroupInfo;
import com.iflytek.hi_panda_parent.controller.shared.AppVersionInfo;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyRequestAndValidateHomeActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.setting.PushedMsgDialog;
import com.iflytek.hi_panda_parent.ui.setting.SettingPushedMsgDetailActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.update.ApkDownloader;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NotificationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ZallaTix.prefs.PrefsHelper;

public class MainActivity extends BaseActivity {
    private static final String OTHER_APP_PACKAGE = "com.slc.sr.mobile";
    /**
     * Sent as the app-type header value on the version detail request built in checkAppVersion.
     */
    private static final String APP_TYPE_ID = "1";
    private LinearLayout llDevice;
    private LinearLayout llContent;
    private LinearLayout llAssistant;
    private LinearLayout llGroup;
    private LinearLayout llSetting;
    private TextView tvDevice;
    private TextView tvContent;
    private TextView tvAssistant;
    private TextView tvGroup;
    private TextView tvSetting;
    private CustomViewPager viewPager;
    private ImageView groupBadge;
    private ImageView settingBadge;
    /**
     * Holds the version info from the last successful first-launch check, so onActivityResult can
     * resume the download after the user returns from the unknown-sources settings; it stays null
     * until such a check finds a newer version.
     */
    private AppVersionInfo versionInfo;
    private ConfirmDialog2 notificationDialog;
    private ConfirmDialog2 updateDialog;
    /**
     * Built on first need and then reused, so repeated calls from resume, broadcasts and data
     * loads work on one dialog instead of stacking new ones.
     */
    private ConfirmDialog2 deviceAddressDialog;
    /**
     * A single instance is both posted and removed, so removeCallbacks in stopScreenRefresh
     * matches exactly the runnable that was scheduled.
     */
    private ScreenRefreshTask screenRefresher = new ScreenRefreshTask();
    /**
     * Created on the main thread while the activity is constructed, so what it posts runs on the
     * UI thread; it carries both the periodic refresh and the deferred device-tab selection.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Unregistering the receiver and removing the pending refresh keep broadcasts and the
        // two-hour timer from calling into views of a destroyed activity.
        super.onDestroy();
        unregisterActionReceiver();
        stopScreenRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address prompt and the pushed message check rerun on every resume, so returning from
        // another screen, such as the address settings, re-evaluates them against current data.
        showDeviceAddressDialog();
        checkPushedMsg();

        // onHomeShown runs only when the activity stack reports this activity as the top one.
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity instanceof MainActivity) {
            onHomeShown();
        }

    }

    private void onHomeShown() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tapped while this activity already exists arrives here instead of in
        // onCreate, so it takes the same routing path.
        handleNotificationIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so viewPager is still null here; an unbind notification
        // therefore defers its tab switch through the handler until after initViews has run.
        handleNotificationIntent(getIntent());
        setContentView(R.layout.activity_main);
        // initViews must come before refreshSkin, because refreshSkin styles and fills the tab
        // text views that initViews looks up.
        initViews();
        refreshSkin();
        initData();
        checkProtocolUpdate();
        // The receiver stays registered until onDestroy, and the periodic refresh first fires two
        // hours after this call.
        registerActionReceiver();
        startScreenRefresh();
        //获取设备列表
        loadDeviceList();

        //显示打开通知的提示
        showNotificationDialog();

    }

    /**
     * 显示通知主动开启引导弹框
     */
    private void showNotificationDialog() {
        //如果设备已开启通知则不提醒
        if (NotificationUtil.areNotificationsEnabled(this)) {
            return;
        }
        //如果当前用户不再提醒，则不提醒
        if (!PrefsHelper.getBoolean("APP_SP_KEY_ENABLE_NOTIFICATION_DIALOG", true)) {
            return;
        }
        MainActivity activity = MainActivity.this;
        // Not cancelable, so the dialog closes only through its two buttons. Both handlers store
        // false under the same preference key when the checkbox is ticked, which makes the check
        // above skip the dialog on later launches. The key defaults to true, so the dialog shows
        // whenever notifications are off and no choice has been stored.
        ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.notification_not_open)
                .setMessage(R.string.notification_not_open_hint)
                .setCheckBoxHint(R.string.no_more_hint)
                .setPositiveButton(R.string.go_open, activity::goToNotificationSettings)
                .setNegativeButton(R.string.cancel, MainActivity::onNotificationDialogCancel)
                .setCancelable(false);

        dialogBuilder.show();

    }

    /**
     * 检查更新弹框
     */
    private void showUpdateDialog(AppVersionInfo info) {
        // Keeps a dialog from being attached to a finishing activity and skips a check that
        // returned no version info.
        if (isFinishing() || info == null) return;
        RecyclerViewListDecoration decoration = new RecyclerViewListDecoration.Builder(this)
                .setColorKey("color_pop_view_1")
                .setSizeRes(R.dimen.size_15).setDrawFirst().setDrawLast()
                .build();
        // The version id becomes the dialog message and the description fills the list below it;
        // because the dialog is not cancelable, the user must pick update now or later.
        PermissionDialog.Builder builder = new PermissionDialog.Builder(this)
                .setTitleResource(R.string.new_version_found)
                .setMessage(info.getVersionId())
                .setMessageTextSize("text_size_label_2")
                .setGravity(Gravity.CENTER)
                .setItemDecoration(decoration)
                .setAdapter(new PermissionDialog.UpdateAdapter(info.getDescription()))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Below Android O there is no per-app install permission, so the download
                        // or install starts at once; from O on it starts only when the package
                        // manager reports that the app may request installs.
                        dialog.dismiss();
                        //sdk小于O或者已允许安装未知应用
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                                getPackageManager().canRequestPackageInstalls()) {
                            ApkDownloader downloader = new ApkDownloader(info);
                            downloader.startOrInstall();
                        } else {
                            //需要请求安装未知应用权限的情况
                            new ConfirmDialog2.ConfirmDialogBuilder(MainActivity.this)
                                    .setTitle(R.string.request_permission)
                                    .setMessage(R.string.rational_install_unknown_app_sources)
                                    .setPositiveButton(R.string.go_setting,
                                            (dialog1, which1) ->
                                                    openInstallSettings(dialog1, which1))
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }

                    private void openInstallSettings(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The package URI makes the settings screen open on this app's own toggle.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // Request code 10023 is matched in onActivityResult, which restarts the
                        // download from the versionInfo field when settings returns RESULT_OK.
                        startActivityForResult(intent, 10023);
                    }
                }).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false).show();
    }

    private void handleNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Any message text extra is shown first, whatever notification type follows, so one intent
        // can carry both a message and a navigation target.
        CharSequence message = intent.getCharSequenceExtra("INTENT_KEY_MESSAGE");
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showMessage(MainActivity.this, message);
        }
        String type = intent.getStringExtra("INTENT_KEY_NOTIFICATION_TYPE");
        // Without a type, handling ends after the optional message.
        if (type == null) {
            return;
        }
        // Types not listed here pass through the switch with no effect.
        switch (type) {
            case "INTENT_VALUE_NOTIFICATION_TYPE_MSG_GROUP":
                String familyId = intent.getStringExtra("INTENT_KEY_FAMILY_ID");
                // A group notification without a family id is ignored, because the chat screen is
                // opened for that id.
                if (TextUtils.isEmpty(familyId)) {
                    return;
                }
                Intent groupChatIntent = new Intent(this, GroupChatActivity.class);
                groupChatIntent.putExtra("INTENT_KEY_FAMILY_ID", familyId);
                this.startActivity(groupChatIntent);
                break;
            case "INTENT_VALUE_NOTIFICATION_TYPE_APPLY_INVITE":
                Intent applyIntent = new Intent(this, FamilyRequestAndValidateHomeActivity.class);
                this.startActivity(applyIntent);
                break;
            case "INTENT_VALUE_NOTIFICATION_TYPE_UNBIND":
                // viewPager is null only when this runs from onCreate before initViews; the posted
                // call runs once the current main-thread work, including onCreate, has finished,
                // and by then the pager exists.
                if (viewPager == null) {
                    handler.post(() -> selectDeviceTab());
                } else {
                    selectTab(0);
                }
                break;
            case "INTENT_VALUE_NOTIFICATION_TYPE_PUSH_MSG":
                // A full message in the extras is acted on directly; otherwise only its id is
                // available, so showPushedMsgById fetches messages first. A missing id arrives as
                // -1 and is passed on unchanged.
                PushedMessage msg = intent.getParcelableExtra("pushed_msg");
                if (msg == null) {
                    int msgId = intent.getIntExtra("INTENT_KEY_PUSHED_MSG_ID", -1);
                    showPushedMsgById(msgId);
                } else {
                    // The message opens only when its device id matches a product known to the
                    // device controller; otherwise the user sees a not-found notice.
                    if (AppController.getInstance().getDeviceController().matchProduct(msg.getDeviceId())) {
                        // Without a URL the detail screen shows the message itself; with one the
                        // link opens and the click is reported by message id.
                        if (TextUtils.isEmpty(msg.getUrl())) {
                            Intent msgDetail = new Intent(this, SettingPushedMsgDetailActivity.class);
                            msgDetail.putExtra("pushed_msg", msg);
                            startActivity(msgDetail);
                        } else {
                            AppUtils.openUri(this, msg.getUrl());
                            AppController.getInstance().getUserController().reportPushedMsgClick(msg.getMsgId());
                        }
                    } else {
                        DialogUtils.showMessage(this, getString(R.string.acceptor_device_not_found));
                    }
                }
        }
    }

    @Override
    protected boolean useCustomViewFactory() {
        return true;
    }

    private void initData() {
        // Starts the family data load with loading and error UI, then the device config load with
        // a bare request whose result is not observed here.
        loadHomeData();

        AppController.getInstance().getDeviceController().loadDeviceConfig(new OurRequest());

        // This Handler is separate from the field, so stopScreenRefresh does not cancel it; the
        // 200 ms delay pushes the version check and the message count past the rest of onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersionUpdate();
                refreshMessageCount();
            }
        }, 200);
    }

    private void initViews() {
        llDevice = (LinearLayout) findViewById(R.id.ll_device);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llAssistant = (LinearLayout) findViewById(R.id.ll_assistant);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        tvDevice = (TextView) findViewById(R.id.tv_device);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvAssistant = (TextView) findViewById(R.id.tv_assistant);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        tvSetting = (TextView) findViewById(R.id.tv_setting);

        // All five tab containers share one listener, and onTabClick tells them apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        };
        llDevice.setOnClickListener(clickListener);
        llContent.setOnClickListener(clickListener);
        llAssistant.setOnClickListener(clickListener);
        llGroup.setOnClickListener(clickListener);
        llSetting.setOnClickListener(clickListener);

        viewPager = (CustomViewPager) findViewById(R.id.vp_main);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Swiping is off, so page changes come from selectTab; the listener below keeps the tab
        // highlight in step if the page changes any other way.
        viewPager.setScrollEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The limit equals the page count of four, so every fragment stays alive while switching
        // tabs instead of being torn down and rebuilt.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        groupBadge = (ImageView) findViewById(R.id.iv_group_notification_bottom);
        updateGroupBadge();

        settingBadge = (ImageView) findViewById(R.id.iv_setting_notification_bottom);
        updateSettingBadge();

        // Position 0, the device page, is the starting page.
        selectTab(0);
    }

    /**
     * Positions map as 0 device, 1 content, 2 group, 3 setting; the assistant container is never
     * selected because its tab opens another screen. A position outside 0 to 3 still moves the
     * pager but leaves every tab highlight unchanged.
     */
    private void selectTab(int pos) {
        // Passing false switches pages without the slide animation.
        viewPager.setCurrentItem(pos, false);
        switch (pos) {
            case 0:
                llDevice.setSelected(true);
                llContent.setSelected(false);
                llAssistant.setSelected(false);
                llGroup.setSelected(false);
                llSetting.setSelected(false);
                break;
            case 1:
                llDevice.setSelected(false);
                llContent.setSelected(true);
                llAssistant.setSelected(false);
                llGroup.setSelected(false);
                llSetting.setSelected(false);
                break;
            case 2:
                llDevice.setSelected(false);
                llContent.setSelected(false);
                llAssistant.setSelected(false);
                llGroup.setSelected(true);
                llSetting.setSelected(false);
                break;
            case 3:
                llDevice.setSelected(false);
                llContent.setSelected(false);
                llAssistant.setSelected(false);
                llGroup.setSelected(false);
                llSetting.setSelected(true);
                break;
        }
    }

    /**
     * Tab ids map to pager positions 0 to 3 and skip the assistant, which starts AssistantActivity
     * and leaves the current page and highlight as they were.
     */
    private void onTabClick(View v) {
        if (v.getId() == llDevice.getId()) {
            selectTab(0);
        } else if (v.getId() == llContent.getId()) {
            selectTab(1);
        } else if (v.getId() == llAssistant.getId()) {
            Intent intent = new Intent(MainActivity.this, AssistantActivity.class);
            MainActivity.this.startActivity(intent);
        } else if (v.getId() == llGroup.getId()) {
            selectTab(2);
        } else if (v.getId() == llSetting.getId()) {
            selectTab(3);
        }
    }

    private boolean isLoggedIn() {
        return AppController.getInstance().getUserController().isLoggedIn();
    }

    /**
     * Returns true as soon as one source has unread items: pending family invites first, then each
     * group in list order. An empty group list yields false unless invites are pending. For
     * example, with zero invites and groups whose counts are 0 and 3, the loop stops at the second
     * group.
     */
    private boolean hasUnreadCount() {
        if (AppController.getInstance().getFamilyController().getUnreadInviteCount() > 0) {
            return true;
        }

        List<GroupInfo> groupList = AppController.getInstance().getGroupController().getGroupList();
        for (GroupInfo group : groupList) {
            int unreadCount = AppController.getInstance().getGroupController().getUnreadCount(group.getGroupId());
            if (unreadCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound as a method reference for the positive button: it opens the system notification
     * settings and then applies the do-not-remind checkbox. The instanceof check means any other
     * dialog type has its checkbox ignored.
     */
    private void goToNotificationSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        NotificationUtil.openNotificationSettings(MainActivity.this);
        if (dialog instanceof ConfirmDialog2) {
            if (((ConfirmDialog2) dialog).isCheckBoxChecked()) {
                PrefsHelper.setBoolean("APP_SP_KEY_ENABLE_NOTIFICATION_DIALOG", false);
            }
        }
    }

    /**
     * Static because it touches no activity state; the cancel path only dismisses and stores the
     * same do-not-remind choice as the positive path.
     */
    private static void onNotificationDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (dialog instanceof ConfirmDialog2) {
            if (((ConfirmDialog2) dialog).isCheckBoxChecked()) {
                PrefsHelper.setBoolean("APP_SP_KEY_ENABLE_NOTIFICATION_DIALOG", false);
            }
        }
    }

    /**
     * Wrapped so the handler can post it as a lambda before the pager exists.
     */
    private void selectDeviceTab() {
        selectTab(0);
    }

    /**
     * INVISIBLE keeps the badge's layout space, so the tab icons do not shift as it toggles.
     */
    private void updateGroupBadge() {
        if (hasUnreadCount()) {
            groupBadge.setVisibility(View.VISIBLE);
        } else {
            groupBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any one of three flags shows the dot: a newer app version, an active unread pushed message,
     * or a repair order update.
     */
    private void updateSettingBadge() {
        if (AppController.getInstance().getShareController().hasNewVersion() ||
                AppController.getInstance().getDataStore().hasActivePushedUnread() ||
                AppController.getInstance().getUserController().hasRepairOrderUpdate()) {
            settingBadge.setVisibility(View.VISIBLE);
        } else {
            settingBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void checkPushedMsg() {
        // Each resume sends a fresh request; the callback below decides on the popup only after
        // the request completes.
        OurRequest task = new OurRequest();
        task.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The callback only acts once the request has finished and the activity is still
                // alive. It does not look at errorCode, so the popup is tried even after a failed
                // request.
                if (!task.isFinished()) return;
                if (isActivityDead()) return;
                showPushedMsgPopup();
            }
        });
        AppController.getInstance().getUserController().requestMessages(task);
    }

    /**
     * Fetches the message list first, so the id from a notification is resolved against fresh
     * data.
     */
    private void showPushedMsgById(int msgId) {
        OurRequest task = new OurRequest();
        task.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (!task.isFinished()) {
                    return;
                }
                // A nonzero errorCode value is treated as a failure and handed to showHintDialog.
                // The message is not looked up in that case.
                if (task.errorCode != 0) {
                    DialogUtils.showHintDialog(MainActivity.this, task.errorCode);
                    return;
                }
                PushedMessage msg = AppController.getInstance().getUserController().findPushedMsgById(msgId);
                // Only a message that is found and has status 0 is opened; anything else is
                // dropped silently.
                if (msg == null) return;
                if (msg.getStatus() != 0) {
                    return;
                }
                // Marked read before it is opened, so it stays marked even when the device match
                // below fails.
                AppController.getInstance().getUserController().markPushedMsgRead(msgId);
                if (AppController.getInstance().getDeviceController().matchProduct(msg.getDeviceId())) {
                    if (TextUtils.isEmpty(msg.getUrl())) {
                        Intent intent = new Intent(MainActivity.this, SettingPushedMsgDetailActivity.class);
                        intent.putExtra("pushed_msg", msg);
                        startActivity(intent);
                    } else {
                        AppUtils.openUri(MainActivity.this, msg.getUrl());
                        AppController.getInstance().getUserController().reportPushedMsgClick(msg.getMsgId());
                    }
                } else {
                    DialogUtils.showMessage(MainActivity.this, getString(R.string.acceptor_device_not_found));
                }
            }
        });
        AppController.getInstance().getUserController().requestMessages(task);
    }

    /**
     * Requests the version detail and, once the request finishes without error, hands the returned
     * version info straight to the downloader with no confirmation dialog.
     */
    private void checkAppVersion() {
        OurRequest task = new OurRequest();
        task.headers.add("app-type", APP_TYPE_ID);
        task.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!task.isFinished()) {
                    return;
                }

                // On success the installer uses the version info returned in the task extras. A
                // nonzero errorCode value shows a hint instead.
                if (task.errorCode == 0) {
                    AppVersionInfo versionInfo = (AppVersionInfo) task.extras.get("RESP_MAP_KEY_VERSION_INFO");
                    new ApkDownloader(versionInfo).startOrInstall();
                } else {
                    DialogUtils.showHintDialog(MainActivity.this, task.errorCode);
                }
            }
        });
        AppController.getInstance().getShareController().requestVersionDetail(task);
    }

    private void registerActionReceiver() {
        // Each action added here has a case in actionReceiver; a new action needs both an
        // addAction line and a case, or it is either never delivered or ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_INVITE_APPLY_UNREAD_COUNT");
        filter.addAction("BROADCAST_ACTION_GROUP_UNREAD_COUNT");
        filter.addAction("BROADCAST_ACTION_NEW_BIND_DEVICE");
        filter.addAction("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
        filter.addAction("BROADCAST_ACTION_PUSHED_MSG_NEED_POPUP");
        filter.addAction("BROADCAST_ACTION_PUSHED_MSG_UNREAD");
        filter.addAction("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CHANGED");
        filter.addAction("BROADCAST_ACTION_PROTOCOL_AND_POLICY_UPDATE");
        filter.addAction("BROADCAST_ACTION_FX_REPAIR_ORDER_LIST");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                actionReceiver, filter);
    }

    private void loadDeviceList() {
        // Passes a bare request, so the refresh runs with no loading indicator or error dialog
        // from this screen.
        AppController.getInstance().getFamilyController().refreshAllFamilyData(new OurRequest());
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts reach this activity for
     * its whole lifetime, not only while it is visible. Only the actions added in
     * registerActionReceiver arrive here, so the action is never null.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Several actions share a handler: the two unread counts refresh the group badge,
            // while version, pushed message, device list and repair order updates refresh the
            // setting badge.
            switch (action) {
                case "BROADCAST_ACTION_INVITE_APPLY_UNREAD_COUNT":
                    updateGroupBadge();
                    break;
                case "BROADCAST_ACTION_GROUP_UNREAD_COUNT":
                    updateGroupBadge();
                    break;
                case "BROADCAST_ACTION_NEW_BIND_DEVICE":
                    showDeviceAddressDialog();
                    break;
                case "BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE":
                    updateSettingBadge();
                    break;
                case "BROADCAST_ACTION_PUSHED_MSG_UNREAD":
                    updateSettingBadge();
                    break;
                case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                    updateSettingBadge();
                    break;
                // The top-activity check keeps the popup from appearing while another screen
                // covers home.
                case "BROADCAST_ACTION_PUSHED_MSG_NEED_POPUP":
                    Activity topActivity = ActivityStack.getTopActivity();
                    if (topActivity instanceof MainActivity) {
                        showPushedMsgPopup();
                    }
                    break;
                case "BROADCAST_ACTION_SELECT_DEVICE_CHANGED":
                    topActivity = ActivityStack.getTopActivity();
                    if (topActivity instanceof MainActivity) {
                        showPushedMsgPopup();
                    }
                    onHomeShown();
                    break;
                case "BROADCAST_ACTION_PROTOCOL_AND_POLICY_UPDATE":
                    checkProtocolUpdate();
                    break;
                case "BROADCAST_ACTION_FX_REPAIR_ORDER_LIST":
                    updateSettingBadge();
                    break;
            }
        }
    };

    private void showPushedMsgPopup() {
        // With no current device nothing is shown; otherwise the device type taken from the
        // current id selects which pushed message to show.
        String uid = AppController.getInstance().getDeviceController().getCurrentDeviceId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String deviceType = AppController.getInstance().getDeviceController().extractDeviceType(uid);
        PushedMessage msg = AppController.getInstance().getUserController().findPushedMsg(deviceType);
        if (msg != null) {
            Map<String, String> map = new HashMap<>();
            // The analytics event records the read flag before markPushedMsgRead runs, so it
            // captures the flag as it was when this popup appeared.
            map.put("msg_read", String.valueOf(msg.getReadFlag()));
            MobclickAgent.onEvent(this, "push_msg_click_type",map);
            PushedMsgDialog.show(getSupportFragmentManager(), msg);
            AppController.getInstance().getUserController().markPushedMsgRead(msg.getMsgId());
        }
    }

    /**
     * The dialog appears only when there is a current device, its address is not set, and it supports
     * either Warning or AirClean.
     */
    private void showDeviceAddressDialog() {
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        // No current device, or an address already set, ends the check.
        if (deviceInfo == null) return;
        if (deviceInfo.getAddress() != null) {
            return;
        }
        // Warning is checked first; AirClean is checked only when Warning is off.
        boolean support = AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.Warning);

        if (!support) {
            support = AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean);
        }

        if (!support) {
            return; //设备不支持地址设置
        }

        // The back key cannot dismiss the dialog, and the button set here dismisses it and opens
        // DeviceAddressActivity.
        if (deviceAddressDialog == null) {
            deviceAddressDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setMessage(R.string.advise_set_device_address_message)
                    .setPositiveButton(R.string.go_to_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent deviceAddressIntent = new Intent(MainActivity.this, DeviceAddressActivity.class);
                            startActivity(deviceAddressIntent);
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        // The isShowing check keeps a second call from the receiver or a data load from acting on
        // a dialog that is already visible.
        if (!deviceAddressDialog.isShowing()) {
            deviceAddressDialog.show();
        }

    }


    private void startScreenRefresh() {
        // Clearing any pending run first keeps at most one refresh queued, even when this is
        // called again.
        stopScreenRefresh();

        // 1000 × 60 × 60 × 2 = 7,200,000 ms, which is two hours and fits well within an int.
        final int refreshInterval = 1000 * 60 * 60 * 2; //刷新间隔
        handler.postDelayed(screenRefresher, refreshInterval);
    }

    private void stopScreenRefresh() {
        handler.removeCallbacks(screenRefresher);
    }

    /**
     * Runs every two hours until stopScreenRefresh removes it, and each run reschedules itself
     * whether or not the screen was on.
     */
    private class ScreenRefreshTask implements Runnable {
        @Override
        public void run() {
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Reloads only while the screen is on; with refresh set to false the request's
            // callback returns at once, so the reload shows no loading or error UI.
            if (pm != null && pm.isScreenOn()) {
                refreshHomeData(false);
            }

            final int refreshInterval = 1000 * 60 * 60 * 2; //刷新间隔
            handler.postDelayed(screenRefresher, refreshInterval);
        }
    }

    /**
     * Holds one fixed instance of each of the four fragments, in the order selectTab expects for
     * positions 0 through 3.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            ArrayList<Fragment> list = new ArrayList<>();
            list.add(new DeviceFragment());
            list.add(new ContentFragment());
            list.add(new GroupFragment());
            list.add(new SettingFragment());
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    private void unregisterActionReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                actionReceiver);
    }
    /**
     * Sends the message request without a callback, so nothing on this screen waits for its
     * result.
     */
    public void refreshMessageCount() {
        AppController.getInstance().getUserController().requestMessages(new OurRequest());

    }

    /**
     * Runs only when the share controller reports a first launch; otherwise no check is made here.
     */
    public void checkVersionUpdate() {

        if (AppController.getInstance().getShareController().isFirstLaunch()) {
            OurRequest task = new OurRequest();
            task.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (!task.isFinished()) {
                        return;
                    }

                    // A successful check opens the dialog only if the share controller also
                    // reports a newer version, and the version info is kept in the field for
                    // onActivityResult.
                    if (task.errorCode == 0) {

                        if (AppController.getInstance().getShareController().hasNewVersion()) {
                            versionInfo = (AppVersionInfo) task.extras.get("RESP_MAP_KEY_VERSION_INFO");
                            showUpdateDialog(versionInfo);
                        }

                    }
                }
            });

            AppController.getInstance().getShareController().requestVersionCheck(task);

        }
    }

    /**
     * The flag decides whether this screen reacts. False issues the same family data refresh
     * silently, as the periodic task does. True shows loading, then the address prompt on success
     * or an error hint.
     */
    protected void refreshHomeData(final boolean refresh) {
        OurRequest task = new OurRequest();
        task.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (!refresh) {
                    return;
                }
                // The Getting state shows the loading indicator and returns, and a later finished
                // state hides it, so the indicator depends on the callback running again when the
                // request ends.
                if (task.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }

                if (!task.isFinished()) {
                    return;
                }
                hideLoading();
                if (task.errorCode == 0) {
                    showDeviceAddressDialog();
                } else {
                    DialogUtils.showHintDialog(MainActivity.this, task.errorCode);
                }
            }
        });

        AppController.getInstance().getFamilyController().refreshAllFamilyData(task);
    }

    /**
     * Same family refresh as refreshHomeData(true), except that success also calls onHomeShown
     * before the address prompt.
     */
    protected void loadHomeData() {
        OurRequest task = new OurRequest();
        task.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (task.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                    return;
                }

                if (!task.isFinished()) {
                    return;
                }
                hideLoading();
                // Success runs onHomeShown and then the address check. Failure passes errorCode to
                // the hint dialog.
                if (task.errorCode == 0) {
                    onHomeShown();
                    showDeviceAddressDialog();
                } else {
                    DialogUtils.showHintDialog(MainActivity.this, task.errorCode);
                }
            }
        });

        AppController.getInstance().getFamilyController().refreshAllFamilyData(task);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // Skin resources are looked up by string keys. Each tab icon gets a normal and a selected
        // image, matching the setSelected states that selectTab applies.
        ImageView ivBorder = (ImageView) findViewById(R.id.iv_tab_border);
        ViewStyles.loadImageInto(this, ivBorder, "bg_tab_bar");
        ImageView iv_device = (ImageView) findViewById(R.id.iv_device);
        ImageView iv_content = (ImageView) findViewById(R.id.iv_content);
        ImageView iv_assistant = (ImageView) findViewById(R.id.iv_assistant);
        ImageView iv_group = (ImageView) findViewById(R.id.iv_group);
        ImageView iv_setting = (ImageView) findViewById(R.id.iv_setting);

        ViewStyles.setSelectedStateBackground(this, iv_device, "home_device", "home_device_selected");
        ViewStyles.setSelectedStateBackground(this, iv_content, "home_content", "home_content_selected");
        ViewStyles.setSelectedStateBackground(this, iv_assistant, "home_voice_help", "home_voice_help_selected");
        ViewStyles.setSelectedStateBackground(this, iv_group, "home_chat", "home_chat_selected");
        ViewStyles.setSelectedStateBackground(this, iv_setting, "home_setting", "home_setting_selected");

        ViewStyles.setTextSizeAndSelectorColor(tvDevice, "text_size_tab_3", "text_color_tab_1", "text_color_tab_3");
        ViewStyles.setTextSizeAndSelectorColor(tvContent, "text_size_tab_3", "text_color_tab_1", "text_color_tab_3");
        ViewStyles.setTextSizeAndSelectorColor(tvAssistant, "text_size_tab_3", "text_color_tab_1", "text_color_tab_3");
        ViewStyles.setTextSizeAndSelectorColor(tvGroup, "text_size_tab_3", "text_color_tab_1", "text_color_tab_3");
        ViewStyles.setTextSizeAndSelectorColor(tvSetting, "text_size_tab_3", "text_color_tab_1", "text_color_tab_3");

        // Tab labels come from the device controller's flexible names, so they can differ from
        // fixed string resources.
        tvDevice.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabDevice));
        tvContent.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabContent));
        tvAssistant.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabAssistant));
        tvGroup.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
        tvSetting.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabSetting));

        ViewStyles.setBackgroundImage(this, this.findViewById(R.id.activity_main), "bg_home");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10023 is the code used when opening the unknown-sources settings from the update dialog.
        // The download resumes only when the user comes back with RESULT_OK and checkVersionUpdate
        // has saved a version.
        if (requestCode == 10023) {
            if (resultCode == Activity.RESULT_OK && versionInfo != null) {
                //如果已获得权限，继续执行下载或安装操作
                new ApkDownloader(versionInfo).startOrInstall();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly, since super.onBackPressed is not called.
        // Confirming finishes every activity tracked by ActivityStack, and cancel only closes the
        // dialog.
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setMessage(getString(R.string.confirm_quit_app))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityStack.finishAll();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
