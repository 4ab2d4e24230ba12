/*
 * Lets the user edit one device contact received in the launching Intent under "device_contact": a
 * name plus three numbers, one of which is marked as the default by radio icons. onCreate binds
 * the views and listeners, loads the contact into the inputs, then applies skin styling. That
 * order matters because the text watchers and the radio icons read the shared contact field. Each
 * edit is written straight into that PhoneGroup by the watchers, which also pick a new default
 * when needed. The toolbar button validates the inputs and, if all checks pass, returns the edited
 * contact with RESULT_OK under the same extra key.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.phone.PhoneGroup;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.MessageDialog2;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * Device contact input activity
 *
 */

public class DeviceContactInputEditActivity extends BaseActivity {
    private TextView titleLabel;
    private TextView hintLabel;
    private TextView firstLabel;
    private TextView secondLabel;
    private EditText nameInput;
    private EditText phoneInput1;
    private EditText phoneInput2;
    private EditText phoneInput3;
    private TextView footerLabel;

    /**
     * Working PhoneGroup taken from the Intent and edited in place by the text watchers and radio
     * clicks; this same object is put into the result Intent, so no step copies the input texts
     * into it at confirm time.
     */
    private PhoneGroup contact;
    private ImageView radioIcon0;
    private ImageView radioIcon1;
    private ImageView radioIconMinus;
    private ImageView helpIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_contact_input_edit_activity);
        // initViews must run before loadContact, since loadContact writes into the inputs that
        // initViews looks up; refreshSkin runs last because refreshRadioIcons asks contact which
        // slot is the default.
        initViews();
        loadContact();
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Style keys are names that ViewStyler resolves, so rerunning this method restyles every
        // view for the current skin.
        ViewStyler.loadBackgroundImage(this, this.findViewById(R.id.layout_parent), "bg_main");
        ViewStyler.loadImageResource(this, this.helpIcon, "ic_phone_short_help");
        ViewStyler.styleText(this.titleLabel, "text_size_label_4", "text_color_label_3");
        ViewStyler.applyBackground(this.titleLabel, "color_cell_1");
        ViewStyler.styleText(this.hintLabel, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(this.firstLabel, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(this.secondLabel, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(this.footerLabel, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(this.footerLabel, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleEditText(this.nameInput, "text_size_label_4", "text_color_label_2", "text_size_label_4", "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyler.styleText(this.phoneInput1, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(this.phoneInput1, "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyler.styleText(this.phoneInput2, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(this.phoneInput2, "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyler.styleText(this.phoneInput3, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(this.phoneInput3, "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyler.applyBackground(this.findViewById(R.id.layout_name), "color_cell_1");
        ViewStyler.applyBackground(this.findViewById(R.id.layout_phone1), "color_cell_1");
        ViewStyler.applyBackground(this.findViewById(R.id.layout_phone2), "color_cell_1");
        ViewStyler.applyBackground(this.findViewById(R.id.layout_phone3), "color_cell_1");
        ViewStyler.applyBackground(this.findViewById(R.id.name_divider), "color_line_2");
        ViewStyler.applyBackground(this.findViewById(R.id.phone_divider1), "color_line_2");
        ViewStyler.applyBackground(this.findViewById(R.id.phone_divider2), "color_line_2");
        ViewStyler.applyBackground(this.findViewById(R.id.phone_divider3), "color_line_2");
        // The radio icons depend on contact state as well as on the skin, so they are redrawn from
        // contact here rather than each set to a fixed image.
        this.refreshRadioIcons();
    }

    private void refreshRadioIcons() {
        // Slot indices are 0, 1 and -1; -1 is the third field, which confirmContact checks as a
        // short number.
        this.updateRadioIcon(this.radioIcon0, 0);
        this.updateRadioIcon(this.radioIcon1, 1);
        this.updateRadioIcon(this.radioIconMinus, -1);
    }

    private void initViews() {
        this.setToolbarTitleRes(R.string.device_contact_title);
        // The right title button runs the confirm path in confirmContact.
        this.setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmContact();
            }
        });

        this.titleLabel = (TextView) this.findViewById(R.id.title_label);
        this.hintLabel = (TextView) this.findViewById(R.id.hint_label);
        this.firstLabel = (TextView) this.findViewById(R.id.first_label);
        this.secondLabel = (TextView) this.findViewById(R.id.second_label);
        this.footerLabel = (TextView) this.findViewById(R.id.footer_label);
        this.nameInput = (EditText) this.findViewById(R.id.name_input);
        this.phoneInput1 = (EditText) this.findViewById(R.id.phone1_input);
        this.phoneInput2 = (EditText) this.findViewById(R.id.phone2_input);
        this.phoneInput3 = (EditText) this.findViewById(R.id.phone3_input);
        // Name edits go straight into contact; the equality check skips the write when the text
        // already matches, as when loadContact fills the field.
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals(contact.getGroupName())) {
                    contact.setGroupName(editable.toString());
                }
            }
        });
        this.phoneInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returning on an equal value keeps loadContact's setText calls from reaching
                // updatePhoneNumber and its default-phone fallback.
                if (editable.toString().equals(contact.getPhoneNumber(0)))
                    return;
                updatePhoneNumber(radioIcon0, 0, editable.toString());
            }
        });
        this.phoneInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals(contact.getPhoneNumber(1)))
                    return;
                updatePhoneNumber(radioIcon1, 1, editable.toString());
            }
        });
        this.phoneInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals(contact.getPhoneNumber(-1)))
                    return;
                updatePhoneNumber(radioIconMinus, -1, editable.toString());
            }
        });

        this.titleLabel.setText(R.string.contact_name);
        this.hintLabel.setText(R.string.contact_name_hint);
        // The same format string gets 1 and 2, so the two labels differ only in that number.
        this.firstLabel.setText(this.getString(R.string.device_contact_tip31, 1));
        this.secondLabel.setText(this.getString(R.string.device_contact_tip31, 2));
        this.footerLabel.setText(R.string.device_contact_detail_tip);

        // Each radio icon passes its fixed slot index to onRadioClicked; the icon-to-index pairing
        // here must match the one in refreshRadioIcons and selectPhone.
        this.radioIcon0 = (ImageView) this.findViewById(R.id.phone1);
        this.radioIcon0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRadioClicked(0);
            }
        });
        this.radioIcon1 = (ImageView) this.findViewById(R.id.phone2);
        this.radioIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRadioClicked(1);
            }
        });
        this.radioIconMinus = (ImageView) this.findViewById(R.id.phone3);
        this.radioIconMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRadioClicked(-1);
            }
        });
        this.helpIcon = (ImageView) this.findViewById(R.id.help);
        this.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a dialog explaining the short number, with its message aligned to the
                // start edge and centred vertically.
                MessageDialog2.MessageDialogBuilder builder = new MessageDialog2.MessageDialogBuilder(DeviceContactInputEditActivity.this);
                builder.setTitle(R.string.device_contact_short_number)
                        .setMessage(R.string.device_contact_set_short_number_message)
                        .setGravity(Gravity.START | Gravity.CENTER_VERTICAL).show();
            }
        });
    }

    private void loadContact() {
        // contact is assigned before the setText calls below, so the watchers registered in
        // initViews find it set when those calls fire them.
        this.contact = (PhoneGroup) this.getIntent().getParcelableExtra("device_contact");
        if (contact == null) {
            this.finish();
        }
        this.nameInput.setText(this.contact.getGroupName());
        this.phoneInput1.setText(this.contact.getPhoneNumber(0));
        this.phoneInput2.setText(this.contact.getPhoneNumber(1));
        this.phoneInput3.setText(this.contact.getPhoneNumber(-1));
    }

    private void confirmContact() {
        // The checks run in a fixed order and stop at the first failure, each showing one dialog:
        // empty name, name over 16 characters, name outside the allowed characters, no default
        // slot, then each number in turn.
        String name = nameInput.getText().toString();
        String number1 = phoneInput1.getText().toString();
        String number2 = phoneInput2.getText().toString();
        String number3 = phoneInput3.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_empty_error,
                    getString(R.string.name)));
            return;
        }
        // The limit counts UTF-16 chars, so a name of 17 characters fails here before its content
        // is checked.
        if (name.length() > 16) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_length_error,
                    getString(R.string.name), 16));
            return;
        }
        // Only characters in the Unicode range U+4E00 to U+9FA5 pass, so a name such as "Tom", or
        // one mixing in digits or spaces, fails with the invalid-name message.
        if (!name.matches("^[\u4e00-\u9fa5]+$")) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_content_error,
                    getString(R.string.name), getString(R.string.invalid_input_name)));
            return;
        }
        // When none of the three slots is marked default, the minimum-length message for phone
        // numbers, with count 2, is shown and the activity stays open.
        if (!contact.isDefaultPhone(0) && !contact.isDefaultPhone(1) && !contact.isDefaultPhone(-1)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_min_length_error,
                    getString(R.string.device_contact_phone_number), 2));
            return;
        }
        // Empty numbers pass validatePhone and validateShortNumber, so blank slots never block
        // saving; only filled ones are checked.
        if (!validatePhone(number1))
            return;
        if (!validatePhone(number2))
            return;
        if (!validateShortNumber(number3))
            return;

        // The numbers validated above are not copied here; contact already holds them because the
        // watchers wrote every change.
        Intent data = new Intent();
        data.putExtra("device_contact", contact);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void updateRadioIcon(ImageView view, int index) {
        // Only the slot that contact reports as default gets the selected image; every other slot
        // gets the unselected one.
        if (contact.isDefaultPhone(index)) {
            ViewStyler.loadImageResource(this, view, "ic_phone_select");
        } else {
            ViewStyler.loadImageResource(this, view, "ic_phone_unselect");
        }
    }

    private void onRadioClicked(int index) {
        // Clicking the slot that is already default does nothing, so the icons are not cleared and
        // redrawn for no change.
        if (contact.isDefaultPhone(index))
            return;
        this.selectPhone(index);
    }

    private void selectPhone(int index) {
        // An empty slot can't become default: the request is ignored and both contact and the
        // icons keep their current state.
        if (TextUtils.isEmpty(this.contact.getPhoneNumber(index))) {
            return;
        }
        // All three icons are cleared first, so for index 0, 1 or -1 exactly one icon ends up
        // selected.
        this.resetRadioIcons();
        this.contact.setDefaultPhone(index);

        switch (index) {
            case 0:
                ViewStyler.loadImageResource(this, this.radioIcon0, "ic_phone_select");
                break;
            case 1:
                ViewStyler.loadImageResource(this, this.radioIcon1, "ic_phone_select");
                break;
            case -1:
                ViewStyler.loadImageResource(this, this.radioIconMinus, "ic_phone_select");
                break;
        }
    }

    /**
     * Changes only the images; the default slot stored in contact is left as it is.
     */
    private void resetRadioIcons() {
        ViewStyler.loadImageResource(this, this.radioIcon0, "ic_phone_unselect");
        ViewStyler.loadImageResource(this, this.radioIcon1, "ic_phone_unselect");
        ViewStyler.loadImageResource(this, this.radioIconMinus, "ic_phone_unselect");
    }

    private void updatePhoneNumber(ImageView view, int index, String number) {
        // Stores the new text first, then repairs the default if this edit left contact without
        // one.
        this.contact.setPhoneNumber(index, number);
        if (!this.contact.hasDefaultPhone()) {
            // Fall back to the first non-empty number as the default one
            int newDefault = 0;
            if (TextUtils.isEmpty(this.contact.getPhoneNumber(0))) {
                if (!TextUtils.isEmpty(this.contact.getPhoneNumber(1))) {
                    newDefault = 1;
                } else if (!TextUtils.isEmpty(this.contact.getPhoneNumber(-1))) {
                    newDefault = -1;
                } else {
                    this.resetRadioIcons();
                    return;
                }
            }
            this.contact.setDefaultPhone(newDefault);
            this.selectPhone(newDefault);
        }
    }

    private boolean validatePhone(String number) {
        // A blank number is allowed because the slot is optional; confirmContact separately
        // requires some slot to be default.
        if (TextUtils.isEmpty(number)) {
            return true;
        }
        // Length must be 2 to 20 characters, with a leading plus counted, so "+1" is accepted and
        // "5" is not.
        if (number.length() < 2) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_min_length_error,
                    getString(R.string.device_contact_phone_number), 2));
            return false;
        }
        if (number.length() > 20) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_length_error,
                    getString(R.string.device_contact_phone_number), 20));
            return false;
        }
        // Accepts at most one leading plus followed by digits only: "+8612345" passes, while
        // "123-45" or "12 34" fail with the invalid-number message.
        if (!number.matches("^(\\+)?[0-9]+$")) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_content_error,
                    getString(R.string.device_contact_phone_number),
                    getString(R.string.invalid_input_number)));
            return false;
        }
        return true;
    }

    /**
     * Same rules as validatePhone (blank allowed, 2 to 20 characters, optional leading plus then
     * digits), but its dialogs name the short number field instead of the phone number.
     */
    private boolean validateShortNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return true;
        }
        if (number.length() < 2) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_min_length_error,
                    getString(R.string.device_contact_short_number), 2));
            return false;
        }
        if (number.length() > 20) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_length_error,
                    getString(R.string.device_contact_short_number), 20));
            return false;
        }
        if (!number.matches("^(\\+)?[0-9]+$")) {
            DialogHelper.showSimpleDialog(this, getString(R.string.input_content_error,
                    getString(R.string.device_contact_short_number),
                    getString(R.string.invalid_input_number)));
            return false;
        }
        return true;
    }
}
