/*
 * Shows a QR code built from the "url" intent extra, so it can be scanned to bind the device.
 * onCreate inflates the layout, finds the views and applies the skin styles, then starts
 * loadQrCode. Its AsyncTask encodes the string off the main thread in createQrBitmap and hands the
 * bitmap to the image view. The running task is kept in loadTask so that onDestroy can cancel it.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.HashMap;
import java.util.Map;

public class DeviceQrCodeInfoActivity extends BaseActivity {
    private TextView tipView;
    private ImageView qrImageView;

    private AsyncTask loadTask;

    /**
     * Encodes content as a UTF-8 QR code of exactly width by height pixels and returns null if
     * ZXing throws WriterException.
     */
    private Bitmap createQrBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> map = new HashMap<>();
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, map);
            // One int per pixel in row-major order: pixel (x, y) sits at y * width + x, so with
            // width 4 the pixel at x 1, y 2 is index 9.
            int[] colors = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {
                        // Set modules become 0 (black) and clear ones become -1, which is
                        // 0xFFFFFFFF (white); RGB_565 drops alpha, so only the colour bits matter.
                        colors[y * width + x] = 0;
                    } else {
                        colors[y * width + x] = -1;
                    }
                }
            }
            return Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadQrCode() {
        // Width and height use the same pixel size, so the code is square. The sizes go to the
        // task as strings because every execute parameter shares the String type.
        int imageSize = getResources().getDimensionPixelSize(R.dimen.size_200);
        loadTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                // strings[0] is the content; strings[1] and strings[2] are the width and height,
                // parsed back to ints.
                return createQrBitmap(strings[0], Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread and receives null when encoding failed.
                qrImageView.setImageBitmap(bitmap);
            }
        }.execute(getIntent().getStringExtra("url"), String.valueOf(imageSize), String.valueOf(imageSize));
    }

    private void initViews() {
        initToolbar(getString(R.string.device_qr_code, getString(R.string.device)));
        tipView = (TextView) findViewById(R.id.tv_qr_code);
        tipView.setText(R.string.scan_and_bind_device);
        qrImageView = (ImageView) findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextSizeAndColor(tipView, "text_size_label_3", "text_color_label_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_qr_code_info);
        initViews();
        refreshSkin();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a task that is still encoding, and a cancelled AsyncTask does
        // not call onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
