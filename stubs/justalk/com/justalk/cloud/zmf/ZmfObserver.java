// Stand-in for the Justalk media framework (zmf): receives media notifications.
package com.justalk.cloud.zmf;

import org.json.JSONObject;

public interface ZmfObserver {

    void handleNotification(int type, JSONObject data);
}
