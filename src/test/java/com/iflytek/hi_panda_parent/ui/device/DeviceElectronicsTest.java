/*
 * Opens the appliance-control list from the device grid. The first test sets up a television in
 * two dialogs, one for the brand and one for the model. After the settings screen closes, the list
 * names the choice. The second test opens the example page and checks that sample phrases are
 * filled in for each appliance kind it covers.
 */
package com.iflytek.hi_panda_parent.ui.device;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.electronics_control.DeviceElectronicsBrandAndModelSettingActivity;
import com.iflytek.hi_panda_parent.ui.device.electronics_control.DeviceElectronicsHelpActivity;
import com.iflytek.hi_panda_parent.ui.device.electronics_control.DeviceElectronicsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class DeviceElectronicsTest extends DeviceGridTestBase {

    private static final String PHONE = "13800006644";
    private static final String DEVICE = "1096000000006644";

    @Test
    public void aTelevisionIsSetByBrandAndModelAndListed() {
        signInWithDevice(PHONE, DEVICE);
        DeviceElectronicsListActivity list = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.electronics_control), DeviceElectronicsListActivity.class);
        // Clicking an appliance kind opens its brand-and-model screen.
        clickText(list, "电视");
        DeviceElectronicsBrandAndModelSettingActivity setting = next(list, DeviceElectronicsBrandAndModelSettingActivity.class);
        // performClick returns true only when a click listener is set, so each assert checks that
        // the row is wired.
        assertTrue(setting.findViewById(R.id.ll_brand).performClick());
        clickInDialog("示例电视");
        assertTrue(setting.findViewById(R.id.ll_model).performClick());
        clickInDialog("电视遥控1");
        assertTrue(setting.findViewById(R.id.tv_confirm).performClick());
        // The settings screen finishes itself once the device accepts the code.
        waitFor(setting::isFinishing);
        // the device now has the code, and the list names the set brand and model
        waitText(list, "示例电视 电视遥控1");
    }

    @Test
    public void exampleButtonShowsWhatToSayToEachAppliance() {
        signInWithDevice(PHONE, DEVICE);
        DeviceElectronicsListActivity list = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.electronics_control), DeviceElectronicsListActivity.class);
        clickText(list, list.getString(R.string.example));
        DeviceElectronicsHelpActivity help = next(list, DeviceElectronicsHelpActivity.class);
        waitText(help, help.getString(R.string.electronics_help_say));
        // One sample per appliance kind: fan, air conditioner, TV, stereo, humidifier and heater.
        // The view ids pick out which phrase of each kind is checked.
        for (int id : new int[]{R.id.tv_fan_0, R.id.tv_ac_5, R.id.tv_tv_4, R.id.tv_stereo_1, R.id.tv_air_humidifier_1, R.id.tv_heater_3}) {
            assertTrue(((android.widget.TextView) help.findViewById(id)).getText().length() > 0);
        }
    }
}
