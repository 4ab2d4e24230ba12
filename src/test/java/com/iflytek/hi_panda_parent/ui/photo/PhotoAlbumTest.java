/*
 * One end-to-end test of the photo album. Photos added on the test server for a video egg are
 * reached from the main screen's album cell, downloaded into the app's photo directory and shown
 * in the album grid, newest first. One of them is then deleted from the preview, both from the
 * system album and from the server. Gallery is registered under the media authority and answers
 * delete by removing the file at the given path, so the test can see the file go.
 */
package com.iflytek.hi_panda_parent.ui.photo;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoAlbumTest extends AppTestBase {

    private static final String PHONE = "13800001101";
    /** A video egg: its device page offers the album cell. */
    private static final String DEVICE = "1086000000001101";

    /** The system gallery (MediaStore), which Robolectric lacks: deleting a row by its DATA path removes the file. */
    public static class Gallery extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) {
            return 0;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return new File(args[0]).delete() ? 1 : 0;
        }
    }

    /** The photo cells of the grid (the day headers aside). */
    private static java.util.List<View> cells(PhotoActivity screen) {
        // Lays the screen out first so that the grid's rows exist, then keeps only the rows
        // holding an iv_photo view, which leaves out the day headers.
        RecyclerView grid = screen.findViewById(R.id.rv_photos);
        layout(root(screen));
        java.util.List<View> cells = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.iv_photo) != null) cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    /** From the device page's album cell, the device's photos sync into the grid and the gallery; one opens in the preview and is deleted there. */
    @Test
    public void syncDownloadPreviewAndDelete() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        byte[] first = "first photo bytes".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second photo bytes".getBytes(StandardCharsets.UTF_8);
        // Each added photo gets a name from the server, used below both as the gallery file's name
        // and to look it up on the server.
        String firstName = server.addDevicePhoto(DEVICE, "jpg", first);
        String secondName = server.addDevicePhoto(DEVICE, "jpg", second);
        // Registers Gallery for the media authority, so the album's delete from the system gallery
        // reaches it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Write permission is granted up front, so the downloads can land in the gallery
        // directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        com.iflytek.hi_panda_parent.ui.home.MainActivity main = Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.home.MainActivity.class).setup().get();
        waitFor(() -> gridCell(main, main.getString(R.string.title_photo)) != null);
        assertTrue(gridCell(main, main.getString(R.string.title_photo)).performClick());
        PhotoActivity album = next(main, PhotoActivity.class);
        String gallery = AppController.getInstance().getPhotoController().getPhotoDirectory();
        // The directory is joined directly to name plus .jpg, so the path it returns must end with
        // a separator.
        waitFor(() -> new File(gallery + firstName + ".jpg").exists() && new File(gallery + secondName + ".jpg").exists());
        // The downloaded file holds exactly the bytes the server was given.
        assertArrayEquals(first, Files.readAllBytes(new File(gallery + firstName + ".jpg").toPath()));
        waitFor(() -> cells(album).size() == 2);

        // newest first: the second photo opens in the preview
        cells(album).get(0).performClick();
        PhotoPreviewActivity preview = next(album, PhotoPreviewActivity.class);
        // The preview's title reads page 1 of 2, formatted from the same string resource.
        assertEquals(getString(R.string.title_page_count, 1, 2), ((android.widget.TextView) preview.findViewById(R.id.tv_toolbar_title)).getText().toString());
        preview.findViewById(R.id.iv_delete_photo).performClick();
        // The first dialog picks deleting from the system album as well, and the second confirms
        // it.
        clickInDialog(getString(R.string.delete_from_system_album));
        clickInDialog(getString(R.string.confirm));
        // The deletion must reach the server, the gallery file and the grid, in that order of
        // checks.
        waitFor(() -> !server.hasPhoto(secondName));
        waitFor(() -> !new File(gallery + secondName + ".jpg").exists());
        waitFor(() -> cells(album).size() == 1);
        // The other photo is still on the server.
        assertTrue(server.hasPhoto(firstName));

    }

    /**
     * Formats the resource through the application, so it works whatever screen is current.
     */
    private static String getString(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
