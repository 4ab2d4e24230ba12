// Stand-in for the Justalk cloud SDK (lemon): the profile store, holding the last user that
// logged in.
package com.justalk.cloud.lemon;

public class MtcProvDb {

    static String curProfUser = "";

    public static String Mtc_ProvDbGetCurProfUser() {
        return curProfUser;
    }
}
