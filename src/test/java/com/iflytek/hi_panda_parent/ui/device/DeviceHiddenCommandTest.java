/*
 * Drives the assistant screen with typed hidden commands and checks that each command opens a
 * device screen whose changes reach the test server's stored data for the signed-in device.
 * command() builds a fresh assistant, sends the text through the editor's send action and drains
 * the main looper, so the started screen is ready for next(). Each test signs in with the device
 * before sending the command, because the opened screen reads and writes the current device.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity;
import com.iflytek.hi_panda_parent.ui.device.debug.DeviceDebugActivity;
import com.iflytek.hi_panda_parent.ui.device.time.DeviceTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device clock and debug screens, opened by the assistant's hidden commands. */
public class DeviceHiddenCommandTest extends AppTestBase {

    private static final String PHONE = "13800000061";
    private static final String DEVICE = "1083000000000061";

    /** Types the command into the assistant's input and sends it as the keyboard's send key does. */
    private AssistantActivity command(String text) {
        AssistantActivity assistant = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        EditText input = assistant.findViewById(R.id.et_message);
        input.setText(text);
        // onEditorAction with IME_ACTION_SEND runs the same editor-action listener the keyboard's
        // send key would, so the command takes the path of a typed message.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> true);
        // An emptied input shows the command was taken and sent; if the text stayed, the test
        // stops here instead of failing later on a missing screen.
        assertEquals("", input.getText().toString());
        return assistant;
    }

    @Test
    public void clockSyncTurnsOffAndSetsTheDeviceTime() {
        signInWithDevice(PHONE, DEVICE);
        DeviceTimeActivity time = next(command("$5312387230&"), DeviceTimeActivity.class);
        // sync starts on: the date row takes no taps
        assertTrue(!time.findViewById(R.id.ll_date).isClickable());
        time.findViewById(R.id.iv_switch).performClick();
        // The switch's change reaches the server asynchronously, so the test polls until data
        // under key 3201 exists before reading it.
        waitFor(() -> server.deviceData(DEVICE, "3201") != null);
        assertTrue(server.deviceData(DEVICE, "3201").contains("\"sync_time\":0"));
        waitFor(() -> time.findViewById(R.id.ll_date).isClickable());
        String shown = ((TextView) time.findViewById(R.id.tv_date_value)).getText().toString();
        // The date row becomes tappable only once sync is off, and the date it shows must start
        // the device_time value stored on the server: the check matches the shown text as a prefix
        // of that value.
        assertTrue(server.deviceData(DEVICE, "3201").contains("\"device_time\":\"" + shown));
    }

    @Test
    public void debugSetsLogLevelAndAutoUploadOfTheCurrentDevice() {
        signInWithDevice(PHONE, DEVICE);
        DeviceDebugActivity debug = next(command("$1248100760&"), DeviceDebugActivity.class);
        waitText(debug, DEVICE);
        clickText(debug, debug.getString(R.string.log_level));
        clickInDialog(debug.getString(R.string.log_level_2));
        // The picked level arrives as the string "2" under key 3301; the screen's label is checked
        // only after the server has it.
        waitFor(() -> "2".equals(server.deviceData(DEVICE, "3301")));
        waitText(debug, debug.getString(R.string.log_level_2));
        layout(root(debug));
        android.view.View row = findText(root(debug), debug.getString(R.string.auto_upload_log));
        ((android.view.View) row.getParent()).findViewById(R.id.iv_item_switch).performClick();
        waitFor(() -> "1".equals(server.deviceData(DEVICE, "3302")));
    }
}
