/*
 * Binds the start-ad screen layout to typed view references. inflate builds the view tree from the
 * layout and hands it to bind. bind looks up each required child by id, stops at the first one
 * that is missing and reports it by resource name; otherwise it packs the views into a new
 * instance whose fields never change. The root serves twice, as the rootView returned by getRoot
 * and as layoutContainer.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * Binding for activity_operation_start_ad: the ad image, the skip countdown and the detail
 * entry under a RelativeLayout root (layout_container).
 */
public final class ActivityOperationStartAdBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind casts it, so the layout's top element must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final LinearLayout layoutAdInfo;

  /**
   * Same object as rootView: the layout's root carries this id, and bind takes it by cast rather
   * than by lookup.
   */
  @NonNull
  public final RelativeLayout layoutContainer;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final View viewDetailHint;

  private ActivityOperationStartAdBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAd, @NonNull LinearLayout layoutAdInfo,
      @NonNull RelativeLayout layoutContainer, @NonNull TextView tvDetail,
      @NonNull TextView tvSkip, @NonNull View viewDetailHint) {
    this.rootView = rootView;
    this.ivAd = ivAd;
    this.layoutAdInfo = layoutAdInfo;
    this.layoutContainer = layoutContainer;
    this.tvDetail = tvDetail;
    this.tvSkip = tvSkip;
    this.viewDetailHint = viewDetailHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOperationStartAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOperationStartAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; adding happens below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_operation_start_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperationStartAdBinding bind(@NonNull View rootView) {
    // The first missing child is reported by its resource name.
    int id;
    // Each step stores the id before searching, so after a break id holds exactly the missing one.
    // For example, with iv_ad found but layout_ad_info absent, the exception names layout_ad_info
    // and none of the later ids are checked.
    missingId: {
      id = R.id.iv_ad;
      ImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.layout_ad_info;
      LinearLayout layoutAdInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdInfo == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.view_detail_hint;
      View viewDetailHint = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailHint == null) {
        break missingId;
      }

      // findChildViewById searches the root's children, not the root itself, so the root's own id
      // is covered by this cast instead.
      RelativeLayout layoutContainer = (RelativeLayout) rootView;

      return new ActivityOperationStartAdBinding((RelativeLayout) rootView, ivAd, layoutAdInfo,
          layoutContainer, tvDetail, tvSkip, viewDetailHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
