/*
 * Fans out permission results: listeners registered through addCallback are kept in order, and
 * each one gets the same request code, permissions and grant results when this fragment receives
 * them.
 */
package com.obsalin.android.common.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import permission.PermissionResultListener;

public class PermissionFragment extends Fragment {

    /**
     * Listeners are never removed, and one added twice is called twice.
     */
    private ArrayList<PermissionResultListener> callbacks = new ArrayList<>();

    public void addCallback(PermissionResultListener callback) {
        this.callbacks.add(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (PermissionResultListener l : callbacks) {
            l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
