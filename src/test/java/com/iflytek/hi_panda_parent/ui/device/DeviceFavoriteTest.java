/*
 * Seeds favourites as device data under the key 3001_ plus an id. The list then reads them back
 * through the device grid. Each test deletes one favourite, one from the list and one from the
 * edit screen. Each then waits until the server and the list both drop it, and checks that the
 * other stays.
 */
package com.iflytek.hi_panda_parent.ui.device;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.favorite.DeviceFavoriteActivity;
import com.iflytek.hi_panda_parent.ui.device.favorite.DeviceFavoriteEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DeviceFavoriteTest extends DeviceGridTestBase {

    private static final String PHONE = "13800000072";
    private static final String DEVICE = "1096000000000072";

    private void favourite(String id, String title) {
        // The title and id go into the JSON unescaped, so they must hold no quote or backslash.
        server.reportData(DEVICE, "3001_" + id, "{\"title\":\"" + title + "\",\"filePath\":\"/sdcard/fav/" + id + ".mp3\",\"durationMs\":60000,\"size\":1024}");
    }

    @Test
    public void favouritesOnTheDeviceAreListedAndOneIsDeleted() {
        signInWithDevice(PHONE, DEVICE);
        favourite("a1", "Rain Song");
        favourite("b2", "Moon Story");
        // The storage record is in bytes: 1073741824 / 1024³ = 1.00 and 8589934592 / 1024³ = 8.00,
        // which the page prints as 1.00G and 8.00G.
        server.reportData(DEVICE, "3002", "{\"used\":1073741824,\"total\":8589934592}");
        DeviceFavoriteActivity favorites = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.device_favorite), DeviceFavoriteActivity.class);
        waitText(favorites, "Rain Song");
        waitText(favorites, favorites.getString(R.string.free_space, "1.00G", "8.00G"));
        waitText(favorites, "Moon Story");

        // Clicking a favourite in the list offers a dialog with a delete choice.
        clickText(favorites, "Moon Story");
        clickInDialog(favorites.getString(R.string.delete));
        // the device drops the record; the list follows the device
        waitFor(() -> server.deviceData(DEVICE, "3001_b2") == null);
        waitFor(() -> {
            // The recycler rebinds only on layout, so each check lays out the list first.
            layout(root(favorites));
            return findText(root(favorites), "Moon Story") == null;
        });
        assertNotNull(findText(root(favorites), "Rain Song"));
    }

    @Test
    public void editListsTheFavouritesAndDeletesTheCheckedOnes() {
        signInWithDevice(PHONE, DEVICE);
        favourite("a1", "Rain Song");
        favourite("b2", "Moon Story");
        DeviceFavoriteActivity favorites = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.device_favorite), DeviceFavoriteActivity.class);
        waitText(favorites, "Moon Story");
        clickText(favorites, favorites.getString(R.string.edit));
        DeviceFavoriteEditActivity edit = next(favorites, DeviceFavoriteEditActivity.class);
        waitText(edit, "Rain Song");
        // In the edit screen a click checks the row, so only Moon Story is deleted.
        clickText(edit, "Moon Story");
        clickText(edit, edit.getString(R.string.delete));
        clickInDialog(edit.getString(R.string.confirm));
        waitFor(() -> server.deviceData(DEVICE, "3001_b2") == null);
        waitFor(() -> {
            layout(root(edit));
            return findText(root(edit), "Moon Story") == null;
        });
        assertNotNull(findText(root(edit), "Rain Song"));
    }
}
