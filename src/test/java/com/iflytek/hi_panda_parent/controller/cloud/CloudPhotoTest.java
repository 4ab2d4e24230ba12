package com.iflytek.hi_panda_parent.controller.cloud;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.framework.AppController;
import ZallaTix.OurRequestManager.OurRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The older album sync (CloudSyncController): photos travel AES-encrypted through the object store (com.iflytek.cssp
 * client) of the API stand-in. No screen reaches it any more (PhotoListFragment syncs through PhotoController), but the
 * call screen still uploads its screenshots through it.
 */
public class CloudPhotoTest extends AppTestBase {

    private static final String PHONE = "13800001102";
    private static final String DEVICE = "1083000000001102";

    @Test
    public void uploadAndSyncThroughTheObjectStore() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        CloudSyncController cloud = AppController.getInstance().getCloudSyncController();

        // a picture of the phone goes up, encrypted, and becomes a photo of the device album
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpeg");
        byte[] mine = "a screenshot of the call".getBytes(StandardCharsets.UTF_8);
        Files.write(shot.toPath(), mine);
        cloud.uploadFile(new OurRequest(), DEVICE, "shot", "jpeg", shot.getPath());
        waitFor(() -> server.albumPhotos(DEVICE).size() == 1);
        String uploaded = server.albumPhotos(DEVICE).keySet().iterator().next();
        assertArrayEquals(mine, server.albumPhotos(DEVICE).get(uploaded));

        // the device takes one; the sync brings both down from the object store and decrypts them
        byte[] taken = "a photo the device took".getBytes(StandardCharsets.UTF_8);
        String name = server.addDevicePhoto(DEVICE, "jpg", taken);
        cloud.fetchPhotoList(new OurRequest(), DEVICE);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("photo");
        File mineLocal = new File(dir, DEVICE + "/" + uploaded + ".jpeg");
        File takenLocal = new File(dir, DEVICE + "/" + name + ".jpg");
        waitFor(() -> takenLocal.exists() && mineLocal.exists() && !cloud.isRequesting(DEVICE));
        assertArrayEquals(taken, Files.readAllBytes(takenLocal.toPath()));
        assertArrayEquals(mine, Files.readAllBytes(mineLocal.toPath()));
        // and copies them to the gallery
        assertArrayEquals(taken, Files.readAllBytes(new File(cloud.getAlbumDir() + name + ".jpg").toPath()));
        assertEquals(2, server.albumPhotos(DEVICE).size());
    }
}
