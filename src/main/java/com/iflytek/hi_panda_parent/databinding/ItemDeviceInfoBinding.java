/*
 * Holds typed references to the item_device_info layout: a ConstraintLayout root with a content
 * frame, an arrow image and two text views. Construction happens only through bind, reached
 * directly or through either inflate overload. bind checks that every child exists before the
 * private constructor runs, so each public field is non-null once an instance exists. Callers read
 * the fields and use getRoot to obtain the row's top-level view.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final ImageView itemArrow;

    @NonNull
    public final TextView itemContent;

    @NonNull
    public final TextView itemTitle;

    private ItemDeviceInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout contentLayout, @NonNull ImageView itemArrow,
            @NonNull TextView itemContent, @NonNull TextView itemTitle) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.itemArrow = itemArrow;
        this.itemContent = itemContent;
        this.itemTitle = itemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment; the resulting root has no parent layout
        // params until a container assigns them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater; attaching is done by addView below, so
        // the same bind path runs in both cases.
        View root = inflater.inflate(R.layout.item_device_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceInfoBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order frame, arrow, content text, title; the first one that returns
        // null breaks out with id still set to that view's ID.
        missingId: {
            id = R.id.fl_item_content;
            FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.iv_item_arrow;
            ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
            if (itemArrow == null) {
                break missingId;
            }

            id = R.id.tv_item_content;
            TextView itemContent = ViewBindings.findChildViewById(rootView, id);
            if (itemContent == null) {
                break missingId;
            }

            id = R.id.tv_item_title;
            TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTitle == null) {
                break missingId;
            }

            return new ItemDeviceInfoBinding((ConstraintLayout) rootView, contentLayout,
                    itemArrow, itemContent, itemTitle);
        }
        // getResourceName gives the package:id/entry form, for example ending in
        // id/fl_item_content, so the exception names the exact child absent from the layout being
        // bound.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
