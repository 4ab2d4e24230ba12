/*
 * Wraps the activity_device_push_edit layout so callers get typed, non-null references to its
 * toolbar, list, empty-state and bottom action views. Both inflate overloads create the view tree
 * and pass it to bind, which finds every required child by id and builds the binding. bind can
 * also be called directly on a tree that was inflated elsewhere. The root is held twice, as the
 * private rootView returned by getRoot and as the public rootLayout, and both refer to the same
 * LinearLayout. If any required child is missing, binding ends with a NullPointerException that
 * names that child's resource.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;

/**
 * The constructor is private, so instances come only from bind. Each field is therefore set once,
 * and none is null after bind succeeds.
 */
public final class ActivityDevicePushEditBinding implements ViewBinding {
    /**
     * getRoot returns this field. It is the same object as rootLayout, cast from the view that was
     * passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull public final ImageView iv_collect;
    @NonNull public final ImageView iv_delete;
    /**
     * This field is typed as plain View rather than ImageView, so only View methods are available
     * on it without a cast. bind looks it up with the same View type.
     */
    @NonNull public final View iv_divider;
    @NonNull public final ImageView iv_empty;
    @NonNull public final ImageView iv_toolbar_divider;
    @NonNull public final LinearLayout ll_bottom;
    @NonNull public final LinearLayout ll_collect;
    @NonNull public final LinearLayout ll_delete;
    @NonNull public final LinearLayout ll_empty;
    @NonNull public final RelativeLayout rl_toolbar;
    @NonNull public final LoadMoreRecyclerView rv_music_push_edit;
    @NonNull public final TextView tv_collect;
    @NonNull public final TextView tv_delete;
    @NonNull public final TextView tv_empty;
    @NonNull public final TextView tv_toolbar_end;
    @NonNull public final TextView tv_toolbar_select_all;
    @NonNull public final TextView tv_toolbar_title;

    /**
     * bind passes the same root as both the first argument and the last. The other arguments
     * follow the field order and must stay in it, because several of them share a type and a
     * swapped pair would still compile.
     */
    private ActivityDevicePushEditBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivCollect,
            @NonNull ImageView ivDelete,
            @NonNull View ivDivider,
            @NonNull ImageView ivEmpty,
            @NonNull ImageView ivToolbarDivider,
            @NonNull LinearLayout llBottom,
            @NonNull LinearLayout llCollect,
            @NonNull LinearLayout llDelete,
            @NonNull LinearLayout llEmpty,
            @NonNull RelativeLayout rlToolbar,
            @NonNull LoadMoreRecyclerView rvMusicPushEdit,
            @NonNull TextView tvCollect,
            @NonNull TextView tvDelete,
            @NonNull TextView tvEmpty,
            @NonNull TextView tvToolbarEnd,
            @NonNull TextView tvToolbarSelectAll,
            @NonNull TextView tvToolbarTitle,
            @NonNull LinearLayout rootLayout
    ) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.iv_collect = ivCollect;
        this.iv_delete = ivDelete;
        this.iv_divider = ivDivider;
        this.iv_empty = ivEmpty;
        this.iv_toolbar_divider = ivToolbarDivider;
        this.ll_bottom = llBottom;
        this.ll_collect = llCollect;
        this.ll_delete = llDelete;
        this.ll_empty = llEmpty;
        this.rl_toolbar = rlToolbar;
        this.rv_music_push_edit = rvMusicPushEdit;
        this.tv_collect = tvCollect;
        this.tv_delete = tvDelete;
        this.tv_empty = tvEmpty;
        this.tv_toolbar_end = tvToolbarEnd;
        this.tv_toolbar_select_all = tvToolbarSelectAll;
        this.tv_toolbar_title = tvToolbarTitle;
    }

    /**
     * Passes a null parent and false, so the new tree gets no layout parameters from a container
     * and is not attached anywhere.
     */
    @NonNull
    public static ActivityDevicePushEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDevicePushEditBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Giving parent with attachToRoot set to false lets the inflater build layout parameters
        // from parent without adding the view. Attaching is then done by hand below.
        View root = inflater.inflate(R.layout.activity_device_push_edit, parent, false);
        // If attachToParent is true while parent is null, parent.addView throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the required children in a fixed order and stops at the first one that is missing,
     * so later ids are never checked. For example, if both tv_delete and tv_empty are absent, the
     * error names tv_delete because it is looked up first.
     */
    @NonNull
    public static ActivityDevicePushEditBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it still names the child that
        // failed.
        int id;
        // Any missing child view leaves this block with the id of that view.
        missingId:
        {
            id = R.id.iv_collect;
            ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
            if (ivCollect == null) {
                break missingId;
            }
            id = R.id.iv_delete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }
            id = R.id.iv_divider;
            View ivDivider = ViewBindings.findChildViewById(rootView, id);
            if (ivDivider == null) {
                break missingId;
            }
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }
            id = R.id.iv_toolbar_divider;
            ImageView ivToolbarDivider = ViewBindings.findChildViewById(rootView, id);
            if (ivToolbarDivider == null) {
                break missingId;
            }
            id = R.id.ll_bottom;
            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }
            id = R.id.ll_collect;
            LinearLayout llCollect = ViewBindings.findChildViewById(rootView, id);
            if (llCollect == null) {
                break missingId;
            }
            id = R.id.ll_delete;
            LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
            if (llDelete == null) {
                break missingId;
            }
            id = R.id.ll_empty;
            LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }
            id = R.id.rl_toolbar;
            RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
            if (rlToolbar == null) {
                break missingId;
            }
            id = R.id.rv_music_push_edit;
            LoadMoreRecyclerView rvMusicPushEdit = ViewBindings.findChildViewById(rootView, id);
            if (rvMusicPushEdit == null) {
                break missingId;
            }
            id = R.id.tv_collect;
            TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
            if (tvCollect == null) {
                break missingId;
            }
            id = R.id.tv_delete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }
            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }
            id = R.id.tv_toolbar_end;
            TextView tvToolbarEnd = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarEnd == null) {
                break missingId;
            }
            id = R.id.tv_toolbar_select_all;
            TextView tvToolbarSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarSelectAll == null) {
                break missingId;
            }
            id = R.id.tv_toolbar_title;
            TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle == null) {
                break missingId;
            }
            // The cast throws a ClassCastException if the view given to bind is not a
            // LinearLayout. That check runs only after every child has been found.
            LinearLayout root = (LinearLayout) rootView;
            // root fills both the first and the last argument, so getRoot and rootLayout return
            // the same view.
            return new ActivityDevicePushEditBinding(
                    root,
                    ivCollect,
                    ivDelete,
                    ivDivider,
                    ivEmpty,
                    ivToolbarDivider,
                    llBottom,
                    llCollect,
                    llDelete,
                    llEmpty,
                    rlToolbar,
                    rvMusicPushEdit,
                    tvCollect,
                    tvDelete,
                    tvEmpty,
                    tvToolbarEnd,
                    tvToolbarSelectAll,
                    tvToolbarTitle,
                    root
            );
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Declared as LinearLayout rather than View, so callers need no cast to use layout
        // methods.
        return rootView;
    }
}
