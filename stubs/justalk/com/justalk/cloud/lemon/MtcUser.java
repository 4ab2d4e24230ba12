// Stand-in for the Justalk cloud SDK (lemon): user uris. A uri is "<type>:<id>", e.g. a phone
// number (type 3) 138... gives "3:138...".
package com.justalk.cloud.lemon;

public class MtcUser {

    public static String Mtc_UserFormUri(int type, String id) {
        return type + ":" + id;
    }

    /** The id part of a uri made by Mtc_UserFormUri. */
    static String idOf(String uri) {
        int i = uri == null ? -1 : uri.indexOf(':');
        return i < 0 ? uri : uri.substring(i + 1);
    }
}
