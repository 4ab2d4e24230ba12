/*
 * Gives typed access to the ImageView ivItemSelected and the TextView tvItemTitle of the
 * item_family_role layout, whose root is a LinearLayout. Every inflation path ends in bind, which
 * either returns a complete binding or throws, naming the first required view it could not find.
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

public final class ItemFamilyRoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemSelected;

  @NonNull
  public final TextView tvItemTitle;

  private ItemFamilyRoleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemSelected,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemSelected = ivItemSelected;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFamilyRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFamilyRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the explicit addView below is the only attach. When a parent
    // is given, it still supplies the root's layout params.
    View root = inflater.inflate(R.layout.item_family_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFamilyRoleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Trace: if iv_item_selected is absent, the break leaves id at R.id.iv_item_selected, and
      // tv_item_title is never looked up.
      id = R.id.iv_item_selected;
      ImageView ivItemSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSelected == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; the cast throws ClassCastException otherwise.
      return new ItemFamilyRoleBinding((LinearLayout) rootView, ivItemSelected, tvItemTitle);
    }
    // Turns the int id back into its resource name so the NullPointerException message identifies
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
