package com.iflytek.hi_panda_parent.ui.device;

import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanDetailActivity;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanRefreshFilterActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class DeviceAirCleanerTest extends DeviceGridTestBase {

    private static final String PHONE = "13800006643";
    private static final String DEVICE = "1094000000006643";

    @Test
    public void detailShowsIndoorAndOutdoorAirAndTheFilterIsReset() {
        signInWithDevice(PHONE, DEVICE);
        // the purifier is running with its filter nearly used up
        server.reportData(DEVICE, "2100", "1");
        server.reportData(DEVICE, "2102", "2");
        MainActivity main = openMain();
        waitFor(() -> pageRowView(main, "AirCleanerViewHolder", R.id.aqv_content) != null);
        assertTrue(pageRowView(main, "AirCleanerViewHolder", R.id.aqv_content).performClick());
        DeviceAirCleanDetailActivity detail = next(main, DeviceAirCleanDetailActivity.class);
        waitText(detail, "东南风");
        waitText(detail, "12");
        // the filter cell tells it is used up and leads to its reset
        clickText(detail, detail.getString(R.string.filter_used_up));
        DeviceAirCleanRefreshFilterActivity filter = next(detail, DeviceAirCleanRefreshFilterActivity.class);
        clickText(filter, filter.getString(R.string.refresh_filter));
        waitFor(() -> "100".equals(server.deviceData(DEVICE, "2102")));
    }
}
