/*
 * Shows the account and privacy settings screen as one RecyclerView list, whose rows depend on
 * whether the user is logged in when the screen is created. onCreate fills the list with either
 * LoggedInAdapter (account fields, privacy entries, logout and policy footer) or LoggedOutAdapter
 * (login prompt, privacy entries and policy footer). Both extend BaseSettingsAdapter, which
 * creates the holders and shares the privacy-row and footer bindings. Each adapter maps a fixed
 * position to a view type and to a binding, so row count, type switch and bind switch must change
 * together. A local broadcast reloads the logged-in user data, and logout runs a request whose
 * task drives the loading indicator and returns to the start screen.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyBirthdayActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyIconActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifySexActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.NicknameType;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.IconViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.InfoViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.BirthdayUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.lang.ref.WeakReference;

public class UserInfoActivity extends BaseActivity {
    /**
     * Set in initRecyclerView. refreshSkin and the user-info receiver both read its adapter, so
     * they need initRecyclerView to have run first.
     */
    private RecyclerView recyclerView;
    /**
     * Kept so refreshSkin can ask the divider decoration to redraw with the current skin.
     */
    private RecyclerViewListDecoration listDecoration;
    /**
     * Bound to the looper of the thread that constructs the activity, so runnables posted from the
     * receiver run there in a later message.
     */
    private Handler handler = new Handler();

    /**
     * Called once from onCreate and paired with unregisterUserInfoReceiver in onDestroy, so the
     * local broadcast manager does not keep delivering to a destroyed screen.
     */
    private void registerUserInfoReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_USER_INFO");
        LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, filter);
    }

    private void unregisterUserInfoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
    }

    /**
     * Reacts to the user-info action by re-reading the user from the controller and rebinding all
     * rows. The work is posted to the handler rather than run inline, so the reload happens after
     * the current message finishes.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // reloadUserInfo exists only on LoggedInAdapter, which initRecyclerView
                    // installs when the controller reports a logged-in user, so the same check
                    // gates the cast.
                    if (AppController.getInstance().getUserController().isLoggedIn()) {
                        ((LoggedInAdapter) recyclerView.getAdapter()).reloadUserInfo();
                    }
                }
            });
        }
    };

    /**
     * Sets the toolbar title, then attaches a vertical linear layout and the divider decoration.
     * The adapter is chosen once, from the login state at this moment; nothing in this method
     * swaps it later.
     */
    private void initRecyclerView() {
        setToolbarTitleRes(R.string.account_setting);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listDecoration = new RecyclerViewListDecoration.Builder(this).setDrawLast().build();
        recyclerView.addItemDecoration(listDecoration);

        if (AppController.getInstance().getUserController().isLoggedIn()) {
            recyclerView.setAdapter(new LoggedInAdapter(this));
        } else {
            recyclerView.setAdapter(new LoggedOutAdapter());
        }
    }

    /**
     * Reapplies the skin: window background first, then a full rebind so each row's holder runs
     * updateSkin again at the end of onBindViewHolder, then the dividers. recyclerView and
     * listDecoration must already be set.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the content view must exist before initRecyclerView looks up the list,
        // and refreshSkin reads the adapter and decoration that initRecyclerView creates.
        setContentView(R.layout.activity_user_info);
        initRecyclerView();
        refreshSkin();
        // Registered last, after the adapter exists, because the receiver dereferences the list's
        // adapter.
        registerUserInfoReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterUserInfoReceiver();
    }

    /**
     * Turns a view type into a holder and offers binding helpers for the privacy rows and the
     * policy footer. Subclasses decide the row count, the type at each position and the
     * per-position binding.
     */
    private abstract class BaseSettingsAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {


        /**
         * View type codes returned by the subclasses' getItemViewType and switched on in
         * onCreateViewHolder.
         */
        static final int TYPE_INFO = 0;
        static final int TYPE_SPACE = 1;
        static final int TYPE_NEGATIVE_OP = 2;
        static final int TYPE_ICON = 3;
        static final int TYPE_TITLE = 4;
        static final int TYPE_POLICY = 5;


        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewSkinViewHolder holder;
            // Each type inflates its own layout into parent without attaching it, since
            // RecyclerView attaches the row itself.
            switch (viewType) {
                case TYPE_SPACE:
                    holder = new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent,
                            false));
                    break;
                case TYPE_ICON:
                    holder = new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon, parent, false));
                    break;
                case TYPE_TITLE:
                    holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_title, parent,
                            false));
                    break;
                case TYPE_POLICY:
                    holder = new PolicyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_policy, parent,
                            false));
                    break;
                case TYPE_NEGATIVE_OP:
                    holder = new NegativeOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent,
                            false));
                    break;
                // Covers TYPE_INFO and also any code not listed above, so an unknown type still
                // yields an InfoViewHolder.
                default: {
                    holder = new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false));
                }
            }
            return holder;
        }

        /**
         * Section header row; the adapter sets its text at bind time, and this holder only applies
         * styling.
         */
        class TitleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_section_2", "text_color_section_2");
            }
        }

        /**
         * Copies the record label's full shown text to the system clipboard with a null clip
         * label, then shows a copied message. If the clipboard service is null, it shows the
         * generic error message instead.
         */
        private boolean copyIcp(PolicyViewHolder holder, View v) {
            // Returns true, so the long press is reported as consumed.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
            if (cm != null) {
                ClipData clipData = ClipData.newPlainText(null, holder.icpView.getText());
                cm.setPrimaryClip(clipData);
                DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.already_copy));
            } else {
                DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.error_unknown));
            }
            return true;
        }

        /**
         * Works like copyIcp, but copies only the model-number text from index six to the end.
         */
        private boolean copyModelNo(PolicyViewHolder holder, View v) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
            if (cm != null) {
                // The first six characters are left out. For a shown text of 10 characters,
                // indices 6 to 9 (four characters) go to the clipboard.
                ClipData clipData = ClipData.newPlainText(null, holder.modelNoView.getText().subSequence(6, holder.modelNoView.getText().length()));
                cm.setPrimaryClip(clipData);
                DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.already_copy));
            } else {
                DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.error_unknown));
            }
            return true;
        }

        /**
         * Footer row with the two agreement links and the record and model labels; bindPolicyLinks
         * attaches every listener on it.
         */
        class PolicyViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView userServiceProtocolView;
            private final TextView privacyPolicyView;
            private final TextView icpView;
            private final TextView modelNameView;
            private final TextView modelNoView;

            public PolicyViewHolder(View itemView) {
                super(itemView);
                userServiceProtocolView = itemView.findViewById(R.id.tv_item_user_service_protocal);
                privacyPolicyView = itemView.findViewById(R.id.tv_item_privacy_policy);
                icpView = itemView.findViewById(R.id.tv_item_icp);
                modelNameView = itemView.findViewById(R.id.tv_item_model_name);
                modelNoView = itemView.findViewById(R.id.tv_item_model_no);
            }

            @Override
            protected void applySkin(Context context) {
                // The two links share one colour key, and the three labels below share another.
                ViewStyles.setTextSizeAndColor(userServiceProtocolView, "text_size_label_4", "text_color_label_1");
                ViewStyles.setTextSizeAndColor(privacyPolicyView, "text_size_label_4", "text_color_label_1");
                ViewStyles.setTextSizeAndColor(icpView, "text_size_label_4", "text_color_label_6");
                ViewStyles.setTextSizeAndColor(modelNameView, "text_size_label_4", "text_color_label_6");
                ViewStyles.setTextSizeAndColor(modelNoView, "text_size_label_4", "text_color_label_6");
            }
        }

        /**
         * Each open helper builds an explicit intent from the clicked view's context and starts
         * it. Targets of SettingHelpActivity receive a page title and a url extra.
         */
        private static void openServiceAgreement(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", v.getContext().getString(R.string.service_protocol));
            intent.putExtra("url", "https://www.service.example/help/wifi/service_agreement.html");
            v.getContext().startActivity(intent);
        }

        private static void openPrivacyPolicy(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", v.getContext().getString(R.string.policy));
            intent.putExtra("url", "https://h5.service.example/vnxt/policy/h5_privacy_policy/index.html");
            v.getContext().startActivity(intent);
        }

        /**
         * The two record pages pass a one-space title instead of a string resource.
         */
        private static void openIcpRecord(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", " ");
            intent.putExtra("url", "https://beian.miit.gov.cn");
            v.getContext().startActivity(intent);
        }

        private static void openPublicSecurityRecord(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", " ");
            intent.putExtra("url", "https://beian.cac.gov.cn/");
            v.getContext().startActivity(intent);
        }

        /**
         * Unlike the agreement and policy pages, it also sets INTENT_KEY_SHOW_TOOLBAR_END to false
         * for the help screen.
         */
        private static void openPrivacySummary(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", v.getContext().getString(R.string.privacy_policy_brief));
            intent.putExtra("url", "https://h5.service.example/vnxt/h5_user_personal_information/privacy-policy-summary.html");
            intent.putExtra("INTENT_KEY_SHOW_TOOLBAR_END", false);
            v.getContext().startActivity(intent);
        }

        /**
         * Opens a dedicated screen, so no title or url extras are sent.
         */
        private static void openPermissionManagement(View v) {
            Intent intent = new Intent(v.getContext(), UserSystemPermissionManagementActivity.class);
            v.getContext().startActivity(intent);
        }

        private static void openThirdPartyShareList(View v) {
            Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
            intent.putExtra("title", v.getContext().getString(R.string.third_party_shared_information_list));
            intent.putExtra("url", "https://h5.service.example/vnxt/h5_user_personal_information/third-party-share-information-list.html");
            intent.putExtra("INTENT_KEY_SHOW_TOOLBAR_END", false);
            v.getContext().startActivity(intent);
        }

        /**
         * Used by both adapters. Clearing the content text and replacing the listener means a
         * recycled info holder keeps no value or click action from the row it showed before.
         */
        void bindPrivacyPolicyItem(InfoViewHolder holder) {
            holder.title.setText(R.string.privacy_policy_brief);
            holder.content.setText(null);
            holder.itemView.setOnClickListener((v) -> {
                openPrivacySummary(v);
            });
        }

        void bindPermissionItem(InfoViewHolder holder) {
            holder.title.setText(R.string.system_permission_management);
            holder.content.setText(null);
            holder.itemView.setOnClickListener((v) -> {
                openPermissionManagement(v);
            });
        }

        void bindThirdPartyItem(InfoViewHolder holder) {
            holder.title.setText(R.string.third_party_shared_information_list);
            holder.content.setText(null);
            holder.itemView.setOnClickListener((v) -> {
                openThirdPartyShareList(v);
            });
        }

        /**
         * Runs on every bind of the footer, replacing earlier listeners. Tapping the record label
         * opens the record page and long-pressing copies it. Tapping the model label opens the
         * public security record page and long-pressing copies its text after the first six
         * characters.
         */
        void bindPolicyLinks(PolicyViewHolder holder) {
            holder.userServiceProtocolView.setOnClickListener((v) -> {
                openServiceAgreement(v);
            });
            holder.privacyPolicyView.setOnClickListener((v) -> {
                openPrivacyPolicy(v);
            });
            holder.icpView.setOnClickListener((v) -> {
                openIcpRecord(v);
            });
            holder.icpView.setOnLongClickListener((v) -> {
                return copyIcp(holder, v);
            });
            holder.modelNoView.setOnClickListener((v) -> {
                openPublicSecurityRecord(v);
            });
            holder.modelNoView.setOnLongClickListener((v) -> {
                return copyModelNo(holder, v);
            });
        }
    }

    /**
     * Six rows for a user who is not logged in: 0 login prompt, 1 privacy header, 2 permission
     * management, 3 third-party list, 4 privacy summary, 5 policy footer.
     */
    private class LoggedOutAdapter extends BaseSettingsAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            if (holder instanceof IconViewHolder) {
                IconViewHolder iconVH = (IconViewHolder) holder;
                iconVH.title.setText(R.string.click_login);
                iconVH.icon.setImageResource(R.drawable.common_ic_headimage_placeholder);
                iconVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls ActivityStack.finishAll before starting StartActivity, in that
                        // order, using the clicked view's context for the launch.
                        ActivityStack.finishAll();
                        Intent intent = new Intent(v.getContext(), StartActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            } else if (holder instanceof InfoViewHolder) {
                InfoViewHolder infoVH = (InfoViewHolder) holder;

                // Positions 2 to 4 are the only info rows in this list, because getItemViewType
                // gives TYPE_INFO to no other position among the six.
                switch (position) {
                    case 2:
                        bindPermissionItem(infoVH);
                        break;
                    case 3:
                        bindThirdPartyItem(infoVH);
                        break;
                    case 4:
                        bindPrivacyPolicyItem(infoVH);
                        break;
                }
            } else if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleVH = (TitleViewHolder) holder;
                titleVH.titleView.setText(R.string.privacy_setting);
            } else if (holder instanceof PolicyViewHolder) {
                PolicyViewHolder pVH = (PolicyViewHolder) holder;
                bindPolicyLinks(pVH);
            }

            // Runs after the texts are set, so skin styling applies to the freshly bound row;
            // refreshSkin relies on this through notifyDataSetChanged.
            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            // Positions 0 to 5; keep in step with getItemViewType and the bind switch.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return TYPE_ICON;
                case 1:
                    return TYPE_TITLE;
                case 5:
                    return TYPE_POLICY;
                default:
                    return TYPE_INFO;
            }
        }

        /**
         * Only created by initRecyclerView.
         */
        private LoggedOutAdapter() {
        }
    }

    /**
     * Eighteen rows for a logged-in user: header at 0, avatar at 1, profile and account rows 2 to
     * 7, privacy header at 8, privacy rows 9 to 14, spacer at 15, logout at 16 and policy footer
     * at 17.
     */
    private class LoggedInAdapter extends BaseSettingsAdapter {
        /**
         * Held weakly, so the logout task does not keep the activity reachable once it is gone.
         */
        private WeakReference<UserInfoActivity> activityRef;
        /**
         * Snapshot taken from the user controller by reloadUserInfo. The constructor fills it, so
         * it is set before the first bind dereferences it.
         */
        private UserInfo userInfo;

        @Override
        public void onBindViewHolder(RecyclerViewSkinViewHolder holder, int position) {
            if (holder instanceof IconViewHolder) {
                IconViewHolder iconViewHolder = (IconViewHolder) holder;

                iconViewHolder.title.setText(R.string.icon);

                iconViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells the icon editor, through modify_key_user_type, that it edits a
                        // User.
                        Intent intent = new Intent(v.getContext(), ModifyIconActivity.class);
                        intent.putExtra("modify_key_user_type", UserType.User);
                        v.getContext().startActivity(intent);
                    }
                });

                // Loads the avatar URL into the icon, shows the skin placeholder until the image
                // arrives, and crops the result to a circle.
                Glide.with(iconViewHolder.itemView.getContext()).load(userInfo.getIconUrl())
                        .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                        .transform(new CircleCrop()).into(iconViewHolder.icon);
            } else if (holder instanceof NegativeOpViewHolder) {
                NegativeOpViewHolder negativeOpViewHolder = (NegativeOpViewHolder) holder;
                negativeOpViewHolder.operation.setText(R.string.logout);

                negativeOpViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Asks for confirmation first. The message fills the confirm template with
                        // the logout label, and only the positive button calls logout, after
                        // dismissing the dialog.
                        new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                                .setMessage(String.format(v.getContext().getString(R.string.confirm_do_something),
                                        v.getContext().getString(R.string.logout)))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        logout();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            } else if (holder instanceof InfoViewHolder) {
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;

                // Each info position (2 to 7 and 9 to 14) sets the title, the content and a click
                // listener, so a recycled holder never keeps the previous row's values.
                switch (position) {
                    case 2:
                        infoViewHolder.title.setText(R.string.nickname);
                        infoViewHolder.content.setText(userInfo.getNickname());
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openNicknameEdit(v);
                        });
                        break;
                    case 3:
                        infoViewHolder.title.setText(R.string.sex);
                        // The sex value is turned into display text using the item's context.
                        infoViewHolder.content.setText(userInfo.getSex().string(infoViewHolder.itemView.getContext()));
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openSexEdit(v);
                        });
                        break;
                    case 4:
                        infoViewHolder.title.setText(R.string.birthday);
                        infoViewHolder.content.setText(BirthdayUtil.formatBirthday(userInfo.getBirthday()));
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openBirthdayEdit(v);
                        });
                        break;
                    case 5:
                        infoViewHolder.title.setText(R.string.modify_account);
                        // The account row shows the stored phone number as its content.
                        infoViewHolder.content.setText(userInfo.getPhone());
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openPhoneModify(v);
                        });
                        break;
                    case 6:
                        infoViewHolder.title.setText(R.string.modify_password);
                        infoViewHolder.content.setText(null);
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openPasswordModify(v);
                        });
                        break;
                    case 7:
                        infoViewHolder.title.setText(R.string.delete_app_account);
                        infoViewHolder.content.setText(null);
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openDeregister(v);
                        });
                        break;
                    case 9:
                        bindPermissionItem(infoViewHolder);
                        break;
                    case 10:
                        infoViewHolder.title.setText(R.string.extend_function_management);
                        infoViewHolder.content.setText(null);
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openExtendFunctions(v);
                        });
                        break;
                    case 11:
                        infoViewHolder.title.setText(R.string.personal_information_view_and_download);
                        infoViewHolder.content.setText(null);
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openPersonalInfo(v);
                        });
                        break;
                    case 12:
                        infoViewHolder.title.setText(R.string.collected_personal_information_list);
                        infoViewHolder.content.setText(null);
                        infoViewHolder.itemView.setOnClickListener((v) -> {
                            openPersonalInfoList(v);
                        });
                        break;
                    case 13:
                        bindThirdPartyItem(infoViewHolder);
                        break;
                    case 14:
                        bindPrivacyPolicyItem(infoViewHolder);
                        break;
                }
            } else if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

                // Only positions 0 and 8 are headers in this list.
                switch (position) {
                    case 0:
                        titleViewHolder.titleView.setText(R.string.account_setting);
                        break;
                    case 8:
                        titleViewHolder.titleView.setText(R.string.privacy_setting);
                        break;
                }
            } else if (holder instanceof PolicyViewHolder) {
                PolicyViewHolder pVH = (PolicyViewHolder) holder;
                bindPolicyLinks(pVH);
            } else {
                // Reached by the spacer at position 15; it clears any listener so the spacer does
                // nothing when tapped.
                holder.itemView.setOnClickListener(null);
            }

            holder.updateSkin();
        }

        @Override
        public int getItemCount() {
            // Positions 0 to 17; keep in step with getItemViewType and every bind switch.
            return 18;
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                case 8:
                    return TYPE_TITLE;
                case 1:
                    return TYPE_ICON;
                case 15:
                    return TYPE_SPACE;
                case 16:
                    return TYPE_NEGATIVE_OP;
                case 17:
                    return TYPE_POLICY;
                default:
                    return TYPE_INFO;
            }
        }

        /**
         * Each editor is told the user type through modify_key_user_type; the name editor also
         * gets the nickname type so it edits that field.
         */
        private static void openNicknameEdit(View v) {
            Intent intent = new Intent(v.getContext(), ModifyNameActivity.class);
            intent.putExtra("modify_key_name_type", NicknameType.Nickname);
            intent.putExtra("modify_key_user_type", UserType.User);
            v.getContext().startActivity(intent);
        }

        /**
         * The default sex is read fresh from the user controller, not from the adapter's userInfo
         * snapshot; openBirthdayEdit does the same for the birthday.
         */
        private static void openSexEdit(View v) {
            Intent intent = new Intent(v.getContext(), ModifySexActivity.class);
            intent.putExtra("modify_key_user_type", UserType.User);
            intent.putExtra("modify_key_default_sex", AppController.getInstance().getUserController().getUserInfo().getSex());
            v.getContext().startActivity(intent);
        }

        private static void openBirthdayEdit(View v) {
            Intent intent = new Intent(v.getContext(), ModifyBirthdayActivity.class);
            intent.putExtra("modify_key_user_type", UserType.User);
            intent.putExtra("modify_key_default_birthday", AppController.getInstance().getUserController().getUserInfo().getBirthday());
            v.getContext().startActivity(intent);
        }

        private static void openPhoneModify(View v) {
            Intent intent = new Intent(v.getContext(), UserModifyPhoneActivity.class);
            v.getContext().startActivity(intent);
        }

        private static void openPasswordModify(View v) {
            Intent intent = new Intent(v.getContext(), UserModifyPwdByPwdActivity.class);
            v.getContext().startActivity(intent);
        }

        private static void openDeregister(View v) {
            Intent intent = new Intent(v.getContext(), UserDeregisterActivity.class);
            v.getContext().startActivity(intent);
        }

        private static void openExtendFunctions(View v) {
            Intent intent = new Intent(v.getContext(), UserExtendFunctionManagementActivity.class);
            v.getContext().startActivity(intent);
        }

        private static void openPersonalInfo(View v) {
            Intent intent = new Intent(v.getContext(), UserPersonalInformationActivity.class);
            v.getContext().startActivity(intent);
        }

        private static void openPersonalInfoList(View v) {
            Intent intent = new Intent(v.getContext(), UserPersonalInformationListActivity.class);
            v.getContext().startActivity(intent);
        }

        /**
         * Re-reads user data and rebinds every row. Called from the constructor and from the
         * user-info receiver.
         */
        private void reloadUserInfo() {
            userInfo = AppController.getInstance().getUserController().getUserInfo();
            notifyDataSetChanged();
        }

        /**
         * Keeps a weak handle for the logout task, and loads user data before any bind can happen.
         */
        private LoggedInAdapter(UserInfoActivity activity) {
            activityRef = new WeakReference<>(activity);

            reloadUserInfo();
        }

        /**
         * Builds a request, attaches one task and hands the request to the user controller's
         * logout. Each time the task executes, it reads the request state: while the state is
         * Getting it shows loading, and once isFinished is true it hides loading, calls
         * ActivityStack.finishAll and starts StartActivity.
         */
        private void logout() {
            OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    UserInfoActivity activity = activityRef.get();
                    // Returns early when the activity has been collected or is finishing, so no
                    // loading or navigation call is made on a screen that is going away.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if (productRequest.isFinished()) {
                        activity.hideLoading();
                        ActivityStack.finishAll();
                        activity.startActivity(new Intent(activity, StartActivity.class));
                    }
                }
            });

            // The request is handed over last, so its tasks list already holds the callback when
            // the controller receives it.
            AppController.getInstance().getUserController().logout(productRequest);
        }
    }
}
