package com.iflytek.hi_panda_parent.ui.device.electronics_control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * Screen whose views are bound once in initViews and styled in onSkinChanged; each
 * findViewById result is cast to the type the layout declares, so changing a view's type in the
 * layout throws ClassCastException.
 */
public class ElectronicsModelActivity extends BaseActivity {
    private LinearLayout firstColorCell;
    private LinearLayout secondColorCell;
    private TextView titleText;
    private TextView subtitleText;
    private TextView confirmButton;
    private TextView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronics_model);

        // initViews must run before onSkinChanged: it assigns titleText, subtitleText,
        // confirmButton and cancelButton, which onSkinChanged styles, so the reverse order hands
        // null views to ViewStyler.
        initViews();
        initData();
        refreshSkin();
    }

    /**
     * Only sets styles and images, so running it again after a skin change just restyles the same
     * views.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyler.loadBackgroundImage(this, findViewById(R.id.main), "bg_main");

        ViewStyler.styleText((TextView)findViewById(R.id.model_name_text), "text_size_label_5", "text_color_label_3");

        ViewStyler.styleText((TextView)findViewById(R.id.color_label), "text_size_label_3", "text_color_label_1");

        ViewStyler.styleText((TextView)findViewById(R.id.color_title), "text_size_label_3", "text_color_label_1");

        ViewStyler.styleText(titleText, "text_size_label_5", "text_color_label_3");

        ViewStyler.styleText(subtitleText, "text_size_label_5", "text_color_label_3");

        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.model_down_arrow), "ic_down_arrow");

        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.color_down_arrow), "ic_down_arrow");

        // The color cells are looked up by id here rather than through the fields, so this styling
        // does not depend on initViews having run.
        ViewStyler.applyBackground(findViewById(R.id.first_color_cell), "color_cell_1");

        ViewStyler.applyBackground(findViewById(R.id.second_color_cell), "color_cell_1");

        ViewStyler.styleTextWithBackground(this, confirmButton, "text_size_button_1", "text_color_button_1"
                ,"ic_btn_bg_corner1_7");

        ViewStyler.styleTextWithBackground(this, cancelButton, "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_7");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.title_settings_electronics);

        firstColorCell = (LinearLayout) findViewById(R.id.first_color_cell);
        secondColorCell = (LinearLayout) findViewById(R.id.second_color_cell);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        titleText = (TextView) findViewById(R.id.model_title);
        subtitleText = (TextView) findViewById(R.id.color_subtitle);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        firstColorCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        secondColorCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initData() {

    }
}
