/*
 * Shows a single on/off switch for message subscription and keeps it in step with the server.
 * onCreate first shows the controller's cached state through refreshSkin, then loadSubscription
 * asks the server and redraws the switch only when the answer differs from what is shown. A tap
 * requests the opposite of the current field. The switch changes only after that request finishes
 * without error, so a failed request keeps the old state and shows a hint dialog instead.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

@Deprecated
public class SettingMessageSubscriptionActivity extends BaseActivity {
    private ImageView switchView;
    /**
     * Mirrors what the switch shows; only showSwitchState writes it.
     */
    private boolean subscribed;

    private void initViews() {
        setToolbarTitleRes(R.string.message_subscription_setting);

        switchView = (ImageView) findViewById(R.id.iv_switch);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is not flipped here; setSubscribed flips it when the request
                // succeeds.
                setSubscribed(!subscribed);
            }
        });
    }

    private void showSwitchState(boolean isOn) {
        // Updating the field together with the image keeps the next tap's value equal to the
        // opposite of what the user sees.
        subscribed = isOn;
        if (isOn) {
            ViewStyles.setBackgroundImageByName(SettingMessageSubscriptionActivity.this, switchView, "ic_switch_on");
        } else {
            ViewStyles.setBackgroundImageByName(SettingMessageSubscriptionActivity.this, switchView, "ic_switch_off");
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        TextView contentView = (TextView) findViewById(R.id.tv_content);
        ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");

        // Reads the controller's cached value, so a skin refresh also resyncs the switch.
        showSwitchState(AppController.getInstance().getUserController().isMessageSubscribed());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message_subscription);

        initViews();
        refreshSkin();

        loadSubscription();
    }

    public void loadSubscription() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    // Rereads the controller after any finish, even on error, and redraws only on
                    // a mismatch with the field.
                    boolean ret = AppController.getInstance().getUserController().isMessageSubscribed();
                    if (subscribed != ret)
                        showSwitchState(ret);
                    if (request.errorCode != 0) {
                        DialogUtils.showHintDialog(SettingMessageSubscriptionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestMessageSubscription(request);
    }

    public void setSubscribed(final boolean on) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    // On error the field and the image keep the old value, so the next tap asks
                    // for the same change again.
                    if (request.errorCode == 0) {
                        showSwitchState(on);
                    } else {
                        DialogUtils.showHintDialog(SettingMessageSubscriptionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().setMessageSubscription(request, on);
    }
}
