/*
 * Base fragment that ties into the host BaseActivity. It listens for the app-local
 * "BROADCAST_ACTION_SKIN" broadcast only while its view exists (from onViewCreated to
 * onDestroyView), and hands each broadcast to onSkinChanged for subclasses. showLoading and
 * hideLoading are forwarded to the host's counted loading dialog, so calls must still come in
 * pairs.
 */
package com.iflytek.hi_panda_parent.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseFragment extends Fragment {

    private BroadcastReceiver skinReceiver = new  BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches to the subclass hook; the base onSkinChanged does nothing.
            onSkinChanged();
        }

    };

    private void registerSkinReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_SKIN");
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.skinReceiver, filter);
    }

    private void unregisterSkinReceiver() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.skinReceiver);
    }

    /**
     * Does nothing when the fragment is detached or the host is not a BaseActivity. Otherwise it
     * decrements the host's shared loading count.
     */
    protected void hideLoading() {
        FragmentActivity activity = this.getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }

    protected void showLoading() {
        FragmentActivity activity = this.getActivity();
        if(activity != null && activity instanceof  BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    /**
     * Override point for re-styling views after a skin change; called only while the view exists.
     */
    protected void onSkinChanged() {

    }

    /**
     * Defaults to false; subclasses override it.
     */
    public boolean isSkinAware() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.registerSkinReceiver();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so no broadcast reaches a fragment whose views
        // are going away. The soft keyboard is also hidden if the input method is active.
        this.unregisterSkinReceiver();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    getActivity().getWindow().getDecorView().getApplicationWindowToken(), 0
            );
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
