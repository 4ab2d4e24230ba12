// Stand-in for the WeChat OpenSDK (BaseResp): the answer the WeChat stand-in hands back to the
// app's WXEntryActivity.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_SENT_FAILED = -3;
    }

    public int errCode;
    public String transaction;

    /** One of ConstantsAPI.COMMAND_* */
    public abstract int getType();
}
