/*
 * Opens the programme guide from the device page's ad row and subscribes today's morning story.
 * The wait demands exactly one card in that row, so the tap at index 0 lands on the guide's card.
 * The test then checks the single subscription the test server records and the row's button
 * switching to the cancel text.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.view.ViewGroup;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.program.DeviceProgramActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class DeviceProgramTest extends DeviceGridTestBase {

    private static final String PHONE = "13800000075";
    private static final String DEVICE = "1096000000000075";

    @Test
    public void programGuideCardOpensTheGuideAndSubscribes() {
        signInWithDevice(PHONE, DEVICE);
        MainActivity main = openMain();
        // the device page's card of the programme guide
        waitFor(() -> {
            ViewGroup cards = (ViewGroup) pageRowView(main, "AdViewHolder", R.id.ll_item_ad);
            // Exactly one card is required, so child 0 tapped below cannot be another card.
            return cards != null && cards.getChildCount() == 1;
        });
        ((ViewGroup) pageRowView(main, "AdViewHolder", R.id.ll_item_ad)).getChildAt(0).performClick();
        DeviceProgramActivity guide = next(main, DeviceProgramActivity.class);
        waitText(guide, "早安故事");
        waitText(guide, "晚间儿歌");

        // subscribe today's morning story
        layout(root(guide));
        // The subscribe button is found through the parent of the title text, since the two share
        // a row.
        android.view.View row = (android.view.View) findText(root(guide), "早安故事").getParent();
        row.findViewById(R.id.tv_item_subscribe).performClick();
        waitFor(() -> server.programSubscriptions(DEVICE).size() == 1);
        // The server records the subscription as 301, a slash and today's date formatted
        // yyyy-MM-dd in the default locale.
        assertEquals("301/" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), server.programSubscriptions(DEVICE).get(0));
        waitText(guide, guide.getString(R.string.cancel_subscribe));
    }
}
