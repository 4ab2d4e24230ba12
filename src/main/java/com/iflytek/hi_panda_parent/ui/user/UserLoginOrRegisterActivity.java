/*
 * Entry screen that offers login, registration, password reset and WeChat login, plus a side
 * drawer with help and settings rows. WeChat login is split in two parts. startWeChatLogin
 * requires the agreement box, stores a random state string in preferences and sends an
 * authorization request through the WeChat SDK. A code passed in as the "we_chat_code" intent
 * extra is later read by handleWeChatCode, from onCreate or onNewIntent, and loginWithWeChatCode
 * submits it through the user controller. A local broadcast receiver is registered in onCreate and
 * removed in onDestroy; it calls checkProtocolUpdate when the protocol-and-policy update action
 * arrives.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingNetworkDetectActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeRangeFullDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.UUID;

import ZallaTix.prefs.PrefsHelper;

/**
 * 选择登录或注册
 */

public class UserLoginOrRegisterActivity extends BaseActivity {

    // 登录
    private Button btnLogin;
    // 注册
    private Button btnRegister;
    // 忘记密码
    private TextView tvForgetPassword;
    // 微信登录
    private TextView tvWeChatLogin;

    // 帮助
    private TextView tvHelp;
    // 设置列表
    private RecyclerView rvSetting;
    // 设置分割线
    private RecyclerViewListDecoration rvSettingDecoration;


    /**
     * On this screen the checkbox gates only WeChat login. The Login and Register buttons open
     * their screens without reading it.
     */
    private ImageView ivAgree;

    private TextView tvPrivatePolicy;
    private TextView tvUserProtocol;

    @Override
    protected boolean useCustomViewFactory() {
        return true;
    }

