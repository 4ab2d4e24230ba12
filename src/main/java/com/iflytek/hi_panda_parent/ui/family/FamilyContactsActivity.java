/*
 * Reads the phone's contacts, keeps the ones with a valid mobile number, asks the server which of
 * those numbers belong to registered users, and lists the matches under the local contact name.
 * onCreate builds the list around the contacts ArrayList, which the adapter holds as the same
 * instance. readPhoneContacts then fills phoneNameMap and returns its numbers, and
 * queryObsalinUsers sends them. When the request finishes, its callback adds each match to
 * contacts and notifies the adapter, which is how the rows appear.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.ContactInfo;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录-联系人加载界面
 */

public class FamilyContactsActivity extends BaseActivity {
    private static final int CONTACTS_REQUEST_CODE = 11;
    private TextView hintView;
    private RecyclerView contactsView;
    private RecyclerViewListDecoration decoration;

    /**
     * Maps each normalised 11-digit number to a display name; when two contacts share a number,
     * the last one read keeps it.
     */
    private Map<String, String> phoneNameMap = new HashMap<>();
    /**
     * The adapter holds this same list, so matches added here show after notifyDataSetChanged.
     */
    private ArrayList<ContactInfo> contacts = new ArrayList<>();

    private void initViews() {
        setToolbarTitleRes(R.string.contacts);
        hintView = findViewById(R.id.tv_hint);
        contactsView = findViewById(R.id.rv_contacts_content);
        contactsView.setLayoutManager(new LinearLayoutManager(this));
        FamilyContactsAdapter adapter = new FamilyContactsAdapter(this);
        adapter.setContacts(contacts);
        contactsView.setAdapter(adapter);
        decoration = new RecyclerViewListDecoration(this,
                1,
                false, true);
        contactsView.addItemDecoration(decoration);
    }

    /**
     * Asks the server which of these numbers belong to registered parents, then keeps only those
     * that match a local contact. errorCode carries the result code, and 0 means success.
     */
    private void queryObsalinUsers(ArrayList<String> phones) {
        // The task runs on each request state change: Getting shows the loading view, and a
        // finished state hides it and handles the result.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int resultCode = productRequest.errorCode;
                    if (0 == resultCode) {
                        //获取查询结果
                        ArrayList<ParentInfo> parents =
                                (ArrayList<ParentInfo>) productRequest
                                        .extras
                                        .get(
                                                "parent_info_list");
                        // A server entry is kept only when its phone string exactly equals a key
                        // built by readPhoneContacts, so numbers in another form drop out.
                        for (ParentInfo parent : parents) {
                            if (phoneNameMap.containsKey(parent.getPhone())) {
                                ContactInfo contactInfo = new ContactInfo();
                                contactInfo.setContactName(phoneNameMap.get(parent.getPhone()));
                                contactInfo.setParentInfo(parent);
                                contacts.add(contactInfo);
                            }
                        }
                        // The hint depends on the match count; for example, 3 matches fill the
                        // some_contacts_use_obsalin format with 3.
                        if (contacts.isEmpty()) {
                            hintView.setText(getString(R.string.no_contacts_use_obsalin));
                        } else {
                            hintView.setText(String.format(
                                    getString(R.string.some_contacts_use_obsalin),
                                    contacts.size()));
                        }
                        contactsView.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showErrorCode(FamilyContactsActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().queryParentsByPhones(productRequest, phones);
    }

    private ArrayList<String> readPhoneContacts() {
        // 读取所有的联系人
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        // With no cursor there is nothing to read; loadContacts treats null as an empty result and
        // sends no request.
        if (null == phones) {
            return null;
        }

        ArrayList<String> phoneNumbers = new ArrayList<>();
        while (phones.moveToNext()) {
            // 获取电话号码
            String phoneNumber = "", displayName;
            // Rows whose columns are missing or whose name or number is null are skipped instead
            // of failing the whole read.
            try {
                // 获取联系人名称
                displayName = phones.getString(
                        phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                phoneNumber = phones.getString(
                        phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (null == displayName || null == phoneNumber) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            // Digits only, then the last 11 are kept: "+86 139 1234 5678" becomes "8613912345678",
            // which is cut to "13912345678".
            phoneNumber = phoneNumber.replaceAll("[^\\d]+", "");
            if (phoneNumber.length() > 11) {
                phoneNumber = phoneNumber
                        .substring(phoneNumber.length() - 11, phoneNumber.length());
            }
            // Only 11 digits starting with 1 and then 3 to 8 pass, so a number starting 19 or one
            // that is too short is never queried.
            if (phoneNumber.matches("^[1][3-8]\\d{9}$")) {
                phoneNameMap.put(phoneNumber, displayName);
            }
        }
        // Built from the map's keys, so each number is sent once even when it appears on several
        // contacts.
        phoneNumbers.addAll(phoneNameMap.keySet());
        phones.close();
        return phoneNumbers;
    }

    private void loadContacts() {
        ArrayList<String> numbers = readPhoneContacts();
        // With no valid numbers no request is made, and the hint keeps its layout text.
        if (null == numbers || numbers.isEmpty()) {
            return;
        }
        queryObsalinUsers(numbers);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider), "color_line_1");
        ViewStyles.setBackgroundDrawable(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyle(hintView, "text_size_section_2", "text_color_section_3");
        ViewStyles.setBackgroundColor(hintView, "color_cell_1");
        // Rebinding lets each row holder apply the new skin, and the decoration redraws its
        // divider.
        contactsView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_contacts);
        initViews();
        // Contacts are read after initViews, because the callback uses hintView and the adapter
        // that initViews creates.
        loadContacts();
        refreshSkin();
    }
}
