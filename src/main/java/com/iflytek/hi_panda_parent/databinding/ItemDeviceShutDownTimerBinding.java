/*
 * Wraps the item_device_shut_down_timer layout, whose root is itself a TextView. Unlike the
 * bindings that have child views, bind does no ID lookup. It casts the root and stores it as both
 * rootView and timerText, so the two fields reference the same object.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;

import java.util.Objects;

public final class ItemDeviceShutDownTimerBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView timerText;

    private ItemDeviceShutDownTimerBinding(@NonNull TextView rootView,
            @NonNull TextView timerText) {
        this.rootView = rootView;
        this.timerText = timerText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceShutDownTimerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceShutDownTimerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is kept separate from attachment so that root is the TextView rather than the
        // parent.
        View root = inflater.inflate(R.layout.item_device_shut_down_timer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceShutDownTimerBinding bind(@NonNull View rootView) {
        // This is the only check; a non-TextView root passes it and then fails at the cast with
        // ClassCastException.
        Objects.requireNonNull(rootView, "rootView");

        TextView timerText = (TextView) rootView;

        return new ItemDeviceShutDownTimerBinding((TextView) rootView, timerText);
    }
}
