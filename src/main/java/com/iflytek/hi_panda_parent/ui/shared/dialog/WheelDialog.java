/*
 * Shows a full-window picker with two number wheels and one confirm button, and reports the two
 * chosen integers. The Builder fills a Params holder with adapters, start indices and the confirm
 * listener. create() applies cancelability, then onCreate styles the views, configures both wheels
 * and binds each adapter before moving to its start position. On confirm, the current item text of
 * each wheel is parsed back into an int and handed to OnConfirmListener. Confirming does not close
 * the dialog.
 */
package com.iflytek.hi_panda_parent.ui.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.WheelViewAdapter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 滚轮选择对话框
 *
 */
public class WheelDialog extends Dialog {

    private Params params;
    private TextView titleView;
    private WheelView firstWheel;
    private WheelView secondWheel;
    private Button confirmButton;


    private WheelDialog(Params params) {
        // The second argument is the Dialog theme resource id.
        super(params.context, 2131689870);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        DialogStyler.applyStatusBarStyle(this, "color_pop_view_2");
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.contentContainer);
        LinearLayout cornerLayout = (LinearLayout) findViewById(R.id.cornerLayout);
        titleView = (TextView) findViewById(R.id.titleView);

        firstWheel = (WheelView) findViewById(R.id.first);
        secondWheel = (WheelView) findViewById(R.id.second);
        confirmButton= (Button) findViewById(R.id.positiveButton);

        ViewStyler.applyBackground(contentContainer, "color_pop_view_2");
        ViewStyler.applyBackgroundWithRadius(cornerLayout, "color_pop_view_1", "radius_pop_view_1");
        ViewStyler.styleText(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyler.styleText((TextView) findViewById(R.id.labelView1), "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleText((TextView) findViewById(R.id.labelView2), "text_size_cell_3", "text_color_cell_1");
        ViewStyler.applyBackground(findViewById(R.id.div1), "color_line_1");
        ViewStyler.applyBackground(findViewById(R.id.buttonDivider), "color_line_1");
        ViewStyler.styleTextBoxCorners(getContext(), confirmButton, "text_size_button_1",
                "text_color_button_3", "color_pop_view_1", null,
                "radius_pop_view_1", false, false, true, true);
        // Backdrop taps dismiss the dialog only while params.cancelable is true, which is the
        // Params default. The card's null listener keeps taps on the card from reaching the
        // backdrop.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        cornerLayout.setOnClickListener(null);

        // 滚轮的背景色、文字颜色和文字大小
        int bgColor = AppController.getInstance().getSkinController().getColor("color_pop_view_1");
        // Both wheels share one background colour, one selected-text colour and one text size, all
        // taken from the current skin.
        int selectContentColor = AppController.getInstance().getSkinController().getTextColor("text_color_cell_3");
        int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_cell_3");
        // Each wheel shows five rows and takes its cyclic flag from Params, where both flags
        // default to true.
        firstWheel.setVisibleItems(5);
        firstWheel.setCyclic(params.firstCyclic);
        firstWheel.setStyle(bgColor, selectContentColor, textSize);
        secondWheel.setVisibleItems(5);
        secondWheel.setCyclic(params.secondCyclic);
        secondWheel.setStyle(bgColor, selectContentColor, textSize);
        updateTitle(params.title);

        // Adapters and start indices are applied only after the wheels are styled; the confirm
        // button is wired last.
        setFirstAdapter(params.firstAdapter, params.firstIndex);
        setSecondAdapter(params.secondAdapter, params.secondIndex);
        setConfirmButton(params.confirmText, params.confirmListener);
    }

    private void updateTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * The index is set after the adapter so that it refers to positions in the new item list.
     */
    private void setFirstAdapter(WheelViewAdapter adapter,int currentPosition) {
        firstWheel.setViewAdapter(adapter);//显示item
        firstWheel.setCurrentItem(currentPosition);//设置当前选中的item
        firstWheel.invalidate();//强制重绘
    }

    private void setSecondAdapter(WheelViewAdapter adapter,int currentPosition) {
        secondWheel.setViewAdapter(adapter);//显示item
        secondWheel.setCurrentItem(currentPosition);//设置当前选中的item
        secondWheel.invalidate();//强制重绘
    }

    /**
     * Relies on onCreate having bound confirmButton and both wheels. The click handler parses each
     * wheel's current item text with Integer.valueOf, so every item text must be a plain decimal
     * integer: "07" gives 7, and anything else makes the tap throw NumberFormatException. Nothing
     * here closes the dialog, so the listener must. An empty text falls back to a fixed string
     * resource.
     */
    public void setConfirmButton(CharSequence text,final OnConfirmListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onConfirm(WheelDialog.this, Integer.valueOf(firstWheel.getViewAdapter().getItemText(firstWheel.getCurrentItem()).toString()), Integer.valueOf(secondWheel.getViewAdapter().getItemText(secondWheel.getCurrentItem()).toString()));
                }
            }
        });
        if (TextUtils.isEmpty(text)) {
            confirmButton.setText(2131624130);
        } else {
            confirmButton.setText(text);
        }
    }

    public interface OnConfirmListener {

        void onConfirm(DialogInterface dialog, int firstValue, int secondValue);

    }

    /**
     * Defaults are cancelable and both cyclic flags true, and both start indices 0.
     */
    public static class Params {
        private boolean cancelable = true;
        private Context context = null;        // 上下文
        private CharSequence title = null;
        private NumericWheelAdapter firstAdapter = null;
        private NumericWheelAdapter secondAdapter = null;
        private int firstIndex = 0;
        private int secondIndex= 0;
        private boolean firstCyclic=true;
        private boolean secondCyclic=true;
        private CharSequence confirmText = null;
        private OnConfirmListener confirmListener = null;
    }

    public static class Builder {

        private Params params;

        public Builder(Context context) {
            params = new Params();
            params.context = context;
        }


        public Builder setTitleRes(int resId) {
            params.title = params.context.getText(resId);
            return this;
        }



        /**
         * Typed as NumericWheelAdapter, which matches the integer parsing done on confirm.
         */
        public Builder setFirstAdapter(NumericWheelAdapter adapter) {
            params.firstAdapter = adapter;
            return this;
        }
        public Builder setSecondAdapter(NumericWheelAdapter adapter) {
            params.secondAdapter = adapter;
            return this;
        }
        /**
         * The index is stored as given and only applied in onCreate, after the first adapter is
         * bound.
         */
        public Builder setFirstIndex(int idx) {
            params.firstIndex = idx;
            return this;
        }
        public Builder setSecondIndex(int idx) {
            params.secondIndex = idx;
            return this;
        }
        /**
         * The text is resolved now; the listener is later captured by the click handler that
         * setConfirmButton installs.
         */
        public Builder setConfirmButton(int textId, OnConfirmListener listener) {
            params.confirmText = params.context.getText(textId);
            params.confirmListener = listener;
            return this;
        }

        public WheelDialog create() {
            // With the default Params, cancelable is true, so both the back key and outside taps
            // can cancel the dialog.
            WheelDialog dialog = new WheelDialog(params);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }


        public WheelDialog show() {
            WheelDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
