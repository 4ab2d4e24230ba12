/*
 * Covers two recommendation screens reached from entry cells in the content tab: what the device
 * played, grouped by day, and the daily recommended subjects. openEntry finds the right screen by
 * clicking each entry cell and inspecting the intent it starts, rather than relying on a fixed
 * cell. Both tests then act on a track through its dialog and wait for the server's pushed lists
 * or collections to contain its id.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinDeviceLikeRecommendActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendToDeviceActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceRecommendTest extends ContentTestBase {

    /** Opens the main screen's content tab and taps its entry cells until one opens the screen of the type. */
    private static <T extends Activity> T openEntry(Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.ll_content).performClick());
        RecyclerView list = main.findViewById(R.id.rv_content);
        // Up to 100 rounds of wait, layout and scan give the list time to show its entry cells. If
        // no cell opens the wanted type, the AssertionError below ends the test.
        for (int tries = 0; tries < 100; tries++) {
            waitFor(() -> true);
            layout(root(main));
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows whose view holder class is named EntranceViewHolder are clicked; every
                // other row is skipped.
                if (!list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName().equals("EntranceViewHolder")) continue;
                list.getChildAt(i).performClick();
                // peekNextStartedActivity reads the started intent without taking it, so next can
                // still take it on a match. A non-matching intent is taken with
                // getNextStartedActivity so it cannot be mistaken for the result of a later click.
                Intent started = shadowOf(main).peekNextStartedActivity();
                if (started != null && type.getName().equals(started.getComponent().getClassName())) return next(main, type);
                if (started != null) shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no content entry opens " + type.getSimpleName());
    }

    @Test
    public void whatTheDeviceLikesListsItsPlaysDayByDayAndPlaysOnTheDevice() {
        signInWithDevice();
        // two days ago the device played a story; today the parent plays the second of two pushed songs
        server.devicePlayed(DEVICE, "R210101", 2);
        OurRequest play = new OurRequest();
        // The final 1 picks the second of the two songs, 两只老虎, as the one played; 小星星 was pushed
        // but not played, and must be missing from today's list.
        AppController.getInstance().getDeviceController().uploadDeviceItems(play, new ArrayList<>(Arrays.asList(
                new ResourceInfo("小星星", "", 1, "R100101"), new ResourceInfo("两只老虎", "", 1, "R100102"))), 1);
        done(play);
        ObsaLinDeviceLikeRecommendActivity like = openEntry(ObsaLinDeviceLikeRecommendActivity.class);
        // media/get_device_like_recommend_list: today's plays, then the earlier day as the list loads more
        waitText(like, "两只老虎");
        assertNull(findText(root(like), "小星星"));
        assertNull(findText(root(like), "丑小鸭"));
        // a finger drags the list up: the earlier day loads
        RecyclerView list = like.findViewById(R.id.recycler_view);
        // The same upward drag as in the album editor test: down at y 1500, moves to 1300 and
        // 1100, release at 1100, 400 px over 1.5 s.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 360, 1500, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, 360, 1300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 360, 1100, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, 360, 1100, 0));
        waitText(like, "丑小鸭");
        clickText(like, "丑小鸭");
        clickInDialog(like.getString(R.string.device_play));
        // The device-play choice is checked on the server, where the pushed lists must come to
        // contain R210101.
        waitFor(() -> server.pushedLists().contains("R210101"));
    }

    @Test
    public void dailyRecommendationsFollowTheDayAndAddToPlaylistAndCollection() {
        signInWithDevice();
        ObsaLinRecommendToDeviceActivity daily = openEntry(ObsaLinRecommendToDeviceActivity.class);
        // today's subjects of media/get_daily_start_subject, with their tracks
        waitText(daily, "睡前故事");
        clickText(daily, "丑小鸭");
        clickInDialog(daily.getString(R.string.add_to_device_play_list));
        waitFor(() -> server.pushedLists().contains("R210101"));
        // The first dialog is closed before the second click, so the next dialog search finds the
        // new dialog's rows.
        dismissDialogs();
        clickText(daily, "丑小鸭");
        // The collection row's label is the add_to_user_collection format with "收藏" filled in.
        clickInDialog(String.format(daily.getString(R.string.add_to_user_collection), "收藏"));
        waitFor(() -> server.collections().contains("R210101"));
        // yesterday's page has its own date and its own pick
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Yesterday's date as two-digit month and day; Locale.US keeps the digits ASCII.
        // findTextContaining also matches a label with more text around the date.
        String date = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.US).format(yesterday.getTime());
        waitFor(() -> {
            layout(root(daily));
            return findTextContaining(root(daily), date) != null;
        });
        waitText(daily, "卖火柴的小女孩");
    }
}
