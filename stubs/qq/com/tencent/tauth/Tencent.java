// Stand-in for the QQ open SDK (Tencent). It answers like a phone without QQ: the check for an
// installed QQ says no, and a share that is sent anyway fails through its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /** 手机上是否装有QQ */
    public boolean isQQInstalled(Activity activity) {
        return false;
    }

    /** 分享到QQ好友 */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
    }

    /** 把分享页面的结果交给listener；没有QQ就没有结果 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
