// Stand-in for the Justalk cloud SDK (lemon): log/feedback upload. Accepted and dropped.
package com.justalk.cloud.lemon;

public class MtcAcv {

    public static int Mtc_AcvCommitJ(int type, String info) {
        return MtcConstants.ZOK;
    }
}
