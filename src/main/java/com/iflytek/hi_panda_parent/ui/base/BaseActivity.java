/*
 * Base activity that the app's screens extend. It builds the toolbar, re-skins it on a local
 * "BROADCAST_ACTION_SKIN" broadcast, and keeps a reference-counted loading dialog plus a map of
 * registered dialogs that are closed in onDestroy. A static resume flag, set through
 * setResumeCheckPending, makes the next activity to resume run a one-time round of checks: launch
 * ad, task reminders, protocol update and badge reset. The protocol flow runs between two dialogs.
 * Refusing the update dialog opens a second dialog, and refusing that one logs the user out to the
 * visitor screen; agreeing in either dialog stores the server protocol version locally.
 */
package com.iflytek.hi_panda_parent.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.OperationInfo;
import com.iflytek.hi_panda_parent.controller.device.ShowRule;
import com.iflytek.hi_panda_parent.controller.task.NotificationTask;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.controller.task.TemplateTask;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.ad.OperationStartAdActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialog;
import com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialogUtil;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.RemindDialog;
import com.iflytek.hi_panda_parent.ui.visitor.VisitorActivity;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.badge.BadgeUtil;
import com.obsalin.android.common.request.CancellableTask;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import skin.SkinFrameLayout;

/**
 * Activity基类，有通用的Dialog或Activity管理功能
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every BaseActivity instance; onResume of whichever activity
     * resumes first while it is true consumes it.
     */
    private static boolean resumeCheckPending = false;
    private static final String TAG = "BaseActivity";
    /**
     * Count of outstanding showLoading calls. The dialog is only created at the 0→1 step and only
     * scheduled for dismissal at the 1→0 step.
     */
    private int loadingCount = 0;
    private LoadingDialog loadingDialog;
    /**
     * Handler created on the thread that builds the activity, which posts the delayed dismissal
     * for hideLoading.
     */
    private Handler handler = new Handler();
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialogUtil.dismissDialog(loadingDialog);
        }
    };
    /**
     * Dialogs registered through addDialog, keyed by id. SoftReference lets a dialog be collected
     * under memory pressure, so every read must handle get() returning null. Putting an existing
     * id replaces the older entry.
     */
    private HashMap<Integer, SoftReference<Dialog>> dialogs =
            new HashMap<Integer, SoftReference<Dialog>>();
    protected TextView titleView;
    private View toolbarLayout;
    protected ImageView backButton;
    private String rightIconName;
    protected ImageView rightSquareButton;
    protected TextView endTextView;
    protected ImageView dividerView;
    private ConfirmDialog2 protocolUpdateDialog;
    private ConfirmDialog2 protocolFirstDialog;

    private BroadcastReceiver skinReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSkin();
        }

    };

    /**
     * Called from onDestroy so that neither the loading dialog nor any registered dialog that is
     * still alive and showing outlives the activity.
     */
    private void dismissDialogs() {
        LoadingDialogUtil.dismissDialog(loadingDialog);
        for (Integer i : dialogs.keySet()) {
            Dialog d = dialogs.get(i).get();
            if (d != null) {
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
        }
    }

    /**
     * When a phone is bound, the logout goes through the server first. The task shows loading
     * while the request is Getting; once it has finished, whether or not it succeeded, the task
     * hides loading, finishes every activity in ActivityStack and opens VisitorActivity. When no
     * phone is bound it jumps straight to the visitor screen.
     */
    private void enterVisitorMode() {
        if (AppController.getInstance().getUserController().isPhoneBound()) {
            final OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {

                @Override
                public void execute() {
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();
                        ActivityStack.finishAll();
                        Intent intent = new Intent(BaseActivity.this, VisitorActivity.class);
                        startActivity(intent);
                    }
                }

            });
            AppController.getInstance().getUserController().logoutRemote(productRequest);
        } else {
            ActivityStack.finishAll();
            startActivity(new Intent(this, VisitorActivity.class));
        }
    }

    private static boolean isPendingResumeCheck() {
        return resumeCheckPending;
    }
    /**
     * Hook for subclasses; returning true lets onCreateView swap the content FrameLayout during
     * the grey period.
     */
    protected boolean useCustomViewFactory() {
        return false;
    }

    /**
     * Turns a raw touch on a TextView into a click on the ClickableSpan under the finger. The
     * touch point is shifted into layout coordinates by removing the padding and adding the scroll
     * offset. From there the line and character offset are found and the spans at that offset are
     * collected. DOWN and UP over a link both return true so the whole gesture is consumed, but
     * only UP fires onClick. Any other action, or a touch away from a link, returns false and
     * leaves normal handling in place.
     */
    private static boolean dispatchLinkTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }
    public interface ProtocolAgreeCallback {
        void onAgree();
    }

    /**
     * Positive-button handler of the update dialog. It records the server's protocol version as
     * the accepted local version, which is the value the next isProtocolUpdateNeeded and
     * getLocalProtocolVersion calls read. After that it runs the optional callback.
     */
    private static void confirmAgreement(ProtocolAgreeCallback protocolAgreeCallback, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppController.getInstance().getUserController()
                .setLocalProtocolVersion(AppController.getInstance().getUserController().getServerProtocolVersion());
        if (protocolAgreeCallback != null) {
            protocolAgreeCallback.onAgree();
        }
    }
    /**
     * Refusing the update does not close the flow. It opens the follow-up refusal dialog and
     * passes the same callback along, so agreeing there still reaches it.
     */
    private void onProtocolRefuse(BaseActivity.ProtocolAgreeCallback protocolAgreeCallback, DialogInterface dialog, int which) {
        showProtocolDialog(protocolAgreeCallback);
        dialog.dismiss();
    }
    /**
     * Positive-button handler of the follow-up refusal dialog; it does the same steps as
     * confirmAgreement.
     */
    private static void confirmAgreementNew(ProtocolAgreeCallback protocolAgreeCallback, DialogInterface dialog, int which) {
        dialog.dismiss();
        AppController.getInstance().getUserController()
                .setLocalProtocolVersion(AppController.getInstance().getUserController().getServerProtocolVersion());
        if (protocolAgreeCallback != null) {
            protocolAgreeCallback.onAgree();
        }
    }
    /**
     * Negative-button handler of the follow-up refusal dialog: a second refusal leaves for visitor
     * mode.
     */
    private void onVisitorClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        enterVisitorMode();
    }


    /**
     * Same span hit-testing as dispatchLinkTouch; it is wired to the follow-up refusal dialog's
     * message view.
     */
    private static boolean dispatchLinkTouchCopy(View v,
                                                 MotionEvent event) {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Styles whichever toolbar views were found earlier by initToolbar and the setToolbar*
     * methods. The right icon's image is only set here, from rightIconName, so it appears on the
     * next refreshSkin and not when setToolbarRightIcon is called.
     */
    private void applySkin() {
        ViewStyles.setBackgroundColor(this.toolbarLayout, "color_top_bar_1");
        ViewStyles.setImage(this, this.backButton,
                "ic_back");
        ViewStyles.setTextStyle(this.titleView, "text_size_title_1",
                "text_color_title_5");
        ViewStyles.setBackgroundColor(this.dividerView, "color_line_1");

        ViewStyles.setButtonStyle(this, this.endTextView,
                "text_size_button_2", "text_color_button_11",
                "ic_btn_bg_corner2_1");

        ViewStyles.setImage(this, this.rightSquareButton, this.rightIconName);
    }

    /**
     * Registered on the app-local broadcast bus; each matching broadcast calls refreshSkin on this
     * activity. The receiver is unregistered in onDestroy.
     */
    private void registerSkinReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SKIN");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.skinReceiver, filter);
    }

    /**
     * Only NotificationTask and TemplateTask are sent to the task controller; other TaskInfo types
     * are ignored. The callback returns early once the activity is finishing, so no loading or
     * hint dialog is shown on a closing screen.
     */
    private void completeTask(final TaskInfo taskInfo) {
        if (taskInfo instanceof NotificationTask || taskInfo instanceof TemplateTask) {
            final OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {

                @Override
                public void execute() {
                    if (isFinishing()) {
                        return;
                    }
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();
                        // A nonzero errorCode value is handed to the hint dialog; zero shows
                        // nothing.
                        if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(BaseActivity.this, productRequest.errorCode);
                        }
                    }
                }

            });
            AppController.getInstance().getTaskController().completeTask(productRequest, taskInfo.getId());
        }
    }

    /**
     * Arms the one-time check run by the next onResume of any BaseActivity.
     */
    public static void setResumeCheckPending(boolean pending) {
        resumeCheckPending = pending;
    }

    /**
     * 增加Dialog
     */
    public void addDialog(int dialogId, Dialog dialog) {
        // Holds only a soft reference, so the caller's dialog can still be collected;
        // isDialogShowing then reports false.
        dialogs.put(dialogId, new SoftReference<Dialog>(dialog));
    }

    /**
     * 移除Loading
     */
    public void hideLoading() {
        // Dismissal is delayed by 100 ms and only happens when the count falls to zero. For
        // example: show (count 1), hide (count 0, dismissal posted), then show again within 100
        // ms. The second showLoading removes the posted runnable, so the same dialog stays on
        // screen without flicker.
        loadingCount--;
        if (loadingCount == 0) {
            handler.postDelayed(hideLoadingRunnable, 100);
        }
    }

    /**
     * 立即移除Loading
     */
    public void hideLoadingNow() {
        // Closes the dialog at once and then still decrements the count, so each hideLoadingNow
        // balances one showLoading like hideLoading does.
        LoadingDialogUtil.dismissDialog(loadingDialog);
        hideLoading();
    }


    /**
     * Immersive and hide-navigation flags are only set on API 19 and above; below that the window
     * attributes are written back unchanged.
     */
    protected void setImmersiveMode() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 19) {
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().setAttributes(params);
    }

    /**
     * 指定Dialog是否正在显示
     */
    public boolean isDialogShowing(int dialogId) {
        // Returns false for an unknown id and for a dialog whose soft reference has been cleared.
        boolean result = false;
        if (dialogs.containsKey(dialogId)) {
            Dialog d = dialogs.get(dialogId).get();
            if (d != null) {
                result = d.isShowing();
            }
        }
        return result;
    }

    /**
     * 当前Activity是否被释放
     *
     * @return 释放返回true，否则false
     */
    public boolean isActivityDead() {
        // isDestroyed exists only from API 17, so on older versions only isFinishing is consulted.
        boolean dead = this.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dead = (dead | this.isDestroyed());
        }
        return dead;
    }

    /**
     * Reached from the skin broadcast. It re-skins the loading dialog if one exists, sets the
     * status bar colour on API 21 and above, and restyles the toolbar last.
     */
    protected void refreshSkin() {
        if (this.loadingDialog != null) {
            this.loadingDialog.applySkin();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(
                    AppController.getInstance().getSkinController()
                            .getColor("color_status_bar_1"));
        }
        this.applySkin();
    }

    /**
     * 设置ToolBar结束按钮
     */
    protected void setToolbarEndButton(View.OnClickListener clickListener) {
        // The listener is attached only when the layout contains tv_toolbar_end; the button keeps
        // whatever text the layout gives it.
        this.endTextView = (TextView) this.findViewById(R.id.tv_toolbar_end);
        if (this.endTextView != null) {
            this.endTextView.setVisibility(View.VISIBLE);
            this.endTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置ToolBar结束按钮
     */
    protected void setToolbarEndText(View.OnClickListener clickListener, @StringRes int resourceId) {
        this.endTextView = (TextView) this.findViewById(R.id.tv_toolbar_end);
        if (this.endTextView != null) {
            this.endTextView.setText(resourceId);
            this.endTextView.setVisibility(View.VISIBLE);
            this.endTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置ToolBar右图标按钮
     */
    protected void setToolbarRightIcon(View.OnClickListener clickListener, String iconName) {
        // The icon name is stored even when the view is missing, and the image itself is applied
        // later by applySkin.
        this.rightSquareButton = (ImageView) this.findViewById(R.id.iv_toolbar_right_square_1);
        this.rightIconName = iconName;
        if (this.rightSquareButton != null) {
            this.rightSquareButton.setVisibility(View.VISIBLE);
            this.rightSquareButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置ToolBar标题
     */
    protected void setToolbarTitleRes(@StringRes int resourceId) {
        this.initToolbar(this.getResources().getString(resourceId));
    }

    /**
     * Looks up the toolbar views; any id missing from the current layout leaves that field null,
     * and later styling and setup skip it. The back button routes to onBackPressed, so subclasses
     * that override it change this button too.
     */
    public void initToolbar(String title) {
        this.toolbarLayout = this.findViewById(R.id.rl_toolbar);
        this.backButton = (ImageView) this.findViewById(R.id.iv_toolbar_back);
        this.titleView = (TextView) this.findViewById(R.id.tv_toolbar_title);
        this.dividerView = (ImageView) this.findViewById(R.id.iv_toolbar_divider);
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }


    /**
     * Passes no callback, so agreeing only stores the protocol version.
     */
    public void checkProtocolUpdate() {
        showProtocolUpdateDialog(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showProtocolUpdateDialog(final ProtocolAgreeCallback protocolAgreeCallback){
        // Returns without a dialog in these cases: on the launch-ad screen; when no phone is bound
        // and a VisitorActivity that is not finishing is in the stack; when no update is needed;
        // when the follow-up refusal dialog is up; or when this update dialog is already showing.
        // This keeps the two dialogs from stacking when several resumes call in.
        if (this instanceof OperationStartAdActivity) {
            return;
        }
            //用户未登录且已在游客界面时不弹窗
        if (!AppController.getInstance().getUserController().isPhoneBound()) {
            List<Activity> activities = ActivityStack.activities;
            if (activities != null && !activities.isEmpty()) {
                for (Activity activity : activities) {
                    if (activity instanceof VisitorActivity && !activity.isFinishing()) {
                        return;
                    }
                }
            }
        }
        if (!AppController.getInstance().getUserController().isProtocolUpdateNeeded()) {
            return;
        }
        // A stored version above zero means some protocol was accepted before, which selects the
        // wording for an updated protocol instead of the first-time wording.
        boolean protocolAcceptedBefore = AppController.getInstance().getUserController().getLocalProtocolVersion() > 0;
        if (protocolFirstDialog != null && protocolFirstDialog.isShowing()) {
            return;
        }
        if (this.protocolUpdateDialog == null || !this.protocolUpdateDialog.isShowing()) {
            final String userServiceProtocol = getString(R.string.user_service_protocol);
            final String privacyPolicy = getString(R.string.privacy_policy);
            String content = getString(protocolAcceptedBefore ? R.string.has_new_protocol_and_policy_update_decs : R.string.has_new_protocol_and_policy);
            SpannableString msg = new SpannableString(content);
            final int color = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");

            msg.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(BaseActivity.this, SettingHelpActivity.class);
                    // The title is the resource string without its first and last character; a
                    // five-character string gives its middle three.
                    intent.putExtra("title", userServiceProtocol.substring(1, userServiceProtocol.length() - 1));
                    intent.putExtra("url", "https://www.help-site.example/help/wifi/service_agreement.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, 45, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(BaseActivity.this, SettingHelpActivity.class);
                    intent.putExtra("title", privacyPolicy.substring(1, privacyPolicy.length() - 1));
                    intent.putExtra("url", "https://policy.example/policy/h5_privacy_policy/index.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Not cancelable, so the user must choose one of the two buttons.
            protocolUpdateDialog =  new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.service_protocol_andPrivacy_policy_hint)
                    .setMessage(msg)
                    .setPositiveButton(R.string.agree, (dialog, which) -> {
                        BaseActivity.confirmAgreement(protocolAgreeCallback, dialog, which);
                    })
                    .setNegativeButton(R.string.not_agree, (dialog, which) -> BaseActivity.this.onProtocolRefuse(protocolAgreeCallback,dialog,which))
                    .setCancelable(false)
                    .show();
            ((TextView)protocolUpdateDialog.findViewById(R.id.tv_message)).setOnTouchListener((v, event) ->  dispatchLinkTouch(v, event));
        }
    }

    /**
     * Follow-up dialog shown after the update dialog is refused. Agreeing stores the version and
     * runs the callback; refusing again logs out to visitor mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showProtocolDialog(final ProtocolAgreeCallback protocolAgreeCallback) {
        if (protocolFirstDialog != null && protocolFirstDialog.isShowing()) {
            return;
        }
        final String userServiceProtocol = getString(R.string.user_service_protocol);
        final String privacyPolicy = getString(R.string.privacy_policy);
        String content = getString(R.string.user_first_refuse_hint);
        SpannableString msg = new SpannableString(content);
        final int color = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(BaseActivity.this, SettingHelpActivity.class);
                intent.putExtra("title", userServiceProtocol.substring(1, userServiceProtocol.length() - 1));
                intent.putExtra("url", "https://www.help-site.example/help/wifi/service_agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 128, 137, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(BaseActivity.this, SettingHelpActivity.class);
                intent.putExtra("title", privacyPolicy.substring(1, privacyPolicy.length() - 1));
                intent.putExtra("url", "https://policy.example/policy/h5_privacy_policy/index.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 137, 143, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Kept in a field so showProtocolUpdateDialog and this method can check whether it is
        // already showing and avoid opening a second copy.
        protocolFirstDialog =   new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.service_protocol_andPrivacy_policy_hint)
                .setMessage(msg)
                .setPositiveButton(R.string.agree, (dialog, which) -> BaseActivity.confirmAgreementNew(protocolAgreeCallback, dialog, which))
                .setNegativeButton(R.string.not_agree, (dialog, which) -> BaseActivity.this.onVisitorClick(dialog, which))
                .setCancelable(false)
                .show();
        ((TextView)protocolFirstDialog.findViewById(R.id.tv_message)).setOnTouchListener((v, event) ->  dispatchLinkTouchCopy(v, event));
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        // Only the first call of a nested sequence creates or reuses the dialog. It also cancels a
        // dismissal still pending from hideLoading, so a quick hide-then-show keeps the dialog up.
        if (loadingCount == 0) {
            handler.removeCallbacks(hideLoadingRunnable);
            loadingDialog = LoadingDialogUtil
                    .showDialog(this, loadingDialog);
        }
        loadingCount++;
    }


    /**
     * 立即显示Loading
     */
    public void showLoadingImmediately() {
        // Same counting as showLoading, but the dialog is shown through
        // LoadingDialogUtil.showDialog without blocking touches.
        if (loadingCount == 0) {
            handler.removeCallbacks(hideLoadingRunnable);
            loadingDialog = LoadingDialogUtil
                    .showDialog(this, loadingDialog, null, false);
        }
        loadingCount++;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so skin broadcasts reach the activity for
        // its whole lifetime.
        this.registerSkinReceiver();
        DebugLog.debug(TAG, this + " created");
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Subclasses opt in, and the app must be in its grey period (the page is drawn without colour).
        if (this.useCustomViewFactory()) {
            if (AppController.getInstance().getDeviceController().loadAppBaseConfig().isAppGrey()) {
                try {
                    // Only the FrameLayout whose id resolves to android:id/content is replaced, so
                    // the whole page sits inside SkinFrameLayout. The id attribute arrives as a
                    // prefix character followed by the decimal resource id, which substring(1)
                    // strips before parsing.
                    if ("FrameLayout".equals(name)) {
                        final int attrSize = attrs.getAttributeCount();
                        for (int i = 0; i < attrSize; i++) {
                            final String attrName = attrs.getAttributeName(i);
                            final String attrValue = attrs.getAttributeValue(i);
                            if (attrName.equals("id")) {
                                int id = Integer.parseInt(attrValue.substring(1));
                                String idName = this.getResources().getResourceName(id);
                                if ("android:id/content".equals(idName)) {
                                    return new SkinFrameLayout(context, attrs);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
        return super.onCreateView(name, context, attrs);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.unregisterSkinReceiver();
        // Runs after super.onDestroy; any registered dialog that is still alive and showing is
        // dismissed along with the loading dialog.
        dismissDialogs();
        DebugLog.debug(TAG, this + " destroyed");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the checks run, so a resume triggered by one of them (for
        // example returning from the ad screen) does not run them again.
        if (isPendingResumeCheck()) {
            setResumeCheckPending(false);
            showStartAd();
            showTasks();
            checkProtocolUpdate();
            // Clears the launcher badge count to zero.
            BadgeUtil.setBadgeCount(this, null , 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A show time of 0 disables the launch ad. The interval from the rule is multiplied by 1000
     * before it is compared with the millisecond difference; for example, 30 gives 30000 ms, so a
     * last show 10 s ago (10000 ms) is too recent. A stored last-show time later than now is
     * treated as 0, so a clock set backwards cannot block the ad. Only show type 1 is handled, and
     * the ad opens only for a bound phone whose operation info has non-empty contents.
     */
    private void showStartAd() {
        ShowRule showRule = AppController.getInstance().getDeviceController().loadLaunchAd();
        if (showRule != null && showRule.getShowTime() != 0) {
            int showType = showRule.getShowType();
            int showTime = showRule.getShowTime();
            long cycleTimeMin = showRule.getIntervalBetweenShows();
            long cycleTimeMs = cycleTimeMin * 1000;
            long currentTimes = System.currentTimeMillis();
            long lastShowStartAdTime = AppController.getInstance().getSettingController().getLastStartAdShowTime();
            if (lastShowStartAdTime > currentTimes) {
                lastShowStartAdTime = 0;
            }
            boolean isTimeValid = (currentTimes - lastShowStartAdTime) > cycleTimeMs;
            if (isTimeValid && showType == 1) {
                OperationInfo operationInfo = AppController.getInstance().getDeviceController().getOperationInfo("1004");
                if (AppController.getInstance().getUserController().isPhoneBound() && operationInfo != null && operationInfo.getContents() != null && !operationInfo.getContents().isEmpty()) {
                    Intent intent = new Intent(BaseActivity.this, OperationStartAdActivity.class);
                    intent.putExtra("INTENT_KEY_SHOW_TIME", showTime);
                    // SINGLE_TOP means that if the ad screen is already on top, it is reused
                    // rather than stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    BaseActivity.this.startActivity(intent);
                }
            }
        }
    }

    public void showTasks() {
        // Task reminders are never shown over the start or launch-ad screens. A null task list
        // ends the method; otherwise each task that needs a reminder gets its own dialog.
        if (!(this instanceof StartActivity || this instanceof OperationStartAdActivity)) {
            if (AppController.getInstance().getTaskController().getTasks() == null) {
                return;
            }
            for (final TaskInfo taskInfo : AppController.getInstance().getTaskController().getTasks()) {
                if (taskInfo.isRemindNeeded()) {
                    showTaskDialog(taskInfo);
                }
            }
        }
    }

    private void showTaskDialog(final TaskInfo taskInfo) {
        // Tasks the data store marks as already asked are skipped, so a reminder does not reappear
        // on later resumes.
        if (taskInfo == null ||
                AppController.getInstance().getDataStore().isTaskAskConfirmed(taskInfo.getId())) {
            return;
        }
        // The message comes from the description of a TemplateTask or the notification of a
        // NotificationTask; any other type shows no message.
        String description = null;
        if (taskInfo instanceof TemplateTask) {
            description = ((TemplateTask) taskInfo).getDescription();
        } else if (taskInfo instanceof NotificationTask) {
            description = ((NotificationTask) taskInfo).getNotification();
        }
        new RemindDialog.RemindBuilder(this)
                .setTitle(taskInfo.getTitle())
                .setMessage(description)
                .setDateTime(taskInfo.getDateTime())
                .setNegativeButton(R.string.uncompleted, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.completed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the completed button reports back to the server; uncompleted just
                        // closes the dialog.
                        completeTask(taskInfo);
                    }
                })
                .setCancelable(false)
                .show();
        // The ask state is saved as soon as the dialog is shown, before the user answers it.
        AppController.getInstance().getDataStore().saveTaskAskState(taskInfo);
    }

    private void unregisterSkinReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.skinReceiver);
    }

}
