// Stand-in for the Justalk cloud SDK (lemon): the client. No server is reached; the client is
// logged in (state 2) once MtcApi.login was called (the JC stand-in's login calls it) until the JC
// stand-in's client logs out, and keeps the push parameters it was given.
package com.justalk.cloud.lemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MtcCli {

    /** 0 未登录, 2 已登录 */
    static int state = 0;
    static final List<String> pushParms = new ArrayList<>();
    private static final String DEV_ID = UUID.randomUUID().toString();

    public static int Mtc_CliGetState() {
        return state;
    }

    public static int Mtc_CliRefresh() {
        return state == 2 ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static int Mtc_CliSetPushParm(String parm) {
        pushParms.add(parm);
        return MtcConstants.ZOK;
    }

    /** Stand-in control for the JC stand-in, whose client sits over this one: it logged out. */
    public static void standInLoggedOut() {
        state = 0;
    }

    public static String Mtc_CliGetDevId() {
        return DEV_ID;
    }
}
