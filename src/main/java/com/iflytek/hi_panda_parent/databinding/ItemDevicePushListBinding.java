/*
 * Binds the item_device_push_list layout, a LinearLayout row holding a trailing image, an index
 * text, a title and a type text. inflate builds the tree, then bind resolves the four children in
 * a fixed order. It constructs the holder only if all four are present; otherwise it throws a
 * NullPointerException with the first missing ID. The fields are final, so a holder refers to the
 * same views for its whole life. The same end image, index, title and type IDs are also bound by
 * the push list edit row.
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

public final class ItemDevicePushListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView endImage;

    @NonNull
    public final TextView index;

    @NonNull
    public final TextView itemTitle;

    @NonNull
    public final TextView type;

    private ItemDevicePushListBinding(@NonNull LinearLayout rootView, @NonNull ImageView endImage,
            @NonNull TextView index, @NonNull TextView itemTitle, @NonNull TextView type) {
        this.rootView = rootView;
        this.endImage = endImage;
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
    public static ItemDevicePushListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root carries no container-specific layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDevicePushListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled by addView rather than by the inflater, so root is always the
        // layout's own top view when bind receives it.
        View root = inflater.inflate(R.layout.item_device_push_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDevicePushListBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks to the throw below, with id left at the ID just searched.
        missingId: {
            id = R.id.iv_item_end_image;
            ImageView endImage = ViewBindings.findChildViewById(rootView, id);
            if (endImage == null) {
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

            // Casting to LinearLayout assumes the layout's root type; any other root type throws
            // ClassCastException.
            return new ItemDevicePushListBinding((LinearLayout) rootView, endImage, index,
                    itemTitle, type);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
