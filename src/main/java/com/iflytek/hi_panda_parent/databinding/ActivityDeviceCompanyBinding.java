/*
 * Binds the activity_device_company layout to an object holding its root LinearLayout and one
 * RecyclerView found beneath it, both kept in final fields. The inflate overloads build the layout
 * and defer to bind, which throws when the list view is absent.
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

public final class ActivityDeviceCompanyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * bind passes the same object as rootLayout and contentLayout, so both fields refer to the
     * root.
     */
    private ActivityDeviceCompanyBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerView, @NonNull LinearLayout contentLayout) {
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
    public static ActivityDeviceCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container-based layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false yields layout params for parent without adding the view
        // yet; the add happens next only when requested.
        View root = inflater.inflate(R.layout.activity_device_company, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceCompanyBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        missingId: {
            // This is the only lookup, so a failure can only ever report rv_company.
            id = R.id.rv_company;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root itself serves as contentLayout, so no child lookup is needed; the cast
            // fails with ClassCastException if the layout's root is not a LinearLayout.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new ActivityDeviceCompanyBinding((LinearLayout) rootView, recyclerView,
                    contentLayout);
        }
        // Turns the id into its resource name so the exception text ends in id/rv_company.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
