/*
 * Drives the after-sales help page end to end against the test server. A signed-in parent with a
 * bound device opens the page from the settings tab and sees the help text, with the repair-record
 * entry hidden. The test then submits a repair order and loads the order list through the app's
 * controllers. After that, the page that is already open must show the record entry and its hint,
 * and open the record list when clicked.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class AfterSalesHelpTest extends AppTestBase {

    @Test
    public void settingTabOpensHelpWhoseRecordEntryShowsAfterSubmittedRepair() {
        signInWithDevice("13800001031", "1094000000001031");
        // the device types' configs, as the main screen loads them at start
        OurRequest configs = new OurRequest();
        AppController.getInstance().getDeviceController().loadDeviceList(configs);
        done(configs);
        ActivityController<MainActivity> screen = settingsTab();
        MainActivity main = screen.get();
        // The condition holds at once, so this returns on waitFor's first check, before the help
        // row is clicked.
        waitFor(() -> true);
        clickText(main, main.getString(R.string.after_sales_help));
        AfterSalesHelpActivity help = next(main, AfterSalesHelpActivity.class);
        // Before any order exists, the page shows its fixed description and content, and the
        // record entry cl_check_record stays GONE.
        assertEquals("Filter trouble?", ((TextView) help.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Call us on 400-000-0000 or send it in for repair.", ((TextView) help.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, help.findViewById(R.id.cl_check_record).getVisibility());

        DeviceInfo2 device = AppController.getInstance().getDeviceController().findCurrentDevice();
        OurRequest submit = new OurRequest();
        // The order goes straight through the user controller, not through the form screens, for
        // the current device found above; only its acceptance by the server matters here.
        AppController.getInstance().getUserController().submitRepairOrder(submit, "Mum", "13800001031", "Anhui", "Hefei", "Shushan",
                "No. 1", "Mum", "13800001031", "Anhui", "Hefei", "Shushan", "No. 1", device, "White", true, 1,
                "Filter", "Noisy", "Hums loudly", "Online shop", "", "");
        done(submit);
        // the order list, as the record list loads it; the open page follows its broadcast
        OurRequest orders = new OurRequest();
        AppController.getInstance().getUserController().requestRepairOrders(orders);
        done(orders);
        // The help page is never rebuilt, so the entry can only turn visible through the
        // order-list load above; waitFor polls for it.
        waitFor(() -> help.findViewById(R.id.cl_check_record).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_hint).getVisibility());
        help.findViewById(R.id.cl_check_record).performClick();
        next(help, RepairRecordListActivity.class);
        // Ends the main screen's lifecycle, which settingsTab left resumed.
        screen.pause().stop().destroy();
    }
}
