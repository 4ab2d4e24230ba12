/*
 * Hands out one headless permission fragment per FragmentManager through a shared instance, adding
 * it the first time and finding it by tag afterwards.
 */
package permission;

import androidx.fragment.app.FragmentManager;

import com.obsalin.android.common.permission.PermissionFragment;

/**
 * 为页面提供(无界面的)权限申请fragment, 同一页面只添加一个
 */
public class PermissionFragmentProvider {

    private static final String TAG = "PermissionFragment";

    private static final PermissionFragmentProvider instance = new PermissionFragmentProvider();

    public static PermissionFragmentProvider getInstance() {
        return instance;
    }

    public PermissionFragment getPermissionFragment(FragmentManager fragmentManager) {
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // Commits synchronously so a call right after this one finds the fragment by tag;
            // allowing state loss lets it commit even after state is saved.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
