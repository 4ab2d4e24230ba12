/*
 * Gives typed access to the three text views in the item_device_program layout: program name,
 * subscribe label and time. Instances come only from bind, which both inflate overloads call after
 * building the tree. bind checks each ID in turn and never constructs a partial holder. getRoot
 * returns the LinearLayout that callers attach or display as the row.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemDeviceProgramBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView programName;

    @NonNull
    public final TextView subscribe;

    @NonNull
    public final TextView time;

    private ItemDeviceProgramBinding(@NonNull LinearLayout rootView,
            @NonNull TextView programName, @NonNull TextView subscribe, @NonNull TextView time) {
        this.rootView = rootView;
        this.programName = programName;
        this.subscribe = subscribe;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceProgramBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form, equivalent to inflate(inflater, null, false).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceProgramBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the inflater never attaches, so the addView
        // below is the only place the row joins the parent.
        View root = inflater.inflate(R.layout.item_device_program, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceProgramBinding bind(@NonNull View rootView) {
        int id;
        // Field names drop the IDs' prefixes: tv_item_program_name feeds programName,
        // tv_item_subscribe feeds subscribe, and tv_item_time feeds time.
        missingId: {
            id = R.id.tv_item_program_name;
            TextView programName = ViewBindings.findChildViewById(rootView, id);
            if (programName == null) {
                break missingId;
            }

            id = R.id.tv_item_subscribe;
            TextView subscribe = ViewBindings.findChildViewById(rootView, id);
            if (subscribe == null) {
                break missingId;
            }

            id = R.id.tv_item_time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            return new ItemDeviceProgramBinding((LinearLayout) rootView, programName, subscribe,
                    time);
        }
        // Reached only by a break, so id names the missing child; getResourceName turns it into a
        // readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
