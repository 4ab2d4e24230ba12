/*
 * Holds typed references to the views of the device Wi-Fi bind scan screen, whose root is a
 * ConstraintLayout. The views form three groups (bind, scan and wifi), each with a container, a
 * button, an icon, a title and a description text, plus a banner image. Both inflate overloads
 * inflate the layout and delegate to bind. bind resolves every required id below the root and
 * builds the instance in one step, or throws for the first id it cannot find. Fields are final, so
 * the references never change after construction.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;

public final class ActivityDeviceWifiBindScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBind;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final Button btnWifi;

  @NonNull
  public final ConstraintLayout clBind;

  @NonNull
  public final ConstraintLayout clScan;

  @NonNull
  public final ConstraintLayout clWifi;

  /**
   * Typed as the app's RatioImageView, so the view found under iv_banner is cast to that class
   * when bind assigns it.
   */
  @NonNull
  public final RatioImageView ivBanner;

  @NonNull
  public final ImageView ivBind;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final TextView tvBind;

  @NonNull
  public final TextView tvBindDecription;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final TextView tvScanDecription;

  @NonNull
  public final TextView tvWifi;

  @NonNull
  public final TextView tvWifiDecription;

  /**
   * Filled with the root itself rather than a looked-up child, so it and rootView always refer to
   * one instance.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Private: bind is the only path in, and it passes a non-null view for every parameter.
   */
  private ActivityDeviceWifiBindScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBind, @NonNull Button btnScan, @NonNull Button btnWifi,
      @NonNull ConstraintLayout clBind, @NonNull ConstraintLayout clScan,
      @NonNull ConstraintLayout clWifi, @NonNull RatioImageView ivBanner, @NonNull ImageView ivBind,
      @NonNull ImageView ivScan, @NonNull ImageView ivWifi, @NonNull TextView tvBind,
      @NonNull TextView tvBindDecription, @NonNull TextView tvScan,
      @NonNull TextView tvScanDecription, @NonNull TextView tvWifi,
      @NonNull TextView tvWifiDecription, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.btnScan = btnScan;
    this.btnWifi = btnWifi;
    this.clBind = clBind;
    this.clScan = clScan;
    this.clWifi = clWifi;
    this.ivBanner = ivBanner;
    this.ivBind = ivBind;
    this.ivScan = ivScan;
    this.ivWifi = ivWifi;
    this.tvBind = tvBind;
    this.tvBindDecription = tvBindDecription;
    this.tvScan = tvScan;
    this.tvScanDecription = tvScanDecription;
    this.tvWifi = tvWifi;
    this.tvWifiDecription = tvWifiDecription;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiBindScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a
    // container itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiBindScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build the root's LayoutParams here; attaching
    // happens in the next step. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_device_wifi_bind_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All view lookups happen in bind, so inflate and bind share one validation path.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiBindScanBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after an early break, it names the view that was
    // missing.
    int id;
    // A null lookup breaks to the code after this block; only the fully successful path returns.
    missingId: {
      id = R.id.btn_bind;
      // R.id values are shared across the app's layouts, so ids such as btn_scan appear in other
      // bindings too. The search only covers rootView's subtree, so the screens do not clash.
      Button btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_wifi;
      Button btnWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnWifi == null) {
        break missingId;
      }

      id = R.id.cl_bind;
      ConstraintLayout clBind = ViewBindings.findChildViewById(rootView, id);
      if (clBind == null) {
        break missingId;
      }

      id = R.id.cl_scan;
      ConstraintLayout clScan = ViewBindings.findChildViewById(rootView, id);
      if (clScan == null) {
        break missingId;
      }

      id = R.id.cl_wifi;
      ConstraintLayout clWifi = ViewBindings.findChildViewById(rootView, id);
      if (clWifi == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      // The found view is cast to RatioImageView; a layout that put a plain ImageView under this
      // id would fail the cast rather than return null.
      RatioImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.iv_bind;
      ImageView ivBind = ViewBindings.findChildViewById(rootView, id);
      if (ivBind == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.iv_wifi;
      ImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.tv_bind;
      TextView tvBind = ViewBindings.findChildViewById(rootView, id);
      if (tvBind == null) {
        break missingId;
      }

      id = R.id.tv_bind_decription;
      TextView tvBindDecription = ViewBindings.findChildViewById(rootView, id);
      if (tvBindDecription == null) {
        break missingId;
      }

      id = R.id.tv_scan;
      TextView tvScan = ViewBindings.findChildViewById(rootView, id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.tv_scan_decription;
      TextView tvScanDecription = ViewBindings.findChildViewById(rootView, id);
      if (tvScanDecription == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi == null) {
        break missingId;
      }

      id = R.id.tv_wifi_decription;
      TextView tvWifiDecription = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiDecription == null) {
        break missingId;
      }

      // Cast directly from the root view, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ActivityDeviceWifiBindScanBinding((ConstraintLayout) rootView, btnBind, btnScan,
          btnWifi, clBind, clScan, clWifi, ivBanner, ivBind, ivScan, ivWifi, tvBind,
          tvBindDecription, tvScan, tvScanDecription, tvWifi, tvWifiDecription, rootLayout);
    }
    // Turns the numeric id into its readable package:type/entry name for the message; for example,
    // with tv_wifi absent, the name ends in id/tv_wifi.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first id that failed, in lookup order, even if later views are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