    private void initViews() {
        // Login only navigates to UserLoginActivity; no request is sent from this screen for
        // password login.
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginOrRegisterActivity.this, UserLoginActivity.class);
                startActivity(intent);
            }
        });
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginOrRegisterActivity.this, UserRegisterActivity.class);
                startActivity(intent);
            }
        });
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginOrRegisterActivity.this, UserModifyPwdByPhoneActivity.class);
                startActivity(intent);
            }
        });
        // The icon and its label both start WeChat login. Only the label is kept in a field,
        // because refreshSkin styles it.
        ImageView ivWeChatLogin = findViewById(R.id.iv_we_chat_login);
        tvWeChatLogin = findViewById(R.id.tv_we_chat_login);
        ivWeChatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeChatLogin();
            }
        });
        tvWeChatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeChatLogin();
            }
        });

        ivAgree = findViewById(R.id.iv_selected);
        ivAgree.setOnClickListener(this::onAgreeCheckClick);
        tvUserProtocol = findViewById(R.id.tv_user_protocol);
        tvUserProtocol.setOnClickListener(this::openUserProtocol);
        tvPrivatePolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivatePolicy.setOnClickListener(this::openPrivacyPolicy);

    }

    /**
     * Toggles the agreement state that startWeChatLogin checks; refreshSkin gives each state its
     * checkbox image.
     */
    private void onAgreeCheckClick(View view) {
        ivAgree.setSelected(!ivAgree.isSelected());
    }

    /**
     * Opens the service agreement in SettingHelpActivity with its title and address as extras,
     * just as the privacy link below does.
     */
    private void openUserProtocol(View view) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.service_protocol));
        intent.putExtra("url", "https://www.service.example/help/wifi/service_agreement.html");
        startActivity(intent);
    }

    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.policy));
        String url = "https://policy.example/vnxt/policy/h5_privacy_policy/index.html" ;
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Turns a WeChat authorization code into a login request. The attached task shows loading
     * while the request is Getting, and once it is finished it picks one of three outcomes by
     * errorCode.
     */
    private void loginWithWeChatCode(String code) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // An errorCode of 0 means the login succeeded, so MainActivity is opened.
                        Intent intent = new Intent(UserLoginOrRegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else if (productRequest.errorCode == 2020) {
                        // 跳转到注册或绑定微信页面
                        String udid = (String) productRequest.extras.get("RESP_MAP_KEY_STRING");
                        // For errorCode 2020, the string in extras under "RESP_MAP_KEY_STRING" is
                        // forwarded as the "udid" extra. If that key is missing the extra is null,
                        // and the cast does not fail on null.
                        Intent intent = new Intent(UserLoginOrRegisterActivity.this,UserWeChatRegisterOrBindActivity.class);
                        intent.putExtra("udid",udid);
                        startActivity(intent);
                    } else {
                        // Every other non-zero code is passed straight to the hint dialog.
                        DialogUtils.showHintDialog(UserLoginOrRegisterActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // The task is attached before requestWeChatLogin receives the request, so it is registered
        // for every state the request goes through.
        AppController.getInstance().getUserController().requestWeChatLogin(productRequest, code);
    }

    /**
     * The agreement check runs first, so an unticked box shows the reminder and neither the SDK
     * nor preferences are touched.
     */
    private void startWeChatLogin() {
        if (!ivAgree.isSelected()) {
            new TimeRangeFullDialog.TimeRangeBuilder(this).setMessage(getString(R.string.plz_read_and_agree_flowlling_protocol)).setDuration(2000L).show();
            return;
        }
        // The SDK object is created and registered with the same app id before any request is sent
        // through it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // If WeChat is not installed, the user sees a message and no state is stored.
        if (!api.isWXAppInstalled()) {
            DialogUtils.showMessage(this, getString(R.string.plz_download_wechat));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each attempt stores a fresh random UUID under the same preference key, replacing the
        // previous one, and sends that same value as the request's state.
        String state = UUID.randomUUID().toString();
        PrefsHelper.setString("APP_SP_KEY_WE_CHAT_LOGIN_STATE", state);
        req.state = state;
        api.sendReq(req);
    }

    /**
     * Null or empty actions and any action other than the protocol-and-policy update are ignored.
     */
    private BroadcastReceiver protocolUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "BROADCAST_ACTION_PROTOCOL_AND_POLICY_UPDATE":
                    checkProtocolUpdate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app are received. It is
     * paired with unregisterProtocolUpdateReceiver in onDestroy.
     */
    private void registerProtocolUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_PROTOCOL_AND_POLICY_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(protocolUpdateReceiver, intentFilter);
    }

    /**
     * Removes the same receiver instance that registerProtocolUpdateReceiver added.
     */
    private void unregisterProtocolUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(protocolUpdateReceiver);
    }

    /**
     * A null or empty "we_chat_code" extra does nothing, so ordinary launches without the extra
     * never start a login.
     */
    private void handleWeChatCode(Intent intent) {
        String code = intent.getStringExtra("we_chat_code");
        if (!TextUtils.isEmpty(code)) {
            loginWithWeChatCode(code);
        }
    }

    /**
     * Sets up the drawer contents: the help label opens the drawer from the start edge, the avatar
     * area opens UserLoginActivity, and the settings list gets a vertical divider and a fixed
     * adapter.
     */
    private void initHelpAndSettings() {
        // 帮助与说明
        tvHelp = findViewById(R.id.tv_help);
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // 个人信息
        RelativeLayout rlIcon = findViewById(R.id.rl_icon);
        rlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginOrRegisterActivity.this, UserLoginActivity.class);
                startActivity(intent);
            }
        });

        // 设置列表
        rvSetting = (RecyclerView) findViewById(R.id.rv_setting);
        // The list always has four rows, so a fixed size is safe to declare.
        rvSetting.setHasFixedSize(true);
        rvSetting.setLayoutManager(new LinearLayoutManager(this));
        rvSettingDecoration = new RecyclerViewListDecoration(this, DividerItemDecoration.VERTICAL);
        rvSetting.addItemDecoration(rvSettingDecoration);
        rvSetting.setAdapter(new SettingAdapter());
    }

    /**
     * 设置列表适配器
     */
    private class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

        /**
         * Inflates with the parent for layout parameters but without attaching, as RecyclerView
         * requires.
         */
        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
            return new SettingViewHolder(view);
        }

        /**
         * Each position maps to one fixed row: 0 is help, 1 is network detection, 2 is about, and
         * 3 is device Wi-Fi setup. Every bind sets that row's icon, title and click target again.
         */
        @Override
        public void onBindViewHolder(SettingViewHolder holder, int position) {
            // This runs on every bind, so refreshSkin's notifyDataSetChanged reaches each row on
            // screen.
            holder.updateSkin();
            Context context = holder.itemView.getContext();
            switch (position) {
                case 0:
                    ViewStyles.setBackgroundImageByName(context, holder.iconView, "ic_setting_help");
                    holder.titleView.setText(R.string.help);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserLoginOrRegisterActivity.this, SettingHelpActivity.class);
                            intent.putExtra("title", getString(R.string.help));
                            // The help address comes from the device controller, with a separate
                            // getter for the alpha-egg build flavor.
                            if (BuildFlavorUtil.isAlphaEggBuild()) {
                                intent.putExtra("url", AppController.getInstance().getDeviceController().getAlphaEggHelp());
                            } else {
                                intent.putExtra("url", AppController.getInstance().getDeviceController().getDeviceHelp());
                            }
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    ViewStyles.setBackgroundImageByName(context, holder.iconView, "ic_setting_detect");
                    holder.titleView.setText(R.string.device_detect);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserLoginOrRegisterActivity.this, SettingNetworkDetectActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    ViewStyles.setBackgroundImageByName(context, holder.iconView, "ic_setting_about");
                    holder.titleView.setText(R.string.about_us);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserLoginOrRegisterActivity.this, SettingAboutActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;

                case 3:
                    ViewStyles.setBackgroundImageByName(context, holder.iconView, "ic_setting_wifi");
                    holder.titleView.setText(R.string.device_online);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserLoginOrRegisterActivity.this, DeviceConnectWifiSelectActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }

        /**
         * This count must match the cases in onBindViewHolder. A count of 5 would bind a fifth row
         * with no icon, title or listener.
         */
        @Override
        public int getItemCount() {
            return 4;
        }

        /**
         * Holds the row's icon, title and trailing arrow; the title and arrow are styled in
         * applySkin.
         */
        class SettingViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView iconView;

            private final TextView titleView;

            private final ImageView endImageView;

            public SettingViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                endImageView = (ImageView) itemView.findViewById(R.id.iv_item_end_image);
            }

            /**
             * Styles the row background, title text and trailing arrow. The icon is set per
             * position in onBindViewHolder instead.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, endImageView, "ic_right_arrow");
            }
        }
    }


    /**
     * Uses fields set by initViews and initHelpAndSettings, so it must run after both. It finishes
     * by rebinding the settings rows and refreshing the divider, so the list also picks up the new
     * skin.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_login");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_logo), "ic_login_logo");
        ViewStyles.setTextStyleAndBackground(this, btnLogin, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, btnRegister, "text_size_button_1", "text_color_button_4", "ic_btn_bg_corner1_1");
        ViewStyles.setTextSizeAndColor(tvForgetPassword, "text_size_button_1", "text_color_button_8");
        ViewStyles.setTextSizeAndColor(tvHelp, "text_size_button_1", "text_color_button_8");
        ViewStyles.setTextSizeAndColor(tvWeChatLogin, "text_size_label_6", "text_color_label_3");
        // 侧边栏
        ViewStyles.setBackgroundImage(this, findViewById(R.id.navigation_bg), "bg_home_banner");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_user_icon_decoration), "ic_icon_decoration");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_user_name), "text_size_label_5", "text_color_label_5");
        ViewStyles.setSolidBackground(rvSetting, "color_cell_1");

        ViewStyles.setSelectedStateBackground(this, ivAgree, "icon_checkbox_unselected", "icon_checkbox_selected");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_agree), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_and), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvPrivatePolicy, "text_size_label_4", "text_color_label_1");
        ViewStyles.setTextSizeAndColor(tvUserProtocol, "text_size_label_4", "text_color_label_1");

        rvSetting.getAdapter().notifyDataSetChanged();
        rvSettingDecoration.refreshDivider();
    }

    /**
     * Replaces the default back behavior: the activity finishes only on Confirm, and Cancel just
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
        builder.setMessage(getString(R.string.confirm_quit_app))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Views, drawer and skin are set up first. Then a code already in the launching intent is
     * handled, the protocol state is checked once, and only after that is the update receiver
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_or_register);
        initViews();
        initHelpAndSettings();
        refreshSkin();
        handleWeChatCode(getIntent());
        checkProtocolUpdate();
        registerProtocolUpdateReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left registered after
        // this activity is destroyed.
        unregisterProtocolUpdateReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWeChatCode(intent);
    }
}
