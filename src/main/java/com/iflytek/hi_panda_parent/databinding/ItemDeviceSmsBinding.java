/*
 * Binds the item_device_sms layout: a ConstraintLayout with a notification image and text views
 * for content, phone and time. The inflate overloads build the tree and call bind. bind looks up
 * each child by ID and constructs the holder only after every lookup succeeds; otherwise it throws
 * a NullPointerException with the missing resource's name. getRoot returns the ConstraintLayout
 * for the caller to place.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceSmsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView notificationIcon;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView phone;

    @NonNull
    public final TextView time;

    private ItemDeviceSmsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView notificationIcon, @NonNull TextView content,
            @NonNull TextView phone, @NonNull TextView time) {
        this.rootView = rootView;
        this.notificationIcon = notificationIcon;
        this.content = content;
        this.phone = phone;
        this.time = time;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceSmsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceSmsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied through addView below, which keeps root as the layout's
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.item_device_sms, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceSmsBinding bind(@NonNull View rootView) {
        int id;
        // Field names differ from the IDs: iv_notification becomes notificationIcon, and the tv_
        // prefix is dropped for content, phone and time.
        missingId: {
            id = R.id.iv_notification;
            ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
            if (notificationIcon == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.tv_phone;
            TextView phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // All four lookups succeeded here; the cast requires a ConstraintLayout root.
            return new ItemDeviceSmsBinding((ConstraintLayout) rootView, notificationIcon, content,
                    phone, time);
        }
        // id still holds the ID whose lookup returned null, so the message names the first missing
        // child in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
