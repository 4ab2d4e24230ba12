package com.iflytek.hi_panda_parent.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older home pages, each opened alone in a host activity. */
public class OlderHomePagesTest extends AppTestBase {

    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void familyPageListsTheFamilies() {
        signInWithDevice("13900000302", "1083000000000302");
        waitText(host(new HomeFragment3()), "Home");
    }

    @Test
    public void mePageShowsTheParentAndMenu() {
        signIn("13900000303");
        FragmentActivity host = host(new HomeFragment4());
        waitText(host, "Mum");
        waitText(host, host.getString(R.string.setting_about));
    }

    @Test
    public void devicePageShowsTheDevice() {
        signInWithDevice("13900000304", "1083000000000304");
        waitText(host(new HomeFragment2()), "Kid");
    }

    @Test
    public void contentPageShowsTheDevice() {
        signInWithDevice("13900000305", "1083000000000305");
        waitText(host(new HomeFragment()), "Kid");
    }
}
