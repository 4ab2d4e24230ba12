/*
 * Binds activity_device_connect_ble_scan to an object holding its FrameLayout root and five views
 * beneath it: an ImageView, a LinearLayout, a RecyclerView and two TextViews. The inflate
 * overloads create the tree and defer to bind. bind checks the five ids in order and throws on the
 * first one that is absent; otherwise it builds the object, passing the root a second time as
 * contentLayout.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceConnectBleScanBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final RecyclerView deviceRecyclerView;
    @NonNull
    public final ImageView loadingImage;
    @NonNull
    public final TextView scanningText;
    @NonNull
    public final LinearLayout scanningLayout;
    @NonNull
    public final TextView selectText;

    /**
     * scanningText and selectText are adjacent TextViews, so swapping them in bind would compile
     * but bind each field to the other view. contentLayout and rootLayout receive one and the same
     * object.
     */
    private ActivityDeviceConnectBleScanBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView loadingImage, @NonNull LinearLayout scanningLayout, @NonNull RecyclerView deviceRecyclerView, @NonNull TextView scanningText, @NonNull TextView selectText, @NonNull FrameLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.loadingImage = loadingImage;
        this.scanningLayout = scanningLayout;
        this.deviceRecyclerView = deviceRecyclerView;
        this.scanningText = scanningText;
        this.selectText = selectText;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceConnectBleScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceConnectBleScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false gives layout params suited to parent and
        // returns the layout's root rather than parent.
        View root = inflater.inflate(R.layout.activity_device_connect_ble_scan, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceConnectBleScanBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // id is set before each lookup so the code after the block can name the first view that
        // was not found.
        missingId: {
            id = R.id.iv_loading;
            ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
            if (loadingImage == null) {
                break missingId;
            }

            id = R.id.ll_scanning;
            LinearLayout scanningLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanningLayout == null) {
                break missingId;
            }

            // rv_device is the third lookup; if it and tv_select were both missing, only rv_device
            // would be reported.
            id = R.id.rv_device;
            RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (deviceRecyclerView == null) {
                break missingId;
            }

            id = R.id.tv_scanning;
            TextView scanningText = ViewBindings.findChildViewById(rootView, id);
            if (scanningText == null) {
                break missingId;
            }

            id = R.id.tv_select;
            TextView selectText = ViewBindings.findChildViewById(rootView, id);
            if (selectText == null) {
                break missingId;
            }

            // The root serves as contentLayout; it must be a FrameLayout or this cast throws
            // ClassCastException.
            FrameLayout contentLayout = (FrameLayout) rootView;

            return new ActivityDeviceConnectBleScanBinding((FrameLayout) rootView, loadingImage,
                    scanningLayout, deviceRecyclerView, scanningText, selectText, contentLayout);
        }
        // getResourceName turns the int id into text such as one ending in id/tv_scanning for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
