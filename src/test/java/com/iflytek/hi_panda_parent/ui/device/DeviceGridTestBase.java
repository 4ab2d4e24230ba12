package com.iflytek.hi_panda_parent.ui.device;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.home.DeviceAdapter;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device function screens as the main screen's device page starts them. */
public abstract class DeviceGridTestBase extends AppTestBase {

    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    /** Its pages' receivers sit in the process-wide LocalBroadcastManager: end it so later tests don't reach it. */
    @After
    public void closeMain() {
        if (screen != null) screen.pause().stop().destroy();
    }

    protected MainActivity openMain() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    /** The view with the id inside the device page's row of the given holder kind (the rows' layouts share ids), or null. */
    protected static View pageRowView(MainActivity main, String holder, int id) {
        layout(root(main));
        RecyclerView page = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildViewHolder(page.getChildAt(i)).getClass().getSimpleName().equals(holder)) {
                return page.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    /** Opens the main screen, taps the grid cell and returns the screen it starts. */
    protected <T extends Activity> T openFromGrid(String title, Class<T> type) {
        MainActivity main = openMain();
        waitFor(() -> gridCell(main, title) != null);
        assertTrue(gridCell(main, title).performClick());
        return next(main, type);
    }

    /**
     * As next(), but the extras cross a parcel as between processes, so a Serializable extra reaches the
     * started screen as a copy (Robolectric otherwise hands over the sender's own object).
     */
    protected static <T extends Activity> T nextParcelled(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent intent = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the finished child set back to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor(() -> true);
    }

    /** The phone on the home router with Bluetooth on; binding the given BLE service gives the app's own service. */
    protected static void bluetoothOn(Class<? extends android.app.Service> serviceType) {
        DeviceWifiSetupTest.onHomeWifi();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.app.Service service = Robolectric.buildService(serviceType).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, serviceType), service.onBind(null));
    }
}
