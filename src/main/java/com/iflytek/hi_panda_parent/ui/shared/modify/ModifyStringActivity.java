/*
 * Hosts a single text field whose behaviour is supplied by an InputHandler chosen from the
 * modify_string_type intent extra. onCreate inflates the layout, picks the handler, and then
 * initInput binds the field and the toolbar button and calls the handler's start(). Handlers call
 * back into the public setters here to set the title, input type, text and hint. The toolbar
 * button passes the trimmed text to the handler's submit().
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ModifyStringActivity extends BaseActivity {

    private InputHandler inputHandler;

    private EditText inputEditText;

    /**
     * The values callers can put in the modify_string_type extra. Only zero versus nonzero is
     * tested, so a missing extra selects the phone handler.
     */
    public static final int TYPE_PHONE = 0, TYPE_DEVICE_ID = 1;

    private void initHandler() {
        if (getIntent().getIntExtra("modify_string_type", 0) != 0) {
            setInputHandler(new DeviceIdInputHandler(this));
        } else {
            setInputHandler(new PhoneNumberInputHandler(this));
        }
    }

    /**
     * inputEditText must be assigned before start() runs, because handlers call setInputText and
     * setHintRes during start().
     */
    private void initInput() {
        inputEditText = (EditText)findViewById(R.id.et_postscript);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String value = inputEditText.getText().toString().trim();
                inputHandler.submit(value);
            }
        });

        inputHandler.start();
    }

    /**
     * Calls setInputType twice. The second call replaces the first, so the argument decides the
     * field's type.
     */
    public void setInputMode(int inputType) {
        inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        inputEditText.setInputType(inputType);
    }

    public void setInputHandler(InputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }

    /**
     * Shows a hint dialog for an error code or message, for handlers that have no direct dialog
     * access.
     */
    public void showError(int errorMessage) {
        DialogUtils.showHintDialog(this, errorMessage);
    }

    public void setTitleRes(@StringRes int resId) {
        setToolbarTitleRes(resId);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        ViewStyles.setTextStyle(inputEditText, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_string);
        // The handler must exist before initInput, which calls its start().
        initHandler();

        initInput();
        refreshSkin();
    }

    /**
     * Puts the cursor at the end of the new text.
     */
    public void setInputText(String text) {
        inputEditText.setText(text);
        inputEditText.setSelection(inputEditText.length());
    }

    public void setHintRes(@StringRes int res) {
        inputEditText.setHint(res);
    }

    /**
     * Contract for the screen's behaviour: start() is called once during onCreate to configure the
     * field, and submit() is called on each toolbar tap with the trimmed text.
     */
    public interface InputHandler {

        void start();
        void submit(String value);
    }

    public void onPlaceholder(int maxLength) {

    }
}
