// Stand-in for the Justalk cloud SDK (lemon): result codes and the invalid session id.
package com.justalk.cloud.lemon;

public class MtcConstants {

    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    public static final int INVALIDID = -1;
}
