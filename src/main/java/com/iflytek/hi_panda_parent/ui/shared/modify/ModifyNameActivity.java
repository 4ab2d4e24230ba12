/*
 * Edits one of four names on a single screen: the user's own nickname, a device name, a family
 * name, or a parent's nickname within a family. The name-type and user-type intent extras choose
 * which one. onCreate inflates the layout, initContent reads the extras and prefills the field,
 * and refreshSkin styles the views. The toolbar button and the keyboard action both lead to
 * onConfirm, which picks one update method. Each update method checks the text, attaches a task to
 * a new OurRequest and passes that request to a controller. The task reports progress back to this
 * screen.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.user.UserInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class ModifyNameActivity extends BaseActivity {
    /**
     * Combined with userType in onConfirm to decide which update runs. A pairing that matches no
     * case does nothing on confirm.
     */
    private NicknameType nicknameType;
    private UserType userType;
    private EditText nameInput;
    /**
     * The value prefilled into the field. onConfirm compares against it, so confirming an
     * unchanged name closes the screen without a request.
     */
    private String defaultContent;

    /**
     * Changes the signed-in user's own nickname. The current sex and avatar from the cached
     * UserInfo are sent back unchanged alongside it.
     */
    private void updateUserNickname(final String nickname) {

        // A nonzero return is a message resource. It is shown in a dialog, and nothing is sent.
        int errorMsg = InputValidator.checkPasswordMaxLength(nickname);
        if (errorMsg != 0) {
            DialogUtils.showHintDialog(this, errorMsg);
            return;
        }
        final UserInfo userInfo = AppController.getInstance().getUserController().getUserInfo();
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task runs as the request changes state. While the request is Getting, a
                // loading indicator is shown. Once it is finished, the indicator is hidden, and
                // error code 0 closes the screen. Any other code is shown in a hint dialog so the
                // user can retry.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ModifyNameActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().updateUserInfo(productRequest, nickname, userInfo.getSex(), userInfo.getAvatar());
    }

    /**
     * Must run after setContentView, because it looks up et_nickname. It must also run before
     * refreshSkin, which styles nameInput.
     */
    private void initContent() {
        nicknameType = (NicknameType)getIntent().getSerializableExtra("modify_key_name_type");
        userType = (UserType)getIntent().getSerializableExtra("modify_key_user_type");
        defaultContent = getIntent().getStringExtra("modify_key_default_content");
        // For the plain Nickname type, a User target ignores any default passed in the intent and
        // uses the cached nickname instead. Any other type gets a title built from the
        // family-nickname format and the device controller's HomeTabGroup name.
        if (nicknameType == NicknameType.Nickname) {
            switch (userType) {
                case User:
                    defaultContent = AppController.getInstance().getUserController().getUserInfo().getNickname();
                    break;
                default:
                    break;
            }
            setToolbarTitleRes(R.string.modify_nickname);
        } else {
            String title = String.format(getString(R.string.family_nickname), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
            initToolbar(title);
        }

        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm();
            }
        });
        nameInput = (EditText)findViewById(R.id.et_nickname);
        if (defaultContent != null) {
            // Long defaults are cut to 16 characters. For example, a 20-character name keeps its
            // first 16. Because defaultContent itself is replaced, an untouched confirm still
            // counts as unchanged.
            if (defaultContent.length() > 16) {
                defaultContent = defaultContent.substring(0, 16);
            }
            nameInput.setText(defaultContent);
            // Places the cursor after the prefilled text.
            nameInput.setSelection(nameInput.length());
        }
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Handles the IME Done action as well as a hardware Enter key. The event is null
                // for IME actions, so it is checked before reading the key code. Returning true
                // consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_DONE)  || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onConfirm();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Leading and trailing spaces are dropped before comparing. So " Tom " against a default of
     * "Tom" closes the screen without a request.
     */
    private void onConfirm() {
        final String value = nameInput.getText().toString().trim();
        if (value.equals(defaultContent)) {
            finish();
        } else {
            // Only four pairings do anything: Family with Nickname, Parent with NicknameInFamily,
            // User with Nickname, and Device with Nickname. Every other combination leaves the
            // screen open with no feedback.
            switch (userType) {
                case Family:
                    if (nicknameType == NicknameType.Nickname) {
                        updateFamilyName(value);
                    }
                    break;
                case Parent:
                    if (nicknameType == NicknameType.NicknameInFamily) {
                        updateParentNickname(value);
                    }
                    break;
                case User:
                    if (nicknameType == NicknameType.Nickname) {
                        updateUserNickname(value);
                    }
                    break;
                case Device:
                    if (nicknameType == NicknameType.Nickname) {
                        updateDeviceName(value);
                    }
            }
        }
    }

    /**
     * Renames the device whose ID came in the launching intent. Unlike the other updates, a
     * success also returns the new name to the caller as a RESULT_OK extra.
     */
    private void updateDeviceName(final String name) {
        int errorMsg = InputValidator.checkPasswordMaxLength(name);
        if (errorMsg != 0) {
            DialogUtils.showHintDialog(this, errorMsg);
            return;
        }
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
                        Intent intent = new Intent();
                        intent.putExtra("modify_key_new_name", name);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ModifyNameActivity.this, errorCode);
                    }
                }
            }
        });
        // The request and its task are set up before this call, so the controller can drive the
        // task through its states.
        AppController.getInstance().getDeviceController().forwardSendRequest(productRequest, getIntent().getStringExtra("modify_key_device_id"), name);
    }

    /**
     * Renames the family whose ID came in the launching intent. The family is looked up in the
     * controller's cache to get its current description.
     */
    private void updateFamilyName(final String name) {
        int errorMsg = InputValidator.checkPasswordMaxLength(name);
        if (errorMsg != 0) {
            DialogUtils.showHintDialog(this, errorMsg);
            return;
        }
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
                        DialogUtils.showHintDialog(ModifyNameActivity.this, errorCode);
                    }
                }
            }
        });
        String familyId = getIntent().getStringExtra("modify_key_family_id");
        // The description is sent unchanged, so only the name changes.
        AppController.getInstance().getFamilyController().modifyFamilyName(productRequest, familyId, name, AppController.getInstance().getFamilyController().getFamily(familyId).getDescript());
    }

    /**
     * Sets a parent's nickname inside a family. Both IDs come from the launching intent, and a
     * success simply closes the screen.
     */
    private void updateParentNickname(final String nickname) {
        int errorMsg = InputValidator.checkPasswordMaxLength(nickname);
        if (errorMsg != 0) {
            DialogUtils.showHintDialog(this, errorMsg);
            return;
        }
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
                        DialogUtils.showHintDialog(ModifyNameActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().modifyParentNickname(productRequest, getIntent().getStringExtra("modify_key_family_id"), getIntent().getStringExtra("modify_key_parent_id"), nickname);
    }

    /**
     * Skin keys are resolved by ViewStyles. nameInput must already be assigned when this runs,
     * which the order in onCreate ensures.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setTextStyle(nameInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        initContent();
        refreshSkin();
    }
}
