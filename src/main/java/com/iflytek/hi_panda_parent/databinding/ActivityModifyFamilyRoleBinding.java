/*
 * Binds the activity_modify_family_role layout, a LinearLayout root holding one RecyclerView.
 * inflate builds the tree and calls bind. bind finds the list by id or throws a
 * NullPointerException naming it. The root is passed twice to the private constructor, so getRoot
 * and llRoot return the same view.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityModifyFamilyRoleBinding implements ViewBinding {
  /**
   * Same instance as llRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child that bind looks up; its absence is the only missing-view error this binding can
   * raise.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout llRoot;

  private ActivityModifyFamilyRoleBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout llRoot) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.llRoot = llRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyFamilyRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyFamilyRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false. The parent, if given, only supplies layout parameters, and it must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_modify_family_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyFamilyRoleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast runs after the list was found. A root that is not a LinearLayout then fails with
      // ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;
      return new ActivityModifyFamilyRoleBinding(llRoot, recyclerView, llRoot);
    }
    // id can only be recycler_view here, so the message ends with the package-qualified name
    // id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
