/*
 * Tests the Bluetooth LE movement control screen against stub BLE peers. Each test signs in with a
 * bound device, enables Bluetooth for the LE service and opens the control screen from the device
 * grid. switchOn keeps the peer advertising and lays the screen out until a row with the given
 * text appears. It then climbs to the row that holds the switch, clicks it and waits until the
 * switch shows as selected. pushRight sends a single ACTION_DOWN on the main pad, and the tests
 * read what frames each peer received or which dialogs were shown.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.ble.BluetoothLeService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.robot.BlePeer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceBleControlTest extends DeviceGridTestBase {

    private DeviceBluetoothLeControlActivity openControl() {
        // The grid entry is found by its resource label, so the lookup follows the app's own
        // string.
        return openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.move_control), DeviceBluetoothLeControlActivity.class);
    }

    /** The scanned row showing the text (the screen scans on opening), after the user switched it on and it connected. */
    private static View switchOn(DeviceBluetoothLeControlActivity control, BlePeer toy, String text) {
        waitFor(() -> {
            // The peer advertises again on every poll so a scan that starts at any time still sees
            // it.
            toy.advertise();
            layout(root(control));
            return findTextContaining(root(control), text) != null;
        });
        View row = findTextContaining(root(control), text);
        while (row.findViewById(R.id.iv_item_switch) == null) row = (View) row.getParent();
        View switchIcon = row.findViewById(R.id.iv_item_switch);
        switchIcon.performClick();
        waitFor(() -> {
            layout(root(control));
            return switchIcon.isSelected();
        });
        return row;
    }

    /** A finger right of the main pad's centre: heading 90, pressed. */
    private static void pushRight(DeviceBluetoothLeControlActivity control) {
        View pad = control.findViewById(R.id.mcv_main);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up, so the pad stays pressed. x is the last pixel
        // column and y is half the height, which puts the touch straight right of the centre.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() - 1, pad.getHeight() / 2f, 0));
    }

    @Test
    public void joystickSendsTheControlFrameToTheToy() {
        signInWithDevice("13800000661", "1096000000000661");
        bluetoothOn(BluetoothLeService.class);
        BlePeer toy = new BlePeer("1096000000000661").publish();
        DeviceBluetoothLeControlActivity control = openControl();
        // the bound toy is listed under its name
        switchOn(control, toy, "Kid");

        pushRight(control);
        waitFor(() -> !toy.getFrames().isEmpty());
        byte[] frame = toy.getFrames().get(0);
        // The frame is 13 bytes long, and its first byte 0x0d is 13, the same as that length.
        assertEquals(13, frame.length);
        assertEquals(0x0d, frame[0]);
        // header, 16 random bits, then pressed (1, code 1) at heading 90; the rest idle
        byte[] rest = new byte[10];
        // Bytes 0 to 2 (header and the random bits) vary, so only bytes 3 to 12 are compared; 0x5a
        // in the second of them is 90, the heading.
        System.arraycopy(frame, 3, rest, 0, 10);
        assertArrayEquals(new byte[]{(byte) 0x84, 0x5a, 0, 0, 0, 0, 0, 0, 0, 0}, rest);
    }

    /** One of two controlled toys drops out: the other still gets the frames. */
    @Test
    public void aDroppedToyDoesNotStopTheOthers() {
        signInWithDevice("13800000662", "1096000000000662");
        bluetoothOn(BluetoothLeService.class);
        BlePeer first = new BlePeer("1096000000000662").publish();
        BlePeer second = new BlePeer("1096000000000663").publish();
        DeviceBluetoothLeControlActivity control = openControl();
        View firstRow = switchOn(control, first, "Kid");
        // The second toy has no name, so its row is matched by " - 0663", the last four digits of
        // its id.
        switchOn(control, second, " - 0663");

        first.dropConnection();
        String disconnected = control.getString(R.string.disconnected);
        waitFor(() -> {
            layout(root(control));
            // The first toy's row state must read the disconnected string before the pad is
            // pushed, so the frame is sent after the drop is known.
            return disconnected.equals(((TextView) firstRow.findViewById(R.id.tv_item_state)).getText().toString());
        });
        pushRight(control);
        waitFor(() -> !second.getFrames().isEmpty());
        // The first toy got no frame before the drop either, because the pad was first pushed
        // after it.
        assertEquals(0, first.getFrames().size());
    }

    /** Bluetooth goes off and the user drags the pad: one "open Bluetooth" prompt, not one per move. */
    @Test
    public void draggingWithBluetoothOffPromptsOnce() {
        signInWithDevice("13800000664", "1096000000000664");
        bluetoothOn(BluetoothLeService.class);
        DeviceBluetoothLeControlActivity control = openControl();
        waitFor(() -> true);
        // Bluetooth is switched off only after the screen has opened, so the screen's own start-up
        // check did not see it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        View pad = control.findViewById(R.id.mcv_main);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() - 1, pad.getHeight() / 2f, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves each one pixel higher, each followed by a wait so every move is handled
            // on its own; the prompt must still appear only once.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, pad.getWidth() - 1, pad.getHeight() / 2f - i, 0));
            waitFor(() -> true);
        }
        String prompt = control.getString(R.string.open_bluetooth_to_scan_devices);
        int showing = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each dialog's decor view is laid out first so its text can be found; only dialogs
            // still showing with the prompt are counted.
            layout(d.getWindow().getDecorView());
            if (d.isShowing() && findText(d.getWindow().getDecorView(), prompt) != null) showing++;
        }
        assertEquals(1, showing);
    }
}
