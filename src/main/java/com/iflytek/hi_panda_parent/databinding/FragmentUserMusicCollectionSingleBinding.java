/*
 * Gives typed access to fragment_user_music_collection_single, a LinearLayout-rooted view that
 * exposes nine descendants. These are a header LinearLayout, a divider image, the add-all and
 * push-all texts, a list of the app's LoadMoreRecyclerView type with a VerticalSwipeRefreshLayout,
 * and an empty-state ConstraintLayout with its icon and text. inflate builds the tree, and bind
 * resolves the nine ids in alphabetical order of resource name, constructing the binding only
 * after every one is found. A single absent view makes bind throw with that view's resource name.
 * A layout change that removes or renames any of these ids therefore surfaces when the binding is
 * created, not when the field is first used.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

public final class FragmentUserMusicCollectionSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ImageView dividerIcon;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LoadMoreRecyclerView singleRecyclerView;

  @NonNull
  public final VerticalSwipeRefreshLayout singleRefreshLayout;

  @NonNull
  public final TextView addAllText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView pushAllText;

  private FragmentUserMusicCollectionSingleBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView dividerIcon,
      @NonNull ImageView emptyIcon, @NonNull LinearLayout headerLayout,
      @NonNull LoadMoreRecyclerView singleRecyclerView,
      @NonNull VerticalSwipeRefreshLayout singleRefreshLayout, @NonNull TextView addAllText,
      @NonNull TextView emptyText, @NonNull TextView pushAllText) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.dividerIcon = dividerIcon;
    this.emptyIcon = emptyIcon;
    this.headerLayout = headerLayout;
    this.singleRecyclerView = singleRecyclerView;
    this.singleRefreshLayout = singleRefreshLayout;
    this.addAllText = addAllText;
    this.emptyText = emptyText;
    this.pushAllText = pushAllText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserMusicCollectionSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserMusicCollectionSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is attached before bind runs, so bind sees the same views whether or not a parent
    // was given.
    View root = inflater.inflate(R.layout.fragment_user_music_collection_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserMusicCollectionSingleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The lookups go cl_empty, iv_divider_0, iv_empty, ll_header, rv_single, srl_single,
    // tv_add_all, tv_empty, tv_push_all, and each one sets id before it runs.
    missingId: {
      id = R.id.cl_empty;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The resource is iv_divider_0 but the field is dividerIcon, so search the layout for the
      // id, not for the field name.
      id = R.id.iv_divider_0;
      ImageView dividerIcon = ViewBindings.findChildViewById(rootView, id);
      if (dividerIcon == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.rv_single;
      // The generic lookup is cast to LoadMoreRecyclerView on assignment, so a plain RecyclerView
      // at rv_single fails with ClassCastException.
      LoadMoreRecyclerView singleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (singleRecyclerView == null) {
        break missingId;
      }

      id = R.id.srl_single;
      VerticalSwipeRefreshLayout singleRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_add_all;
      TextView addAllText = ViewBindings.findChildViewById(rootView, id);
      if (addAllText == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.tv_push_all;
      TextView pushAllText = ViewBindings.findChildViewById(rootView, id);
      if (pushAllText == null) {
        break missingId;
      }

      // All nine lookups have passed, so the cast of the root to LinearLayout is the last check
      // that can fail.
      return new FragmentUserMusicCollectionSingleBinding((LinearLayout) rootView, emptyLayout,
          dividerIcon, emptyIcon, headerLayout, singleRecyclerView, singleRefreshLayout, addAllText,
          emptyText, pushAllText);
    }
    // id is the first absent id in the sequence above. For example, with tv_add_all and
    // tv_push_all both missing, the message names tv_add_all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
