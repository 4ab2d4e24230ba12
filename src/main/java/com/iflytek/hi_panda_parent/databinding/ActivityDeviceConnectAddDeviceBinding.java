/*
 * Binds the activity_device_connect_add_device layout to an object holding its root LinearLayout
 * and the RecyclerView with id rv_content beneath it. Either inflate overload builds the tree and
 * calls bind, which throws if that list is absent and otherwise fills the final fields once.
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

public final class ActivityDeviceConnectAddDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * bind passes the root twice, as rootLayout and as contentLayout, so the two fields always
     * refer to the same view.
     */
    private ActivityDeviceConnectAddDeviceBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerView, @NonNull LinearLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceConnectAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing no parent and no attach, so the root has no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceConnectAddDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here; the optional add below is a separate step, so the value
        // returned is the inflated root and not parent.
        View root = inflater.inflate(R.layout.activity_device_connect_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceConnectAddDeviceBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        missingId: {
            // rv_content is looked up among the views under the root, and it is the only id this
            // method can report as missing.
            id = R.id.rv_content;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reuses the root as contentLayout; a root of another type fails this cast with
            // ClassCastException.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new ActivityDeviceConnectAddDeviceBinding((LinearLayout) rootView, recyclerView,
                    contentLayout);
        }
        // The resource name of rv_content becomes part of the exception text, so the log shows
        // which view the layout lacked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
