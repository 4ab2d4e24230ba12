/*
 * Wraps the layout_empty_view layout, which is one TextView serving as both the root and the
 * emptyText field. inflate creates it detached, attaches it only on request, then calls bind. bind
 * does no id lookup and fails only for a null view or a view that is not a TextView.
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

public final class LayoutEmptyViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView emptyText;

  private LayoutEmptyViewBinding(@NonNull TextView rootView, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false gives the view the parent's layout params without attaching it.
    // Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyViewBinding bind(@NonNull View rootView) {
    // A null root would otherwise slip through the cast and leave both fields null. Rejecting it
    // here names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // emptyText is the root itself. A root of any other type throws ClassCastException at this
    // cast.
    TextView emptyText = (TextView) rootView;

    return new LayoutEmptyViewBinding((TextView) rootView, emptyText);
  }
}
