/*
 * Screen for editing a postal address made of province, city, county and a free-text street line.
 * It starts from values passed in the launching Intent and lets the user pick the region in
 * InputAddressRegionActivity by tapping the region row. It shows the three region parts joined in
 * one label, with the street in an edit field. The toolbar end button checks the input, returns
 * all four values to the caller under the same extra keys it reads, and then finishes.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class InputAddressActivity extends BaseActivity {
    /**
     * Current address parts; each stays null until it is filled from the launching Intent or the
     * region picker, and any of them may remain null.
     */
    private String province;
    private String city;
    private String county;
    private String street;

    private LinearLayout regionLayout;
    private TextView addressText;
    private EditText detailInput;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_address);
        initViews();
        refreshSkin();
    }

    /**
     * Re-applies named skin resources to each view, and it uses the view fields, so it has to run
     * after initViews, as onCreate does.
     */
    @Override protected void refreshSkin() {
        super.refreshSkin();
        ViewStyler.loadBackgroundImage(this, findViewById(R.id.root), "bg_main");
        ViewStyler.applyPressedBackground(regionLayout, "color_cell_1");
        ViewStyler.applyBackground(findViewById(R.id.iv_divider), "color_line_1");
        ViewStyler.styleText((TextView) findViewById(R.id.tv_region), "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleText(addressText, "text_size_cell_5", "text_color_cell_2");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.iv_region_indicator), "ic_right_arrow");
        ViewStyler.styleEditText(detailInput, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
        ViewStyler.applyBackground(findViewById(R.id.iv_detail_divider), "color_bg_1");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result replaces all four parts from the returned extras; a cancelled result
        // leaves the current values.
        if (Activity.RESULT_OK == resultCode) {
            province = data.getStringExtra("modify_key_address_province");
            city = data.getStringExtra("modify_key_address_city");
            county = data.getStringExtra("modify_key_address_county");
            // Street is overwritten here as well, so text typed in the detail field before opening
            // the picker gives way to the returned street, or to an empty field if that extra is
            // absent.
            street = data.getStringExtra("modify_key_address_street");
            refreshAddressViews();
        }
    }

    private void initViews() {
        // A non-empty title extra replaces the default toolbar title string.
        String title = getIntent().getStringExtra("modify_key_title");
        if (!TextUtils.isEmpty(title)) {
            initToolbar(title);
        } else {
            setToolbarTitleRes(R.string.title_activity_input_address);
        }
        setToolbarEndButton(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitAddress();
            }
        });
        regionLayout = (LinearLayout) findViewById(R.id.ll_region);
        addressText = (TextView) findViewById(R.id.tv_address);
        detailInput = (EditText) findViewById(R.id.et_address_detail);

        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), InputAddressRegionActivity.class);
                // Request code 1000 starts the region picker, and its reply arrives in
                // onActivityResult.
                startActivityForResult(intent, 1000);
            }
        });
        // Initial values use the same keys that submitAddress writes back, so a caller can reopen
        // the screen with a previous result.
        province = getIntent().getStringExtra("modify_key_address_province");
        city = getIntent().getStringExtra("modify_key_address_city");
        county = getIntent().getStringExtra("modify_key_address_county");
        street = getIntent().getStringExtra("modify_key_address_street");
        refreshAddressViews();
    }

    private void refreshAddressViews() {
        // Null parts count as empty and are joined with no separator: for example, province "A",
        // city null and county "C" give "AC". If the result is empty, the _empty string is shown
        // instead.
        String region = (null == province ? "" : province)
                + (null == city ? "" : city)
                + (null == county ? "" : county);
        if (TextUtils.isEmpty(region)) {
            addressText.setText(R.string._empty);
        } else {
            addressText.setText(region);
        }
        detailInput.setText(street);
        // Puts the cursor after the last character of the restored street text.
        detailInput.setSelection(detailInput.length());
    }

    private void submitAddress() {
        // At least one of the three region parts must be non-empty; otherwise a dialog is shown
        // and no result is set.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(county)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_address_region_not_set));
            return;
        }
        // The street is read from the field only at submit time and then trimmed, so input made
        // only of whitespace counts as empty and is rejected.
        street = detailInput.getText().toString().trim();
        if (TextUtils.isEmpty(street)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_address_street_not_set));
            return;
        }
        // The region parts go back unchanged, even when some are null, together with the trimmed
        // street.
        Intent intent = new Intent();
        intent.putExtra("modify_key_address_province", province);
        intent.putExtra("modify_key_address_city", city);
        intent.putExtra("modify_key_address_county", county);
        intent.putExtra("modify_key_address_street", street);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
