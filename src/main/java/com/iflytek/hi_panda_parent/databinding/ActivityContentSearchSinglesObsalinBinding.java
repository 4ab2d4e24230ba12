/*
 * Gives typed access to the root and the single list of the singles search layout. Both inflate
 * overloads lead to bind, which looks the list up below the root and either returns a new binding
 * or throws when the list is absent.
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

/**
 * Binding for activity_content_search_singles_obsalin. It uses the same rv_singles ID as the
 * third-party screen but types it as a plain RecyclerView.
 */
public final class ActivityContentSearchSinglesObsalinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView singles;

  private ActivityContentSearchSinglesObsalinBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView singles) {
    this.rootView = rootView;
    this.singles = singles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentSearchSinglesObsalinBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentSearchSinglesObsalinBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. With attachToParent true it is added to parent
    // by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_content_search_singles_obsalin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentSearchSinglesObsalinBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      RecyclerView singles = ViewBindings.findChildViewById(rootView, R.id.rv_singles);
      if (singles == null) {
        id = R.id.rv_singles;
        break missingId;
      }

      // The root must be a LinearLayout or this cast fails.
      return new ActivityContentSearchSinglesObsalinBinding((LinearLayout) rootView, singles);
    }
    // getResourceName gives the full package:type/entry name, so a missing list produces a message
    // ending in :id/rv_singles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
