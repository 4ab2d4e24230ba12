/*
 * Wraps a layout made of a single TextView, exposed as both root and timeText, which is built by
 * the inflate overloads or by calling bind on an existing view.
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

public final class ItemLockScreenTimeBinding implements ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView timeText;

  private ItemLockScreenTimeBinding(@NonNull TextView root, @NonNull TextView timeText) {
    this.root = root;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemLockScreenTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLockScreenTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as in the one-argument inflate, the root is inflated without parent
    // layout parameters and nothing is attached.
    View root = inflater.inflate(R.layout.item_lock_screen_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLockScreenTimeBinding bind(@NonNull View rootView) {
    // This check throws a NullPointerException naming rootView instead of failing later at the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView view = (TextView) rootView;

    return new ItemLockScreenTimeBinding((TextView) rootView, view);
  }
}
