/*
 * Edits one device contact passed in through the launching intent: a name, two phone numbers and a
 * short number, with an icon marking which number is selected. onCreate builds the views and
 * attaches the listeners, then loads the contact, so the text watchers are already in place when
 * the loaded values are written into the fields. Each text edit and icon tap changes that one
 * contact object in place and repaints the selection icons. When the selected number is emptied,
 * the selection falls back to the first non-empty number. Saving validates the typed fields and
 * sends the whole contact as an update request, deleting asks for confirmation first, and both
 * close the screen once their request finishes with errorCode 0.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import android.content.DialogInterface;
import android.os.Build;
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
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;

// 设备联系人信息界面
public class DeviceContactDetailActivity extends BaseActivity {
    /**
     * Working contact read from the intent extra "device_contact"; the text watchers write edits
     * into it directly, and the update and delete requests send this same object, so it must be
     * non-null before any watcher or icon listener fires.
     */
    private DeviceContact contact;
    // 各个选择框
    private ImageView ivPhoneOne, ivPhoneTwo, ivPhoneShort;
    private TextView tvDelete, tvIntro, tvName, tvPhoneOne, tvPhoneTwo, tvPhoneShort;
    private ImageView ivHelp;
    // 各个输入框
    private EditText etName, etPhoneOne, etPhoneTwo, etPhoneShort;

    /**
     * Validates an optional phone field and shows a message on the first rule broken. Empty text
     * passes because every number is optional. Otherwise the length must be 2 to 20 and the text
     * must be an optional leading plus followed only by digits. For example, "+8" passes, "1"
     * fails on length and "12-3" fails the pattern.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return true;
        if (phone.length() < 2) {
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_less_than_some_words
                    , getString(R.string.contact_phone), 2));
            return false;
        } else if (phone.length() > 20) {
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_more_than_some_words
                    , getString(R.string.contact_phone), 20));
            return false;
        } else if (!phone.matches("^(\\+)?[0-9]+$")) {
            DialogUtils.showMessage(this, getString(R.string.error_something_can_only_contain_something
                    , getString(R.string.contact_phone), getString(R.string.plus_and_number)));
            return false;
        }
        return true;
    }

    /**
     * Same rules as checkPhone (empty passes, length 2 to 20, optional plus then digits); only the
     * field label shown in the error message differs.
     */
    private boolean checkShortPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return true;
        if (phone.length() < 2) {
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_less_than_some_words
                    , getString(R.string.contact_phone_short), 2));
            return false;
        } else if (phone.length() > 20) {
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_more_than_some_words
                    , getString(R.string.contact_phone_short), 20));
            return false;
        } else if (!phone.matches("^(\\+)?[0-9]+$")) {
            DialogUtils.showMessage(this, getString(R.string.error_something_can_only_contain_something
                    , getString(R.string.contact_phone_short), getString(R.string.plus_and_number)));
            return false;
        }
        return true;
    }

    /**
     * Closes the screen when the extra is missing, and the caller then skips styling. The contact
     * is assigned before any setText call because the watchers attached in initViews compare
     * against it and would otherwise dereference null.
     */
    private void loadContact() {
        contact = (DeviceContact) getIntent().getSerializableExtra("device_contact");
        if (contact == null) {
            finish();
            return;
        }
        etName.setText(contact.getName());
        // Index 0 is phone one, 1 is phone two and -1 is the short number; the same three indices
        // are used throughout for phones, icons and selection.
        etPhoneOne.setText(contact.getPhone(0));
        etPhoneTwo.setText(contact.getPhone(1));
        etPhoneShort.setText(contact.getPhone(-1));
    }

    /**
     * Repaints all three icons from the contact's stored selection rather than from any previous
     * icon state.
     */
    private void refreshPhoneIcons() {
        updatePhoneIcon(ivPhoneOne, 0);
        updatePhoneIcon(ivPhoneTwo, 1);
        updatePhoneIcon(ivPhoneShort, -1);
    }

    /**
     * Must run before loadContact, because loadContact writes into the EditText fields assigned
     * here.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.contact_detail);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveContact();
            }
        });

        tvIntro = findViewById(R.id.tv_intro);
        tvName = findViewById(R.id.tv_name);
        tvPhoneOne = findViewById(R.id.tv_phone_one);
        tvPhoneTwo = findViewById(R.id.tv_phone_two);
        tvPhoneShort = findViewById(R.id.tv_phone_short);
        etName = findViewById(R.id.et_name);
        etPhoneOne = findViewById(R.id.et_phone_one);
        etPhoneTwo = findViewById(R.id.et_phone_two);
        etPhoneShort = findViewById(R.id.et_phone_short);

        // Copies the name into the contact only when the text differs from the stored name, so
        // setting the loaded name in loadContact does not count as an edit.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals(contact.getName())) {
                    contact.setName(editable.toString());
                }
            }
        });

        etPhoneOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The equality check skips the call when the field is set to the stored value, as
                // happens during loadContact. A real edit goes through onPhoneTextChanged so the
                // selection can be repaired.
                if (!editable.toString().equals(contact.getPhone(0))) {
                    onPhoneTextChanged(ivPhoneOne, 0, editable.toString());
                }
            }
        });

        etPhoneTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals(contact.getPhone(1))) {
                    onPhoneTextChanged(ivPhoneTwo, 1, editable.toString());
                }
            }
        });

        etPhoneShort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals(contact.getPhone(-1))) {
                    onPhoneTextChanged(ivPhoneShort, -1, editable.toString());
                }
            }
        });

        // Phone labels are formatted with a 1-based number, while the matching contact indices are
        // 0 and 1.
        tvIntro.setText(R.string.contact_intro);
        tvName.setText(R.string.contact_info_name);
        tvPhoneOne.setText(getString(R.string.contact_phone_index, 1));
        tvPhoneTwo.setText(getString(R.string.contact_phone_index, 2));
        tvPhoneShort.setText(R.string.contact_phone_short_info);

        // Each icon tap asks to make that number the selected one; tapping the icon that is
        // already selected changes nothing.
        ivPhoneOne = findViewById(R.id.iv_phone_one);
        ivPhoneOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneIconClicked(0);
            }
        });
        ivPhoneTwo = findViewById(R.id.iv_phone_two);
        ivPhoneTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneIconClicked(1);
            }
        });
        ivPhoneShort = findViewById(R.id.iv_phone_short);
        ivPhoneShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhoneIconClicked(-1);
            }
        });

        // Shows a text-only dialog explaining the short number.
        ivHelp = findViewById(R.id.iv_help);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ToastDialog.ToastBuilder(DeviceContactDetailActivity.this)
                        .setTitleRes(R.string.contact_phone_short)
                        .setMessageRes(R.string.contact_phone_short_intro)
                        .setGravity(Gravity.START | Gravity.CENTER_VERTICAL)
                        .show();
            }
        });

        // Deletion happens only after the positive button of the confirmation dialog, which names
        // the contact; cancelling just dismisses the dialog.
        tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new ConfirmDialog2.ConfirmDialogBuilder(view.getContext())
                        .setTitle(R.string.hint)
                        .setMessage(getString(R.string.confirm_delete_contact, contact.getName()))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                deleteContact();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Stores the new text, then repairs the selection if the contact reports that its selected
     * phone is no longer valid. The fallback order is phone one, then phone two, then the short
     * number, taking the first that is non-empty. For example, with phone one empty and phone two
     * "123", select becomes 1. If all three are empty, every icon is cleared and the stored
     * selection is left unchanged.
     */
    private void onPhoneTextChanged(ImageView iv, int phoneIdx, String phone) {
        contact.setPhone(phoneIdx, phone);
        if (!contact.isSelectedPhoneValid()) {
            // 此时是该手机号改了内容
            // 默认要变成电话1，然后设置为选中状态
            int select = 0;
            if (TextUtils.isEmpty(contact.getPhone(0))) {
                if (!TextUtils.isEmpty(contact.getPhone(1))) {
                    // 选择设置为1
                    select = 1;
                } else {
                    if (!TextUtils.isEmpty(contact.getPhone(-1))) {
                        // 选择设置为短号
                        select = -1;
                    } else {
                        resetPhoneIcons();
                        return;
                    }
                }
            }
            // selectPhone sets the selection again itself; its empty-number guard cannot stop this
            // call, because the fallback above only picks a non-empty number.
            contact.setSelectedPhone(select);
            selectPhone(select);
        }
    }

    /**
     * An empty number can never become the selected one, so the call returns without touching the
     * icons or the contact.
     */
    private void selectPhone(int phoneIdx) {
        if (TextUtils.isEmpty(contact.getPhone(phoneIdx))) {
            return;
        }

        // Clearing all three icons before marking the chosen one ensures that a previously lit
        // icon does not stay lit.
        resetPhoneIcons();
        contact.setSelectedPhone(phoneIdx);
        switch (phoneIdx) {
            case 0:
                ViewStyles.loadImageInto(this, ivPhoneOne, "ic_phone_select");
                break;
            case 1:
                ViewStyles.loadImageInto(this, ivPhoneTwo, "ic_phone_select");
                break;
            case -1:
                ViewStyles.loadImageInto(this, ivPhoneShort, "ic_phone_select");
                break;
        }

    }

    /**
     * Selection can only be moved to another number and never cleared by a tap, so a contact that
     * has a selection keeps one.
     */
    private void onPhoneIconClicked(int phoneIdx) {
        if (!contact.isPhoneSelected(phoneIdx)) {
            selectPhone(phoneIdx);
        }
    }

    /**
     * Asks the device controller to delete the contact. The task runs on each change of request
     * state: it shows loading while the request is in progress and, once finished, treats errorCode
     * == 0 as success.
     */
    private void deleteContact() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!isFinishing()) {
                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing check alone; UI work is skipped once the screen is closing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                        if (productRequest.state == OurRequest.ResRequestState.Getting) {
                            showLoading();
                        } else if (productRequest.isFinished()) {
                            hideLoading();
                            // Success sets RESULT_OK before closing, so the screen that opened
                            // this one can tell that the contact was removed.
                            if (productRequest.errorCode == 0) {
                                finishWithResult();
                            } else {
                                DialogUtils.showHintDialog(DeviceContactDetailActivity.this, productRequest.errorCode);
                            }
                        }
                    }
                }
            }
        });
        // The request's tasks must be registered before the request is handed to the controller so
        // that they see every state change.
        AppController.getInstance().getDeviceController().deleteDeviceContact(productRequest, contact);
    }

    /**
     * Sends nothing unless every check passes, and stops at the first failure with a message. The
     * phone fields are already stored in the contact by the watchers, so a failed check leaves
     * those edits in the object without sending them.
     */
    private void saveContact() {
        // 先检查每个字段是否合规，再提交
        String name = etName.getText().toString();
        String phoneOne = etPhoneOne.getText().toString();
        String phoneTwo = etPhoneTwo.getText().toString();
        String phoneShort = etPhoneShort.getText().toString();

        // 姓名字段检查
        if (TextUtils.isEmpty(name)) {
            // 姓名合法性，不能为空
            DialogUtils.showMessage(this, getString(R.string.error_something_empty, getString(R.string.contact_name)));
            // A name such as "张三" passes all three checks, while "Tom" passes the length check but
            // fails the pattern, which allows only characters from U+4E00 to U+9FA5.
            return;
        } else if (name.length() > 16) {
            // 姓名合法性，不能超过16个汉字
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_more_than_some_words
                    , getString(R.string.contact_name), 16));
            return;
        } else if (!name.matches("^[\u4e00-\u9fa5]+$")) {
            // 姓名合法性，只能包含中文
            DialogUtils.showMessage(this, getString(R.string.error_something_can_only_contain_something
                    , getString(R.string.contact_name), getString(R.string.chinese)));
            return;
        }

        // At least one of the three numbers must be marked as selected; the message shown reuses
        // the minimum-length text for the phone field.
        if (!contact.isPhoneSelected(0) && !contact.isPhoneSelected(1) && !contact.isPhoneSelected(-1)) {
            DialogUtils.showMessage(this, getString(R.string.error_something_cannot_less_than_some_words
                    , getString(R.string.contact_phone), 2));
            return;
        }

        // 手机1检查，可为空
        if (!checkPhone(phoneOne)) {
            return;
        }
        // 手机2检查，可为空
        if (!checkPhone(phoneTwo)) {
            return;
        }
        // 短号检查，可为空
        if (!checkShortPhone(phoneShort)) {
            return;
        }

        // 检查通过，提交服务器
        final OurRequest productRequest = new OurRequest();
        // Reports progress the same way as the delete task: loading while the request is being
        // fetched, then either closing the screen or showing a hint dialog for the error code.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Like the delete task, this one leaves the UI alone once the activity is
                // finishing or destroyed.
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) return;
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // Unlike a delete, a successful save closes the screen without calling
                        // setResult here.
                        finish();
                    } else {
                        DialogUtils.showHintDialog(DeviceContactDetailActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // The update sends the contact object, whose fields come from the watchers rather than
        // from the local strings validated above.
        AppController.getInstance().getDeviceController().updateDeviceContact(productRequest, contact);
    }

    /**
     * Sets the unselected image on all three icons; selectPhone calls this before marking one
     * icon, and onPhoneTextChanged calls it when no number is left.
     */
    private void resetPhoneIcons() {
        ViewStyles.loadImageInto(this, ivPhoneOne, "ic_phone_unselect");
        ViewStyles.loadImageInto(this, ivPhoneTwo, "ic_phone_unselect");
        ViewStyles.loadImageInto(this, ivPhoneShort, "ic_phone_unselect");
    }

    /**
     * Chooses the selected or unselected image from the contact's own selection state.
     */
    private void updatePhoneIcon(ImageView iv, int phoneIdx) {
        if (contact.isPhoneSelected(phoneIdx)) {
            ViewStyles.loadImageInto(this, iv, "ic_phone_select");
        } else {
            ViewStyles.loadImageInto(this, iv, "ic_phone_unselect");
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Applies the themed images, sizes, colors and backgrounds by key name. It ends by repainting
     * the phone icons, so it reads the contact and must not run before loadContact has succeeded.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.loadImageInto(this, ivHelp, "ic_phone_short_help");
        ViewStyles.setTextSizeAndColor(tvIntro, "text_size_label_4", "text_color_label_3");
        ViewStyles.setSolidBackground(tvIntro, "color_cell_1");
        ViewStyles.setTextSizeAndColor(tvName, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvPhoneOne, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvPhoneTwo, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvPhoneShort, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvPhoneShort, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextStyle(etName,
                "text_size_label_4", "text_color_label_2", "text_size_label_4",
                    "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(etPhoneOne, "text_size_label_3", "text_color_label_2");
        ViewStyles.setBorderedBackgroundWithRadius(etPhoneOne, "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(etPhoneTwo, "text_size_label_3", "text_color_label_2");
        ViewStyles.setBorderedBackgroundWithRadius(etPhoneTwo, "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(etPhoneShort, "text_size_label_3", "text_color_label_2");
        ViewStyles.setBorderedBackgroundWithRadius(etPhoneShort, "color_cell_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextSizeAndColor(tvDelete, "text_size_cell_3", "text_color_cell_5");
        ViewStyles.setSimplePressableBackground(tvDelete, "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_name), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_phone_one), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_phone_two), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.cl_phone_short), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_2");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_2");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_2");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_3), "color_line_2");
        refreshPhoneIcons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact_detail);
        initViews();
        loadContact();
        // loadContact has already called finish, and styling would read the null contact through
        // refreshPhoneIcons.
        if (contact == null) {
            return;
        }
        refreshSkin();
    }
}
