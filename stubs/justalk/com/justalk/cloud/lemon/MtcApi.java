// Stand-in for the Justalk cloud SDK (lemon): login. Every user is accepted at once and becomes
// the current profile user.
package com.justalk.cloud.lemon;

public class MtcApi {

    public static boolean login(String user, String password) {
        if (user == null || user.isEmpty()) {
            return false;
        }
        MtcProvDb.curProfUser = user;
        MtcCli.state = 2;
        return true;
    }
}
