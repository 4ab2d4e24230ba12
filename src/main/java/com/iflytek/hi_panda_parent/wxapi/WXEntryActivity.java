/*
 * Handles WeChat SDK responses: onCreate and onNewIntent pass the intent to IWXAPI.handleIntent,
 * which calls onResp. A login response is accepted only if it succeeded and its state equals the
 * value stored in preferences, and its code then goes to UserLoginOrRegisterActivity as the
 * we_chat_code extra. A share response shows a message only when sending failed. Both cases finish
 * the activity, while other response types leave it open.
 */
package com.iflytek.hi_panda_parent.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.user.UserLoginOrRegisterActivity;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ZallaTix.prefs.PrefsHelper;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        wxApi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Runs for every response before its type is checked, showing the type and error code.
        DialogUtils.showMessage(this,"error:"+baseResp.getType()+" "+baseResp.errCode);
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                DialogUtils.showMessage(this,"error:"+baseResp.errCode);
                DebugLog.debug("WeChatCode", "error:"+baseResp.errCode);
                // Cancelled or denied logins, like any non-OK code, end here without passing a
                // code on.
                if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                    finish();
                    return;
                }
                SendAuth.Resp res = (SendAuth.Resp) baseResp;
                String state = res.state;
                // A null state, or one not equal to the stored APP_SP_KEY_WE_CHAT_LOGIN_STATE
                // value, drops the response, so only responses carrying the saved state get
                // through.
                if (state == null || !state.equals(PrefsHelper.getString("APP_SP_KEY_WE_CHAT_LOGIN_STATE", null))){
                    finish();
                    return;
                }
                String code = res.code;
                Intent intent = new Intent(this, UserLoginOrRegisterActivity.class);
                intent.putExtra("we_chat_code", code);
                // If the login activity is already in the task, the activities above it are
                // cleared and that instance receives the code in onNewIntent instead of a new one
                // being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                DebugLog.debug("WXEntryActivity",
                        "sendMessage: " + baseResp.errCode);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                    DialogUtils.showMessage(this, getString(R.string.share_fail));
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }
}
