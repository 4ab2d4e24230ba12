/*
 * Exercises the content search screen under Robolectric. The hot words load, and a tapped hot word
 * runs a search and is stored in history. The screen survives being recreated, an empty query is
 * refused, typed text survives a skin broadcast, and Kaola answers for a superseded keyword stay
 * off screen. Most tests build a fresh ContentSearchActivity and wait for the hot word "英语" before
 * acting, because that word shows the hot-word list has loaded. The last test holds the stub
 * server's state lock to open a window in which one answer has arrived and the next is still held
 * back.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchActivity;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchKaolaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ContentTestBase {

    @Test
    public void hotWordSearchesAndIsKeptInHistory() {
        signInWithDevice();
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        // hot words from media/get_keyword_list
        waitText(search, "英语");
        clickText(search, "故事");
        // album and single results of the keyword
        waitText(search, "安徒生童话");
        // History is read back with a limit of 12 entries, and the tapped keyword must be among
        // them after this one search.
        assertTrue(AppController.getInstance().getDataStore().querySearchHistory(12).contains("故事"));
        // the next search screen lists the history above the hot words
        ContentSearchActivity again = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        waitText(again, "英语");
    }

    @Test
    public void searchShowsResultsAfterTheScreenIsRecreated() {
        signInWithDevice();
        ActivityController<ContentSearchActivity> controller = Robolectric.buildActivity(ContentSearchActivity.class).setup();
        waitText(controller.get(), "英语");
        // a rotation rebuilds the screen; the pager's pages come back from the saved state
        ContentSearchActivity search = controller.recreate().get();
        waitText(search, "英语");
        clickText(search, "故事");
        waitText(search, "安徒生童话");
    }

    @Test
    public void emptyQueryWithoutHintIsRefused() {
        // Signs in without a device, unlike the other tests; the hot words still load.
        signIn();
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        waitText(search, "英语");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> true);
        // Neither effect of a search may happen: the results panel stays hidden and no history row
        // is written, so a count of 0 means the empty query never got as far as the data store.
        assertNotEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());
        assertEquals(0, AppController.getInstance().getDataStore().querySearchHistory(12).size());
    }

    @Test
    public void typedWordOutlivesASkinChange() {
        signIn();
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        android.widget.EditText input = search.findViewById(R.id.et_search);
        input.setText("故事");
        // a new skin (as a device's config can bring) restyles the open screen
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(search).sendBroadcastSync(new android.content.Intent("BROADCAST_ACTION_SKIN"));
        assertEquals("故事", input.getText().toString());
    }

    @Test
    public void kaolaAnswersToTheKeywordBeforeDoNotShowUnderTheNewOne() throws Exception {
        signInWithDevice();
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        android.widget.EditText input = search.findViewById(R.id.et_search);
        input.setText("老虎");
        search.findViewById(R.id.btn_search).performClick();
        // Switches to the Kaola page; its fragment is then looked up by type among the activity's
        // fragments to reach its own view.
        clickText(search, search.getString(R.string.kaola_fm));
        View kaola = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContentSearchKaolaFragment).findFirst().get().getView();
        // The view is laid out on each poll so that newly bound result rows exist before their
        // text is searched.
        waitFor(() -> {
            layout(root(search));
            return findText(kaola, "两只老虎") != null;
        });
        // the Kaola page searches "童话"; its answers are in, not yet on screen, when the user searches "老虎"
        input.setText("童话");
        search.findViewById(R.id.btn_search).performClick();
        // Reflection reaches the static OkHttp client inside HttpClientHelper to read how many
        // calls its dispatcher is still running.
        java.lang.reflect.Field client = com.obsalin.android.common.request.HttpClientHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        // Polls at most 3000 times at 10 ms, about 30 seconds, until no call is running, so the
        // answers for "童话" have reached the app before the server is paused.
        for (int i = 0; i < 3000 && calls.runningCallsCount() > 0; i++) Thread.sleep(10);
        java.lang.reflect.Field state = stubs.server.ApiServer.class.getDeclaredField("state");
        state.setAccessible(true);
        // While this thread holds the monitor of the server's state object, the answers for "老虎"
        // are kept waiting, so only the already-received "童话" answers can be handled inside the
        // block.
        synchronized (state.get(server)) {
            // the server holds the answers to "老虎" meanwhile
            input.setText("老虎");
            search.findViewById(R.id.btn_search).performClick();
            // Runs everything queued on the main looper, which includes handling the "童话" answers
            // that arrived earlier.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            layout(root(search));
            // "安徒生童话" is a result for "童话"; its absence shows the page dropped answers that belong
            // to the keyword searched before the current one.
            assertNull(findText(kaola, "安徒生童话"));
        }
        // Once the lock is released, the held answers for "老虎" arrive and must still be shown.
        waitFor(() -> {
            layout(root(search));
            return findText(kaola, "两只老虎") != null;
        });
    }
}
