/*
 * Shows the contacts chosen on the batch import screen, lets each one be edited, then validates
 * and uploads them. The list arrives as a Parcelable extra and is read by both the activity and
 * its adapter; row taps open the edit screen, and onActivityResult writes the result back into
 * that list. The toolbar end button checks every contact's name and default phone, stopping at the
 * first broken rule. It then converts the list to DeviceContact objects and passes it, with a
 * request, to the device controller. A task attached to that request shows or hides loading and,
 * when the request finishes, either returns to DeviceContactsActivity or shows an error dialog.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.controller.device.contacts.DeviceContact;
import com.iflytek.hi_panda_parent.controller.device.phone.PhoneGroup;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

import json.GsonFactory;

public class DeviceContactBatchImportSelectedActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Contacts received from the batch import screen, null if the extra is missing; the adapter,
     * submitContacts and onActivityResult all read this list.
     */
    private ArrayList<PhoneGroup> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact_batch_import_selected);

        // As on the import screen, the adapter must exist before refreshSkin touches it; the list
        // is read afterwards and displayed by that refresh.
        initViews();
        loadContacts();
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // Refresh the adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.device_contact_batch_import_selected_activity_0026);

        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitContacts();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, false, true));
        recyclerView.setAdapter(new SelectedContactAdapter());
    }

    private void loadContacts() {
        contacts = getIntent().getParcelableArrayListExtra("device_contact_list");
    }

    private void submitContacts() {
        // To check if the list is empty or not.
        if (contacts == null || contacts.size() == 0) {
            DialogHelper.showSimpleDialog(this, getString(R.string.device_contact_batch_import_activity_032a));
            return;
        }

        String errorMessage = "";
        // Each contact goes through the rules in order, and only the first broken rule sets the
        // message. For example, a 17-character name fails the length rule with limit 16, "+" alone
        // fails the minimum phone length of 2, and "12a" passes both length checks but fails the
        // digit pattern.
        for (PhoneGroup contact : contacts) {
            String name = contact.getGroupName();
            String phone = contact.getDefaultPhone();

                // The null-or-empty test comes first so that the later name.length() and
                // name.matches() calls never receive null.
                if (name == null || name.equals("")) {
                    errorMessage = getString(R.string.device_contact_batch_import_selected_activity_015b, name);
                }
                else if (name.length() > 16) {
                    errorMessage = getString(R.string.device_contact_batch_import_selected_activity_015c, name, 16);
                }
                else if (!name.matches("[\u4e00-\u9fa5]+$")) {
                    errorMessage = getString(R.string.device_contact_batch_import_selected_activity_015a, name);
                }
                else if (phone.length() < 2) {
                    errorMessage = getString(R.string.device_contact_batch_import_selected_activity_015f, name, 2);
                }
                else if (phone.length() > 20) {
                    errorMessage = getString(R.string.device_contact_batch_import_selected_activity_015e, name, 20);
                }
                // Only digits, optionally prefixed by '+'.
                else if (!phone.matches("[\\+]?([0-9]+$)")) {
                    errorMessage = getString(R.string.device_contact_batch_import_selected_activity_015d, name);
                }

            // Break at first error.
            if (!TextUtils.isEmpty(errorMessage)) {
                SpannableString colored = new SpannableString(errorMessage);
                // Coloring is skipped for an empty name, which has no characters to span.
                if (!TextUtils.isEmpty(name)) {
                    colored.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                DialogHelper.showSimpleDialog(this, colored);
                return;
            }
        }

        // All good, let's issue the request.
        final OurRequest apiRequest = new OurRequest();
        // The task checks the request's state each time it runs: it does nothing once the activity
        // is gone, shows loading while the state is Getting, and hides loading once the request
        // has finished.
        apiRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }

                if (apiRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }
                else if (apiRequest.isFinished()) {
                    hideLoading();

                    if (apiRequest.errorCode == 0) {
                        // Go back to the contact list.
                        Intent intent = new Intent(DeviceContactBatchImportSelectedActivity.this, DeviceContactsActivity.class);
                        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                        // DeviceContactsActivity and delivers the intent to that instance instead
                        // of creating a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    else if (apiRequest.errorCode == -90008) {
                        // Duplicate user detected with names in this key.
                        String duplicateKey = (String) apiRequest.extras.get("RESP_MAP_KEY_STRING");
                        String prefix = getString(R.string.device_contact_batch_import_activity_03bd, duplicateKey + getString(R.string.device_contact_batch_import_activity_00d4));
                        String message = prefix + "\uff0c" + getString(R.string.device_contact_batch_import_activity_011d);
                        SpannableString colored = new SpannableString(message);
                        colored.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), 0, duplicateKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        DialogHelper.showDialogWithMessage(DeviceContactBatchImportSelectedActivity.this, apiRequest.errorCode, colored);
                    }
                    else {
                        DialogHelper.showDialog(DeviceContactBatchImportSelectedActivity.this, apiRequest.errorCode);
                    }
                }
            }
        });

        // PhoneGroup and DeviceContact share the same JSON (name, phone_list).
        ArrayList<DeviceContact> deviceContacts = new GsonFactory().create().fromJson(new GsonFactory().create().toJson(contacts),
                new TypeToken<ArrayList<DeviceContact>>() {}.getType());
        // The task is added before this call so that it is already attached when the controller
        // starts updating the request's state.
        AppController.getInstance().getDeviceController().batchImportContacts(apiRequest, deviceContacts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Edits from the edit screen replace the name and phones of the first equal entry, so the
        // next submit validates the corrected values.
        if (requestCode == 10012 && resultCode == RESULT_OK) {
            PhoneGroup editedContact = data.getParcelableExtra("device_contact");
            for (PhoneGroup contact : contacts) {
                if (contact.equals(editedContact)) {
                    contact.setGroupName(editedContact.getGroupName());
                    contact.setPhones(editedContact.getPhones());
                    break;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Unlike the import adapter, this one keeps no selection state: every row in the list is part
     * of the upload.
     */
    private class SelectedContactAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Call the strongly typed method.
            bindHolder((SelectedContactViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public SelectedContactViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_7f0a0111, parent, false);
            return new SelectedContactViewHolder(container);
        }

        @Override
        public int getItemCount() {
            return contacts == null ? 0 : contacts.size();
        }

        public void bindHolder(@NonNull final SelectedContactViewHolder holder, int position) {
            holder.refreshTheme();

            final PhoneGroup contact = contacts.get(position);

            holder.nameText.setText(contact.getGroupName());
            // When the contact has more than one phone, the default phone is shown followed by
            // ",...".
            holder.phoneText.setText(contact.hasMultiplePhones() ? contact.getDefaultPhone() + ",..." : contact.getDefaultPhone());
            // Tapping a row opens the edit screen with request code 10012, which onActivityResult
            // above handles.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), DeviceContactInputEditActivity.class);
                    intent.putExtra("device_contact", contact);
                    startActivityForResult(intent, 10012);
                }
            });
        }

        class SelectedContactViewHolder extends BaseThemeHolder {
            private final TextView nameText;
            private final TextView phoneText;
            private final ImageView arrowIcon;

            public SelectedContactViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.title_text);
                phoneText = (TextView) itemView.findViewById(R.id.content_text);
                arrowIcon = (ImageView) itemView.findViewById(R.id.right_arrow_image);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                ViewStyler.styleText(nameText, "text_size_cell_3", "text_color_cell_3");
                ViewStyler.styleText(phoneText, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.loadImageResource(context, arrowIcon, "ic_right_arrow");
            }
        }
    }
}
