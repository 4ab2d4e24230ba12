package com.iflytek.hi_panda_parent.ui.home;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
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
