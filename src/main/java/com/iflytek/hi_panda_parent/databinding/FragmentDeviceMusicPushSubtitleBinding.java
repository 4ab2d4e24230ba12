/*
 * Binds the fragment_device_music_push_subtitle layout, whose root is a FrameLayout, to typed
 * references for its SwipeRefreshLayout and WebView. Both inflate overloads end in bind. bind
 * looks up each required child by id and builds the object only when all of them are found, so a
 * caller never holds a binding with a null field.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class FragmentDeviceMusicPushSubtitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout srlSubtitle;

  @NonNull
  public final WebView webView;

  /**
   * Private, so it is reached only from bind, after both children have passed their null checks.
   */
  private FragmentDeviceMusicPushSubtitleBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout srlSubtitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.srlSubtitle = srlSubtitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceMusicPushSubtitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceMusicPushSubtitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here and adds the view on the next lines, but still hands over parent so the
    // root's layout parameters are resolved against it.
    View root = inflater.inflate(R.layout.fragment_device_music_push_subtitle, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceMusicPushSubtitleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.srl_subtitle;
      SwipeRefreshLayout srlSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (srlSubtitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout; a root of any other type throws
      // ClassCastException.
      return new FragmentDeviceMusicPushSubtitleBinding((FrameLayout) rootView, srlSubtitle,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
