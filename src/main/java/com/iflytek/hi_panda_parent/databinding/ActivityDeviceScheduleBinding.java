/*
 * Binds the activity_device_schedule layout, giving typed references to its toolbar, refreshable
 * schedule list, empty-state views and add button. The inflate overloads inflate the layout
 * without letting the inflater attach it, attach by hand on request, and then call bind. bind
 * finds twelve required children in a fixed order and throws a NullPointerException naming the
 * first one that is missing. The root LinearLayout is exposed both through getRoot and through the
 * public rootLayout field.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;

/**
 * Instances come only from bind through the private constructor, so every public view field is
 * non-null once bind returns.
 */
public final class ActivityDeviceScheduleBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final Button btnAddSchedule;
    @NonNull public final ImageView ivEmpty;
    @NonNull public final ImageView ivToolbarBack;
    @NonNull public final ImageView ivToolbarDivider;
    @NonNull public final ImageView ivToolbarSwitch;
    @NonNull public final LinearLayout llContent;
    @NonNull public final LinearLayout llEmpty;
    @NonNull public final RelativeLayout rlToolbar;
    @NonNull public final LoadMoreRecyclerView rvSchedule;
    /**
     * The list and the refresh layout are separate fields, and bind requires both, so a layout
     * without either one fails binding.
     */
    @NonNull public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull public final TextView tvEmpty;
    @NonNull public final TextView tvToolbarTitle;

    /**
     * The argument order must match the way bind passes them. Several arguments share a type, so a
     * swap would compile yet bind the wrong views.
     */
    private ActivityDeviceScheduleBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnAddSchedule,
            @NonNull ImageView ivEmpty,
            @NonNull ImageView ivToolbarBack,
            @NonNull ImageView ivToolbarDivider,
            @NonNull ImageView ivToolbarSwitch,
            @NonNull LinearLayout llContent,
            @NonNull LinearLayout llEmpty,
            @NonNull RelativeLayout rlToolbar,
            @NonNull LoadMoreRecyclerView rvSchedule,
            @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull TextView tvEmpty,
            @NonNull TextView tvToolbarTitle,
            @NonNull LinearLayout rootLayout
    ) {
        // Each field is assigned exactly once. rootView and rootLayout receive the same object
        // from bind.
        this.rootView = rootView; this.rootLayout = rootLayout; this.btnAddSchedule = btnAddSchedule; this.ivEmpty = ivEmpty;
        this.ivToolbarBack = ivToolbarBack; this.ivToolbarDivider = ivToolbarDivider; this.ivToolbarSwitch = ivToolbarSwitch;
        this.llContent = llContent; this.llEmpty = llEmpty; this.rlToolbar = rlToolbar; this.rvSchedule = rvSchedule;
        this.swipeRefreshLayout = swipeRefreshLayout; this.tvEmpty = tvEmpty; this.tvToolbarTitle = tvToolbarTitle;
    }

    /**
     * Uses a null parent with no attachment, so the root gets no container layout parameters.
     */
    @NonNull public static ActivityDeviceScheduleBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }
    @NonNull public static ActivityDeviceScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // The inflater gets parent only for layout parameters. When attach is true and parent is
        // null, addView throws a NullPointerException before bind runs.
        View root = inflater.inflate(R.layout.activity_device_schedule, parent, false); if (attach) parent.addView(root); return bind(root);
    }
    /**
     * The lookups run in declaration order, and the first null result breaks out. For example, if
     * both ll_empty and rv_schedule are missing, the error names ll_empty, because it is checked
     * earlier.
     */
    @NonNull public static ActivityDeviceScheduleBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a break occurs it identifies the missing child.
        int id;
        // Any missing child view leaves this block with the id of that view.
        missingId:
        {
            id = R.id.btn_add_schedule;
            Button btnAddSchedule = ViewBindings.findChildViewById(rootView, id);
            if (btnAddSchedule == null) break missingId;
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) break missingId;
            id = R.id.iv_toolbar_back;
            ImageView ivToolbarBack = ViewBindings.findChildViewById(rootView, id);
            if (ivToolbarBack == null) break missingId;
            id = R.id.iv_toolbar_divider;
            ImageView ivToolbarDivider = ViewBindings.findChildViewById(rootView, id);
            if (ivToolbarDivider == null) break missingId;
            id = R.id.iv_toolbar_switch;
            ImageView ivToolbarSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivToolbarSwitch == null) break missingId;
            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) break missingId;
            id = R.id.ll_empty;
            LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) break missingId;
            id = R.id.rl_toolbar;
            RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
            if (rlToolbar == null) break missingId;
            id = R.id.rv_schedule;
            LoadMoreRecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
            if (rvSchedule == null) break missingId;
            id = R.id.swipe_refresh_layout;
            // The result is cast to SwipeRefreshLayout on assignment, so a view of another type
            // under this id throws a ClassCastException here.
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) break missingId;
            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) break missingId;
            id = R.id.tv_toolbar_title;
            TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle == null) break missingId;
            // This cast throws a ClassCastException unless the view passed to bind is a
            // LinearLayout. It runs only after all children were found.
            LinearLayout root = (LinearLayout) rootView;
            // root appears as both the first and the last argument, so getRoot and rootLayout
            // share one view.
            return new ActivityDeviceScheduleBinding(root, btnAddSchedule, ivEmpty,
                    ivToolbarBack, ivToolbarDivider, ivToolbarSwitch,
                    llContent, llEmpty, rlToolbar,
                    rvSchedule, swipeRefreshLayout, tvEmpty,
                    tvToolbarTitle, root);
        }
        // Reached only after a break. getResourceName turns the failing id into a readable
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    /**
     * Returns the stored root typed as LinearLayout, so callers need no cast.
     */
    @Override @NonNull public LinearLayout getRoot() { return rootView; }
}
