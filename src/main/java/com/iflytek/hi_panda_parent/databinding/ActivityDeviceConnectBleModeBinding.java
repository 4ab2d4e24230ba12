/*
 * Binds activity_device_connect_ble_mode to an object holding its LinearLayout root, one ImageView
 * and four TextViews found beneath that root. The inflate overloads create the tree and defer to
 * bind. bind checks five ids in order, throws naming the first one that is absent, and otherwise
 * builds the object with final fields. contentLayout is the root itself and not a separate child.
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

public final class ActivityDeviceConnectBleModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView deviceImage;
    @NonNull
    public final TextView enterText;
    @NonNull
    public final TextView nextText;
    @NonNull
    public final TextView step1Text;
    @NonNull
    public final TextView step2Text;

    /**
     * Four parameters in a row are TextViews (enter, next, step 1, step 2), so a swap among them
     * in the call from bind would compile silently and bind the wrong text to a field.
     */
    private ActivityDeviceConnectBleModeBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView deviceImage, @NonNull TextView enterText, @NonNull TextView nextText, @NonNull TextView step1Text, @NonNull TextView step2Text, @NonNull LinearLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.deviceImage = deviceImage;
        this.enterText = enterText;
        this.nextText = nextText;
        this.step1Text = step1Text;
        this.step2Text = step2Text;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceConnectBleModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceConnectBleModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater derive layout params from parent, and
        // the returned view is the layout's root, ready for bind.
        View root = inflater.inflate(R.layout.activity_device_connect_ble_mode, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceConnectBleModeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // Each step sets id before the lookup so that a break carries the failing id to the code
        // after the block; reaching the return proves all five exist.
        missingId: {
            id = R.id.iv_device;
            ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }

            id = R.id.tv_enter;
            TextView enterText = ViewBindings.findChildViewById(rootView, id);
            if (enterText == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView nextText = ViewBindings.findChildViewById(rootView, id);
            if (nextText == null) {
                break missingId;
            }

            // tv_step_1 is checked before tv_step_2, so with both absent the message names
            // tv_step_1.
            id = R.id.tv_step_1;
            TextView step1Text = ViewBindings.findChildViewById(rootView, id);
            if (step1Text == null) {
                break missingId;
            }

            id = R.id.tv_step_2;
            TextView step2Text = ViewBindings.findChildViewById(rootView, id);
            if (step2Text == null) {
                break missingId;
            }

            // The root is reused as contentLayout, so the layout's top element must be a
            // LinearLayout or this cast throws.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new ActivityDeviceConnectBleModeBinding((LinearLayout) rootView, deviceImage,
                    enterText, nextText, step1Text, step2Text, contentLayout);
        }
        // The numeric id becomes its package:id/name resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
