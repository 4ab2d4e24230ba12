/*
 * Binds the activity_third_party_album layout, whose only required child is a LoadMoreRecyclerView
 * for albums inside a LinearLayout root. inflate builds the tree and calls bind. bind returns a
 * binding when rv_album is found and otherwise throws a NullPointerException naming it.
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

public final class ActivityThirdPartyAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LoadMoreRecyclerView albumList;

  private ActivityThirdPartyAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull LoadMoreRecyclerView albumList) {
    this.rootLayout = rootView;
    this.albumList = albumList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityThirdPartyAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThirdPartyAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root. addView then attaches
    // it, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_third_party_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThirdPartyAlbumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_album;
      LoadMoreRecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      // The root cast happens only after the lookup succeeds, so a missing rv_album is reported
      // before any ClassCastException from a root that is not a LinearLayout.
      return new ActivityThirdPartyAlbumBinding((LinearLayout) rootView, albumList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
