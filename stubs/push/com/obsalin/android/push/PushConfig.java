// Stand-in for the vendor push aggregator (com.obsalin.android.push): the app ids given at
// registration, as PushRegistrar stored them.
package com.obsalin.android.push;

public class PushConfig {

    private final String hmsAppId;

    PushConfig(String hmsAppId) {
        this.hmsAppId = hmsAppId;
    }

    public String getHmsAppId() {
        return hmsAppId;
    }
}
