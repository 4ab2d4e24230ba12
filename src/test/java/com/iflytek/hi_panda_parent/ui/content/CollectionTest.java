/*
 * Exercises the user's collection of singles and albums. Collections are seeded through the user
 * controller, then screens open from the main grid or directly. The tests then delete entries,
 * reorder singles and page through albums after a delete. Deletions are checked against
 * server.collections(), and the kept order is checked against the controller's music list through
 * collectedNames. Each test signs in before it seeds anything.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.user.UserMusicCollectionActivity;
import com.iflytek.hi_panda_parent.ui.user.UserMusicCollectionEditAlbumActivity;
import com.iflytek.hi_panda_parent.ui.user.UserMusicCollectionEditSingleActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CollectionTest extends ContentTestBase {

    /** Three singles and an album collected, as the album screens leave them. */
    private void collect() {
        // The three singles go in with one addCollections call in this order, and the album with
        // its own request after it.
        ArrayList<ResourceInfo> singles = new ArrayList<>();
        singles.add(new ResourceInfo("小星星", "", 1, "R100101"));
        singles.add(new ResourceInfo("两只老虎", "", 1, "R100102"));
        singles.add(new ResourceInfo("找朋友", "", 1, "R100103"));
        OurRequest request = new OurRequest();
        AppController.getInstance().getUserController().addCollections(request, singles);
        done(request);
        AlbumInfo album = new AlbumInfo();
        album.setAlbumId("A1001");
        album.setAlbumName("经典儿歌");
        album.setAlbumCoverUrl("");
        album.setAlbumSource(1);
        OurRequest albumRequest = new OurRequest();
        AppController.getInstance().getUserController().addCollectedAlbum(albumRequest, album);
        done(albumRequest);
    }

    /**
     * Names are read in the controller's current order, so comparing the toString, such as "[找朋友,
     * 小星星]", checks both which singles remain and their order.
     */
    private static ArrayList<String> collectedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ResourceInfo info : AppController.getInstance().getUserController().getMusicList()) names.add(info.getName());
        return names;
    }

    /** Drags the row at one position onto another, as a finger on the list would. */
    private static void drag(RecyclerView list, int from, int to) {
        // ItemTouchHelper attaches itself to a list as an item decoration, so it is found by
        // scanning the decorations; if none is attached, helper stays null and startDrag throws a
        // NullPointerException.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // Both rows must be on screen, since findViewHolderForAdapterPosition returns null for a
        // position with no laid-out holder and reading itemView would then throw.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        long t = SystemClock.uptimeMillis();
        // The pointer starts at the row's horizontal centre and vertical middle, and every later
        // event keeps that x.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag starts only after the ACTION_DOWN has reached the list, so the helper has a
        // pointer to follow for the moves that come next.
        helper.startDrag(list.findViewHolderForAdapterPosition(from));
        // The pointer moves a quarter row height per step until it passes the target's bottom. For
        // example, rows 100 px high with y = 50 and a target bottom of 200 step dy through 0, 25
        // and so on up to 150, which is seven moves. Each move is followed by a layout, so the
        // helper can swap rows along the way.
        for (float dy = 0; dy <= target.getBottom() - y; dy += row.getHeight() / 4f) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            layout(list.getRootView());
        }
        // Releasing at the target's bottom edge ends the drag there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, target.getBottom(), 0));
    }

    /** The pager's page that holds the view with the id. */
    private static View page(UserMusicCollectionActivity collection, int id) {
        // Climbs from the view to the ancestor whose parent is the ViewPager, which is the whole
        // page. The id must lie inside a pager; otherwise the climb reaches a parent that is not a
        // View and the cast fails.
        View view = collection.findViewById(id);
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void collectionFromDeviceGridShowsEmptyStateOnlyWhereNothingIsCollected() {
        signInWithDevice();
        ArrayList<ResourceInfo> singles = new ArrayList<>();
        singles.add(new ResourceInfo("小星星", "", 1, "R100101"));
        OurRequest request = new OurRequest();
        AppController.getInstance().getUserController().addCollections(request, singles);
        done(request);
        org.robolectric.android.controller.ActivityController<com.iflytek.hi_panda_parent.ui.home.MainActivity> screen =
                Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.home.MainActivity.class).setup();
        com.iflytek.hi_panda_parent.ui.home.MainActivity main = screen.get();
        // The grid cell's label comes from the device controller's flexible names, so it is looked
        // up rather than written as fixed text.
        String cell = AppController.getInstance().getDeviceController()
                .getFlexibleName(com.iflytek.hi_panda_parent.controller.device.DeviceController.FlexibleName.UserCollection);
        waitFor(() -> gridCell(main, cell) != null);
        gridCell(main, cell).performClick();
        UserMusicCollectionActivity collection = next(main, UserMusicCollectionActivity.class);
        String empty = collection.getString(R.string.no_collection);

        waitText(collection, "小星星");
        // The search is kept to the singles page; a search of the whole root could not tell this
        // page's text from the album page's.
        assertEquals(null, findText(page(collection, R.id.rv_single), empty));

        clickText(collection, collection.getString(R.string.album));
        // Layout runs inside the wait so the album page, shown after the tab click, is measured
        // before each search.
        waitFor(() -> {
            layout(root(collection));
            return findText(page(collection, R.id.rv_album), empty) != null;
        });
        // The activity built by this test is taken through pause, stop and destroy.
        screen.pause().stop().destroy();
    }

    @Test
    public void singlesAndAlbumsEditedDeletedAndReordered() {
        signInWithDevice();
        collect();
        UserMusicCollectionActivity collection = Robolectric.buildActivity(UserMusicCollectionActivity.class).setup().get();
        waitText(collection, "两只老虎");

        // the singles editor: one deleted, the first dragged below the next, the order kept on leaving
        assertTrue(collection.findViewById(R.id.tv_toolbar_end).performClick());
        UserMusicCollectionEditSingleActivity singles = next(collection, UserMusicCollectionEditSingleActivity.class);
        clickText(singles, "两只老虎");
        assertTrue(singles.findViewById(R.id.ll_delete).performClick());
        clickInDialog(singles.getString(R.string.confirm));
        // The deletion is awaited first on the server and then on screen after a fresh layout, so
        // drag positions 0 and 1 refer to the two remaining rows.
        waitFor(() -> !server.collections().contains("R100102"));
        waitFor(() -> { layout(root(singles)); return findText(root(singles), "两只老虎") == null; });
        // After the delete the rows are 小星星 then 找朋友. Dragging row 0 onto row 1 swaps them, giving
        // the [找朋友, 小星星] checked after leaving.
        drag(singles.findViewById(R.id.rv_music_push_edit), 0, 1);
        // The new order is expected to be kept once the editor is left through back;
        // collectedNames reads it afterwards.
        singles.onBackPressed();
        assertEquals("[找朋友, 小星星]", collectedNames().toString());

        // the albums tab and its editor
        ((ViewPager) collection.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitText(collection, "经典儿歌");
        assertTrue(collection.findViewById(R.id.tv_toolbar_end).performClick());
        UserMusicCollectionEditAlbumActivity albums = next(collection, UserMusicCollectionEditAlbumActivity.class);
        clickText(albums, "经典儿歌");
        assertTrue(albums.findViewById(R.id.ll_delete).performClick());
        clickInDialog(albums.getString(R.string.confirm));
        waitFor(() -> !server.collections().contains("A1001"));
        // The single deleted earlier must still be absent after the album delete.
        assertFalse(server.collections().contains("R100102"));
    }

    @Test
    public void albumEditorStillLoadsTheNextPageAfterADelete() {
        signIn();
        // 21 albums are made, one more than the first page of 20, with ids "A20" + (10 + i): Album
        // 1 is A2011 and Album 21 is A2031.
        for (int i = 1; i <= 21; i++) {
            AlbumInfo album = new AlbumInfo();
            album.setAlbumId("A20" + (10 + i));
            album.setAlbumName("Album " + i);
            album.setAlbumCoverUrl("");
            album.setAlbumSource(1);
            OurRequest add = new OurRequest();
            AppController.getInstance().getUserController().addCollectedAlbum(add, album);
            done(add);
        }
        // the first page of 20, as the collection screen's album tab leaves it
        OurRequest refresh = new OurRequest();
        AppController.getInstance().getUserController().refreshCollectedAlbums(refresh);
        done(refresh);
        UserMusicCollectionEditAlbumActivity albums = Robolectric.buildActivity(UserMusicCollectionEditAlbumActivity.class).setup().get();
        // Album 1 is deleted before scrolling, so this test shows that paging still works after a
        // delete.
        clickText(albums, "Album 1");
        assertTrue(albums.findViewById(R.id.ll_delete).performClick());
        clickInDialog(albums.getString(R.string.confirm));
        waitFor(() -> !server.collections().contains("A2011"));
        waitFor(() -> { layout(root(albums)); return findText(root(albums), "Album 1") == null; });
        // a finger drags the list up: the next page loads
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        long t = SystemClock.uptimeMillis();
        // The list is dragged 400 px up, from y 1500 to 1100, over 1.5 s. Album 21 lies past the
        // first 20, so seeing it shows that the second page loaded.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 360, 1300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 360, 1100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 360, 1100, 0));
        waitText(albums, "Album 21");
    }
}
