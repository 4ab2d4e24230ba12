/*
 * Binds the activity_device_push_music_container layout, which holds a device image, a report
 * icon, a view pager and a play-controller row with buttons, a scrolling title and a subtitle. The
 * inflate overloads create the tree without attaching it through the inflater and then call bind.
 * bind finds each required child in a fixed order, and the first missing one ends binding with a
 * NullPointerException naming its resource. The root LinearLayout is stored both as the private
 * rootView and as the public rootLayout.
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
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.ui.view.MarqueeTextView;

/**
 * Only the private constructor creates instances, and bind is its only caller here, so every field
 * is non-null and set exactly once.
 */
public final class ActivityDevicePushMusicContainerBinding implements ViewBinding {
    /**
     * getRoot returns this field, which holds the same object as rootLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull public final ImageView ivDevice;
    @NonNull public final ImageView ivPlayControllerDivider;
    @NonNull public final ImageView ivPlayControllerNext;
    @NonNull public final ImageView ivPlayControllerPlayMode;
    @NonNull public final ImageView ivPlayControllerPlayPause;
    @NonNull public final ImageView ivPlayControllerPre;
    @NonNull public final ImageView ivPlayControllerVolume;
    @NonNull public final ImageView ivPlayControllerWave;
    @NonNull public final ImageView ivReport;
    @NonNull public final LinearLayout llPlayControl;
    @NonNull public final TextView tvPlayControllerList;
    /**
     * Typed as MarqueeTextView, so bind assigns the lookup result to that class. If a different
     * view type sat under this id in the layout, the assignment in bind would throw a
     * ClassCastException.
     */
    @NonNull public final MarqueeTextView tvPlayControllerMusicName;
    @NonNull public final TextView tvPlayControllerSubtitle;
    /**
     * This is the only field with an underscore name. Its constructor parameter is viewPager, and
     * the last assignment in the constructor links the two.
     */
    @NonNull public final CustomViewPager view_pager;

    /**
     * Several parameters share the ImageView type, so the argument order in bind has to follow
     * this list exactly. A swap would compile and bind the wrong views.
     */
    private ActivityDevicePushMusicContainerBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivDevice,
            @NonNull ImageView ivPlayControllerDivider,
            @NonNull ImageView ivPlayControllerNext,
            @NonNull ImageView ivPlayControllerPlayMode,
            @NonNull ImageView ivPlayControllerPlayPause,
            @NonNull ImageView ivPlayControllerPre,
            @NonNull ImageView ivPlayControllerVolume,
            @NonNull ImageView ivPlayControllerWave,
            @NonNull ImageView ivReport,
            @NonNull LinearLayout llPlayControl,
            @NonNull TextView tvPlayControllerList,
            @NonNull MarqueeTextView tvPlayControllerMusicName,
            @NonNull TextView tvPlayControllerSubtitle,
            @NonNull CustomViewPager viewPager,
            @NonNull LinearLayout rootLayout
    ) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.ivDevice = ivDevice;
        this.ivPlayControllerDivider = ivPlayControllerDivider;
        this.ivPlayControllerNext = ivPlayControllerNext;
        this.ivPlayControllerPlayMode = ivPlayControllerPlayMode;
        this.ivPlayControllerPlayPause = ivPlayControllerPlayPause;
        this.ivPlayControllerPre = ivPlayControllerPre;
        this.ivPlayControllerVolume = ivPlayControllerVolume;
        this.ivPlayControllerWave = ivPlayControllerWave;
        this.ivReport = ivReport;
        this.llPlayControl = llPlayControl;
        this.tvPlayControllerList = tvPlayControllerList;
        this.tvPlayControllerMusicName = tvPlayControllerMusicName;
        this.tvPlayControllerSubtitle = tvPlayControllerSubtitle;
        this.view_pager = viewPager;
    }

    /**
     * Uses a null parent and no attachment, so the root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static ActivityDevicePushMusicContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDevicePushMusicContainerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater receives parent only so it can create layout parameters. Adding the view is
        // left to the check below.
        View root = inflater.inflate(R.layout.activity_device_push_music_container, parent, false);
        // With attachToParent true and a null parent, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each child is looked up in turn, and the first null result breaks out of the labeled block.
     * If both iv_report and view_pager are missing, the message names iv_report, because it is
     * checked earlier.
     */
    @NonNull
    public static ActivityDevicePushMusicContainerBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so after a break it holds the id of the child that was not
        // found.
        int id;
        // Any missing child view leaves this block with the id of that view.
        missingId:
        {
            id = R.id.iv_device;
            ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
            if (ivDevice == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_divider;
            ImageView ivPlayControllerDivider = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerDivider == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_next;
            ImageView ivPlayControllerNext = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerNext == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_play_mode;
            ImageView ivPlayControllerPlayMode = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerPlayMode == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_play_pause;
            ImageView ivPlayControllerPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerPlayPause == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_pre;
            ImageView ivPlayControllerPre = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerPre == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_volume;
            ImageView ivPlayControllerVolume = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerVolume == null) {
                break missingId;
            }
            id = R.id.iv_play_controller_wave;
            ImageView ivPlayControllerWave = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayControllerWave == null) {
                break missingId;
            }
            id = R.id.iv_report;
            ImageView ivReport = ViewBindings.findChildViewById(rootView, id);
            if (ivReport == null) {
                break missingId;
            }
            id = R.id.ll_play_control;
            LinearLayout llPlayControl = ViewBindings.findChildViewById(rootView, id);
            if (llPlayControl == null) {
                break missingId;
            }
            id = R.id.tv_play_controller_list;
            TextView tvPlayControllerList = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayControllerList == null) {
                break missingId;
            }
            id = R.id.tv_play_controller_music_name;
            // The generic lookup result is cast to MarqueeTextView on assignment, so a view of
            // another class under this id fails here rather than at use.
            MarqueeTextView tvPlayControllerMusicName = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayControllerMusicName == null) {
                break missingId;
            }
            id = R.id.tv_play_controller_subtitle;
            TextView tvPlayControllerSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayControllerSubtitle == null) {
                break missingId;
            }
            id = R.id.view_pager;
            CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            // Throws a ClassCastException if the view passed to bind is not a LinearLayout. The
            // cast happens only after all fourteen children are found.
            LinearLayout root = (LinearLayout) rootView;
            // root is passed first and last, which makes rootView and rootLayout the same object.
            return new ActivityDevicePushMusicContainerBinding(
                    root,
                    ivDevice,
                    ivPlayControllerDivider,
                    ivPlayControllerNext,
                    ivPlayControllerPlayMode,
                    ivPlayControllerPlayPause,
                    ivPlayControllerPre,
                    ivPlayControllerVolume,
                    ivPlayControllerWave,
                    ivReport,
                    llPlayControl,
                    tvPlayControllerList,
                    tvPlayControllerMusicName,
                    tvPlayControllerSubtitle,
                    viewPager,
                    root
            );
        }
        // Runs only after a break. The resource name in the message tells which id in the layout
        // had no matching view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root as a LinearLayout so callers can use it without a cast.
        return rootView;
    }
}
