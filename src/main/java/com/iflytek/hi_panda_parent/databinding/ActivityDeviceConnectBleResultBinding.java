/*
 * Binds activity_device_connect_ble_result to an object holding its ConstraintLayout root and
 * eight views beneath it: a Button, a CircleLoadingView, two FrameLayouts, an ImageView and three
 * TextViews. inflate builds the tree and calls bind, which looks the eight ids up in a fixed order
 * and throws naming the first one that is absent. Unlike some layouts, the root is not also
 * exposed as a public field; it is reached only through getRoot. All fields are final and set once
 * from bind.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;

/**
 * Only bind can create an instance, since the constructor is private.
 */
public final class ActivityDeviceConnectBleResultBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final Button startButton;
    @NonNull
    public final CircleLoadingView loadingView;
    @NonNull
    public final FrameLayout loadingContainer;
    @NonNull
    public final FrameLayout resultContainer;
    @NonNull
    public final TextView helpText;
    @NonNull
    public final ImageView resultImage;
    @NonNull
    public final TextView loadingText;
    @NonNull
    public final TextView resultText;

    /**
     * loadingContainer and resultContainer are adjacent FrameLayouts, and helpText, loadingText
     * and resultText are three TextViews in a row, so reordering same-typed arguments in bind
     * would compile yet bind fields to the wrong views.
     */
    private ActivityDeviceConnectBleResultBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button startButton, @NonNull CircleLoadingView loadingView, @NonNull FrameLayout loadingContainer, @NonNull FrameLayout resultContainer, @NonNull ImageView resultImage, @NonNull TextView helpText, @NonNull TextView loadingText, @NonNull TextView resultText) {
        this.rootLayout = rootLayout;
        this.startButton = startButton;
        this.loadingView = loadingView;
        this.loadingContainer = loadingContainer;
        this.resultContainer = resultContainer;
        this.resultImage = resultImage;
        this.helpText = helpText;
        this.loadingText = loadingText;
        this.resultText = resultText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout that bind cast from rootView.
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceConnectBleResultBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no container layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceConnectBleResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false here by design of this method; parent only shapes the layout params, and
        // the add below is optional.
        View root = inflater.inflate(R.layout.activity_device_connect_ble_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceConnectBleResultBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // id is assigned before each lookup, so after a break it names the view that was not
        // found.
        missingId: {
            id = R.id.btn_start;
            Button startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }

            // The lookup's result is assigned to CircleLoadingView, so a view with this id of
            // another class fails with ClassCastException rather than the missing-view message.
            id = R.id.circle_loading_view;
            CircleLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.fl_loading;
            FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            // If fl_loading and fl_result were both absent, the earlier fl_loading check breaks
            // first and fl_result is never reached.
            id = R.id.fl_result;
            FrameLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
            if (resultContainer == null) {
                break missingId;
            }

            id = R.id.iv_result;
            ImageView resultImage = ViewBindings.findChildViewById(rootView, id);
            if (resultImage == null) {
                break missingId;
            }

            id = R.id.tv_help;
            TextView helpText = ViewBindings.findChildViewById(rootView, id);
            if (helpText == null) {
                break missingId;
            }

            id = R.id.tv_loading;
            TextView loadingText = ViewBindings.findChildViewById(rootView, id);
            if (loadingText == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout, which is the type
            // getRoot promises.
            return new ActivityDeviceConnectBleResultBinding((ConstraintLayout) rootView,
                    startButton, loadingView, loadingContainer, resultContainer, resultImage,
                    helpText, loadingText, resultText);
        }
        // Converts the failing id into its resource name, for example ending in id/tv_result, for
        // the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
