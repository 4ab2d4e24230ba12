/*
 * Edits a name passed in the intent and returns the trimmed result as modify_key_new_name with
 * RESULT_OK. initViews sets the title, prefills the field, and wires the toolbar button and the
 * keyboard's done or enter key to submit. submit then either closes the screen unchanged, shows an
 * error toast, or returns the new name.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class InputNameActivity extends BaseActivity {

    private EditText nameEdit;
    private String defaultName;

    private void initViews() {
        String title = getIntent().getStringExtra("modify_key_title");
        if (!TextUtils.isEmpty(title)) {
            initToolbar(title);
        } else {
            setToolbarTitleRes(R.string.modify_nickname);
        }
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        nameEdit = findViewById(R.id.et_nickname);
        // The default is cut to its first 16 characters before it is shown and before submit
        // compares against it, so an untouched long default counts as unchanged.
        defaultName = getIntent().getStringExtra("modify_key_default_content");
        if (defaultName != null) {
            if (defaultName.length() > 16) {
                defaultName = defaultName.substring(0, 16);
            }
            nameEdit.setText(defaultName);
            nameEdit.setSelection(nameEdit.length());
        }
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action or an enter key event submits and consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    private void submit() {
        String newName = nameEdit.getText().toString().trim();

        // Unchanged input closes the screen with no result set. Otherwise, a non-zero value from
        // InputValidator.checkPasswordMaxLength keeps the screen open with an error toast, and
        // only a zero value returns the name.
        if (newName.equals(defaultName)) {
            finish();
        } else if (InputValidator.checkPasswordMaxLength(newName) != 0) {
            new ToastDialog.ToastBuilder(this)
                    .setMessageRes(R.string.check_nickname_error)
                    .show();
        } else {
            Intent data = new Intent();
            data.putExtra("modify_key_new_name", newName);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setTextStyle(nameEdit,
                "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_name);

        initViews();

        refreshSkin();
    }
}
