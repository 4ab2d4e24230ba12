/*
 * Binds the activity_modify_task_start_time layout, whose root is a ConstraintLayout. bind
 * requires a Button, a RecyclerView, a Space and the rl_toolbar view, which it wraps in
 * LayoutConstraintToolbarBinding; the first missing id aborts with a NullPointerException. No
 * rootContainer field exists here, so the root is reached only through getRoot.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityModifyTaskStartTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the toolbar view; its children are reached through it rather than through
   * this class.
   */
  @NonNull
  public final LayoutConstraintToolbarBinding rlToolbar;

  @NonNull
  public final Space space;

  private ActivityModifyTaskStartTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCreate, @NonNull RecyclerView recyclerView,
      @NonNull LayoutConstraintToolbarBinding rlToolbar, @NonNull Space space) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.recyclerView = recyclerView;
    this.rlToolbar = rlToolbar;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyTaskStartTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyTaskStartTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value; the parent only lends layout params
    // and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_modify_task_start_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyTaskStartTimeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.btn_create;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      View rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }
      // Wrapped only after the null check and before space is looked up, so a missing space still
      // fails after the toolbar binding has been built.
      LayoutConstraintToolbarBinding binding_rlToolbar = LayoutConstraintToolbarBinding.bind(rlToolbar);

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The root is cast only here; a root that is not a ConstraintLayout throws
      // ClassCastException after all four lookups.
      return new ActivityModifyTaskStartTimeBinding((ConstraintLayout) rootView, btnCreate,
          recyclerView, binding_rlToolbar, space);
    }
    // Converting the id to a name throws Resources.NotFoundException if the id is unknown to the
    // root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
