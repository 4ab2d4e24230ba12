/*
 * Binds activity_device_connect to an object holding its LinearLayout root, a RecyclerView, a
 * SwipeRefreshLayout and two TextViews found beneath that root. inflate builds the tree and calls
 * bind, which checks the four ids in order and throws on the first one that is absent. Once bind
 * succeeds, every field is set once and never changes.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceConnectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView nextText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * hintText and nextText are adjacent TextView parameters, so swapping them in bind would
     * compile yet tie each field to the other view. contentLayout receives the same object as
     * rootLayout.
     */
    private ActivityDeviceConnectBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView hintText, @NonNull TextView nextText, @NonNull LinearLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.hintText = hintText;
        this.nextText = nextText;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives no container layout params, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attach false lets parent shape the layout params while the add
        // stays under the caller's flag.
        View root = inflater.inflate(R.layout.activity_device_connect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceConnectBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // id is updated before each lookup, so the code after the block reports the view that
        // caused the break.
        missingId: {
            // Order matters for the message: if both rv_content and tv_next were missing, the
            // first lookup breaks and only rv_content is reported.
            id = R.id.rv_content;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The result is typed as SwipeRefreshLayout, so a view with this id of an unrelated
            // class would fail with ClassCastException rather than the missing-view error.
            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView nextText = ViewBindings.findChildViewById(rootView, id);
            if (nextText == null) {
                break missingId;
            }

            // The root doubles as contentLayout; it must be a LinearLayout or this cast throws.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new ActivityDeviceConnectBinding((LinearLayout) rootView, recyclerView,
                    swipeRefreshLayout, hintText, nextText, contentLayout);
        }
        // getResourceName supplies the readable id, for example one ending in id/tv_hint, for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
