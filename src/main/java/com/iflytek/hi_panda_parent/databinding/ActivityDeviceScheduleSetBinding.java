/*
 * Binds the activity_device_schedule_set layout, whose only required child is the schedule detail
 * RecyclerView. The inflate overloads inflate the layout and call bind, which checks that one
 * child and throws a NullPointerException naming it if it is absent.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceScheduleSetBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final RecyclerView rvScheduleDetail;

    /**
     * bind passes the same root as the first and the last argument, so rootView and rootLayout are
     * one object.
     */
    private ActivityDeviceScheduleSetBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvScheduleDetail, @NonNull LinearLayout rootLayout) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.rvScheduleDetail = rvScheduleDetail;
    }

    @NonNull public static ActivityDeviceScheduleSetBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }
    @NonNull public static ActivityDeviceScheduleSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // parent only supplies layout parameters. When attach is true and parent is null, addView
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_device_schedule_set, parent, false); if (attach) parent.addView(root); return bind(root);
    }
    /**
     * There is only one child to check, so the id is used directly and no labeled block is needed.
     */
    @NonNull public static ActivityDeviceScheduleSetBinding bind(@NonNull View rootView) {
        RecyclerView rvScheduleDetail = ViewBindings.findChildViewById(rootView, R.id.rv_schedule_detail);
        // When the child is absent, the message names rv_schedule_detail, built from the same id
        // that was looked up.
        if (rvScheduleDetail == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.rv_schedule_detail);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The view passed to bind must be a LinearLayout, or this cast throws a
        // ClassCastException.
        LinearLayout root = (LinearLayout) rootView;
        return new ActivityDeviceScheduleSetBinding(root, rvScheduleDetail, root);
    }
    @Override @NonNull public LinearLayout getRoot() { return rootView; }
}
