/*
 * Binds the family-info layout: a LinearLayout root, exposed again as container, and one list.
 * bind casts the root, then looks the list up by rv_family_base. It either returns the binding or
 * throws with that ID's resource name.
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

public final class ActivityDeviceBindFamilyInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView familyBase;

  private ActivityDeviceBindFamilyInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclerView familyBase) {
    this.rootView = rootView;
    this.container = container;
    this.familyBase = familyBase;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBindFamilyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when there is no parent; the root then gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBindFamilyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_bind_family_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBindFamilyInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The cast comes first, so a root of another type throws ClassCastException before the list
      // lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      // Searched in every child subtree of the root, excluding the root itself. A null result
      // means the layout lacks this ID.
      RecyclerView familyBase = ViewBindings.findChildViewById(rootView, R.id.rv_family_base);
      if (familyBase == null) {
        id = R.id.rv_family_base;
        break missingId;
      }

      return new ActivityDeviceBindFamilyInfoBinding((LinearLayout) rootView, container,
          familyBase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
