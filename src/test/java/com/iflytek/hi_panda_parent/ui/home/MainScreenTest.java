/*
 * Robolectric tests of the main screen as a signed-in parent sees it. Each test signs in, may bind
 * devices to one new family through the app's own controllers, then starts MainActivity with
 * open() and drives its views and the shared DeviceController. bind() must run before open(),
 * because the screen reads the device list as it starts. The activity's controller is kept in a
 * field so that closeScreen can destroy the activity after each test. Helpers lay lists and the
 * window out at fixed sizes so that RecyclerView rows exist, and they read switch states and
 * background colours for the assertions.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    /**
     * Every test here signs in with this one number.
     */
    private static final String PHONE = "13800000011";

    /**
     * Set by open() and read by closeScreen. It stays null in a test that never opens the screen,
     * and closeScreen checks for that.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    /** The main screen as the app starts it after login. */
    private MainActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its pages and
        // views exist once this returns.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    /** Its pages' receivers sit in the process-wide LocalBroadcastManager: end it so later tests don't reach it. */
    @org.junit.After
    public void closeScreen() {
        // Follows the lifecycle order pause, stop, destroy, and is skipped when open() never ran
        // in this test.
        if (screen != null) screen.pause().stop().destroy();
    }

    /** A device bound to the user's new family through the app's own bind call; returns the family id. */
    private String family;

    /**
     * Binds a device under the given nickname, which later shows as the toolbar title. JUnit makes
     * a new test instance for each test, so the family is created on the first bind of a test and
     * reused by the next one. Two binds in one test therefore put both devices in the same family.
     */
    private void bind(String deviceId, String nickname) {
        if (family == null) {
            OurRequest create = new OurRequest();
            AppController.getInstance().getFamilyController().createFamily(create, "Home", "");
            // The family id is read from the request's extras only after the request reports that
            // it has finished.
            waitFor(create::isFinished);
            // The id comes back in the extras under family_id; a value of another type would make
            // this cast throw.
            family = (String) create.extras.get("family_id");
        }
        DeviceInfo2 info = new DeviceInfo2();
        info.setDeviceId(deviceId);
        info.setBindNickname(nickname);
        info.setBindFamilyId(family);
        OurRequest bind = new OurRequest();
        AppController.getInstance().getDeviceController().requestDeviceInfo(bind, info);
        waitFor(bind::isFinished);
        // An errorCode of 0 means the bind succeeded; any other code fails the test before the
        // screen opens.
        assertEquals(0, bind.errorCode);
    }

    /**
     * A RecyclerView creates its child rows only during layout. This gives the list an exact
     * 480-pixel width and at most 4000 pixels of height, then lays it out, so getChildCount counts
     * real rows.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * The toolbar title follows the current device. The title area opens a chooser dialog, and
     * picking the other row there changes both the current device and the title.
     */
    @Test
    public void deviceTabListsAndSwitchesDevices() {
        signIn(PHONE);
        bind("1083000000000001", "Egg");
        bind("1099000000000002", "Speaker");
        MainActivity main = open();
        DeviceController devices = AppController.getInstance().getDeviceController();
        // The device list loads after the screen starts, so the current device is read only once
        // both bound devices are listed.
        waitFor(() -> devices.getDeviceList().size() == 2);
        String first = devices.getCurrentDeviceId();
        // Either bound device may become current first; the test only requires that it is one of
        // the two.
        assertTrue(first.equals("1083000000000001") || first.equals("1099000000000002"));
        TextView title = main.findViewById(R.id.tv_toolbar_title);
        // The title shows the current device's nickname, for example Egg when 1083000000000001 is
        // current.
        waitFor(() -> title.getText().toString().equals(devices.getDeviceById(first).getBindNickname()));

        main.findViewById(R.id.fl_toolbar_title_text).performClick();
        // The chooser is a fragment added under the tag MainActivity, and it may appear after the
        // click returns.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
        SelectDeviceDialog dialog = (SelectDeviceDialog) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        // Laying out the chooser's list here makes both device rows exist as children.
        RecyclerView rows = list(dialog.getView(), R.id.rv_dialog);
        assertEquals(2, rows.getChildCount());
        // Picks the device that is not current: if first is 1083000000000001, then other is
        // 1099000000000002, and the reverse.
        String other = first.equals("1083000000000001") ? "1099000000000002" : "1083000000000001";
        // Rows are matched by nickname, not by position, because the test does not depend on row
        // order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_item_title);
            if (name.getText().toString().equals(devices.getDeviceById(other).getBindNickname())) {
                rows.getChildAt(i).performClick();
            }
        }
        // The current device has changed by the time the click returns, while the title catches up
        // later, hence the wait below.
        assertEquals(other, devices.getCurrentDeviceId());
        waitFor(() -> title.getText().toString().equals(devices.getDeviceById(other).getBindNickname()));
    }

    /** The on/off state a switch row of the grid shows. */
    private static boolean switchShown(MainActivity main, String title) throws Exception {
        // Reads the state from the row's view holder, not from its views. The loop below climbs
        // the holder's class chain to the class named SwitchViewHolder2 and reads its private
        // boolean selected by reflection.
        RecyclerView grid = (RecyclerView) gridCell(main, title).getParent();
        Object holder = grid.getChildViewHolder(gridCell(main, title));
        // If no class in the chain has that name, type becomes null after Object and the loop
        // throws NullPointerException.
        Class<?> type = holder.getClass();
        while (!type.getSimpleName().equals("SwitchViewHolder2")) type = type.getSuperclass();
        java.lang.reflect.Field selected = type.getDeclaredField("selected");
        selected.setAccessible(true);
        return selected.getBoolean(holder);
    }

    /**
     * Measures and lays out the whole window at 480 by 3000 pixels, so the feature grid creates
     * its cells.
     */
    private static void layout(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
    }

    /**
     * Clicks the child lock cell of the 1099 device. It then switches away and back, so the state
     * shown must come from the server again.
     */
    @Test
    public void featureGridSwitchSendsStateAndShowsItAfterRefresh() throws Exception {
        signIn(PHONE);
        bind("1083000000000001", "Egg");
        bind("1099000000000002", "Speaker");
        MainActivity main = open();
        DeviceController devices = AppController.getInstance().getDeviceController();
        waitFor(() -> devices.getDeviceList().size() == 2);
        // The child lock and touch switch cells checked below are the ones this device's grid
        // offers.
        devices.selectDevice("1099000000000002");
        String lock = main.getString(R.string.child_lock), touch = main.getString(R.string.touch_switch);
        // Layout is repeated on every check, because the cells exist only after a layout pass that
        // follows the loaded data.
        waitFor(() -> {
            layout(main);
            return gridCell(main, lock) != null && gridCell(main, touch) != null;
        });
        // The switch starts off, so the click below should show it on.
        assertFalse(switchShown(main, lock));
        gridCell(main, lock).performClick();
        // The test takes the controller's auto-update flag turning on as the point after which the
        // switch change has been handled.
        waitFor(devices::isAutoUpdateEnabled);
        // Closes whatever dialog the click left showing, apart from any loading dialog.
        dismissDialogs();

        // away and back: the selection change drops the local state and reads it again from the server
        devices.selectDevice("1083000000000001");
        // The flag turning off confirms the first selection change took effect before the test
        // switches back.
        waitFor(() -> !devices.isAutoUpdateEnabled());
        devices.selectDevice("1099000000000002");
        waitFor(() -> {
            layout(main);
            // switchShown declares checked exceptions, which this lambda cannot throw, so they are
            // rethrown as RuntimeException.
            try {
                return gridCell(main, lock) != null && switchShown(main, lock);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Only the clicked switch changed; the touch switch is still shown off.
        assertFalse(switchShown(main, touch));
    }

    /**
     * Selecting a device of type 1099 applies skin_1099, and selecting a device of type 1083
     * brings back skin1. The family page's background colour follows each skin.
     */
    @Test
    public void skinFollowsCurrentDeviceType() {
        signIn(PHONE);
        bind("1083000000000001", "Egg");
        bind("1099000000000002", "Speaker");
        MainActivity main = open();
        DeviceController devices = AppController.getInstance().getDeviceController();
        // Also waits until the 1099 device type has a skin name, so that selecting that device has
        // a skin to apply.
        waitFor(() -> devices.getDeviceList().size() == 2 && devices.getSkinName("1099").equals("skin_1099"));
        devices.selectDevice("1099000000000002");
        waitFor(() -> "skin_1099".equals(AppController.getInstance().getSkinController().getCurrentSkinName()));
        // the family page's background takes the skin's color_bg_1
        View fill = main.findViewById(R.id.fill);
        waitFor(() -> background(fill) == 0xFFDEF7E4);
        // Switching back to the 1083 device must restore skin1 and that skin's background colour.
        devices.selectDevice("1083000000000001");
        waitFor(() -> "skin1".equals(AppController.getInstance().getSkinController().getCurrentSkinName()));
        waitFor(() -> background(fill) == 0xFFDEEFF7);
    }

    /**
     * A screen opened before a skin change must be recoloured in place when the current device's
     * type changes.
     */
    @Test
    public void skinRecoloursScreenAlreadyOpen() {
        signIn(PHONE);
        bind("1083000000000001", "Egg");
        bind("1099000000000002", "Speaker");
        open();
        DeviceController devices = AppController.getInstance().getDeviceController();
        waitFor(() -> devices.getDeviceList().size() == 2 && devices.getSkinName("1099").equals("skin_1099"));
        devices.selectDevice("1083000000000001");
        waitFor(() -> "skin1".equals(AppController.getInstance().getSkinController().getCurrentSkinName()));
        // The message centre is opened while skin1 applies, so its first colours come from skin1.
        com.iflytek.hi_panda_parent.ui.setting.SettingMessageCenterActivity messages = Robolectric.buildActivity(
                com.iflytek.hi_panda_parent.ui.setting.SettingMessageCenterActivity.class).setup().get();
        View divider = messages.findViewById(R.id.iv_divider);
        // Read at once, with no wait, because the screen was built under skin1.
        assertEquals(0xFFD3DBDE, background(divider));
        devices.selectDevice("1099000000000002");
        // After the switch, both the divider's background and the window's status bar colour must
        // change, without reopening the screen.
        waitFor(() -> background(divider) == 0xFFD3DED6 && messages.getWindow().getStatusBarColor() == 0xFFDEF7E4);
    }

    /**
     * Reads a solid background colour. A GradientDrawable gives the default colour of its colour
     * list, and a ColorDrawable gives its colour. Any other drawable, or no background at all,
     * gives 0, which none of the expected colours equals.
     */
    private static int background(View view) {
        android.graphics.drawable.Drawable d = view.getBackground();
        if (d instanceof android.graphics.drawable.GradientDrawable) {
            return ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor();
        }
        return d instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) d).getColor() : 0;
    }

    /**
     * Dismisses every showing dialog that Robolectric recorded, except LoadingDialog instances.
     */
    protected static void dismissDialogs() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof com.iflytek.hi_panda_parent.ui.shared.loading_dialog.LoadingDialog)) d.dismiss();
        }
    }

    @Test
    public void settingBadgeHiddenWithNothingNew() throws Exception {
        signIn(PHONE);
        MainActivity main = open();
        requestsAnswered();
        // Requires INVISIBLE, not GONE, so this exact hidden state is what passes.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_setting_notification_bottom).getVisibility());
    }

    @Test
    public void fiveTabsSwitchPages() {
        signIn(PHONE);
        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // The pager holds four pages; the fifth tab, the assistant, starts an activity instead of
        // showing a page.
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.ll_device, R.id.ll_content, R.id.ll_group, R.id.ll_setting};
        Class<?>[] pages = {DeviceFragment.class, ContentFragment.class, GroupFragment.class, SettingFragment.class};
        // Walks the tabs from last to first, so every click moves the pager off its current page,
        // ending with the move back to page 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            assertTrue(main.findViewById(tabs[i]).performClick());
            // The condition holds at once, so this call matters only for what waitFor does before
            // it checks; the assertions below rely on the click having taken effect by then.
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // Takes the page at position i from the pager's adapter. It must be the expected
            // fragment class, added, and with its view created.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isAdded() && page.getView() != null);
        }
        // The assistant tab starts AssistantActivity and leaves the pager where it is.
        assertTrue(main.findViewById(R.id.ll_assistant).performClick());
        assertEquals("com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity",
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
