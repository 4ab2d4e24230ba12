/*
 * Wraps the item_device_push_list_edit layout, which carries the same end image, index, title and
 * type IDs as the push list row plus an icon image. Both inflate overloads funnel into bind, which
 * searches for five children under the root in a fixed order and builds the holder only when all
 * exist. A missing child stops construction with a NullPointerException whose message gives that
 * child's resource name. A root that is not a LinearLayout fails with ClassCastException.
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

public final class ItemDevicePushListEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView endImage;

    @NonNull
    public final ImageView itemIcon;

    @NonNull
    public final TextView index;

    @NonNull
    public final TextView itemTitle;

    @NonNull
    public final TextView type;

    private ItemDevicePushListEditBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView endImage, @NonNull ImageView itemIcon, @NonNull TextView index,
            @NonNull TextView itemTitle, @NonNull TextView type) {
        this.rootView = rootView;
        this.endImage = endImage;
        this.itemIcon = itemIcon;
        this.index = index;
        this.itemTitle = itemTitle;
        this.type = type;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDevicePushListEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment; the caller must add getRoot to
        // a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDevicePushListEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so layout params can be generated; attachment waits for the
        // explicit addView.
        View root = inflater.inflate(R.layout.item_device_push_list_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDevicePushListEditBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order is end image, icon, index, title, type; for a layout lacking both the icon
        // and the type, the exception names iv_item_icon.
        missingId: {
            id = R.id.iv_item_end_image;
            ImageView endImage = ViewBindings.findChildViewById(rootView, id);
            if (endImage == null) {
                break missingId;
            }

            id = R.id.iv_item_icon;
            ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            id = R.id.tv_item_index;
            TextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }

            id = R.id.tv_item_title;
            TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTitle == null) {
                break missingId;
            }

            id = R.id.tv_item_type;
            TextView type = ViewBindings.findChildViewById(rootView, id);
            if (type == null) {
                break missingId;
            }

            // Reached only after all five lookups returned non-null views, so every public field
            // of the new holder is set.
            return new ItemDevicePushListEditBinding((LinearLayout) rootView, endImage, itemIcon,
                    index, itemTitle, type);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
