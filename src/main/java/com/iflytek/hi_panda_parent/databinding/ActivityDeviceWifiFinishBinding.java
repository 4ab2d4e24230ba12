/*
 * Binds the activity_device_wifi_finish layout to three buttons, a banner image, two intro texts
 * and the root. inflate creates the view tree and passes it to bind, which checks the required
 * views one at a time. bind builds the binding only when all six lookups find a view. llRoot and
 * the private root refer to the same LinearLayout.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final Button btnSuccess;

  @NonNull
  public final ImageView ivBanner;

  /**
   * Same object as rootView, set by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvIntro1;

  @NonNull
  public final TextView tvIntro2;

  /**
   * Private, so every instance comes from bind, after all lookups have succeeded.
   */
  private ActivityDeviceWifiFinishBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnReset, @NonNull Button btnSkip, @NonNull Button btnSuccess,
      @NonNull ImageView ivBanner, @NonNull LinearLayout llRoot, @NonNull TextView tvIntro1,
      @NonNull TextView tvIntro2) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnSkip = btnSkip;
    this.btnSuccess = btnSuccess;
    this.ivBanner = ivBanner;
    this.llRoot = llRoot;
    this.tvIntro1 = tvIntro1;
    this.tvIntro2 = tvIntro2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but not attached. The add below runs
    // only when attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_device_wifi_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiFinishBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Each step stores its id before looking it up. If btn_reset and btn_skip are found but
      // btn_success is not, the break leaves id at btn_success, and that name goes into the
      // message.
      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.btn_success;
      Button btnSuccess = ViewBindings.findChildViewById(rootView, id);
      if (btnSuccess == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a LinearLayout therefore throws
      // ClassCastException before tv_intro_1 and tv_intro_2 are checked, and a missing intro text
      // is then never reported.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tv_intro_1;
      TextView tvIntro1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_intro_2;
      TextView tvIntro2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro2 == null) {
        break missingId;
      }

      return new ActivityDeviceWifiFinishBinding((LinearLayout) rootView, btnReset, btnSkip,
          btnSuccess, ivBanner, llRoot, tvIntro1, tvIntro2);
    }
    // Only a break reaches this point, so id always names a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
