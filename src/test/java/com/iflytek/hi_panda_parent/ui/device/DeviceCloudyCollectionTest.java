/*
 * Seeds two cloud-collection records as device data under the key 3701_ plus the resource id. It
 * opens the collection from the device grid and waits until both names show. It then deletes one
 * record through the edit screen. The test checks the server and the edited list together: the
 * deleted record is gone in both, and the other stays in both.
 */
package com.iflytek.hi_panda_parent.ui.device;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.cloudy_collection.DeviceCloudyCollectionActivity;
import com.iflytek.hi_panda_parent.ui.device.cloudy_collection.DeviceEditCloudyCollectionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

public class DeviceCloudyCollectionTest extends DeviceGridTestBase {

    private static final String PHONE = "13800000073";
    private static final String DEVICE = "1096000000000073";

    private void collected(String id, String name) {
        // The id and name go into the JSON as they are, unescaped, so they must not hold a quote
        // or a backslash.
        server.reportData(DEVICE, "3701_" + id, "{\"name\":\"" + name + "\",\"res_id\":\"" + id + "\",\"source\":\"obsalin\",\"durationMs\":90000}");
    }

    @Test
    public void cloudCollectionIsListedAndTheEditorDeletesASong() {
        signInWithDevice(PHONE, DEVICE);
        collected("c1", "Sea Tale");
        collected("c2", "Star Rhyme");
        DeviceCloudyCollectionActivity collection = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.cloudy_collection), DeviceCloudyCollectionActivity.class);
        waitText(collection, "Sea Tale");
        waitText(collection, "Star Rhyme");

        // The toolbar's end button opens the editor.
        collection.findViewById(R.id.tv_toolbar_end).performClick();
        DeviceEditCloudyCollectionActivity editor = next(collection, DeviceEditCloudyCollectionActivity.class);
        // Clicking a name selects its row, so the delete bar acts on Star Rhyme alone.
        clickText(editor, "Star Rhyme");
        editor.findViewById(R.id.ll_delete).performClick();
        clickInDialog(editor.getString(R.string.confirm));
        // First the record must be gone from the server. Then the list is laid out again until the
        // row is gone, because the recycler rebinds only on layout.
        waitFor(() -> server.deviceData(DEVICE, "3701_c2") == null);
        waitFor(() -> {
            layout(root(editor));
            return findText(root(editor), "Star Rhyme") == null;
        });
        assertNotNull(server.deviceData(DEVICE, "3701_c1"));
        assertNotNull(findText(root(editor), "Sea Tale"));
    }
}
