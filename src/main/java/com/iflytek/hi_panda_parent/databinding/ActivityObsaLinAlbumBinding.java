/*
 * Binds the views of the activity_toy_cloud_album layout to typed fields: a content LinearLayout,
 * an album RecyclerView and a SwipeRefreshLayout, all under a LinearLayout root. Both inflate
 * overloads end in bind. bind looks up each required child by id and either builds an instance or
 * throws an exception naming the missing id. getRoot returns the same root view that bind
 * received.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityObsaLinAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final SwipeRefreshLayout albumRefreshLayout;

  private ActivityObsaLinAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull RecyclerView albumList,
      @NonNull SwipeRefreshLayout albumRefreshLayout) {
    this.rootLayout = rootView;
    this.contentLayout = contentLayout;
    this.albumList = albumList;
    this.albumRefreshLayout = albumRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityObsaLinAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsaLinAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. The view is then
    // added by hand when requested, so bind always receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_toy_cloud_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsaLinAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, with id still
    // set to the view that was missing. The lookups run in a fixed order, so if two views are
    // missing the first one checked is reported, for example ll_content.
    missingId: {
      id = R.id.ll_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rv_album;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.srl_album;
      SwipeRefreshLayout albumRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found. A missing child is
      // therefore reported before a wrong root type would raise ClassCastException.
      return new ActivityObsaLinAlbumBinding((LinearLayout) rootView, contentLayout, albumList,
          albumRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
