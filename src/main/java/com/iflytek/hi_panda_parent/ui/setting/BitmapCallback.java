/*
 * Callback interface through which a caller receives a Bitmap once it is ready.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.graphics.Bitmap;

interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
