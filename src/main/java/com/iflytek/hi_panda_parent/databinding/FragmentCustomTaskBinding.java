/*
 * Binds fragment_custom_task, whose whole layout is a single RecyclerView, so no child lookups are
 * made and there is no missing-view path. inflate loads the layout and hands its root to bind,
 * which only checks it for null and casts it.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iflytek.hi_panda_parent.R;

import java.util.Objects;

public final class FragmentCustomTaskBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, since the layout root is the list itself.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCustomTaskBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_custom_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomTaskBinding bind(@NonNull View rootView) {
    // Null input fails here with a NullPointerException whose message is rootView, before the
    // cast. A root of any other type throws ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentCustomTaskBinding(recyclerView, recyclerView);
  }
}
