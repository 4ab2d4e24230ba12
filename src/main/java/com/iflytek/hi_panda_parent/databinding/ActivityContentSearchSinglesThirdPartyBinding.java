/*
 * Binds the third-party singles layout, exposing its root and a list typed as
 * LoadMoreRecyclerView. The inflate overloads create the views and pass them to bind. bind
 * resolves the list under rv_singles and throws a NullPointerException naming that ID when it is
 * absent.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;

public final class ActivityContentSearchSinglesThirdPartyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadMoreRecyclerView singles;

  private ActivityContentSearchSinglesThirdPartyBinding(@NonNull LinearLayout rootView,
      @NonNull LoadMoreRecyclerView singles) {
    this.rootView = rootView;
    this.singles = singles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentSearchSinglesThirdPartyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentSearchSinglesThirdPartyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_content_search_singles_third_party, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentSearchSinglesThirdPartyBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // findChildViewById returns the match cast to the declared type. A view with this ID but of
      // another class therefore fails with ClassCastException rather than taking the missing-view
      // path.
      LoadMoreRecyclerView singles = ViewBindings.findChildViewById(rootView, R.id.rv_singles);
      if (singles == null) {
        id = R.id.rv_singles;
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ActivityContentSearchSinglesThirdPartyBinding((LinearLayout) rootView, singles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
