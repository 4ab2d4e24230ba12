// Stand-in for the WeChat OpenSDK (ConstantsAPI): the request/response type codes the app switches on.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    /** 微信登录授权 */
    public static final int COMMAND_SENDAUTH = 1;
    /** 分享消息到微信 */
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
