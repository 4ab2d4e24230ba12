/*
 * Binds the item_contact_intro layout, whose root is a single TextView with no child lookups, so
 * bind only checks for null and casts.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;

import java.util.Objects;

@SuppressWarnings("ALL")
public final class ItemContactIntroBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemContactIntroBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the TextView itself is returned; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_contact_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemContactIntroBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView on null input; a root that is not a
    // TextView then fails at the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");
    return new ItemContactIntroBinding((TextView) rootView);
  }
}
