/*
 * Lets the user pick phone contacts from the device address book for a batch import. On creation
 * the activity reads every phone row from the contacts provider into an in-memory list, and its
 * adapter shows that list with a tap-to-toggle check box per row. Tapping a row opens
 * DeviceContactInputEditActivity, and the edited contact comes back through onActivityResult to
 * overwrite the matching entry. The toolbar end button checks the ticked entries for an empty
 * selection, more than 32 entries and repeated names, then hands the selected list to
 * DeviceContactBatchImportSelectedActivity. The adapter reads the activity's contacts list
 * directly and keeps the check state in its own map.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.phone.ContactPhone;
import com.iflytek.hi_panda_parent.controller.device.phone.PhoneGroup;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DeviceContactBatchImportActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Every phone row read from the provider, in sort_key order, or null when the query returned
     * no cursor; the adapter reads this same list by position, and onActivityResult writes edits
     * into its elements.
     */
    private ArrayList<PhoneGroup> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact_batch_import);

        // initViews must run before refreshSkin, which calls getAdapter() on the RecyclerView and
        // needs the adapter set there; loading after the adapter is attached still works because
        // refreshSkin's notifyDataSetChanged then shows the loaded contacts.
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
        setToolbarTitleRes(R.string.device_contact_batch_import_activity_00dc);

        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, false, true));
        recyclerView.setAdapter(new ContactAdapter());
    }

    private void loadContacts() {
        // Read the contacts first.
        contacts = queryContacts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10012 is the one used when a row opens the edit screen; a cancelled edit
        // returns another result code and leaves the list untouched.
        if (requestCode == 10012 && resultCode == RESULT_OK) {
            PhoneGroup editedContact = data.getParcelableExtra("device_contact");
            // Only the first entry equal to the returned contact under PhoneGroup.equals is
            // updated, and it is changed in place rather than replaced in the list.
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

    private ArrayList<PhoneGroup> queryContacts() {
        // The Phone content URI yields one row per phone number, so a person with two numbers
        // becomes two PhoneGroup entries with the same name, and selecting both later trips the
        // duplicate-name check in submitSelection.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, "sort_key");

        if (phones == null) {
            // A null cursor yields null rather than an empty list; getItemCount treats that as
            // zero rows.
            return null;
        }

        ArrayList<PhoneGroup> result = new ArrayList<>();
        while (phones.moveToNext()) {
            // Read the name and phone number; rows that cannot be read are skipped.
            String name = "", value = "";

            try {
                name = phones.getString(phones.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                value = phones.getString(phones.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            catch (Exception ignored) {
                continue;
            }

            // Clear all non-digit in the phone number, keeping a leading '+'.
            value = value != null ? value : "";
            // The leading '+' is noted before stripping because the regex removes it along with
            // every other non-digit: "+86 138-0000" becomes "861380000" and then "+861380000",
            // while "(010) 1234" becomes "0101234".
            boolean isPrefix86 = value.startsWith("+");
            value = value.replaceAll("[^\\d]+", "");
            value = isPrefix86 ? "+" + value : value;

            // Construct Contact.
            name = name != null ? name : "";
            value = value != null ? value : "";
            // Each contact starts with an empty phone list, and the cleaned number goes in at
            // index 0, which is then made the default phone that the rows display.
            PhoneGroup contact = new PhoneGroup(name, new ArrayList<ContactPhone>());
            contact.setPhoneNumber(0, value);
            contact.setDefaultPhone(0);

            result.add(contact);
        }

        phones.close();
        return result;
    }

    /**
     * Checks run in this order: nothing selected, more than 32 selected, repeated names. The first
     * failure shows a dialog and returns, and only a selection that passes all three is sent on.
     */
    private void submitSelection() {
        ContactAdapter adapter = (ContactAdapter) recyclerView.getAdapter();
        ArrayList<PhoneGroup> selectedContacts = adapter.getSelectedContacts();

        if (selectedContacts.size() == 0) {
            DialogHelper.showSimpleDialog(this, getString(R.string.device_contact_batch_import_activity_032a));
            return;
        }

        // The incoming selection is limited to 32.
        if (selectedContacts.size() > 32) {
            DialogHelper.showDialog(this, -90009);
            return;
        }

        // Duplicate name check, not allow.
        HashSet<String> foundNames = new HashSet<>();
        // HashSet.add returns false for a name already seen, so with names A, B, A the loop stops
        // at the third entry and reports A. Only the first repeat is shown, and names must match
        // exactly to count as repeats.
        for (PhoneGroup contact : selectedContacts) {
            if (!foundNames.add(contact.getGroupName())) {
                // Whole line to build.
                String prefix = getString(R.string.device_contact_batch_import_activity_03bd, contact.getGroupName() + getString(R.string.device_contact_batch_import_activity_00d4));
                String message = prefix + "\uff0c" + getString(R.string.device_contact_batch_import_activity_011d);
                SpannableString colored = new SpannableString(message);
                // The span colors as many leading characters of the message as the name has, so it
                // covers the name only when the formatted string begins with it.
                colored.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_label_1")), 0, contact.getGroupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                DialogHelper.showDialogWithMessage(this, -90008, colored);
                return;
            }
        }

        // Everything is fine, move on to the selected list.
        Intent intent = new Intent(this, DeviceContactBatchImportSelectedActivity.class);
        intent.putParcelableArrayListExtra("device_contact_list", selectedContacts);
        startActivity(intent);
    }

    /**
     * Selection is kept in selectedMap rather than on PhoneGroup. A contact missing from the map
     * counts as unselected, and getSelectedContacts returns the checked contacts in list order,
     * not tap order.
     */
    private class ContactAdapter extends RecyclerView.Adapter {
        private HashMap<PhoneGroup, Boolean> selectedMap;

        public ContactAdapter() {
            selectedMap = new HashMap<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Call the strongly typed method.
            bindHolder((ContactViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
            View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_7f0a0110, parent, false);
            return new ContactViewHolder(container);
        }

        @Override
        public int getItemCount() {
            return contacts == null ? 0 : contacts.size();
        }

        public void bindHolder(final ContactViewHolder holder, int position) {
            holder.refreshTheme();

            final PhoneGroup contact = contacts.get(position);

            holder.nameText.setText(contact.getGroupName());
            // When the contact has more than one phone, the row shows the default phone followed
            // by ",...", e.g. "123,...".
            holder.phoneText.setText(contact.hasMultiplePhones() ? contact.getDefaultPhone() + ",..." : contact.getDefaultPhone());

            // Holders are recycled, so the check state and both listeners are set again on every
            // bind; each listener captures this row's contact.
            holder.checkBox.setSelected(isSelected(contact));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the stored flag and rebinds the row at its current adapter
                    // position, because the position passed to bindHolder may be stale once the
                    // list changes.
                    selectedMap.put(contact, !isSelected(contact));
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), DeviceContactInputEditActivity.class);
                    intent.putExtra("device_contact", contact);
                    // The result arrives in the activity's onActivityResult under the same request
                    // code 10012.
                    startActivityForResult(intent, 10012);
                }
            });
        }

        private boolean isSelected(PhoneGroup contact) {
            Boolean flag = selectedMap.get(contact);
            return flag != null && flag;
        }

        ArrayList<PhoneGroup> getSelectedContacts() {
            ArrayList<PhoneGroup> selected = new ArrayList<>();

            for (PhoneGroup contact : contacts) {
                if (isSelected(contact)) {
                    selected.add(contact);
                }
            }

            return selected;
        }

        class ContactViewHolder extends BaseThemeHolder {
            private final ImageView checkBox;
            private final TextView nameText;
            private final TextView phoneText;
            private final ImageView arrowIcon;

            public ContactViewHolder(View itemView) {
                super(itemView);

                checkBox = (ImageView) itemView.findViewById(R.id.cb_image);
                nameText = (TextView) itemView.findViewById(R.id.title_text);
                phoneText = (TextView) itemView.findViewById(R.id.content_text);
                arrowIcon = (ImageView) itemView.findViewById(R.id.right_arrow_image);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyPressedBackground(itemView, "color_cell_1");
                // The check box's look comes from a selector between the unselected and selected
                // icons, driven by the setSelected call in bindHolder.
                ViewStyler.applySelectorBackground(context, checkBox, "ic_checkbox_unselect", "ic_multiple_select");
                ViewStyler.styleText(nameText, "text_size_cell_3", "text_color_cell_3");
                ViewStyler.styleText(phoneText, "text_size_cell_5", "text_color_cell_2");
                ViewStyler.loadImageResource(context, arrowIcon, "ic_right_arrow");
            }
        }
    }
}
