/*
 * Edits the contact details of a repair request (name, phone, region and detailed address) and
 * returns them to the caller with RESULT_OK. Initial values arrive as intent extras and are copied
 * into fields. Name, phone and region are changed on separate input screens whose results come
 * back through onActivityResult, while the detailed address is typed in place. Each refresh method
 * redraws one part of the page from its fields, and save checks them in order before returning
 * them under the same extra keys they were read from. The region-type extra, read before the views
 * are set up, chooses which region picker opens and which hints appear.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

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
import com.iflytek.hi_panda_parent.ui.shared.modify.InputAddressRegionActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputContentActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 保修联系信息页面
 */
public class RepairContactDetailActivity extends BaseActivity {

    @Retention(RetentionPolicy.SOURCE)
    public @interface RegionTypeDef {
    }

    /**
     * Values for regionType, read from INTENT_KEY_REGION_TYPE; any value other than
     * REGION_TYPE_ON_SITE behaves like the default.
     */
    public static final int REGION_TYPE_DEFAULT = 0;
    public static final int REGION_TYPE_ON_SITE = 1;

    private TextView tvNameContent;
    private TextView tvPhoneContent;
    private TextView tvAddressContent;
    private EditText etAddress;
    private LinearLayout llName;
    private LinearLayout llPhone;
    private LinearLayout llRegion;
    private TextView tvHint;
    /**
     * Working copies of the contact data. The input screens update them, and the views only
     * display them.
     */
    private String name;
    private String phone;
    private String addressProvince;
    private String addressCity;
    private String addressCounty;
    private String addressStreet;
    private String addressDetail;
    /**
     * Holds only the phone rule, which is passed to the phone input screen.
     */
    private ArrayList<InputContentActivity.InputRule> validationRules;
    private int regionType = REGION_TYPE_DEFAULT;

    private void onSaveClick(View view) {
        save();
    }

    /**
     * Stops at the first missing item with a message, checking name, phone, region, then detail;
     * nothing is returned until all four pass.
     */
    private void save() {
        if (TextUtils.isEmpty(name)) {
            DialogUtils.showMessage(this, getString(R.string.input_name_plz));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            DialogUtils.showMessage(this, getString(R.string.input_telephone_plz));
            return;
        }
        // The region fails only when province, city and county are all empty. Any one of the three
        // is enough, while a street alone does not count.
        if (TextUtils.isEmpty(addressProvince) && TextUtils.isEmpty(addressCity) && TextUtils.isEmpty(addressCounty)) {
            DialogUtils.showMessage(this, getString(R.string.plz_select_region_info));
            return;
        }

        // Read from the box at save time and trimmed, so whitespace-only input counts as empty.
        addressDetail = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(addressDetail)) {
            DialogUtils.showMessage(this, getString(R.string.plz_input_address_detail));
            return;
        }

        Intent intent = new Intent();
        // These keys match the ones initViews reads, so a caller can pass the returned values
        // straight back in for a later edit.
        intent.putExtra("INTENT_KEY_NAME", name);
        intent.putExtra("phone", phone);
        intent.putExtra("modify_key_address_province", addressProvince);
        intent.putExtra("modify_key_address_city", addressCity);
        intent.putExtra("modify_key_address_county", addressCounty);
        intent.putExtra("modify_key_address_street", addressStreet);
        intent.putExtra("modify_key_address_address", addressDetail);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void refreshAddressView() {
        // Null parts become empty strings and the rest are joined without separators. For example,
        // province "P", city null, county "C" and street null show as "PC".
        String region = (addressProvince == null ? "" : addressProvince)
                + (addressCity == null ? "" : addressCity)
                + (addressCounty == null ? "" : addressCounty)
                + (addressStreet == null ? "" : addressStreet);
        // An empty region shows a prompt instead, and the on-site type uses its own text about
        // supported areas.
        if (TextUtils.isEmpty(region)) {
            if (regionType == REGION_TYPE_ON_SITE) {
                tvAddressContent.setText(R.string.repair_on_site_support_some_city_area);
            } else {
                tvAddressContent.setText(R.string.plz_select_region_info);
            }
        } else {
            tvAddressContent.setText(region);
        }
        // Rewrites the detail box from addressDetail. It runs again after a region pick, which
        // first stores the typed text in addressDetail so it is kept.
        etAddress.setText(addressDetail);
        // Puts the cursor after the last character of the restored text.
        etAddress.setSelection(etAddress.length());
    }

    private void refreshNameView() {
        if (TextUtils.isEmpty(name)) {
            tvNameContent.setText(R.string.plz_input);
        } else {
            tvNameContent.setText(name);
        }
    }

    private void refreshPhoneView() {
        if (TextUtils.isEmpty(phone)) {
            tvPhoneContent.setText(R.string.plz_input);
        } else {
            tvPhoneContent.setText(phone);
        }
    }

