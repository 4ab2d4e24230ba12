/*
 * Checks the content tab of the main screen. contentTab builds MainActivity and clicks the content
 * tab, and banner finds the flipper in the ContentFragment. The tests cover the recommended
 * columns and their "more" arrow, the category grid, a row of two albums, the two-banner flipper,
 * the no-content page's press animation and the bind label shown without a device. Tests that need
 * content sign in with the device. The press-animation and bind-label tests sign in without one.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendMoreActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.home.ContentFragment;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;
import com.iflytek.hi_panda_parent.ui.view.PressAnimView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContentHomeTest extends ContentTestBase {

    @Test
    public void contentTabShowsColumnsAndOpensMore() {
        signInWithDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.ll_tab).findViewById(R.id.ll_content).performClick());
        // recommended columns from media/get_recommend_list_new, with their albums
        waitText(main, "热门推荐");
        waitText(main, "经典儿歌");
        waitText(main, "学习成长");
        // the "more" arrow of a column opens its full album list
        android.view.View title = findText(root(main), "热门推荐");
        // Climbs from the column title through its parents until one contains the more arrow,
        // which gives that column's row. A search from the root could hit another column's arrow.
        android.view.View row = title;
        while (row.findViewById(R.id.iv_item_more) == null) row = (android.view.View) row.getParent();
        assertTrue(row.findViewById(R.id.iv_item_more).performClick());
        ObsaLinRecommendMoreActivity more = next(main, ObsaLinRecommendMoreActivity.class);
        waitText(more, "安徒生童话");
    }

    /**
     * The tab click is asserted here, so a content tab without a click listener fails at once
     * rather than in a later wait.
     */
    private MainActivity contentTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.ll_content).performClick());
        return main;
    }

    /** The banner row's flipper in the content tab's list. */
    private static CustomViewFlipper banner(MainActivity main) {
        // Returns the flipper of the first ContentFragment found, or null while none is attached;
        // the waiting caller checks for null.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContentFragment) {
                return fragment.getView().findViewById(R.id.custom_view_flipper);
            }
        }
        return null;
    }

    @Test
    public void categoryGridOpensACategory() {
        signInWithDevice();
        MainActivity main = contentTab();
        // the grid's pages show the categories of media/get_content_type_list
        clickText(main, "故事");
        ObsaLinCategoryActivity category = next(main, ObsaLinCategoryActivity.class);
        waitText(category, "童话故事");
    }

    @Test
    public void twoAlbumRowOpensEitherAlbum() {
        signInWithDevice();
        MainActivity main = contentTab();
        clickText(main, "安徒生童话");
        ObsaLinAlbumActivity album = next(main, ObsaLinAlbumActivity.class);
        // The album screen gets its album through the "album_id" extra, so reading that extra
        // shows which album the click opened.
        assertEquals("A2101", album.getIntent().getStringExtra("album_id"));
    }

    @Test
    public void twoBannersFlipAndOpenTheirAlbum() {
        signInWithDevice();
        MainActivity main = contentTab();
        // operation 1007 holds two banners: the flipper flips through them
        waitFor(() -> {
            layout(root(main));
            CustomViewFlipper flipper = banner(main);
            // The flipper must exist after layout, hold both banners as children and have started
            // flipping; all three conditions are needed.
            return flipper != null && flipper.getChildCount() == 2 && flipper.isFlipping();
        });
        CustomViewFlipper flipper = banner(main);
        // showNext moves to the other banner, so the A2101 expected below is the album of the
        // banner shown after the flip.
        flipper.showNext();
        // a tap on the flipper opens the banner it shows
        long now = SystemClock.uptimeMillis();
        // Raw down and up events at the same point are sent instead of performClick, so the
        // flipper's own touch handling decides what the tap opens.
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        ObsaLinAlbumActivity album = next(main, ObsaLinAlbumActivity.class);
        assertEquals("A2101", album.getIntent().getStringExtra("album_id"));
    }

    /** The no-content page's press animation, taken off the screen and put back at the same size, still draws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pressAnimationDrawsAfterItIsPutBack() {
        // Native graphics mode makes drawing into a Bitmap produce real pixels, which the
        // comparison at the end relies on.
        signIn();
        MainActivity main = contentTab();
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        // The page is inflated with attachToRoot false and added by hand, so it can be removed and
        // re-added to the same parent at the same size.
        android.view.View page = main.getLayoutInflater().inflate(R.layout.view_stub_fragment_content_device_no_content, content, false);
        content.addView(page);
        layout(root(main));
        // Removing and re-adding the page detaches the press animation view and attaches it again,
        // which is the case under test.
        content.removeView(page);
        content.addView(page);
        layout(root(main));
        PressAnimView anim = page.findViewById(R.id.press_anim_view);
        // A new ARGB_8888 bitmap is fully transparent, so sameAs with a blank bitmap of the same
        // size is false when the view drew at least one pixel. The view must have a non-zero size,
        // or createBitmap throws.
        Bitmap shot = Bitmap.createBitmap(anim.getWidth(), anim.getHeight(), Bitmap.Config.ARGB_8888);
        anim.draw(new Canvas(shot));
        assertFalse(shot.sameAs(Bitmap.createBitmap(anim.getWidth(), anim.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void noDeviceLabelsOpenAddDevice() {
        signIn();
        MainActivity main = contentTab();
        // Signed in without a device, the tab shows the bind label, and clicking it must lead to
        // the add-device screen.
        clickText(main, main.getString(R.string.bind_device_and_listen));
        next(main, DeviceConnectAddDeviceActivity.class);
    }
}
