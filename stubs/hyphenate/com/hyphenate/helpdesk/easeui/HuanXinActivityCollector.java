// Stand-in for the Easemob customer service SDK (helpdesk easeui): keeps the SDK's open chat
// screens so the app can close them all.
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HuanXinActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open chat screen. */
    public static synchronized void removeAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Same as removeAll: the stand-in has no delegate to drop. */
    public static void removeDelegateAndFinishAllIfNeeded() {
        removeAll();
    }
}
