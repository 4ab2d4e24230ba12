/*
 * Tests four home page fragments on their own, outside MainActivity. Each test signs in, with a
 * bound device when the page needs one, and adds the fragment to a bare FragmentActivity through
 * host(). It then waits for text the page builds from the account's data. Two of the tests go on
 * to click an entry and check which activity starts next.
 */
package com.iflytek.hi_panda_parent.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.device.chat.DeviceChatActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The older home pages, each opened alone in a host activity. */
public class OlderHomePagesTest extends AppTestBase {

    /**
     * Adds the page to the activity's content view. commitNow runs the transaction before
     * returning, so the page's view exists when the test looks for text.
     */
    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void familyPageListsTheFamilies() {
        signInWithDevice("13900000302", "1083000000000302");
        waitText(host(new HomeFragment3()), "Home");
    }

    @Test
    public void mePageShowsTheParentAndMenu() {
        signIn("13900000303");
        FragmentActivity host = host(new HomeFragment4());
        waitText(host, "Mum");
        waitText(host, host.getString(R.string.setting_about));
    }

    @Test
    public void devicePageShowsTheDevice() {
        signInWithDevice("13900000304", "1083000000000304");
        waitText(host(new HomeFragment2()), "Kid");
    }

    @Test
    public void contentPageShowsTheDevice() {
        signInWithDevice("13900000305", "1083000000000305");
        waitText(host(new HomeFragment()), "Kid");
    }

    /**
     * Each row of the add button's dialog must start its own screen. rows[i] is paired with
     * screens[i].
     */
    @Test
    public void addButtonDialogOpensTheBindScreens() {
        signInWithDevice("13900000306", "1083000000000306");
        FragmentActivity host = host(new HomeFragment2());
        waitText(host, "Kid");
        String[] rows = {host.getString(R.string.bind), host.getString(R.string.add_camera), host.getString(R.string.add_sd_card)};
        Class<?>[] screens = {DeviceBindInfoActivity.class, DeviceWifiScanActivity.class, DeviceBindScanQrCodeActivity.class};
        // The camera permission is granted once, before the loop, so no permission request gets in
        // the way of the screens it opens.
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        for (int i = 0; i < rows.length; i++) {
            // The add dialog is opened again on every pass, once for each row.
            host.findViewById(R.id.add_button).performClick();
            clickInDialog(rows[i]);
            next(host, screens[i].asSubclass(android.app.Activity.class));
        }
    }

    /**
     * The function grid's chat cell must open DeviceChatActivity.
     */
    @Test
    public void functionGridOpensTheDeviceChat() {
        signInWithDevice("13900000307", "1083000000000307");
        DeviceController devices = AppController.getInstance().getDeviceController();
        OurRequest types = new OurRequest();
        devices.loadDeviceList(types); // as MainActivity does at its start
        done(types);
        FragmentActivity host = host(new HomeFragment2());
        // The cell's label is the controller's flexible name for the chat function, and that name
        // is available once the device list above has loaded.
        clickText(host, devices.getFlexibleName(DeviceController.FlexibleName.DeviceChat));
        next(host, DeviceChatActivity.class);
    }
}
