/*
 * Opens the help activity's current url outside the app, handing it to whichever installed app
 * handles an ACTION_VIEW intent for that Uri.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.iflytek.hi_panda_parent.utility.DebugLog;

class OpenInBrowserListener implements View.OnClickListener {
    final SettingHelpActivity activity;

    OpenInBrowserListener(SettingHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {

            Uri uri = Uri.parse(activity.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            // When no app handles the Uri, startActivity throws; the failure is only logged, so
            // the click then has no visible effect.
            DebugLog.info(activity.toString(), "load url out app error, url:" + activity.url);
        }
    }
}
