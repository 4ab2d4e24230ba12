/*
 * Edits one text value passed in the intent and returns it as modify_key_content with RESULT_OK.
 * initViews reads the title, hint, starting text, line count, input type, a hint shown below the
 * field, validation rules and a maximum length from intent extras. submit is reached from the
 * toolbar button or from the keyboard's done or enter key; it trims the text and checks it against
 * each rule in order. InputRule carries a regex and a message and can travel in the intent as a
 * Parcelable list.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class InputContentActivity extends BaseActivity {

    private static final int DEFAULT_MAX_LENGTH = 16;
    private static final int DEFAULT_LINES = 1;
    /**
     * Marks an absent input type extra; when it is seen, the type chosen from the line count is
     * kept.
     */
    private static final int NO_INPUT_TYPE = -99;
    private String originalContent;
    private EditText contentEdit;
    private TextView belowHintView;
    private ArrayList<InputRule> rules;

    @SuppressLint("DefaultLocale")
    private ArrayList<InputRule> buildRules() {
        ArrayList<InputRule> rules = new ArrayList<>();
        rules.add(new InputRule("(?s).+", getString(R.string.content_empty_hint)));
        int maxLength = getIntent().getIntExtra("modify_key_content_length", DEFAULT_MAX_LENGTH);
        if (maxLength > 0) {
            rules.add(new InputRule(String.format("(?s).{0,%1$d}", maxLength),
                    String.format(getString(R.string.content_over_length_limit), maxLength)));
        }
        return rules;
    }

    @SuppressLint("DefaultLocale")
    private void initViews() {
        String title = getIntent().getStringExtra("modify_key_title");
        initToolbar(TextUtils.isEmpty(title) ? getString(R.string.content) : title);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        contentEdit = findViewById(R.id.et_content);
        String hint = getIntent().getStringExtra("modify_key_hint");
        if (hint == null) {
            hint = getString(R.string.please_input_content);
        }
        contentEdit.setHint(hint);
        String content = getIntent().getStringExtra("modify_key_content");
        // Kept so submit can tell whether the text changed; when it is null, any valid text counts
        // as changed.
        originalContent = content;
        if (content != null) {
            contentEdit.setText(content);
            contentEdit.setSelection(contentEdit.length());
        }

        // One line gets plain text input and more lines add the multi-line flag; an explicit input
        // type extra further down replaces either choice.
        int lines = getIntent().getIntExtra("modify_key_content_lines", DEFAULT_LINES);
        contentEdit.setLines(lines);
        if (lines == 1) {
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        int inputType = getIntent().getIntExtra("modify_key_content_input_type", NO_INPUT_TYPE);
        if (inputType != NO_INPUT_TYPE) {
            contentEdit.setInputType(inputType);
        }
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action or an enter key event submits and consumes the event; anything
                // else is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        belowHintView = findViewById(R.id.tv_hint_below);
        String belowHint = getIntent().getStringExtra("modify_key_below_hint");
        if (!TextUtils.isEmpty(belowHint)) {
            belowHintView.setText(belowHint);
        } else {
            belowHintView.setVisibility(View.GONE);
        }

        // Rules from the caller replace the defaults completely, including the empty-text check.
        rules = getIntent().getParcelableArrayListExtra("modify_key_rule_list");
        if (rules == null) {
            rules = buildRules();
        }

        // The same length extra also caps typing through a LengthFilter, whether the rules came
        // from the caller or from buildRules.
        int maxLength = getIntent().getIntExtra("modify_key_content_length", DEFAULT_MAX_LENGTH);
        if (maxLength > 0) {
            InputFilter[] filters = {
                    new InputFilter.LengthFilter(maxLength),
            };
            contentEdit.setFilters(filters);
        }
    }

    private void submit() {
        // The text is trimmed first, so input made only of whitespace fails the non-empty rule.
        String content = contentEdit.getText().toString().trim();

        // The first rule that does not match the whole text shows its message and stops the
        // submit.
        for (InputRule rule : rules) {
            if (!rule.pattern.matcher(content).matches()) {
                DialogUtils.showMessage(this, rule.errorMessage);
                return;
            }
        }

        // Unchanged text closes the screen without setting a result, so the caller sees
        // RESULT_CANCELED.
        if (content.equals(originalContent)) {
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("modify_key_content", content);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setTextStyle(contentEdit,
                "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(belowHintView, "text_size_label_5", "text_color_label_3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_content);
        initViews();
        refreshSkin();
    }

    /**
     * Only regex and errorMessage are parcelled. The compiled Pattern is rebuilt from the regex in
     * both constructors, and the reads follow the write order.
     */
    public static class InputRule implements Parcelable {
        public String regex;
        public String errorMessage;
        private Pattern pattern;

        public InputRule(String regex, String errorMessage) {
            this.regex = regex;
            this.errorMessage = errorMessage;
            pattern = Pattern.compile(regex);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.regex);
            dest.writeString(this.errorMessage);
        }

        protected InputRule(Parcel in) {
            this.regex = in.readString();
            this.errorMessage = in.readString();
            pattern = Pattern.compile(regex);
        }

        public static final Creator<InputRule> CREATOR = new Creator<InputRule>() {
            @Override
            public InputRule createFromParcel(Parcel source) {
                return new InputRule(source);
            }

            @Override
            public InputRule[] newArray(int size) {
                return new InputRule[size];
            }
        };
    }
}