    private void initValidationRules() {
        // The one rule requires exactly eleven digits and shows its message when the phone input
        // does not match.
        validationRules = new ArrayList<>();
        validationRules.add(new InputContentActivity.InputRule("^[0-9]{11}$", getString(R.string.plz_input_11_number_telephone_number)));
        // Read here because initViews branches on regionType, so this method must run first.
        regionType = getIntent().getIntExtra("INTENT_KEY_REGION_TYPE", REGION_TYPE_DEFAULT);
    }

    private void initViews() {
        initToolbar(getIntent().getStringExtra("modify_key_title"));
        // The toolbar end button is the save action and the only path that returns a result.
        setToolbarEndButton(v -> onSaveClick(v));
        llName = (LinearLayout) findViewById(R.id.ll_name);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llRegion = (LinearLayout) findViewById(R.id.ll_region);
        tvNameContent = (TextView) findViewById(R.id.tv_name_content);
        tvPhoneContent = (TextView) findViewById(R.id.tv_phone_content);
        tvAddressContent = (TextView) findViewById(R.id.tv_address_content);
        etAddress = (EditText) findViewById(R.id.et_address);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), InputContentActivity.class);
                intent.putExtra("modify_key_title", v.getContext().getString(R.string.name_without_space));
                intent.putExtra("modify_key_content", name);
                intent.putExtra("modify_key_hint", v.getContext().getString(R.string.input_name_plz));
                // 10015, 10016 and 10017 are the request codes onActivityResult uses for name,
                // phone and region.
                startActivityForResult(intent, 10015);
            }
        });

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), InputContentActivity.class);
                intent.putExtra("modify_key_title", v.getContext().getString(R.string.telephone_number));
                intent.putExtra("modify_key_content", phone);
                intent.putExtra("modify_key_hint", v.getContext().getString(R.string.plz_input_phone_number));
                // Sends a 20-character length limit to the phone input screen, together with the
                // eleven-digit rule list.
                intent.putExtra("modify_key_content_length", 20);
                intent.putExtra("modify_key_rule_list", validationRules);
                startActivityForResult(intent, 10016);
            }
        });

        // On-site repairs pick a region from SupportRepairOnSiteAddressRegionActivity, and other
        // types use InputAddressRegionActivity. Both use request code 10017, so their results are
        // handled the same way.
        if (regionType == REGION_TYPE_ON_SITE) {
            llRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SupportRepairOnSiteAddressRegionActivity.class);
                    startActivityForResult(intent, 10017);
                }
            });
            // 输入框提示内容
            etAddress.setHint(R.string.plz_input_address_detail_and_support_hint);
        } else {
            llRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), InputAddressRegionActivity.class);
                    startActivityForResult(intent, 10017);
                }
            });
        }

        // The extras are loaded before any redraw, so each refresh shows the caller's value or
        // placeholder text when one is missing.
        name = getIntent().getStringExtra("INTENT_KEY_NAME");
        refreshNameView();
        phone = getIntent().getStringExtra("phone");
        refreshPhoneView();
        addressProvince = getIntent().getStringExtra("modify_key_address_province");
        addressCity = getIntent().getStringExtra("modify_key_address_city");
        addressCounty = getIntent().getStringExtra("modify_key_address_county");
        addressStreet = getIntent().getStringExtra("modify_key_address_street");
        addressDetail = getIntent().getStringExtra("modify_key_address_address");

        refreshAddressView();
        // 提示信息
        tvHint.setText(R.string.plz_input_correct_phone_number_and_address);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setSimplePressableBackground(llName, "color_cell_1");
        ViewStyles.setSimplePressableBackground(llPhone, "color_cell_1");
        ViewStyles.setSimplePressableBackground(llRegion, "color_cell_1");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_name_title), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_phone_title), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_address_title), "text_size_cell_3", "text_color_cell_1");

        ViewStyles.setTextSizeAndColor(tvNameContent, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(tvPhoneContent, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(tvAddressContent, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(tvHint, "text_size_cell_5", "text_color_cell_2");

        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_name_arrow), "ic_right_arrow");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_phone_arrow), "ic_right_arrow");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_address_arrow), "ic_right_arrow");

        ViewStyles.setComplexBackground(etAddress, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setSolidBackground(findViewById(R.id.fl_address_detail), "color_bg_1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen leaves the fields and views as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10015:
                    name = data.getStringExtra("modify_key_content");
                    refreshNameView();
                    break;
                case 10016:
                    phone = data.getStringExtra("modify_key_content");
                    refreshPhoneView();
                    break;
                // Any request code other than 10015 and 10016 is handled as a region result; only
                // 10017 is started from this page.
                default:
                    addressProvince = data.getStringExtra("modify_key_address_province");
                    addressCity = data.getStringExtra("modify_key_address_city");
                    addressCounty = data.getStringExtra("modify_key_address_county");
                    addressStreet = data.getStringExtra("modify_key_address_street");
                    // Stored untrimmed; trimming happens only in save.
                    addressDetail = etAddress.getText().toString();
                    refreshAddressView();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_contact_detail);
        // initValidationRules sets regionType, which initViews needs, and initViews binds the
        // views that refreshSkin styles.
        initValidationRules();
        initViews();
        refreshSkin();
    }
}
