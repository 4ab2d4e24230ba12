/*
 * Shows the profile screen for a visitor who is not logged in: a placeholder avatar and a
 * not-logged-in name, a two-row menu (account and about), and a button that clears the activity
 * stack and opens the start screen. onCreateView inflates the binding and wires the views.
 * onViewCreated applies the skin styles and registers a local broadcast receiver. onDestroyView
 * unregisters that receiver and drops the binding. The receiver and onSkinChanged both rebind the
 * whole menu, so the about row's new-version dot is read again from the version manager. The
 * binding is the shared state; it is null outside the view lifecycle, and onSkinChanged checks for
 * that.
 */
package com.iflytek.hi_panda_parent.ui.visitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.databinding.FragmentSettingBinding;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingAboutActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.IconAndTextViewHolder;
import com.iflytek.hi_panda_parent.ui.user.UserInfoActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * The menu is refreshed as a whole through notifyDataSetChanged, both from the receiver and from
 * onSkinChanged, so the lint warning for that call is suppressed for the class.
 */
@SuppressLint("NotifyDataSetChanged")
public class VisitorMineFragment extends BaseFragment {
    private Handler handler = new Handler();
    /**
     * Rebinding both rows makes row 1 read hasNewVersion again and show or hide its dot. The
     * receiver uses binding, so it has to be unregistered before binding is set to null.
     */
    private BroadcastReceiver serverVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with no action is ignored before equals is called on it.
            if (action == null) {
                return;
            }
            if (action.equals("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE")) {
                //刷新
                binding.rvSetting.getAdapter().notifyDataSetChanged();
            }
        }
    };
    /**
     * Set in onCreateView and cleared in onDestroyView; it is non-null only between those two
     * calls.
     */
    private FragmentSettingBinding binding;
    /**
     * Kept as a field so onSkinChanged can call refreshDivider on the same decoration that was
     * added to the list.
     */
    private RecyclerViewListDecoration listDecoration;

    /**
     * The menu is fixed, with no backing data list; the adapter position alone decides what each
     * row shows.
     */
    private class MineMenuAdapter extends RecyclerView.Adapter<IconAndTextViewHolder> {
        private void goToUserInfo(View view) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(intent);
        }

        private static void goToAbout(View view) {
            Intent intent = new Intent(view.getContext(), SettingAboutActivity.class);
            view.getContext().startActivity(intent);
        }

        @Override
        public void onBindViewHolder(@NonNull IconAndTextViewHolder viewHolder, int i) {
            viewHolder.updateSkin();

            // Position 0 is the account row and position 1 is the about row. Because getItemCount
            // returns 2, the default branch is never reached.
            switch (i) {
                case 0:
                    ViewStyles.setBackgroundImageByName(viewHolder.itemView.getContext(), viewHolder.icon, "ic_setting_account");
                    viewHolder.title.setText(R.string.account_manage);
                    viewHolder.itemView.setOnClickListener((view) -> {
                        goToUserInfo(view);
                    });
                    // 不显示版本更新小黄点
                    viewHolder.notification.setVisibility(View.GONE);
                    break;

                case 1:
                    ViewStyles.setBackgroundImageByName(viewHolder.itemView.getContext(), viewHolder.icon, "ic_setting_about");

                    viewHolder.title.setText(R.string.about_us);
                    viewHolder.itemView.setOnClickListener((view) -> {
                        goToAbout(view);
                    });
                    // This is the only row that can show the dot, and only while the version
                    // manager reports a newer version.
                    viewHolder.notification.setVisibility(AppController.getInstance().getVersionManager().hasNewVersion() ? View.VISIBLE : View.GONE);
                    break;

                default:
                    break;
            }
        }

        @NonNull
        @Override
        public IconAndTextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The row is inflated against the parent but not attached to it, so RecyclerView can
            // attach it itself.
            IconAndTextViewHolder viewHolder = new IconAndTextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting, viewGroup, false));
            // The arrow is hidden once, when the holder is created. onBindViewHolder never changes
            // it, so recycled holders keep it hidden.
            viewHolder.arrow.setVisibility(View.GONE);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Must match the cases in onBindViewHolder; a new row needs both a higher count here
            // and a new case there.
            return 2;
        }
    }

    private void registerServerVersionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_SHARE_SERVER_VERSION_CODE");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager arrive. The matching unregister call is in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(serverVersionReceiver, intentFilter);
    }

    private void unregisterServerVersionReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(serverVersionReceiver);
    }

    private void initViews() {
        // Tapping the avatar area opens the same user-info screen as the account row.
        binding.rlIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });
        binding.ivUserIcon.setImageResource(R.drawable.common_ic_headimage_placeholder);
        binding.tvUserName.setText(R.string.not_login);
        // Fixed size holds because the item count never changes from 2.
        binding.rvSetting.setHasFixedSize(true);

        binding.rvSetting.setLayoutManager(new LinearLayoutManager(getActivity()));

        listDecoration = new RecyclerViewListDecoration(getActivity(), 1);
        binding.rvSetting.addItemDecoration(listDecoration);

        binding.rvSetting.setAdapter(new MineMenuAdapter());
        // Each scroll event applies getTopMargin to the banner again. While that method returns 0,
        // the margin stays at 0.
        binding.rvSetting.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setTopMargin(getTopMargin());
            }
        });
        // Applies the margin once during setup, before any scroll has happened.
        setTopMargin(getTopMargin());
        // 设置Toolbar样式
        binding.tvToolbarTitle.setText(R.string.mine);
        // 显示前往登录按钮
        binding.tvEnter.setVisibility(View.VISIBLE);
        binding.tvEnter.setOnClickListener(view -> goToStartActivity(view));
    }

    /**
     * ActivityStack.finishAll runs before StartActivity is launched from the clicked
     * view's context.
     */
    private static void goToStartActivity(View view) {
        ActivityStack.finishAll();
        final Intent intent = new Intent(view.getContext(), StartActivity.class);
        view.getContext().startActivity(intent);
    }

    /**
     * Takes no arguments, so the fragment is created without an arguments Bundle.
     */
    public static VisitorMineFragment newInstance() {
        return new VisitorMineFragment();
    }

    /**
     * ivBanner's layout params must be FrameLayout.LayoutParams, or the cast throws
     * ClassCastException. Setting the params again makes the view pick up the new margin.
     */
    private void setTopMargin(int top) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.ivBanner.getLayoutParams();
        layoutParams.topMargin = top;
        binding.ivBanner.setLayoutParams(layoutParams);
    }

    /**
     * Applies every skin-dependent style: it rebinds the menu (each holder calls updateSkin),
     * reloads the decoration and banner images, sets text sizes and colors, refreshes the divider,
     * and styles the login button. onViewCreated also calls it directly to apply the first
     * styling.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        if (binding == null) {
            // 返回时可能被释放，此时不再刷新UI样式
            return;
        }
        binding.rvSetting.getAdapter().notifyDataSetChanged();

        ViewStyles.loadImageInto(getActivity(), binding.ivUserIconDecoration, "ic_icon_decoration");
        ViewStyles.setTextSizeAndColor(binding.tvUserName, "text_size_label_5", "text_color_label_5");
        listDecoration.refreshDivider();
        ViewStyles.setBackgroundImage(getActivity(), binding.ivBanner, "bg_home_banner");

        ViewStyles.setTextSizeAndColor(binding.tvToolbarTitle,
                "text_size_title_1", "text_color_title_1");
        ViewStyles.setTextStyleAndBackground(binding.getRoot().getContext(), binding.tvEnter,
                "text_size_button_1",
                "text_color_button_1",
                "ic_btn_bg_corner1_2");
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToParent is false, because the fragment attaches the returned root view.
        binding = FragmentSettingBinding.inflate(inflater, container, false);
        // Must run after binding is assigned, since initViews reads every view through it.
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no broadcast can reach the receiver after binding becomes
        // null.
        unregisterServerVersionReceiver();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so binding is set. The receiver is registered only after the
        // first styling pass.
        onSkinChanged();
        registerServerVersionReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取导航栏到 Banner 之间的高度
     */
    public int getTopMargin() {
        // Always 0 in this class. The method is public and not final, so a subclass that overrides
        // it changes the banner offset both at setup and on each scroll.
        return 0;
    }
}
