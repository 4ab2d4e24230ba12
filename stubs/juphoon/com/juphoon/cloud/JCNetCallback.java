// Stand-in for the Juphoon cloud SDK: network change events.
package com.juphoon.cloud;

public interface JCNetCallback {

    /** netType 0 none */
    void onNetChange(int netType, int oldNetType);
}
