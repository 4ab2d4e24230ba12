// Stand-in for the WeChat OpenSDK (IWXAPI): the app's handle on WeChat. See WXAPIFactory for the
// stand-in that answers.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The WeChat API level the installed WeChat supports. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands the answer carried by intent to handler; false when intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
