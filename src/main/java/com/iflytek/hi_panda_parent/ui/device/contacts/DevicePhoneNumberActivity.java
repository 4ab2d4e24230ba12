/*
 * Shows the device's phone number for editing and saving, and can ask the device to find out its
 * own number. onCreate sends a property query, fills the input from the device controller's cached
 * number, sets up the views, applies the skin and registers a local broadcast receiver, which
 * onDestroy unregisters. Auto-get runs as a chain: the row click checks the device, a confirm
 * dialog appears, requestAutoGetPhoneNumber is sent, and showGettingState locks the input. Later
 * the reset broadcast calls refreshPhoneNumber, or the overtime broadcast calls
 * showAutoGetFailure. The gettingPhoneNumber flag links these steps, and while it is set the
 * confirm button cannot submit.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DevicePhoneNumberActivity extends BaseActivity {
    private EditText phoneNumberInput;
    private LinearLayout autoGetLayout;
    private TextView autoGetText;
    /**
     * Only showGettingState sets this flag, and only the reset receiver clears it. While it is
     * true, the confirm button shows a message instead of submitting, and only then does a reset
     * broadcast start a refresh.
     */
    private boolean gettingPhoneNumber = false;

    /**
     * The query's request has no tasks, so this screen ignores how it ends. The input is filled
     * from the controller's cached number in initViews.
     */
    private void loadPhoneNumber(){
        requestPhoneNumberInfo();
    }

    //初始化按键
    private void initViews(){
        //初始化toolbar
        setToolbarTitleRes(R.string.device_phone_number);
        // A submit is refused while a fetch is pending, because the input then holds the
        // placeholder text and not a number.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gettingPhoneNumber){
                    DialogUtils.showMessage(DevicePhoneNumberActivity.this, getString(R.string.getting_phone_number));
                    return;
                }
                submitPhoneNumber();
            }
        }, R.string.confirm);

        //初始化其他按键
        phoneNumberInput = findViewById(R.id.et_phone);
        // A null or empty cached number leaves the field blank, so the hint set below shows
        // instead.
        String phoneNumber = AppController.getInstance().getDeviceController().getDevicePhoneNumber();
        if(!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberInput.setText(phoneNumber);
        }
        phoneNumberInput.setHint(R.string.please_input_device_phone_number);
        autoGetLayout = findViewById(R.id.ll_auto);
        autoGetText = findViewById(R.id.tv_auto);
        autoGetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device must be online and then must have a SIM card. The confirm dialog
                // opens only when both checks pass, and each failure shows its own message.
                if(!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                    DialogUtils.showMessage(DevicePhoneNumberActivity.this, getString(R.string.device_off_line_auto_get_phone_number_not_work_hint));
                    return;
                }
                if(!AppController.getInstance().getDeviceController().hasSimCard()){
                    DialogUtils.showMessage(DevicePhoneNumberActivity.this, getString(R.string.no_phonecard));
                    return;
                }
                confirmAutoGet();
            }
        });
        // The row is shown only when the controller reports that auto-get is supported; otherwise
        // it is GONE and cannot be tapped.
        if(AppController.getInstance().getDeviceController().isAutoGetPhoneNumberSupported()) {
            autoGetLayout.setVisibility(View.VISIBLE);
        } else {
            autoGetLayout.setVisibility(View.GONE);
        }
        // If the controller says a fetch is already in progress, for example when this screen is
        // opened again, the locked state comes back. The flag is then true, so the next reset
        // broadcast still refreshes the number.
        if(AppController.getInstance().getDeviceController().isGettingPhoneNumber()){
            //显示获取中状态
            showGettingState();
        }
    }

    //向设备的自动获取设备手机号请求
    private void requestAutoGetPhoneNumber(){
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Only a finished request matters. On success the screen enters the getting state
                // and tells the controller a fetch is pending; the number itself comes later
                // through the reset broadcast. Any nonzero errorCode value is shown as a hint
                // dialog instead.
                if(productRequest.isFinished()){
                    if(productRequest.errorCode == 0) {
                        showGettingState();
                        AppController.getInstance().getDeviceController().onAutoGetPhoneNumberRequested();
                    } else if(!isActivityDead()) {
                        DialogUtils.showHintDialog(DevicePhoneNumberActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // The request goes out through the controller, and the task above handles the reply.
        AppController.getInstance().getDeviceController().requestAutoGetPhoneNumber(productRequest);
    }

    //获取设备手机号信息
    private void requestPhoneNumberInfo(){
        // A new request with no tasks, so nothing reacts to the result of this query.
        requestDeviceProperties(new OurRequest());
    }

    //获取设备信息
    private void requestDeviceProperties(final OurRequest productRequest){
        // The state query asks for a single property key, and the controller is given the list
        // with that one key.
        ArrayList<String> propertyList = new ArrayList<>();
        propertyList.add("1603");
        AppController.getInstance().getDeviceController().requestSelectDeviceState(productRequest, propertyList);
    }

    //刷新手机号码
    private void refreshPhoneNumber(){
        // Runs after the reset broadcast. It queries the property again, then success shows the
        // controller's number through showAutoGetSuccess. Failure undoes the locked state in the
        // same way as showAutoGetFailure, but shows the request's error hint instead.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Leaves early if the activity is gone, so no views are touched after destroy.
                if(isActivityDead()){
                    return;
                }
                if(productRequest.isFinished()){
                    if(productRequest.errorCode == 0){
                        showAutoGetSuccess();
                    } else {
                        phoneNumberInput.setFocusable(true);
                        phoneNumberInput.setFocusableInTouchMode(true);
                        phoneNumberInput.setText(AppController.getInstance().getDeviceController().getDevicePhoneNumber());
                        autoGetLayout.setClickable(true);
                        // Also makes the toolbar confirm text clickable again, undoing
                        // showGettingState.
                        endTextView.setClickable(true);
                        DialogUtils.showHintDialog(DevicePhoneNumberActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        requestDeviceProperties(productRequest);
    }

    //提交手机号
    private void submitPhoneNumber(){
        //提交之前，先检查输入格式
        String phoneNumber = phoneNumberInput.getText().toString();
        // The allowed length is 2 to 20 characters inclusive, checked before the format. For
        // example "1" is rejected, 20 digits pass, and 21 are rejected.
        if(phoneNumber.length() < 2){
            //手机号码太少
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_less_than_some_words, getString(R.string.contact_phone), 2));
            return;
        }
        if(phoneNumber.length() > 20){
            //手机号码太多
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_more_than_some_words, getString(R.string.contact_phone), 20));
            return;
        }
        //检查手机号格式是否正确
        if(!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
            DialogUtils.showHintDialog(this, 2009);
            return;
        }

        // The comparison is an exact string match against the cached number. An unchanged value
        // closes the screen without a request, but any extra space counts as a change.
        if(phoneNumber.equals(AppController.getInstance().getDeviceController().getDevicePhoneNumber())){
            //没有发生改变，无需更新
            finish();
            return;
        }

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(isActivityDead()){
                    return;
                }
                // Getting shows the loading view, and only a finished request hides it. Only
                // errorCode == 0 closes the screen, so after a failure the typed number stays for
                // another try.
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                } else if(productRequest.isFinished()) {
                    hideLoading();
                    if(productRequest.errorCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(DevicePhoneNumberActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // The controller sends the new number, and the task above closes the screen once it
        // succeeds.
        AppController.getInstance().getDeviceController().setDevicePhoneNumber(productRequest, phoneNumber);
    }

    //显示获取手机号失败
    private void showAutoGetFailure(){
        // Undoes the lock set by showGettingState and puts the cached number back in place of the
        // placeholder. The receiver clears gettingPhoneNumber before it calls this.
        phoneNumberInput.setFocusable(true);
        phoneNumberInput.setFocusableInTouchMode(true);
        phoneNumberInput.setText(AppController.getInstance().getDeviceController().getDevicePhoneNumber());
        autoGetLayout.setClickable(true);
        endTextView.setClickable(true);

        DialogUtils.showMessage(DevicePhoneNumberActivity.this, getString(R.string.cannot_auto_get_device_phone_number));
    }

    //显示获取手机号成功
    private void showAutoGetSuccess(){
        // This is the same unlock sequence as in showAutoGetFailure. The only difference is the
        // message, which here stays up for 3000 ms.
        phoneNumberInput.setFocusable(true);
        phoneNumberInput.setFocusableInTouchMode(true);
        phoneNumberInput.setText(AppController.getInstance().getDeviceController().getDevicePhoneNumber());
        autoGetLayout.setClickable(true);
        endTextView.setClickable(true);

        DialogUtils.showMessageDuration(DevicePhoneNumberActivity.this, getString(R.string.success_get_phone_number), 3000L);
    }

    //显示获取中状态
    private void showGettingState(){
        // The flag is set together with the view lock, so the submit guard and the reset receiver
        // both see the pending fetch.
        gettingPhoneNumber = true;
        phoneNumberInput.setFocusable(false);
        phoneNumberInput.setFocusableInTouchMode(false);
        // The input is filled with placeholder text and made unfocusable, so the user cannot edit
        // it during the fetch.
        phoneNumberInput.setText(R.string.getting_phone_number);
        autoGetLayout.setClickable(false);
        endTextView.setClickable(false);
    }

    //显示确认提示框
    private void confirmAutoGet(){
        // "Yes" dismisses the dialog and then sends the auto-get request, while "No" only
        // dismisses it.
        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
        builder.setMessage(R.string.confirm_get_phone_number)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestAutoGetPhoneNumber();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //注册接收重置事件
    private void registerResetReceiver(){
        // One receiver handles both actions: the reset action means a new number is ready, and the
        // overtime action means the fetch timed out.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET");
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET_OVERTIME");
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, intentFilter);
    }

    //反注册接收重置事件
    private void unregisterResetReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
    }

    /**
     * A reset acts only while this screen is waiting, so a reset that arrives while idle is
     * ignored. An overtime always clears the flag and shows the failure message.
     */
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET":
                    if(gettingPhoneNumber) {
                        gettingPhoneNumber = false;
                        refreshPhoneNumber();
                    }
                    break;
                case "BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET_OVERTIME":
                    gettingPhoneNumber = false;
                    showAutoGetFailure();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void refreshSkin(){
        super.refreshSkin();

        // The skin keys are looked up by name, and the views come from initViews, so this has to
        // run after it.
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setSolidBackground(findViewById(R.id.ll_phone), "color_cell_1");
        ViewStyles.setTextStyle(phoneNumberInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(autoGetText, "text_size_button_3", "text_color_button_12");
        ViewStyles.setSimplePressableBackground(autoGetText, "color_cell_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById. refreshSkin uses fields that
        // initViews assigns, so it comes after initViews.
        setContentView(R.layout.activity_device_phone_number);

        //加载手机号
        loadPhoneNumber();
        //初始化按键
        initViews();
        //刷新换肤
        refreshSkin();
        //注册接收重置事件
        registerResetReceiver();
    }

    @Override
    protected void onDestroy() {
        //反注册接收重置事件
        unregisterResetReceiver();
        super.onDestroy();
    }
}
