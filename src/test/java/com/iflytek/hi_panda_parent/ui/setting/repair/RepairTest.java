/*
 * Walks the repair screens in Robolectric against the fake server. One test looks up another
 * phone's orders through an SMS code, and one files a repair from device choice through form,
 * confirm page and result. Another fills an on-site request whose contact address has a typed
 * detail, and the last reaches the form through self repair for a device past warranty. Each
 * screen is either followed with next, which waits for the started activity, or built from the
 * exact intent the previous screen started. Editor screens opened for a result are not run; their
 * answers are fed back to the form directly.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.iflytek.hi_panda_parent.ui.setting.SettingTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairTest extends AppTestBase {

    /**
     * Waits until the activity has started another one and returns that target's class name. The
     * intent is only peeked, so the caller can still build the screen from it with
     * getNextStartedActivity.
     */
    private static String next(android.app.Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first search that returns the view itself if it is an EditText, else the first
     * EditText among its descendants in child order, else null.
     */
    private static EditText editIn(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void queryOtherPhoneBySmsCodeListsItsOrders() {
        signIn(com.iflytek.hi_panda_parent.ui.setting.SettingTest.PHONE);
        String other = "13900000011";
        server.addRepairOrder(other, "XFTY42", 2, "维修中");
        RepairQueryActivity query = Robolectric.buildActivity(RepairQueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.et_phone)).setText(other);
        query.findViewById(R.id.tv_query).performClick();
        assertEquals(RepairVerifyCodeActivity.class.getName(), next(query));
        // The code the server last recorded for the other phone, read once the query click has led
        // to the verify screen.
        String code = server.lastSmsCode(other);

        RepairVerifyCodeActivity verify = Robolectric.buildActivity(RepairVerifyCodeActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        // editIn reaches the input whether verify_code is the EditText or holds one; typing the
        // code alone must start the record list, with no button press.
        editIn(verify.findViewById(R.id.verify_code)).setText(code);
        assertEquals(RepairRecordListActivity.class.getName(), next(verify));

        RepairRecordListActivity records = Robolectric.buildActivity(RepairRecordListActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_order);
        // The order seeded at the start for the other phone must be the only row once the list has
        // loaded.
        waitFor(() -> laidOut(list).getChildCount() == 1);
        assertEquals("XFTY42", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_bill_no_value)).getText().toString());
        list.getChildAt(0).performClick();
        Intent page = shadowOf(records).getNextStartedActivity();
        assertEquals(SettingHelpActivity.class.getName(), page.getComponent().getClassName());
        // The URL serves as the failure message; the bill number must appear as a billNo parameter
        // in it.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("billNo=XFTY42"));
    }

    /** Clicks the form row showing the text; the editor it opens answers with the data, as it would on Done. */
    private static void edit(android.app.Activity form, String row, Intent answer) {
        clickText(form, row);
        org.robolectric.shadows.ShadowActivity.IntentForResult editor = shadowOf(form).getNextStartedActivityForResult();
        // Taking the start for a result does not clear the plain started queue, so it is drained
        // here too; otherwise the next helper call would see this editor instead of the following
        // screen.
        shadowOf(form).getNextStartedActivity();
        // receiveResult looks up the request code by this intent, so it must be the very intent
        // the form started.
        shadowOf(form).receiveResult(editor.intent, android.app.Activity.RESULT_OK, answer);
        // The condition holds at once; the form is used again only after waitFor returns.
        waitFor(() -> true);
    }

    /** Signs in with a bound device, loads the device types' configs as the main screen does at start, and picks the Kid type for repair. */
    private SelectRepairDeviceActivity kidPicked(String phone, String deviceId) {
        signInWithDevice(phone, deviceId);
        com.obsalin.android.common.request.OurRequest configs = new com.obsalin.android.common.request.OurRequest();
        com.iflytek.hi_panda_parent.framework.AppController.getInstance().getDeviceController().loadDeviceList(configs);
        done(configs);
        SelectRepairDeviceActivity devices = Robolectric.buildActivity(SelectRepairDeviceActivity.class).setup().get();
        clickText(devices, "Kid");
        return devices;
    }

    @Test
    public void startRepairFromDeviceThroughFormToSubmittedOrder() {
        SelectRepairDeviceActivity devices = kidPicked("13800001012", "1085000000001012");
        SelectCustomServiceOrRepairActivity service = next(devices, SelectCustomServiceOrRepairActivity.class);
        // bound just now by the server's time: within 7 days, so return, exchange and repair are offered
        waitFor(() -> service.findViewById(R.id.tv_request_return).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, service.findViewById(R.id.tv_request_exchange).getVisibility());
        // Self repair stays hidden while return and exchange are offered.
        assertEquals(android.view.View.GONE, service.findViewById(R.id.tv_request_repair_by_self).getVisibility());
        service.findViewById(R.id.tv_request_repair).performClick();
        RepairRequestActivity form = next(service, RepairRequestActivity.class);

        // The sender answer uses the same extra keys as the contact editor in the on-site test:
        // name, phone and five address parts.
        edit(form, form.getString(R.string.repair_sender), new Intent().putExtra("INTENT_KEY_NAME", "Mum")
                .putExtra("phone", "13800001012").putExtra("modify_key_address_province", "Anhui")
                .putExtra("modify_key_address_city", "Hefei").putExtra("modify_key_address_county", "Shushan")
                .putExtra("modify_key_address_street", "Wangjiang Rd").putExtra("modify_key_address_address", "No. 1"));
        // Rows are read only after laidOut; only rows carrying iv_item_selected are clicked, so
        // other rows are untouched.
        RecyclerView rows = laidOut(form.findViewById(R.id.rv_repair));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.iv_item_selected) != null) rows.getChildAt(i).performClick();   // receiver same as sender
        }
        clickText(form, form.getString(R.string.purchase_channel));
        // The purchase channel is picked from a dialog, not an editor, so it goes through
        // clickInDialog instead of edit.
        clickInDialog("Online shop");
        edit(form, form.getString(R.string.device_color), new Intent().putExtra("modify_key_content", "Blue"));
        edit(form, form.getString(R.string.problem_type), new Intent().putExtra("problem_type_big_range", "Sound")
                .putExtra("problem_type_small_range", "No sound"));
        edit(form, form.getString(R.string.problem_description), new Intent().putExtra("modify_key_content", "Silent since Monday"));
        // Commit only reaches the confirm page; the server's orders are checked after the confirm
        // click has opened the result screen.
        form.findViewById(R.id.tv_commit).performClick();
        RepairRequestConfirmActivity confirm = next(form, RepairRequestConfirmActivity.class);
        confirm.findViewById(R.id.tv_confirm).performClick();
        next(confirm, RepairRequestResultActivity.class);

        // Exactly one order must reach the server; its JSON is searched as text for the phone, the
        // description and the channel, and printed on failure.
        assertEquals(1, server.repairOrders().size());
        com.google.gson.JsonObject order = server.repairOrders().get(0);
        assertTrue(order.toString(), order.toString().contains("13800001012") && order.toString().contains("Silent since Monday")
                && order.toString().contains("Online shop"));
    }

    @Test
    public void onSiteRepairKeepsTypedAddressAndGoesToConfirm() {
        SelectRepairDeviceActivity devices = kidPicked("13800001014", "1085000000001014");
        // the on-site button of the service screen, out of warranty
        Intent onSite = shadowOf(devices).getNextStartedActivity().setClass(devices, RepairRequestActivity.class)
                .putExtra("INTENT_KEY_WARRANTY_TYPE", 3).putExtra("INTENT_KEY_SERVICE_TYPE", devices.getString(R.string.request_repair_on_site));
        RepairRequestActivity form = Robolectric.buildActivity(RepairRequestActivity.class, onSite).setup().get();

        clickText(form, form.getString(R.string.contact));
        Intent contactEditor = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        // Unlike in edit, the contact editor is built here from the intent the form started, so
        // its region row and address field can be used.
        RepairContactDetailActivity contact = Robolectric.buildActivity(RepairContactDetailActivity.class, contactEditor).setup().get();
        EditText detail = contact.findViewById(R.id.et_address);
        detail.setText("No. 1");
        contact.findViewById(R.id.ll_region).performClick();
        // The region editor answers with a province and street but no detail address; the next
        // assertion checks that the typed detail survives that result.
        shadowOf(contact).receiveResult(shadowOf(contact).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("modify_key_address_province", "Anhui").putExtra("modify_key_address_street", "Wangjiang Rd"));
        assertEquals("No. 1", detail.getText().toString());

        // The contact editor is never finished; its answer, with the full address including the
        // typed detail, is fed to the form by hand.
        shadowOf(form).receiveResult(contactEditor, android.app.Activity.RESULT_OK, new Intent().putExtra("INTENT_KEY_NAME", "Mum")
                .putExtra("phone", "13800001014").putExtra("modify_key_address_province", "Anhui")
                .putExtra("modify_key_address_street", "Wangjiang Rd").putExtra("modify_key_address_address", "No. 1"));
        edit(form, form.getString(R.string.device_color), new Intent().putExtra("modify_key_content", "Blue"));
        edit(form, form.getString(R.string.problem_type), new Intent().putExtra("problem_type_big_range", "Sound")
                .putExtra("problem_type_small_range", "No sound"));
        edit(form, form.getString(R.string.problem_description), new Intent().putExtra("modify_key_content", "Silent"));
        form.findViewById(R.id.tv_commit).performClick();
        next(form, RepairRequestConfirmActivity.class);
    }

    @Test
    public void outOfWarrantyDeviceGoesOnFromSelfRepairConfirm() {
        // Set on the server before sign-in, so the service screen below sees the device's age.
        server.deviceFirstStarted("1085000000001013", 400);
        signInWithDevice("13800001013", "1085000000001013");
        com.obsalin.android.common.request.OurRequest configs = new com.obsalin.android.common.request.OurRequest();
        com.iflytek.hi_panda_parent.framework.AppController.getInstance().getDeviceController().loadDeviceList(configs);
        done(configs);
        org.robolectric.android.controller.ActivityController<com.iflytek.hi_panda_parent.ui.home.MainActivity> screen = settingsTab();
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = screen.get();
        // Enters through the settings tab and the record list's request button, instead of
        // building the device screen directly as kidPicked does.
        clickText(main, main.getString(R.string.after_sales_repair));
        RepairRecordListActivity records = next(main, RepairRecordListActivity.class);
        clickText(records, records.getString(R.string.request_repair));
        SelectRepairDeviceActivity devices = next(records, SelectRepairDeviceActivity.class);
        clickText(devices, "Kid");
        SelectCustomServiceOrRepairActivity service = next(devices, SelectCustomServiceOrRepairActivity.class);
        // first started 400 days ago: out of warranty, so only self repair is offered
        waitFor(() -> service.findViewById(R.id.tv_request_repair_by_self).getVisibility() == android.view.View.VISIBLE);
        service.findViewById(R.id.tv_request_repair_by_self).performClick();
        RepairBySelfConfirmActivity confirm = next(service, RepairBySelfConfirmActivity.class);
        // Holds until the confirm page shows its first line before agreeing.
        waitText(confirm, confirm.getString(R.string.repair_by_self_line_1));
        clickText(confirm, confirm.getString(R.string.agree));
        RepairRequestActivity form = next(confirm, RepairRequestActivity.class);
        // The self-repair path marks the form by passing the repair_by_self label as its service
        // type.
        assertEquals(confirm.getString(R.string.repair_by_self), form.getIntent().getStringExtra("INTENT_KEY_SERVICE_TYPE"));
        // Ends the main screen's lifecycle, which settingsTab left resumed.
        screen.pause().stop().destroy();
    }
}
