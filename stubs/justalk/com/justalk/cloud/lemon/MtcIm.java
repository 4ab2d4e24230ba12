// Stand-in for the Justalk cloud SDK (lemon): instant info messages to a peer. Accepted while
// the client is logged in; the stand-in peer reads and drops them.
package com.justalk.cloud.lemon;

public class MtcIm {

    public static int Mtc_ImSendInfo(long cookie, String toUri, String type, String info, String extra) {
        return MtcCli.state == 2 && toUri != null ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }
}
