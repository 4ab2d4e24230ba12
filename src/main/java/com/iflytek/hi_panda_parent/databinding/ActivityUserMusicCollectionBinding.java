/*
 * Binds the activity_user_music_collection layout to typed fields for a divider image, a Material
 * TabLayout, a ViewPager and the root LinearLayout. inflate builds the view tree and passes it to
 * bind, which finds the three children by id and constructs the binding only when all are present.
 * Connecting the tabs to the pager is left to callers; this class only holds the references.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;

public final class ActivityUserMusicCollectionBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same object as rootContainer.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView dividerTabImage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout rootContainer;

  private ActivityUserMusicCollectionBinding(@NonNull LinearLayout root,
      @NonNull ImageView dividerTabImage, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager, @NonNull LinearLayout rootContainer) {
    this.root = root;
    this.dividerTabImage = dividerTabImage;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityUserMusicCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserMusicCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the view is added to it only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_music_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserMusicCollectionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup stores its id in id first, so a break carries the id of the view that was not
    // found.
    missingId: {
      // Order decides the reported id: if iv_divider_tab and view_pager are both missing, the
      // break happens here and iv_divider_tab is named.
      ImageView dividerTabImage = ViewBindings.findChildViewById(rootView, id = R.id.iv_divider_tab);
      if (dividerTabImage == null) {
        break missingId;
      }

      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id = R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id = R.id.view_pager);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast rather than found by id; a non-LinearLayout root throws
      // ClassCastException here, not the missing-view message.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityUserMusicCollectionBinding((LinearLayout) rootView, dividerTabImage,
          tabLayout, viewPager, rootContainer);
    }
    // Reached only through a break; getResourceName gives the package:type/entry name of the id
    // left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
