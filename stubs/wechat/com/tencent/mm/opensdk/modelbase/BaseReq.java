// Stand-in for the WeChat OpenSDK (BaseReq): a request the app sends to the WeChat stand-in.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** One of ConstantsAPI.COMMAND_* */
    public abstract int getType();
}
