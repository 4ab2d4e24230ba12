/*
 * Shows a row of six digit cells with a transparent, cursorless numeric EditText stacked on top.
 * The user types into that invisible field, and every text change is copied cell by cell into the
 * TextViews by showCode. When the text reaches six characters, the registered listener receives
 * the whole code. clear and init reset the field through setText, which also passes through the
 * watcher and empties the cells.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 验证码输入框：一排数字格，输入满位数后回调。
 * 输入由覆盖在数字格上的透明输入框接收，数字格只负责显示。
 */
public class VerifyCodeView extends FrameLayout {
    /**
     * Sets the cell count, the input length filter and the completion check together, so changing
     * it changes all three.
     */
    private static final int CODE_LENGTH = 6;

    public interface OnInputFinishListener {
        void onInputFinish(String verifyCode);
    }

    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private final EditText inputView;
    private OnInputFinishListener onInputFinishListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout codeLayout = new LinearLayout(context);
        codeLayout.setOrientation(LinearLayout.HORIZONTAL);
        int spacing = getResources().getDimensionPixelSize(R.dimen.size_6);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView codeView = new TextView(context);
            codeView.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row equally among the cells; only cells after the
            // first get a left margin, so six cells have five gaps.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                lp.leftMargin = spacing;
            }
            codeLayout.addView(codeView, lp);
            codeViews[i] = codeView;
        }
        // The row is added before the EditText, so the input field is drawn on top and receives
        // the touches.
        addView(codeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Transparent text and background plus a hidden cursor keep the field invisible while it
        // can still take focus and the keyboard.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including deletions and the empty text set by clear, so
                // the cells always match the field.
                showCode(s.toString());
                // Fires each time the length is exactly six; because the filter caps input at six,
                // it fires again only after a deletion and retyping.
                if (s.length() == CODE_LENGTH && onInputFinishListener != null) {
                    onInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Styles the cells once they exist; refreshSkin can be called again later to restyle them.
        refreshSkin();
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.onInputFinishListener = listener;
    }

    /**
     * 清空已输入的验证码
     */
    public void clear() {
        inputView.setText("");
    }

    /**
     * 清空并让输入框获得焦点，准备输入
     */
    public void init() {
        clear();
        // Focus goes to the hidden field, since the cells cannot take input themselves.
        inputView.requestFocus();
    }

    public void refreshSkin() {
        for (TextView codeView : codeViews) {
            ViewStyles.setTextStyle(codeView, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                    "color_input_1", "radius_input_1", "color_line_4");
        }
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Cells past the typed length are blanked; for "12", cells 2 to 5 show empty text.
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }
}
