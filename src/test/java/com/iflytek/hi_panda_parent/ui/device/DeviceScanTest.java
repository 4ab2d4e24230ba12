/*
 * Feeds QR results into the bind-scan screen and checks where its routing sends them: a device id
 * goes to the binding info screen, and a link carrying a device type goes to Wi-Fi type selection.
 * scan() makes a real ZXing Result by encoding the text into a QR matrix, painting it as pixels
 * and decoding it back, so onBarcodeFound gets the same kind of object a camera frame would yield.
 * scanScreen() grants the camera permission before building the screen.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceScanTest extends AppTestBase {

    /** What the camera would see: a QR image drawn by ZXing, read back by ZXing's decoder. */
    static Result scan(String text) throws Exception {
        // A 240×240 QR matrix; each set module becomes an opaque black pixel and each clear one
        // opaque white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Row-major packing: pixel (x, y) lands at y*width+x, so x=3, y=2 on a 240-wide
                // matrix goes to index 483.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into bits; decode throws NotFoundException when
        // no code is found, which the throws clause passes on to fail the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels))));
    }

    private DeviceBindScanQrCodeActivity scanScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(DeviceBindScanQrCodeActivity.class).setup().get();
    }

    @Test
    public void scannedDeviceIdRoutesToBinding() throws Exception {
        signInWithFamily("13800000053");
        DeviceBindScanQrCodeActivity scan = scanScreen();
        scan.onBarcodeFound(scan("1083a1:b2:c3:d4:e5:f6"), null, 1f);
        // The binding route starts its screen later, so the test polls until a started activity is
        // recorded.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceBindInfoActivity.class.getName(), next.getComponent().getClassName());
        // The scanned id loses its colons and is upper-cased: 1083a1:b2:c3:d4:e5:f6 becomes
        // 1083A1B2C3D4E5F6.
        assertEquals("1083A1B2C3D4E5F6", next.getStringExtra("INTENT_KEY_DEVICE_ID"));
    }

    @Test
    public void scannedWifiTypeRoutesToWifiSetup() throws Exception {
        signInWithFamily("13800000054");
        // the types' base config (their Wi-Fi methods) arrives after the login answers
        waitFor(() -> !com.iflytek.hi_panda_parent.framework.AppController.getInstance().getDeviceController().getConnectWifiMethods("1099").isEmpty());
        DeviceBindScanQrCodeActivity scan = scanScreen();
        scan.onBarcodeFound(scan("https://app.example/download?device_type=1099"), null, 1f);
        // Read without polling: this route has its screen recorded by the time onBarcodeFound
        // returns, otherwise next would be null below.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceConnectWifiSelectActivity.class.getName(), next.getComponent().getClassName());
        // The device_type query value of the scanned link is passed on unchanged as the
        // device_type extra.
        assertEquals("1099", next.getStringExtra("device_type"));
    }

}
