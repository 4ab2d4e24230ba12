/*
 * Binds the item_device_repair_info layout, a ConstraintLayout with a device icon, a help icon and
 * four text views for device ID, device name, service type and warranty. Callers either use an
 * inflate overload, which inflates and then calls bind, or call bind on an existing tree. bind
 * resolves all six children in sequence and constructs the holder only when none is missing.
 * Otherwise it throws a NullPointerException naming the missing resource. The fields are public
 * and final for direct access.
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

public final class ItemDeviceRepairInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView deviceIcon;

    @NonNull
    public final ImageView helpIcon;

    @NonNull
    public final TextView deviceId;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final TextView serviceType;

    @NonNull
    public final TextView warranty;

    private ItemDeviceRepairInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView deviceIcon, @NonNull ImageView helpIcon,
            @NonNull TextView deviceId, @NonNull TextView deviceName,
            @NonNull TextView serviceType, @NonNull TextView warranty) {
        this.rootView = rootView;
        this.deviceIcon = deviceIcon;
        this.helpIcon = helpIcon;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.serviceType = serviceType;
        this.warranty = warranty;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeviceRepairInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeviceRepairInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. This keeps root pointing at the ConstraintLayout that bind
        // casts, rather than at the parent that inflate returns when it attaches.
        View root = inflater.inflate(R.layout.item_device_repair_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeviceRepairInfoBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so the throw after the block always names the child
        // that was not found.
        missingId: {
            id = R.id.iv_item_device_icon;
            ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (deviceIcon == null) {
                break missingId;
            }

            // The field helpIcon maps to the ID iv_item_help, which lacks the word icon.
            id = R.id.iv_item_help;
            ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
            if (helpIcon == null) {
                break missingId;
            }

            id = R.id.tv_item_device_id;
            TextView deviceId = ViewBindings.findChildViewById(rootView, id);
            if (deviceId == null) {
                break missingId;
            }

            id = R.id.tv_item_device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.tv_item_service_type;
            TextView serviceType = ViewBindings.findChildViewById(rootView, id);
            if (serviceType == null) {
                break missingId;
            }

            id = R.id.tv_item_warranty;
            TextView warranty = ViewBindings.findChildViewById(rootView, id);
            if (warranty == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; a layout with another root type fails here
            // with ClassCastException.
            return new ItemDeviceRepairInfoBinding((ConstraintLayout) rootView, deviceIcon,
                    helpIcon, deviceId, deviceName, serviceType, warranty);
        }
        // Only a break reaches this point; getResourceName converts the int ID into a name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
