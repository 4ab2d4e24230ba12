/*
 * Lets the user pick Man or Woman from two rows, each with a selection tick. onCreate inflates the
 * layout, initViews reads the user type and current sex from the intent, and refreshSkin styles
 * the views. A tap on a row moves the tick and calls onSexChosen. That method either closes the
 * screen, returns the choice to the caller for a Child, or saves it to the signed-in user's
 * profile through an OurRequest whose task reports progress.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class ModifySexActivity extends BaseActivity {

    private UserType userType;
    /**
     * The sex passed in by the caller. It sets the initial tick, and choosing it again closes the
     * screen without changes.
     */
    private Sex defaultSex;

    private ImageView manSelectedIcon;
    private ImageView womanSelectedIcon;

    /**
     * Picking the current value just finishes. The Child case does not save anything itself: it
     * returns the sex to the caller under the same extra key it was passed in with. Every other
     * user type saves immediately.
     */
    private void onSexChosen(Sex sex) {
        if (sex == defaultSex) {
            finish();
        } else {
            switch (userType) {
                default:
                    saveSex(sex);
                    break;
                case Child:
                    Intent intent = new Intent();
                    intent.putExtra("modify_key_default_sex", sex);
                    setResult(RESULT_OK, intent);
                    finish();
            }
        }
    }

    /**
     * Saves the new sex for the signed-in user, sending the cached nickname and avatar back
     * unchanged. The screen closes on error code 0, and any other code is shown in a hint dialog
     * while the screen stays open.
     */
    private void saveSex(Sex sex) {
        final UserInfo userInfo = AppController.getInstance().getUserController().getUserInfo();
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ModifySexActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().updateUserInfo(productRequest, userInfo.getNickname(), sex, userInfo.getAvatar());
    }

    /**
     * This uses the two selection icon fields. It therefore has to run after initViews has
     * assigned them, as onCreate does.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSimplePressableBackground(findViewById(R.id.ll_man), "color_cell_1");
        ViewStyles.setSimplePressableBackground(findViewById(R.id.ll_woman), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_man), "ic_man");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_woman), "ic_woman");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_man), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_woman), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.loadImageInto(this, manSelectedIcon, "ic_select");
        ViewStyles.loadImageInto(this, womanSelectedIcon, "ic_select");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sex);
        initViews();
        refreshSkin();
    }

    /**
     * Wires both rows and then shows the tick for the incoming sex. If the extra is missing or is
     * neither value, no tick is shown until the user taps a row.
     */
    protected void initViews() {
        userType = (UserType)getIntent().getSerializableExtra("modify_key_user_type");
        defaultSex = (Sex) getIntent().getSerializableExtra("modify_key_default_sex");
        setToolbarTitleRes(R.string.sex);

        manSelectedIcon = (ImageView) findViewById(R.id.iv_man_selected);
        womanSelectedIcon = (ImageView)findViewById(R.id.iv_woman_selected);
        findViewById(R.id.ll_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick is moved before the choice is handled, so the new selection stays
                // visible while a save request is loading.
                manSelectedIcon.setVisibility(View.VISIBLE);
                womanSelectedIcon.setVisibility(View.INVISIBLE);
                onSexChosen(Sex.Man);
            }
        });
        findViewById(R.id.ll_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manSelectedIcon.setVisibility(View.INVISIBLE);
                womanSelectedIcon.setVisibility(View.VISIBLE);
                onSexChosen(Sex.Woman);
            }
        });

        if (defaultSex == Sex.Woman) {
            womanSelectedIcon.setVisibility(View.VISIBLE);
        } else if (defaultSex == Sex.Man){
            manSelectedIcon.setVisibility(View.VISIBLE);
        }
    }

}
