/*
 * Binds the item_content_banner layout, whose root is a CustomViewFlipper. bind does no child
 * lookups, only a null check and a cast, and exposes the root both through getRoot and the public
 * flipper field.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;

import java.util.Objects;

@SuppressWarnings("ALL")
public final class ItemContentBannerBinding implements ViewBinding {
    @NonNull
    private final CustomViewFlipper rootView;

    /**
     * Same object as rootView: bind casts the root once and passes it for both parameters.
     */
    @NonNull
    public final CustomViewFlipper flipper;

    private ItemContentBannerBinding(@NonNull CustomViewFlipper rootView,
                                     @NonNull CustomViewFlipper flipper) {
        this.rootView = rootView;
        this.flipper = flipper;
    }

    @Override
    @NonNull
    public CustomViewFlipper getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemContentBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemContentBannerBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the flipper itself is returned; parent, if given, only
        // supplies layout params and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_content_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    public static ItemContentBannerBinding bind(@NonNull View rootView) {
        // Null input throws NullPointerException with the message rootView; a root that is not a
        // CustomViewFlipper fails at the cast that follows.
        Objects.requireNonNull(rootView, "rootView");
        CustomViewFlipper flipper = (CustomViewFlipper) rootView;
        return new ItemContentBannerBinding((CustomViewFlipper) rootView, flipper);
    }
}
