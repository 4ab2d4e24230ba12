// Stand-in for the ZXing Android capture library (com.google.zxing.client.android): told when a
// barcode was decoded from the camera preview.
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface OnBarcodeFoundListener {

    void onBarcodeFound(Result rawResult, Bitmap barcode, float scaleFactor);
}
