/*
 * Shows a QR code that carries the chosen network's SSID, BSSID and password as a JSON object,
 * next to a plain-text SSID/password line. The network comes from the INTENT_KEY_TARGET_WIFI
 * extra. The bitmap is drawn on an AsyncTask and set on the image view when it finishes, and
 * onDestroy cancels that task. The next button opens DeviceWifiFinishActivity, forwarding the
 * device id and type and setting the method to "qr_code".
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.HashMap;
import java.util.Map;

public class DeviceWifiQrCodeSettingActivity extends BaseActivity {

    private WifiConfig2 targetWifi;

    private ImageView qrCodeView;
    private TextView nextButton;

    /**
     * Kept so that onDestroy can cancel a generation still running.
     */
    private AsyncTask<String, Void, Bitmap> qrCodeTask;
    private TextView wifiInfoView;

    /**
     * ZXing encodes content into a bit matrix of the requested size. Each cell is then copied into
     * a pixel array that becomes an RGB_565 bitmap. Returns null if encoding throws.
     */
    private Bitmap generateQrCode(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map hints = new HashMap();
        // The UTF-8 charset hint lets non-ASCII SSIDs and passwords be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row. For width 255, the point x=3, y=2 lands at
                    // index 2*255+3 = 513.
                    if (bitMatrix.get(x, y)) {
                        // A set cell becomes 0, which RGB_565 renders as black because the format
                        // has no alpha.
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            // 生成二维码图片的格式，使用RGB_565
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            // A null result reaches onPostExecute, which then clears the image view.
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadQrCode() {
        JsonObject json = new JsonObject();
        json.addProperty("wifissid", targetWifi.getSsid());
        json.addProperty("wifibssid", targetWifi.getBssid());
        json.addProperty("pwd", targetWifi.getPassword());
        // The same pixel size is passed for width and height, which gives a square code.
        int size = getResources().getDimensionPixelSize(R.dimen.size_255);
        qrCodeTask = new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {
                // Width and height arrive as strings because the task's parameter type is String,
                // so they are parsed back here.
                return generateQrCode(strings[0], Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread, so the view can be updated here. AsyncTask does not
                // call it for a cancelled task.
                qrCodeView.setImageBitmap(bitmap);
            }
        };
        qrCodeTask.execute(json.toString(), String.valueOf(size), String.valueOf(size));
    }

    private void readTargetWifi() {
        targetWifi = (WifiConfig2) getIntent().getSerializableExtra("INTENT_KEY_TARGET_WIFI");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.wifi_qr_code);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        nextButton = (TextView) findViewById(R.id.tv_next);
        wifiInfoView = (TextView) findViewById(R.id.tv_wifi_info);
        wifiInfoView.setText(String.format("(%s/%s)", targetWifi.getSsid(), targetWifi.getPassword()));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DeviceWifiFinishActivity.class);
                intent.putExtra("INTENT_KEY_DEVICE_ID", getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
                intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
                intent.putExtra("set_device_wifi_method", "qr_code");
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(wifiInfoView, "text_size_label_6", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_hint), "text_size_label_6", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_next_intro), "text_size_label_6", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, nextButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_qr_code_setting);

        // Order matters. initViews reads targetWifi, refreshSkin styles views that initViews
        // looked up, and loadQrCode uses both targetWifi and qrCodeView.
        readTargetWifi();
        initViews();
        refreshSkin();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrCodeTask != null) {
            // Cancelling keeps a late result from reaching the view of a destroyed activity.
            qrCodeTask.cancel(true);
            qrCodeTask = null;
        }
    }
}
