/*
 * Wraps the activity_device_cloudy_collection layout in one object that holds a typed, non-null
 * final field for each view a caller needs, so the views are not searched for by id again. Both
 * inflate overloads build the layout and pass its root to bind. bind looks up nine child views in
 * a fixed order and stops at the first one that is absent, throwing an error that names it. When
 * all nine are found, it hands them and the root to the private constructor. The fields are set
 * once, so the object reflects the view tree as it was at bind time.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

/**
 * Instances come only from bind, because the constructor is private; the root stays private and is
 * exposed through getRoot.
 */
public final class ActivityDeviceCloudyCollectionBinding implements ViewBinding {
    /**
     * The LinearLayout that bind received as rootView; the nine public views below were all found
     * beneath it.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView addAllText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView dividerImage;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    public final TextView pushAllText;
    @NonNull
    public final LoadMoreRecyclerView singleRecyclerView;
    @NonNull
    public final VerticalSwipeRefreshLayout singleSwipeRefresh;

    /**
     * The parameters run in a different order from the field declarations, and several share a
     * type (two ImageViews, two LinearLayouts, three TextViews), so swapping two same-typed
     * arguments in bind would still compile but attach each field to the wrong view.
     */
    private ActivityDeviceCloudyCollectionBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView dividerImage, @NonNull ImageView emptyImage, @NonNull LinearLayout bottomLayout, @NonNull LinearLayout emptyLayout, @NonNull LoadMoreRecyclerView singleRecyclerView, @NonNull VerticalSwipeRefreshLayout singleSwipeRefresh, @NonNull TextView addAllText, @NonNull TextView emptyText, @NonNull TextView pushAllText) {
        this.rootLayout = rootLayout;
        this.dividerImage = dividerImage;
        this.emptyImage = emptyImage;
        this.bottomLayout = bottomLayout;
        this.emptyLayout = emptyLayout;
        this.singleRecyclerView = singleRecyclerView;
        this.singleSwipeRefresh = singleSwipeRefresh;
        this.addAllText = addAllText;
        this.emptyText = emptyText;
        this.pushAllText = pushAllText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same instance that bind cast from rootView.
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceCloudyCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no layout params from a container, and the root
        // is added nowhere, so the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceCloudyCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets the inflater build layout params
        // that suit parent without adding the view yet, and it returns the layout's own root
        // rather than parent.
        View root = inflater.inflate(R.layout.activity_device_cloudy_collection, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, so parent must be non-null on that path.
            parent.addView(root);
        }
        // Checking the fresh tree here makes a layout that lacks an expected id fail at once,
        // instead of leaving a null field for later code.
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceCloudyCollectionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // Every step assigns id before its lookup, so after a break id still holds the view that
        // was not found. Reaching the return means all nine lookups succeeded.
        missingId: {
            // Lookups run in this order and stop at the first null. If both ll_empty and tv_empty
            // were absent, the break after the fourth lookup reports ll_empty, and tv_empty is
            // never tried.
            id = R.id.iv_divider_0;
            ImageView dividerImage = ViewBindings.findChildViewById(rootView, id);
            if (dividerImage == null) {
                break missingId;
            }

            id = R.id.iv_empty;
            ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
            if (emptyImage == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.ll_empty;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.rv_single;
            LoadMoreRecyclerView singleRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (singleRecyclerView == null) {
                break missingId;
            }

            id = R.id.srl_single;
            VerticalSwipeRefreshLayout singleSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (singleSwipeRefresh == null) {
                break missingId;
            }

            id = R.id.tv_add_all;
            TextView addAllText = ViewBindings.findChildViewById(rootView, id);
            if (addAllText == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.tv_push_all;
            TextView pushAllText = ViewBindings.findChildViewById(rootView, id);
            if (pushAllText == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type raises
            // ClassCastException here rather than the missing-view error.
            return new ActivityDeviceCloudyCollectionBinding((LinearLayout) rootView, dividerImage,
                    emptyImage, bottomLayout, emptyLayout, singleRecyclerView, singleSwipeRefresh,
                    addAllText, emptyText, pushAllText);
        }
        // getResourceName turns the int id into its package:type/entry text, so the message names
        // the view by its layout id, ending in id/iv_empty for example.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
