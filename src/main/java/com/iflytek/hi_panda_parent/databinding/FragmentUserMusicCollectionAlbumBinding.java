/*
 * Gives typed access to fragment_user_music_collection_album. Under a FrameLayout root it exposes
 * an album list and its refresh container, plus an empty-state group of a ConstraintLayout, an
 * icon and a text. inflate creates the tree and hands it to bind, which looks up the five children
 * in a fixed order. The holder is built only when all five are found. The list and refresh fields
 * use the app's LoadMoreRecyclerView and VerticalSwipeRefreshLayout types, so callers get those
 * subtypes without casting.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

public final class FragmentUserMusicCollectionAlbumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final LoadMoreRecyclerView albumRecyclerView;

  @NonNull
  public final VerticalSwipeRefreshLayout albumRefreshLayout;

  @NonNull
  public final TextView emptyText;

  private FragmentUserMusicCollectionAlbumBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView emptyIcon,
      @NonNull LoadMoreRecyclerView albumRecyclerView,
      @NonNull VerticalSwipeRefreshLayout albumRefreshLayout, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.emptyIcon = emptyIcon;
    this.albumRecyclerView = albumRecyclerView;
    this.albumRefreshLayout = albumRefreshLayout;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserMusicCollectionAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserMusicCollectionAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation still receives parent, so the layout_ attributes on the root element become params
    // suited to that parent type.
    View root = inflater.inflate(R.layout.fragment_user_music_collection_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserMusicCollectionAlbumBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cl_empty;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.rv_album;
      // findChildViewById is generic, so this assignment casts its result. A view with this id but
      // of another class throws ClassCastException here rather than reaching the null check.
      LoadMoreRecyclerView albumRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (albumRecyclerView == null) {
        break missingId;
      }

      id = R.id.srl_album;
      VerticalSwipeRefreshLayout albumRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null, so each public field of the new
      // binding refers to a real view.
      return new FragmentUserMusicCollectionAlbumBinding((FrameLayout) rootView, emptyLayout,
          emptyIcon, albumRecyclerView, albumRefreshLayout, emptyText);
    }
    // id still holds the last id tried. If cl_empty and tv_empty are both absent, for example, the
    // message names cl_empty, the first in order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
