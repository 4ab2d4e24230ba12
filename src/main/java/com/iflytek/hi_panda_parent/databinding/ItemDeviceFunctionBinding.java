/*
 * Wraps a view tree inflated from the item_device_function layout and exposes its icon,
 * notification image and title as typed final fields. Either inflate overload builds the tree and
 * hands it to bind. bind looks up each required child by ID and constructs the holder only when
 * all three are found; a missing child raises a NullPointerException that names the resource.
 * Callers then read the fields directly and use getRoot to obtain the row's top-level view.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceFunctionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView itemIcon;

    @NonNull
    public final ImageView itemNotification;

    @NonNull
    public final TextView itemTitle;

    private ItemDeviceFunctionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemIcon,
            @NonNull ImageView itemNotification, @NonNull TextView itemTitle) {
        this.rootView = rootView;
        this.itemIcon = itemIcon;
        this.itemNotification = itemNotification;
        this.itemTitle = itemTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates without a parent, so the root gets no layout params
        // from a container and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceFunctionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater derive layout params from the parent, while
        // attaching happens separately below and only when requested.
        View root = inflater.inflate(R.layout.item_device_function, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceFunctionBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it still holds the ID that failed;
        // the order of lookups decides which view is reported first.
        missingId: {
            id = R.id.iv_item_icon;
            ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            id = R.id.iv_item_notification;
            ImageView itemNotification = ViewBindings.findChildViewById(rootView, id);
            if (itemNotification == null) {
                break missingId;
            }

            id = R.id.tv_item_title;
            TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTitle == null) {
                break missingId;
            }

            // The cast assumes the layout root is a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new ItemDeviceFunctionBinding((RelativeLayout) rootView, itemIcon,
                    itemNotification, itemTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
