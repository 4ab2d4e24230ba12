package com.iflytek.hi_panda_parent.ui.content;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * A signed-in parent with a family and a bound device of type 1085 (the stand-in's music device:
 * content, music push, subtitles in albums), as the bind flow leaves it.
 */
public abstract class ContentTestBase extends AppTestBase {

    protected static final String PHONE = "13800000007";
    protected static final String DEVICE = "1085000000000001";

    protected void signIn() {
        signIn(PHONE);
    }

    protected void signInWithDevice() {
        signInWithDevice(PHONE, DEVICE);
        waitFor(() -> AppController.getInstance().getDeviceController().isMusicPushEnabled());
    }
}
