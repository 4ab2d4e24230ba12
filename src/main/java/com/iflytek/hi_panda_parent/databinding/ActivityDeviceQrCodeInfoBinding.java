/*
 * Binds the activity_device_qr_code_info layout, exposing its QR code image and text under a
 * RelativeLayout root. The inflate overloads create the tree and pass it to bind, which looks up
 * both children and throws a NullPointerException naming the first one it cannot find.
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

/**
 * The constructor is private, so bind is the only way to get an instance, and a successful bind
 * leaves all fields non-null.
 */
public final class ActivityDeviceQrCodeInfoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView ivQrCode;
    @NonNull
    public final TextView tvQrCode;

    private ActivityDeviceQrCodeInfoBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView ivQrCode,
            @NonNull TextView tvQrCode,
            @NonNull RelativeLayout rootLayout
    ) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.ivQrCode = ivQrCode;
        this.tvQrCode = tvQrCode;
    }

    @NonNull
    public static ActivityDeviceQrCodeInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceQrCodeInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent supplies layout parameters only. Attaching happens below, and it throws a
        // NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.activity_device_qr_code_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceQrCodeInfoBinding bind(@NonNull View rootView) {
        int id;
        // Any missing child view leaves this block with the id of that view.
        missingId:
        {
            // iv_qr_code is checked first, so if both children are missing the error names
            // iv_qr_code.
            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }
            id = R.id.tv_qr_code;
            TextView tvQrCode = ViewBindings.findChildViewById(rootView, id);
            if (tvQrCode == null) {
                break missingId;
            }
            // The root must be a RelativeLayout, or this cast throws a ClassCastException. It is
            // stored both as rootView and as rootLayout.
            RelativeLayout root = (RelativeLayout) rootView;
            return new ActivityDeviceQrCodeInfoBinding(
                    root,
                    ivQrCode,
                    tvQrCode,
                    root
            );
        }
        // Reached only by a break, with id still set to the child that was not found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
