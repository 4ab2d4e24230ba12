/*
 * Drives a three-page flow for matching an infrared remote model to an electronics device: an
 * intro page, a page for stepping through candidate models, and a retry page for AC and TV types.
 * onCreate reads the device info from the intent, builds the views, applies the skin, then asks
 * the device controller for the model list. Confirming on the intro page switches the controller
 * lamp on and moves to the stepping page, where previous, next and retry send a model's first
 * infrared code and the two option buttons send its second and third codes. Saving a model turns
 * the lamp off and closes the electronics screens. A five-minute countdown is restarted by each
 * successful send, and when it runs out the user can restart the flow or quit.
 */
package com.iflytek.hi_panda_parent.ui.device.electronics_control;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsDeviceInfo;
import com.iflytek.hi_panda_parent.controller.device.electronics_control.ElectronicsModel;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceElectronicsModelMatchActivity extends BaseActivity{
    /**
     * The three state values are also reused as plain integers: setButtonState takes them as
     * button identifiers (0 previous, 1 next, 2 retry), and sendOptionCode takes 1 and 2 as
     * indexes into a model's code list.
     */
    private static final int STATE_INTRO = 0;
    private static final int STATE_NEXT_SET = 1;
    private static final int STATE_RETRY = 2;
    /**
     * Compared against deviceInfo.getType() on the stepping page: these two types pass through the
     * retry page before saving, and every other type saves at once.
     */
    private static final String TYPE_AC = "AC";
    private static final String TYPE_TV = "TV";
    /**
     * Current page; changed only through setState so the visible layout always follows it.
     */
    private int state = STATE_INTRO;
    private ElectronicsDeviceInfo deviceInfo;
    private LinearLayout page0Layout, page1Layout, page2Layout;
    private TextView introTextFirst, introTextSecond, deviceTypeText, irCodeTypeText, nextSetButton, preSetButton, hintText, confirmText;
    private TextView retryButton, firstOptionButton, secondOptionButton;
    private ArrayList<ElectronicsModel> modelList;
    /**
     * Position in modelList of the model whose code was last sent; -1 means none yet, so the first
     * tap on next moves to index 0.
     */
    private int modelIndex = -1;
    /**
     * 5 * 60 * 1000 = 300000 ms, the idle time after which the controller is treated as asleep.
     */
    private final long timeoutMillis = 5 * 60 * 1000;
    private CountDownTimer countDownTimer;
    /**
     * Holds the most recent toast so the countdown's onFinish can dismiss it before showing its
     * own dialog.
     */
    private ToastDialog dialog;

    /**
     * Enables or disables one navigation button and swaps its text colour and background so a
     * disabled button looks greyed; the index picks the button as 0 previous, 1 next, 2 retry, and
     * any other value does nothing.
     */
    private void setButtonState(int index, boolean isDisable) {
        switch (index) {
            case STATE_INTRO:
                if (isDisable) {
                    preSetButton.setEnabled(false);
                    ViewStyles.setTextStyleAndBackground(this, preSetButton,
                            "text_size_button_1", "text_color_button_9", "ic_btn_bg_corner1_3");
                } else {
                    preSetButton.setEnabled(true);
                    ViewStyles.setTextStyleAndBackground(this, preSetButton,
                            "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
                }
                break;

            case STATE_NEXT_SET:
                if (isDisable) {
                    nextSetButton.setEnabled(false);
                    ViewStyles.setTextStyleAndBackground(this, nextSetButton,
                            "text_size_button_1", "text_color_button_9", "ic_btn_bg_corner1_3");
                } else {
                    nextSetButton.setEnabled(true);
                    ViewStyles.setTextStyleAndBackground(this, nextSetButton,
                            "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
                }
                break;

            case STATE_RETRY:
                if (isDisable) {
                    retryButton.setEnabled(false);
                    ViewStyles.setTextStyleAndBackground(this, retryButton,
                            "text_size_button_1", "text_color_button_9", "ic_btn_bg_corner1_3");
                } else {
                    retryButton.setEnabled(true);
                    ViewStyles.setTextStyleAndBackground(this, retryButton,
                            "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any running timer before creating a new one, so only one countdown exists and each
     * call restarts the full five minutes.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks every 5000 ms, but onTick is empty, so only onFinish has an effect.
        countDownTimer = new CountDownTimer(timeoutMillis, 5000) {

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                new ConfirmDialog2.ConfirmDialogBuilder(DeviceElectronicsModelMatchActivity.this)
                        .setTitle(R.string.hint).setMessage(R.string.controller_sleepy)
                        .setPositiveButton(R.string.wake_up_controller_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setState(STATE_INTRO);
                            }
                        }).setNegativeButton(R.string.quit_match, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DeviceElectronicsModelMatchActivity.this.finish();
                            }
                        }).show();
            }

            @Override
            public void onTick(long arg0) {
            }
        }.start();
    }

    private void initData() {
        requestModelList();
    }

    /**
     * Needs deviceInfo already read from the intent, because the toolbar title and several texts
     * are built from its name.
     */
    private void initViews() {
        initToolbar(getString(R.string.electronics_settings, deviceInfo.getName()));

        introTextFirst = (TextView) findViewById(R.id.tv_intro_0);
        introTextSecond = (TextView) findViewById(R.id.tv_intro_1);

        page0Layout = (LinearLayout) findViewById(R.id.ll_page_0);
        page1Layout = (LinearLayout) findViewById(R.id.ll_page_1);
        page2Layout = (LinearLayout) findViewById(R.id.ll_page_2);
        deviceTypeText = (TextView) findViewById(R.id.tv_device_type);
        irCodeTypeText = (TextView) findViewById(R.id.tv_ircode_type);

        preSetButton = (TextView) findViewById(R.id.tv_pre_set);
        retryButton = (TextView) findViewById(R.id.tv_retry);
        nextSetButton = (TextView) findViewById(R.id.tv_next_set);

        firstOptionButton = (TextView) findViewById(R.id.tv_first);
        secondOptionButton = (TextView) findViewById(R.id.tv_secend);

        hintText = (TextView) findViewById(R.id.tv_hint);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        deviceTypeText.setText(deviceInfo.getName());
        preSetButton.setText(R.string.pre_set);
        retryButton.setText(R.string.retry);
        nextSetButton.setText(R.string.next_set);


        // Draws the page for the starting state (intro) before any listener is attached.
        updatePageForState();

        // Previous passes STATE_INTRO, which switchModel treats as a decrement of modelIndex.
        preSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switchModel(STATE_INTRO);
            }
        });

        // Retry keeps modelIndex and resends the current model's first code.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switchModel(STATE_RETRY);
            }
        });

        nextSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switchModel(STATE_NEXT_SET);
            }
        });

        firstOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The state constants serve here as code indexes: 1 sends the model's second code,
                // 2 sends its third.
                sendOptionCode(STATE_NEXT_SET);
            }
        });

        secondOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendOptionCode(STATE_RETRY);

            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm does nothing but show a toast while the list is still loading (null) or
                // came back empty.
                if (modelList == null || modelList.size() == 0) {
                    dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(getString(R.string.fail_get_model_list)).show();
                    return;
                }

                switch (state) {
                    case STATE_INTRO:
                        // On the intro page confirm means the user has pressed the controller
                        // button, so the lamp-on request is sent; success moves on to the stepping
                        // page.
                        requestStartMatch(true);
                        break;

                    case STATE_NEXT_SET://下一步
                        // A model must have been sent first; with modelIndex still -1 this shows
                        // the "match first" toast.
                        if (modelIndex < 0 || modelIndex >= modelList.size()) {
                            dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(getString(R.string.plz_match_first)).show();
                            return;
                        }
                        if (modelList.get(modelIndex) == null) {
                            dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(getString(R.string.fail_get_ircode)).show();
                            return;
                        }

                        // The string switch needs a non-null type, since Java throws
                        // NullPointerException when switching on null.
                        String irCodeType = deviceInfo.getType();
                        switch (irCodeType) {
                            case TYPE_AC:
                                setState(STATE_RETRY);
                                break;

                            case TYPE_TV:
                                setState(STATE_RETRY);
                                break;

                            default:
                                confirmMatch(String.valueOf(modelList.get(modelIndex).getId()));
                                break;
                        }
                        break;

                    // On the retry page confirm saves the model at modelIndex, whose codes the
                    // option buttons have just sent.
                    case STATE_RETRY:
                        confirmMatch(String.valueOf(modelList.get(modelIndex).getId()));
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * With no models all three buttons are disabled; otherwise, for example with 3 models and
     * modelIndex 0, previous is disabled (index not above 0), retry is enabled (index in range)
     * and next is enabled (0 below 2), while at index 2 previous is enabled and next is disabled.
     */
    private void updateNavButtons() {
        if (modelList == null || modelList.size() == 0) {
            setButtonState(0, true);
            setButtonState(2, true);
            setButtonState(1, true);
            return;
        }
        setButtonState(0, (modelIndex > 0) ? false : true);
        setButtonState(2, (modelIndex < 0 || modelIndex > modelList.size() - 1) ? true : false);
        setButtonState(1, (modelIndex < modelList.size() - 1) ? false : true);
    }

    /**
     * Sets texts and shows exactly one of the three page layouts for the current state; only the
     * stepping page refreshes the navigation buttons, and only the intro page stops the countdown.
     */
    private void updatePageForState() {
        switch (state) {
            case STATE_INTRO:
                introTextFirst.setText(getString(R.string.electronics_match_intro_0_0, deviceInfo.getName()));
                hintText.setText(R.string.electronics_confrim_click_intro);
                confirmText.setText(R.string.has_click_button);

                hintText.setVisibility(View.VISIBLE);
                introTextSecond.setVisibility(View.GONE);
                page0Layout.setVisibility(View.VISIBLE);
                page1Layout.setVisibility(View.GONE);
                page2Layout.setVisibility(View.GONE);

                // Returning to the intro page stops the idle countdown; the next successful
                // lamp-on request starts it again.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;

            case STATE_NEXT_SET:
                introTextFirst.setText(getString(R.string.electronics_match_intro_1_0, deviceInfo.getName()));
                introTextSecond.setText(getString(R.string.electronics_match_intro_1_1, deviceInfo.getName()));
                hintText.setText(getString(R.string.electronics_device_hint, deviceInfo.getName()));

                confirmText.setText(R.string.identification);

                hintText.setVisibility(View.VISIBLE);
                introTextSecond.setVisibility(View.VISIBLE);
                page0Layout.setVisibility(View.GONE);
                page1Layout.setVisibility(View.VISIBLE);
                page2Layout.setVisibility(View.GONE);
                updateNavButtons();
                break;

            case STATE_RETRY:
                introTextFirst.setText(getString(R.string.electronics_match_intro_2_0, deviceInfo.getName()));
                introTextSecond.setText(getString(R.string.electronics_match_intro_2_1, deviceInfo.getName()));

                confirmText.setText(R.string.identification);

                hintText.setVisibility(View.GONE);
                introTextSecond.setVisibility(View.VISIBLE);
                page0Layout.setVisibility(View.GONE);
                page1Layout.setVisibility(View.GONE);
                page2Layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one infrared code through the device controller; the task runs as the request changes
     * state, showing loading while it is pending and handling the result once it is finished.
     */
    private void sendModelCode(final String modelCode) {

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // Skips all UI work once the activity has gone, as the callback can arrive after
                // the screen has closed.
                if (isActivityDead())
                    return;

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // Only errorCode == 0 is handled as success here; any other value is passed to
                    // the hint dialog.
                    if (productRequest.errorCode == 0) {
                        // Records the model that was just sent on deviceInfo, so the object later
                        // passed to saveModel carries it, then restarts the five-minute countdown.
                        deviceInfo.setModelId(modelList.get(modelIndex).getId());
                        deviceInfo.setModelName(modelList.get(modelIndex).getName());
                        startCountdown();
                        // Only the stepping page shows the "code sent" toast; code sends from the
                        // retry page succeed silently.
                        if (state == STATE_NEXT_SET) {
                            String identification = getString(R.string.identification);
                            String nextSet = getString(R.string.next_set);
                            String complexText = getString(R.string.ircode_alread_send, deviceInfo.getName(), identification, nextSet);

                            SpannableString  map = new SpannableString(complexText);

                            // The first coloured span starts at a fixed offset of 22 plus the
                            // device name length and runs for the identification label's length;
                            // with a name of length 2 and a label of length 4 it covers characters
                            // 24 to 28. The second span colours the last nextSet.length()
                            // characters of the text.
                            map.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_button_1")), 22 + deviceInfo.getName().length(), 22 + deviceInfo.getName().length() + identification.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            map.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_button_1")), complexText.length() - nextSet.length(), complexText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(map).show();
                        }
                    } else {
                        DialogUtils.showHintDialog(DeviceElectronicsModelMatchActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });

        // Starts the request; the task added above is what reacts to its progress and result.
        AppController.getInstance().getDeviceController().sendIrCode(productRequest, modelCode);
    }

    /**
     * Loads the candidate models for the device's type and brand; until this finishes modelList
     * stays null and the guards treat it as empty.
     */
    private void requestModelList() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (isActivityDead())
                    return;

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // Copies the list returned under "RESP_MAP_KEY_LIST" into a new ArrayList
                        // so later changes to the request extras do not reach modelList.
                        modelList = new ArrayList<>((ArrayList<ElectronicsModel>) productRequest.extras.get("RESP_MAP_KEY_LIST"));
                        if (modelList.size() == 0) {
                            dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(getString(R.string.fail_get_model_list)).show();
                        }

                        if (modelList.size() > 0) {
                            // Labels the two option buttons from the first model's second and
                            // third codes, and only when it has at least three codes; later models
                            // are assumed to follow the same layout.
                            if (modelList.get(0).getCodes().size() >= 3) {
                                firstOptionButton.setText(modelList.get(0).getCodes().get(1).getName());
                                secondOptionButton.setText(modelList.get(0).getCodes().get(2).getName());
                            }
                        }

                    } else {
                        // On failure the list is set to empty rather than left null, so later taps
                        // show the "failed to get model list" toast.
                        modelList = new ArrayList<>();
                        DialogUtils.showHintDialog(DeviceElectronicsModelMatchActivity.this,
                                productRequest.errorCode);
                    }
                    // Runs after both outcomes so the buttons reflect whatever list is now held.
                    updateNavButtons();
                }
            }
        });
        AppController.getInstance().getDeviceController().requestModelList(productRequest, deviceInfo.getType(), deviceInfo.getBrand());
    }


    /**
     * Sends the lamp on or off request; the only call here passes true, and success starts the
     * countdown and opens the stepping page.
     */
    private void requestStartMatch(boolean isStart) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (isActivityDead())
                    return;

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        startCountdown();
                        setState(STATE_NEXT_SET);
                    } else {
                        DialogUtils.showHintDialog(DeviceElectronicsModelMatchActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().setPowerStateLamp(productRequest, isStart);
    }

    /**
     * Saves the chosen model id with deviceInfo; unlike the other requests this one shows no
     * loading indicator while pending.
     */
    private void confirmMatch(final String modelId) {


        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                if (isActivityDead())
                    return;

                if (productRequest.isFinished()) {
                    if (productRequest.errorCode == 0) {
                        // After a successful save the lamp is switched off with a fresh request
                        // that has no tasks, so its result is ignored, and all electronics screens
                        // are then closed.
                        AppController.getInstance().getDeviceController().setPowerStateLamp(new OurRequest(), false);
                        ActivityStack.finishDeviceElectronicsActivities();
                    } else {
                        DialogUtils.showHintDialog(DeviceElectronicsModelMatchActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().saveModel(productRequest, modelId, deviceInfo);
    }

    /**
     * The parameter shadows the field and names a direction: STATE_NEXT_SET steps forward,
     * STATE_INTRO steps back, STATE_RETRY keeps the index. The model at the new index is then
     * shown and its first code sent.
     */
    private void switchModel(int state) {
        if (modelList == null || modelList.size() == 0) {
            dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(getString(R.string.fail_get_model_list)).show();
            return;
        }
        switch (state) {
            case STATE_NEXT_SET://下一组
                modelIndex++;
                break;

            case STATE_INTRO://上一组
                modelIndex--;
                break;

            case STATE_RETRY:

                break;
            default:
                break;
        }
        // Indexes modelList with the updated modelIndex; the navigation buttons are enabled only
        // where that index stays in range.
        irCodeTypeText.setText(modelList.get(modelIndex).getName());
        updateNavButtons();
        // The first code of each model is the one sent when stepping; codes 1 and 2 are left to
        // the option buttons.
        String modelCode = modelList.get(modelIndex).getCodes().get(0).getCode();
        sendModelCode(modelCode);//发送红外码
    }

    /**
     * Needs more than codeIndex codes, so index 2 needs at least three; with fewer, the "failed to
     * get ir code" toast is shown and nothing is sent.
     */
    private void sendOptionCode(int state) {
        if (modelList.get(modelIndex).getCodes().size() <= state) {
            dialog = new ToastDialog.ToastBuilder(DeviceElectronicsModelMatchActivity.this).setMessage(getString(R.string.fail_get_ircode)).show();
            return;
        }
        String modelCode = modelList.get(modelIndex).getCodes().get(state).getCode();
        sendModelCode(modelCode);
    }

    /**
     * The single entry point for page changes; it stores the state and redraws the page in that
     * order, since updatePageForState reads the field.
     */
    public void setState(int state) {
        this.state = state;
        updatePageForState();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(introTextFirst, "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(introTextSecond, "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(deviceTypeText, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(irCodeTypeText, "text_size_label_3", "text_color_label_1");

        // The icon name is built from the lowercased device type, for example "AC" gives
        // "ic_electronics_ac".
        ViewStyles.loadImageInto(DeviceElectronicsModelMatchActivity.this,
                (ImageView) findViewById(R.id.iv_icon), "ic_electronics_" + deviceInfo.getType().toLowerCase());
        ViewStyles.loadImageInto(DeviceElectronicsModelMatchActivity.this,
                (ImageView) findViewById(R.id.iv_controller), "ic_controller");
        ViewStyles.setTextStyleAndBackground(this, firstOptionButton,
                "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, secondOptionButton,
                "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");

        //底部提示信息
        ViewStyles.setTextSizeAndColor(hintText,
                "text_size_label_6", "text_color_button_1");

        ViewStyles.setTextStyleAndBackground(this, confirmText,
                "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");

    }

    @Override
    public void onBackPressed() {
        switch (state) {
            case STATE_INTRO:
                super.onBackPressed();
                break;

            case STATE_NEXT_SET:
                setState(STATE_INTRO);
                break;

            case STATE_RETRY:
                setState(STATE_NEXT_SET);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronics_model_match);

        deviceInfo = getIntent().getParcelableExtra("INTENT_KEY_DEVICE_INFO");
        initViews();
        refreshSkin();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
