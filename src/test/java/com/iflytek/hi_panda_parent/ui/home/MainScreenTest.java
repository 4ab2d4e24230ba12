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
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    private static final String PHONE = "13800000011";

    /** Registered and logged in through the user controller, as the login screen does. */
    private void login() {
        agreeProtocol();
        OurRequest sms = new OurRequest();
        AppController.getInstance().getUserManager().requestRegisterSmsCode(sms, PHONE);
        waitFor(sms::isFinished);
        OurRequest register = new OurRequest();
        AppController.getInstance().getUserManager().register(register, PHONE, "abc12345", server.lastSmsCode(PHONE), "Mum");
        waitFor(register::isFinished);
        OurRequest login = new OurRequest();
        AppController.getInstance().getUserController().requestLogin(login, PHONE, "abc12345");
        waitFor(login::isFinished);
        assertEquals(0, login.attempts);
    }

    /** A device bound to the user's new family through the app's own bind call; returns the family id. */
    private String family;

    private void bind(String deviceId, String nickname) {
        if (family == null) {
            OurRequest create = new OurRequest();
            AppController.getInstance().getFamilyController().createFamily(create, "Home", "");
            waitFor(create::isFinished);
            family = (String) create.extras.get("family_id");
        }
        DeviceInfo2 info = new DeviceInfo2();
        info.setDeviceId(deviceId);
        info.setBindNickname(nickname);
        info.setBindFamilyId(family);
        OurRequest bind = new OurRequest();
        AppController.getInstance().getDeviceController().requestDeviceInfo(bind, info);
        waitFor(bind::isFinished);
        assertEquals(0, bind.attempts);
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void deviceTabListsAndSwitchesDevices() {
        login();
        bind("1083000000000001", "Egg");
        bind("1099000000000002", "Speaker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceController devices = AppController.getInstance().getDeviceController();
        waitFor(() -> devices.getDeviceList().size() == 2);
        String first = devices.getCurrentDeviceId();
        assertTrue(first.equals("1083000000000001") || first.equals("1099000000000002"));
        TextView title = main.findViewById(R.id.tv_toolbar_title);
        waitFor(() -> title.getText().toString().equals(devices.getDeviceById(first).getBindNickname()));

        main.findViewById(R.id.fl_toolbar_title_text).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
        SelectDeviceDialog dialog = (SelectDeviceDialog) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        RecyclerView rows = list(dialog.getView(), R.id.rv_dialog);
        assertEquals(2, rows.getChildCount());
        String other = first.equals("1083000000000001") ? "1099000000000002" : "1083000000000001";
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_item_title);
            if (name.getText().toString().equals(devices.getDeviceById(other).getBindNickname())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertEquals(other, devices.getCurrentDeviceId());
        waitFor(() -> title.getText().toString().equals(devices.getDeviceById(other).getBindNickname()));
    }

    @Test
    public void fiveTabsSwitchPages() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.ll_device, R.id.ll_content, R.id.ll_group, R.id.ll_setting};
        Class<?>[] pages = {DeviceFragment.class, ContentFragment.class, GroupFragment.class, SettingFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            assertTrue(main.findViewById(tabs[i]).performClick());
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isAdded() && page.getView() != null);
        }
        assertTrue(main.findViewById(R.id.ll_assistant).performClick());
        assertEquals("com.iflytek.hi_panda_parent.ui.assistant.AssistantActivity",
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
