/*
 * Lets the user create a new device contact: a name plus up to three phone numbers, one of which
 * is marked as the default. The three edit fields map to slots 0, 1 and -1 of a PhoneGroup model.
 * Text watchers copy each edit into that model and pick a default slot when none exists. The
 * select icons are redrawn from the model's default slot. A picker button can fill the name and
 * first number from the phone's address book once READ_CONTACTS is granted. On submit, the fields
 * are validated and the model is converted to a DeviceContact and sent through the device
 * controller; the activity finishes with RESULT_OK when the request ends with error code 0.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.controller.device.phone.ContactPhone;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.MessageDialog2;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

import java.util.ArrayList;

import json.GsonFactory;

public class DeviceNewContactActivity extends BaseActivity {
    /**
     * Model edited by the text watchers and select icons and sent on submit. Slot 0 belongs to
     * phoneEdit1/selectIcon1, slot 1 to phoneEdit2/selectIcon2, and slot -1 to
     * phoneEdit3/selectIcon3, which holds the short number.
     */
    private com.iflytek.hi_panda_parent.controller.device.phone.PhoneGroup phoneGroup;

    private TextView titleLabel;

    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView hintLabel;

    private EditText nameEdit;

    private EditText phoneEdit1;
    private EditText phoneEdit2;
    private EditText phoneEdit3;

    private ImageView helpIcon;

    private TextView pickButton;

    private ImageView selectIcon1;
    private ImageView selectIcon2;
    private ImageView selectIcon3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_new_phone_group);
        // Order matters here. Views and listeners are bound first and the contact group is created
        // next, because onSkinChanged styles those views and, through refreshSelectIcons, reads the
        // group's default slot.
        initViews();
        initPhoneGroup();

        refreshSkin();
    }

    /**
     * Starts the model with an empty name and an empty phone list. This means the watchers'
     * comparisons against getGroupName and getPhoneNumber begin from an empty group.
     */
    private void initPhoneGroup() {
        phoneGroup = new com.iflytek.hi_panda_parent.controller.device.phone.PhoneGroup();
        ArrayList<ContactPhone> phones = new ArrayList<>();
        phoneGroup.setGroupName("");
        phoneGroup.setPhones(phones);
    }

    /**
     * Reapplies theme resources to every styled view. It ends by redrawing the select icons so
     * they match the model's default slot, which is why the model must exist before this runs.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        View rootView = findViewById(R.id.activity_root_view);
        ViewStyler.loadBackgroundImage(this, rootView, "bg_main");
        ViewStyler.loadImageResource(this, helpIcon, "ic_phone_short_help");
        ViewStyler.styleText(titleLabel, "text_size_label_4", "text_color_label_3");
        ViewStyler.applyBackground(titleLabel, "color_cell_1");
        ViewStyler.styleText(label1, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(label2, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(label3, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleText(hintLabel, "text_size_label_4", "text_color_label_2");
        ViewStyler.styleEditText(nameEdit, "text_size_label_4", "text_color_label_2",
                "text_size_label_4", "color_cell_1",
                "radius_input_1", "color_line_4");

        ViewStyler.styleText(phoneEdit1, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(phoneEdit1, "color_cell_1",
                "radius_input_1", "color_line_4");

        ViewStyler.styleText(phoneEdit2, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(phoneEdit2, "color_cell_1",
                "radius_input_1", "color_line_4");

        ViewStyler.styleText(phoneEdit3, "text_size_label_3", "text_color_label_2");
        ViewStyler.applyBackgroundWithStroke(phoneEdit3, "color_cell_1",
                "radius_input_1", "color_line_4");


        ViewStyler.styleText(pickButton, "text_size_button_3", "text_color_button_12");

        ViewStyler.applyPressedBackground(pickButton, "color_cell_1");

        ViewStyler.applyBackground(findViewById(R.id.id_label_choose), "color_cell_1");
        ViewStyler.applyBackground(findViewById(R.id.id_first_phone_container), "color_cell_1");
        ViewStyler.applyBackground(findViewById(R.id.id_phone2_group), "color_cell_1");
        ViewStyler.applyBackground(findViewById(R.id.id_phone3_group), "color_cell_1");

        ViewStyler.applyBackground(findViewById(R.id.id_phone1_row_divide1), "color_line_2");
        ViewStyler.applyBackground(findViewById(R.id.id_phone1_row_divide2), "color_line_2");
        ViewStyler.applyBackground(findViewById(R.id.id_group_divide), "color_line_2");
        ViewStyler.applyBackground(findViewById(R.id.id_group_divide2), "color_line_2");

        refreshSelectIcons();
    }

    /**
     * Lights at most the icon whose slot is the model's default and greys the rest. The slots are
     * passed in the same 0, 1, -1 order used everywhere else.
     */
    private void refreshSelectIcons() {
        updateSelectIcon(selectIcon1, 0);
        updateSelectIcon(selectIcon2, 1);
        updateSelectIcon(selectIcon3, -1);
    }

    /**
     * Binds the views and wires the listeners. The watchers are attached before setText is ever
     * called on these fields, so later programmatic text, such as a picked contact, also flows
     * into the model.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.device_new_phone_group);


        // The toolbar end button is the only path to submitPhoneGroup.
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneGroup();
            }
        });

        titleLabel = findViewById(R.id.id_tip_label);

        label1 = findViewById(R.id.id_group_name_label);
        label2 = findViewById(R.id.id_phone1_label);
        label3 = findViewById(R.id.id_phone2_label);
        hintLabel = findViewById(R.id.id_group_hint);


        nameEdit = findViewById(R.id.id_group_name);

        phoneEdit1 = findViewById(R.id.id_phone2);
        phoneEdit2 = findViewById(R.id.id_phone3);
        phoneEdit3 = findViewById(R.id.id_phone4);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the name into the model only when it differs, avoiding a redundant write
                // on each callback.
                if (!s.toString().equals(phoneGroup.getGroupName())) {
                    phoneGroup.setGroupName(s.toString());
                }
            }
        });

        phoneEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the update when the text already equals slot 0's stored number. Otherwise
                // the number is stored and the default slot may be auto-chosen.
                if (s.toString().equals(phoneGroup.getPhoneNumber(0))) {
                    return;
                }
                updateSelectIconAndPhone(selectIcon1, 0, s.toString());
            }
        });

        phoneEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().equals(phoneGroup.getPhoneNumber(1))) {
                    return
                            ;
                }
                updateSelectIconAndPhone(selectIcon2, 1, s.toString());
            }
        });

        phoneEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Same guard as the other two watchers, for the short-number slot -1.
                if (s.toString().equals(phoneGroup.getPhoneNumber(-1))) {
                    return
                            ;
                }
                updateSelectIconAndPhone(selectIcon3, -1, s.toString());
            }
        });

        // Tapping an icon makes its slot the default. Tapping the current default or an empty slot
        // changes nothing, so there is no way to clear the default by tapping.
        selectIcon1 = findViewById(R.id.id_select1);
        selectIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectIconClick(0);
            }
        });

        selectIcon2 = findViewById(R.id.id_select2);
        selectIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectIconClick(1);
            }
        });

        selectIcon3 = findViewById(R.id.id_select3);
        selectIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectIconClick(-1);
            }
        });

        // Shows an explanatory dialog for the short number, with the message left-aligned and
        // vertically centred.
        helpIcon = findViewById(R.id.id_short_phone_help);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageDialog2
                        .MessageDialogBuilder(DeviceNewContactActivity.this)
                        .setTitle(R.string.device_new_phone_group_short_title)
                        .setMessage(R.string.device_new_phone_group_short_hint)
                        .setGravity(Gravity.START | Gravity.CENTER_VERTICAL)
                        .show();
            }
        });

        titleLabel.setText(R.string.device_new_phone_group_hint);

        label1.setText(R.string.device_new_phone_group_name);
        label2.setText(getString(R.string.device_new_phone_group_phone_n, 1));
        label3.setText(getString(R.string.device_new_phone_group_phone_n, 2));
        hintLabel.setText(R.string.device_new_phone_group_name_hint);

        pickButton = findViewById(R.id.id_choose_phone_group);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no permission yet, asks for it under request code 100, and
                // onRequestPermissionsResult opens the picker on grant. With permission, the
                // picker opens at once.
                if (ContextCompat.checkSelfPermission(DeviceNewContactActivity.this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DeviceNewContactActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 100);
                } else {
                    pickContact();
                }

                // On API 23 and later, this call runs after either branch above, passing the
                // contacts app-op name and a message that includes the app name.
                if (Build.VERSION.SDK_INT >= 23) {
                    AppUtils.showPermissionDialog(
                            DeviceNewContactActivity.this,
                            AppOpsManager.OPSTR_READ_CONTACTS,
                            getString(
                                    R.string.clipborad_contacts,
                                    getString(R.string.app_name)
                            )
                    );
                }
            }
        });
    }

    /**
     * Reacts only to request code 100 and opens the picker only when the first result is a grant.
     * A denial or an empty result array leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 通过requestCode来识别是否同一个请求
        if (requestCode == 100) {
            // 验证是否许可权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            }
        }
    }

    /**
     * Asks the system picker for a single phone-number row rather than a whole contact, so the
     * returned URI points at data that carries both DISPLAY_NAME and NUMBER. The result arrives
     * under request code 10011.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 10011);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] contacts = null;
        // 外界的程序访问ContentProvider所提供数据 可以通过ContentResolver接口
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results for any request other than 10011.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 10011) {
                return;
            }
        } else {
            return;
        }

        if (null == data || null == data.getData()) {
            return;
        }

        ContentResolver contentResolver = getContentResolver();
        Uri contactData = data.getData();
        // 查询联系人数据
        Cursor cursor = contentResolver.query(contactData, null, null, null, null);
        if (cursor == null) {
            return;
        }

        // Reads only the first row, because of the break below, and closes the cursor after the
        // loop.
        while (cursor.moveToNext()) {
            contacts = new String[2];
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            contacts[0] = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String number = cursor.getString(numberFieldColumnIndex);
            // Strips everything except digits, for example "+86 138-0000" becomes "861380000", so
            // a leading plus sign is dropped too.
            contacts[1] = number.replaceAll("[^\\d]+", "");   //去掉非数字

            nameEdit.setText(contacts[0]);
            // This setText fires phoneEdit1's watcher, which stores the number in slot 0 and makes
            // it the default if no slot is default yet. The name watcher likewise updates the
            // model.
            phoneEdit1.setText(contacts[1]);

            // Moves each cursor to the end of the newly inserted text.
            nameEdit.setSelection(nameEdit.length());
            phoneEdit1.setSelection(phoneEdit1.length());
            break;
        }
        cursor.close();
    }

    /**
     * Validates the edit fields in a fixed order and stops at the first failure with a dialog.
     * Only when every check passes does it build the request.
     */
    private void submitPhoneGroup() {

        String groupName = nameEdit.getText().toString();

        String phone1 = phoneEdit1.getText().toString();
        String phone2 = phoneEdit2.getText().toString();
        String phone3 = phoneEdit3.getText().toString();


        if (TextUtils.isEmpty(groupName)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_natural_input, getString(R.string.device_new_phone_group_name_hint2)));
            return;
        } else if (groupName.length() > 16) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_len_input,
                    getString(R.string.device_new_phone_group_name_hint2), 16));
            return;
        } else if (!groupName.matches("^[\u4e00-\u9fa5]+$")) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_input_invalid,
                    getString(R.string.device_new_phone_group_name_hint2),
                    getString(R.string.common_char_cn)));
            return;
        }

        // Requires some slot to be the default. Because the watchers auto-pick a default as soon
        // as any number is typed, this in practice rejects a group with no numbers at all.
        if (!phoneGroup.isDefaultPhone(0) && !phoneGroup.isDefaultPhone(1) && !phoneGroup.isDefaultPhone(-1)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_len_input2,
                    getString(R.string.device_add_new_phone_number_hint2), 2));
            return;
        }

        // Each empty number passes, while a non-empty one must pass its length and character
        // checks. The first two fields share one rule, and the short number is validated
        // separately so its error names the short-number field.
        if (!validatePhone(phone1)) return;
        if (!validatePhone(phone2)) return;
        if (!validateShortNumber(phone3)) return;

        // The task is invoked as the request's state changes. It shows a loader while the state is
        // Getting and, once finished, hides it and either closes the screen or shows the error for
        // the code.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Stops any UI work once the activity is gone, because the request can finish
                // after the user has left.
                if (isActivityDead()) {
                    return;
                }

                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        finishWithResult();
                    } else {
                        DialogHelper.showDialog(DeviceNewContactActivity.this, request.errorCode);
                    }
                }
            }
        });


        // Sends the group object, not the edit fields. The watchers have already copied the name
        // and numbers into it.
        // PhoneGroup and DeviceContact share the same JSON (name, phone_list); the new contact is
        // added as a one-element import, which checks the 32-contact limit and duplicate numbers.
        ArrayList<DeviceContact> contacts = new ArrayList<>();
        contacts.add(new GsonFactory().create().fromJson(new GsonFactory().create().toJson(phoneGroup), DeviceContact.class));
        AppController.getInstance().getDeviceController().batchImportContacts(request, contacts);
    }

    /**
     * Reports RESULT_OK to the activity that started this one and closes the screen.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Chooses the selected or unselected drawable from the model alone, without checking whether
     * the slot has a number.
     */
    private void updateSelectIcon(ImageView select, int no) {
        if (phoneGroup.isDefaultPhone(no)) {
            ViewStyler.loadImageResource(this, select, "ic_phone_select");
        } else {
            ViewStyler.loadImageResource(this, select, "ic_phone_unselect");
        }
    }


    private void onSelectIconClick(int no) {

        if (!phoneGroup.isDefaultPhone(no)) {
            selectIcon(no);
        }
    }

    /**
     * Refuses to make an empty slot the default. Otherwise it clears all three icons, records the
     * default, and lights only the matching icon; any other slot value leaves every icon grey.
     */
    private void selectIcon(int no) {
        if (TextUtils.isEmpty(phoneGroup.getPhoneNumber(no))) {
            return;
        }

        resetSelectIcons();

        phoneGroup.setDefaultPhone(no);

        switch (no) {
            case 0: {
                ViewStyler.loadImageResource(this, selectIcon1, "ic_phone_select");
                break;
            }
            case 1: {
                ViewStyler.loadImageResource(this, selectIcon2, "ic_phone_select");
                break;
            }
            case -1: {
                ViewStyler.loadImageResource(this, selectIcon3, "ic_phone_select");
                break;
            }
        }
    }



    private void resetSelectIcons() {
        ViewStyler.loadImageResource(this, selectIcon1, "ic_phone_unselect");
        ViewStyler.loadImageResource(this, selectIcon2, "ic_phone_unselect");
        ViewStyler.loadImageResource(this, selectIcon3, "ic_phone_unselect");
    }

    /**
     * Stores the number, then acts only when no default exists. In that case it picks the first
     * non-empty slot in the order 0, 1, -1. For example, with slot 0 empty and slot 1 holding
     * "12", slot 1 becomes the default. When all slots are empty, it only greys the icons. When a
     * default already exists, it is kept even if that slot's text was just cleared.
     */
    private void updateSelectIconAndPhone(ImageView icon, int no, String text) {
        phoneGroup.setPhoneNumber(no, text);

        if (!phoneGroup.hasDefaultPhone()) {
            no = 0;
            if (TextUtils.isEmpty(phoneGroup.getPhoneNumber(no))) {
                if (!TextUtils.isEmpty(phoneGroup.getPhoneNumber(1))) {
                    no = 1;
                } else if (!TextUtils.isEmpty(phoneGroup.getPhoneNumber(-1))) {
                    no = -1;
                } else {
                    resetSelectIcons();
                    return;
                }
            }


            phoneGroup.setDefaultPhone(no);
            selectIcon(no);
        }
    }

    /**
     * An empty value is accepted, which makes the field optional. A non-empty value must be 2 to
     * 20 characters long and consist of an optional leading "+" followed by digits only. For
     * example, "+8612" passes, while "1" or "12-34" fail.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) return true;

        if (phone.length() < 2) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_len_input2,
                    getString(R.string.device_add_new_phone_number_hint2), 2));
            return false;
        } else if (phone.length() > 20) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_len_input,
                    getString(R.string.device_add_new_phone_number_hint2), 20));
            return false;
        } else if (!phone.matches("^(\\+)?[0-9]+$")) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_input_invalid, getString(R.string.device_add_new_phone_number_hint2), getString(R.string.common_char_number)));
            return false;
        }

        return true;
    }

    /**
     * Uses the same rules as validatePhone, 2 to 20 characters with an optional leading "+" and
     * then digits, but its dialogs name the short-number field instead.
     */
    private boolean validateShortNumber(String phone) {
        if (TextUtils.isEmpty(phone)) return true;

        if (phone.length() < 2) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_len_input2,
                    getString(R.string.device_new_phone_group_short_title), 2));
            return false;
        } else if (phone.length() > 20) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_len_input,
                    getString(R.string.device_new_phone_group_short_title), 20));
            return false;
        } else if (!phone.matches("^(\\+)?[0-9]+$")) {
            DialogHelper.showSimpleDialog(this, getString(R.string.hint_input_invalid, getString(R.string.device_new_phone_group_short_title), getString(R.string.common_char_number)));
            return false;
        }

        return true;
    }


}
