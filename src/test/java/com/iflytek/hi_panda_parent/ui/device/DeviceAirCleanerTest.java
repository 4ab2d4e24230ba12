/*
 * Checks the air purifier's detail screen. The stub server first reports the purifier's data
 * points and air readings. The main screen's purifier card then opens the detail, which shows the
 * readings but no weather until an address is set through the title. After an address is chosen, a
 * detail screen opened again from the main screen shows the weather. Its filter cell leads to a
 * reset that the server must record. openDetail waits until the grid page has bound the card's air
 * view before clicking it, then returns the activity that click started.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanDetailActivity;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanRefreshFilterActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class DeviceAirCleanerTest extends DeviceGridTestBase {

    private static final String PHONE = "13800006643";
    private static final String DEVICE = "1094000000006643";

    private static DeviceAirCleanDetailActivity openDetail(MainActivity main) {
        waitFor(() -> pageRowView(main, "AirCleanerViewHolder", R.id.aqv_content) != null);
        assertTrue(pageRowView(main, "AirCleanerViewHolder", R.id.aqv_content).performClick());
        return next(main, DeviceAirCleanDetailActivity.class);
    }

    @Test
    public void detailShowsIndoorAirAndTheWeatherWhereTheDeviceIsAndTheFilterIsReset() {
        signInWithDevice(PHONE, DEVICE);
        // the purifier is running with its filter nearly used up, and reports what its sensors read
        server.reportData(DEVICE, "2100", "1");
        server.reportData(DEVICE, "2102", "2");
        server.reportAir(DEVICE, 23, 600, 35, 2, 40);
        MainActivity main = openMain();
        DeviceAirCleanDetailActivity first = openDetail(main);
        waitText(first, "35");
        // no address yet, so no weather; the title leads to the address
        assertTrue(findText(root(first), "西北风") == null);
        first.findViewById(R.id.tv_toolbar_title).performClick();
        DeviceAddressActivity address = next(first, DeviceAddressActivity.class);
        clickText(address, "北京市");
        clickText(address, "北京城区");
        clickText(address, "朝阳区");
        clickText(address, "建外街道");
        // The address screen closes itself once the last level of the region is chosen, which
        // marks the address as saved.
        waitFor(address::isFinishing);
        // A second detail screen is opened from the main screen; the weather is checked on it, not
        // on the first one, which was opened before the address existed.
        DeviceAirCleanDetailActivity detail = openDetail(main);
        waitText(detail, "西北风");
        waitText(detail, "35");
        // the filter cell tells it is used up and leads to its reset
        clickText(detail, detail.getString(R.string.filter_used_up));
        DeviceAirCleanRefreshFilterActivity filter = next(detail, DeviceAirCleanRefreshFilterActivity.class);
        clickText(filter, filter.getString(R.string.refresh_filter));
        // The reset counts only when the server holds "100" for data point 2102, the same point
        // reported as "2" at the start.
        waitFor(() -> "100".equals(server.deviceData(DEVICE, "2102")));
    }
}
