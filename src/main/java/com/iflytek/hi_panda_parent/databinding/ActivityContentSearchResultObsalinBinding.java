/*
 * Wraps the inflated search-result layout and keeps a direct reference to its one required list,
 * so callers skip repeated view lookups. Both inflate overloads create the views and hand them to
 * bind, which checks for the list and builds the instance. bind can also be called on a view
 * inflated elsewhere. A missing list makes bind throw instead of returning a partial binding.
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
 * Binding for activity_content_search_result_obsalin. bind() needs a LinearLayout root with an
 * rv_albums view somewhere below it.
 */
public final class ActivityContentSearchResultObsalinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView albums;

  private ActivityContentSearchResultObsalinBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView albums) {
    this.rootView = rootView;
    this.albums = albums;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentSearchResultObsalinBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentSearchResultObsalinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to derive layout parameters and never attaches the view
    // itself. Attaching is done by hand below, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_content_search_result_obsalin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentSearchResultObsalinBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      RecyclerView albums = ViewBindings.findChildViewById(rootView, R.id.rv_albums);
      if (albums == null) {
        id = R.id.rv_albums;
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityContentSearchResultObsalinBinding((LinearLayout) rootView, albums);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
