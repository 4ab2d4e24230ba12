/*
 * Drives the search screen through two keyword searches and follows each result section's "more"
 * arrow into its full-list screen. The search helper types a keyword into the field and asserts
 * that the search button took the click. clickMoreOf finds the section title's view and climbs its
 * parents until one contains the more arrow, so the title and arrow must share an ancestor. The
 * second search reuses the same search activity after the albums screen opened. The test ends once
 * the stub server has been pushed the chosen single.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.view.View;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchActivity;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchAlbumsObsalinActivity;
import com.iflytek.hi_panda_parent.ui.content.search.ContentSearchSinglesObsalinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class SearchMoreTest extends ContentTestBase {

    private static void search(ContentSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        assertTrue(search.findViewById(R.id.btn_search).performClick());
    }

    /** Clicks the "more" arrow of the result section with the title. */
    private static void clickMoreOf(ContentSearchActivity search, String title) {
        waitText(search, title);
        // The title text may sit deep inside the section header, so the search starts at the text
        // view and only later widens to the row that also holds the arrow.
        View row = findText(root(search), title);
        while (row.findViewById(R.id.iv_item_more) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.iv_item_more).performClick());
    }

    @Test
    public void moreAlbumsAndMoreSingles() {
        signInWithDevice();
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class).setup().get();
        waitText(search, "英语");
        search(search, "童话");
        clickMoreOf(search, search.getString(R.string.album));
        ContentSearchAlbumsObsalinActivity moreAlbums = next(search, ContentSearchAlbumsObsalinActivity.class);
        waitText(moreAlbums, "安徒生童话");
        waitText(moreAlbums, "格林童话");

        // The search screen is still the one that started the albums screen, so its field and
        // button are reused for the second keyword.
        search(search, "老虎");
        clickMoreOf(search, search.getString(R.string.single));
        ContentSearchSinglesObsalinActivity moreSingles = next(search, ContentSearchSinglesObsalinActivity.class);
        clickText(moreSingles, "两只老虎");
        clickInDialog(moreSingles.getString(R.string.device_play));
        // Playing on the device is checked only on the server side: its record of pushed lists
        // must come to contain the single's id.
        waitFor(() -> server.pushedLists().contains("R100102"));
    }
}
