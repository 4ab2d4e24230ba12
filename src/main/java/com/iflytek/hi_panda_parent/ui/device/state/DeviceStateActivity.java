/*
 * Builds the device state menu: three cards whose visibility, titles and detail text depend on
 * which device controller functions are enabled, each opening its own screen when tapped.
 * initViews reads each function flag once, joins the names of the enabled features into title and
 * detail strings, and hides any card that has nothing to show. refreshSkin then styles the views
 * that initViews found, so it must run after it. The flags are not read again, so a change in
 * enabled functions only shows once the activity is created again.
 */
package com.iflytek.hi_panda_parent.ui.device.state;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.setting.DeviceSettingPasswordActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceStateActivity extends BaseActivity {

    private ConstraintLayout realTimeStateLayout;
    private ConstraintLayout passwordLayout;
    private ConstraintLayout otherSettingLayout;

    private ImageView realTimeStateIcon;
    private ImageView passwordIcon;
    private ImageView otherSettingIcon;

    private TextView realTimeStateTitle;
    private TextView passwordTitle;
    private TextView otherSettingTitle;

    private TextView realTimeStateDetailText;
    private TextView passwordDetailText;
    private TextView otherSettingDetailText;


    /**
     * Each isFunctionEnabled check is its own if, even where a closing brace and the next if share
     * a line. So all seven flags are tested and each can add to the strings.
     */
    private void initViews() {
        //标题
        setToolbarTitleRes(R.string.device_state);

        realTimeStateLayout = (ConstraintLayout) findViewById(R.id.cl_real_time_state);
        passwordLayout = (ConstraintLayout) findViewById(R.id.cl_device_password);
        otherSettingLayout = (ConstraintLayout) findViewById(R.id.cl_other_setting);

        realTimeStateIcon = (ImageView) findViewById(R.id.iv_real_time_state);
        passwordIcon = (ImageView) findViewById(R.id.iv_device_password);
        otherSettingIcon = (ImageView) findViewById(R.id.iv_other_setting);

        realTimeStateTitle = (TextView) findViewById(R.id.tv_real_time_state);
        passwordTitle = (TextView) findViewById(R.id.tv_device_password);
        otherSettingTitle = (TextView) findViewById(R.id.tv_other_setting);

        realTimeStateDetailText = (TextView) findViewById(R.id.tv_real_time_state_detail);
        passwordDetailText = (TextView) findViewById(R.id.tv_device_password_detail);
        otherSettingDetailText = (TextView) findViewById(R.id.tv_other_setting_detail);

        // Text collected for the real-time card; an empty string means no enabled feature added to
        // it.
        String stateTitle = "";
        String stateDetail = "";

        boolean devicePassword = false;

        boolean childMode = false;
        boolean arithmeticHelper = false;
        String otherDetail = "";

        if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.DeviceRealTimeState)){
            stateTitle = getString(R.string.real_time_atate);
            stateDetail = getString(R.string.device) + getString(R.string.real_time_atate);
        }if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.OperationRecord)) {
            stateTitle = stateTitle.isEmpty() ? "" : stateTitle + getString(R.string.and);
            stateTitle = stateTitle + getString(R.string.operation_record);
        }if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.LifeSceneLockScreen)){
            // Detail items are joined with the ideographic comma 、, and the first item gets no
            // separator. Real-time state, lock screen and send hint give device real-time
            // state、lock screen、send hint.
            stateDetail = stateDetail.isEmpty() ? "" : stateDetail + "、";
            stateDetail = stateDetail + getString(R.string.life_scene_lock_screen);
        }if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SendHint)){
            stateDetail = stateDetail.isEmpty() ? "" : stateDetail + "、";
            stateDetail = stateDetail + getString(R.string.send_hint);
        }if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.DevicePassword)){
            devicePassword = true;
        }if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.ChildMode)){
            childMode = true;
        }if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.ArithmeticHelper)){
            arithmeticHelper = true;
        }


        //stateTitle stateDetail
        if(stateTitle.isEmpty() && stateDetail.isEmpty()){
            realTimeStateLayout.setVisibility(View.GONE);
        }else {
            realTimeStateLayout.setVisibility(View.VISIBLE);
            // The and-so-on suffix is added only here, after all items are joined, so it ends the
            // detail text once.
            stateDetail = stateDetail + getString(R.string.and_so_on);
            realTimeStateTitle.setText(stateTitle);
            realTimeStateDetailText.setText(stateDetail);
            realTimeStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceStateActivity.this, RealTimeStateActivity.class);
                    startActivity(intent);
                }
            });
        }

        //显示密码页
        if (devicePassword){
            passwordLayout.setVisibility(View.VISIBLE);
            passwordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceStateActivity.this, DeviceSettingPasswordActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            passwordLayout.setVisibility(View.GONE);
        }

        //其他
        if(childMode){
            otherDetail = getString(R.string.child_mode);
        }
        if (arithmeticHelper){
            otherDetail = otherDetail.isEmpty() ? "" : otherDetail + "、";
            otherDetail = otherDetail + getString(R.string.arithmetic_helper);
        }
        // The other-settings card is hidden when neither flag is set; its title and detail are set
        // only when the card is shown.
        if(otherDetail.isEmpty()){
            otherSettingLayout.setVisibility(View.GONE);
        }else {
            otherSettingLayout.setVisibility(View.VISIBLE);
            otherSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceStateActivity.this, DeviceStateOtherSettingActivity.class);
                    startActivity(intent);
                }
            });
            otherSettingTitle.setText(R.string.other);
            otherSettingDetailText.setText(otherDetail);
        }

    }

    @Override
    protected void refreshSkin() {
        // Styles all three cards, including any that initViews hid.
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        //布局
        ViewStyles.setPressedBackgroundTint(this, realTimeStateLayout, "ic_btn_bg_corner1_7");
        ViewStyles.setPressedBackgroundTint(this, passwordLayout, "ic_btn_bg_corner1_7");
        ViewStyles.setPressedBackgroundTint(this, otherSettingLayout, "ic_btn_bg_corner1_7");
        //Icon
        ViewStyles.loadImageInto(this, realTimeStateIcon,"ic_device_status_regular");
        ViewStyles.loadImageInto(this, passwordIcon,"ic_device_password");
        ViewStyles.loadImageInto(this, otherSettingIcon,"ic_device_status_other");
        //title
        ViewStyles.setTextSizeAndColor(realTimeStateTitle, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(passwordTitle, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(otherSettingTitle, "text_size_cell_3", "text_color_cell_1");
        //detail
        ViewStyles.setTextSizeAndColor(realTimeStateDetailText, "text_size_cell_7", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(passwordDetailText, "text_size_cell_7", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(otherSettingDetailText, "text_size_cell_7", "text_color_cell_2");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before refreshSkin, which uses every view field that initViews
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_state);
        initViews();
        refreshSkin();
    }


}
