/*
 * Checks the connect list for bound device types. Each test binds a device, waits for that type's
 * config, and opens DeviceConnectActivity. The first test binds type 1099 and checks that its only
 * row starts a Wi-Fi selection for that type. The second binds type 1097, whose setup instead
 * shows the chosen network as a QR code. It decodes that image with ZXing and reads the SSID and
 * password back out of the JSON it holds.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiQrCodeSettingActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceConnectTypesTest extends AppTestBase {

    @Test
    public void connectableTypesListOpensTheirWifiSetup() {
        signInWithFamily("13800000058");
        // The type is the first four digits of the device id: 1099000000000011 gives 1099.
        DeviceBindTest.bind("1099000000000011");
        // the bound type's config (which says it can be connected) arrives after the bind answers
        waitFor(() -> !AppController.getInstance().getDeviceController().isDeviceConfigMissing());
        DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        RecyclerView list = connect.findViewById(R.id.rv_content);
        DeviceBindTest.layout(list);
        // Exactly one row, because only the bound type is listed as connectable.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(connect).getNextStartedActivity();
        assertEquals(DeviceConnectWifiSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1099", next.getStringExtra("device_type"));
    }

    @Test
    public void qrCodeTypeShowsTheWifiAsQrCodeForTheCamera() throws Exception {
        signInWithFamily("13800000059");
        DeviceBindTest.bind("1097000000000011");
        waitFor(() -> !AppController.getInstance().getDeviceController().isDeviceConfigMissing());
        // Puts the phone on a network named Home, which the selection page reads as the current
        // SSID.
        DeviceWifiSetupTest.onHomeWifi();
        DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        RecyclerView list = connect.findViewById(R.id.rv_content);
        DeviceBindTest.layout(list);
        list.getChildAt(0).performClick();
        DeviceWifiSelectActivity select = next(connect, DeviceWifiSelectActivity.class);
        // The SSID field fills in after the page opens, so the test polls for it.
        waitFor(() -> "Home".equals(((TextView) select.findViewById(R.id.tv_ssid)).getText().toString()));
        ((EditText) select.findViewById(R.id.et_password)).setText("secret88");
        ((Button) select.findViewById(R.id.btn_next)).performClick();
        DeviceWifiQrCodeSettingActivity qr = next(select, DeviceWifiQrCodeSettingActivity.class);
        ImageView image = qr.findViewById(R.id.iv_qr_code);
        // The QR image is drawn in the background, so the test waits until the view holds a
        // bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the bitmap into an ARGB pixel array, one int per pixel, row after row, which is
        // what RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the pixels into black and white, and MultiFormatReader finds and
        // decodes the code. If no code is found, decode throws and the test fails.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The code holds a JSON object, with the SSID under wifissid and the password under pwd.
        JsonObject wifi = JsonParser.parseString(text).getAsJsonObject();
        assertEquals("Home", wifi.get("wifissid").getAsString());
        assertEquals("secret88", wifi.get("pwd").getAsString());
    }
}
