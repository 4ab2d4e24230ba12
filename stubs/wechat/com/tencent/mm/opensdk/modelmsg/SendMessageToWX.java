// Stand-in for the WeChat OpenSDK (SendMessageToWX): a share request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendMessageToWX {

    /**
     * Unlike the WeChat OpenSDK's Req, there is no checkArgs here, so nothing validates message.
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 会话, 1 朋友圈 */
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    private SendMessageToWX() {
    }
}
