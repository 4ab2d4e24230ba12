/*
 * Binds the air-cleaner filter-refresh layout: a LinearLayout root, a
 * DeviceAirCleanFilterRestView, a button, a swipe-refresh widget and two text views. bind performs
 * five ID lookups in a fixed order and returns only when all of them succeed. The first absent
 * view decides the error, and later ones are not searched. The root is exposed twice, privately as
 * rootView and publicly as container.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanFilterRestView;

public final class ActivityDeviceAirCleanRefreshFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Resolved under arv_item_filter_rest. The view in the layout must match this declared class, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DeviceAirCleanFilterRestView filterRest;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView filterRestText;

  private ActivityDeviceAirCleanRefreshFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull DeviceAirCleanFilterRestView filterRest,
      @NonNull Button refreshButton, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView description, @NonNull TextView filterRestText) {
    this.rootView = rootView;
    this.container = container;
    this.filterRest = filterRest;
    this.refreshButton = refreshButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.description = description;
    this.filterRestText = filterRestText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceAirCleanRefreshFilterBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceAirCleanRefreshFilterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for layout parameters. Whether the view is attached is
    // decided by attachToParent below.
    View root = inflater.inflate(R.layout.activity_device_air_clean_refresh_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceAirCleanRefreshFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // Taken from the root without a lookup, so this cast is the only way this step can fail.
      LinearLayout container = (LinearLayout) rootView;

      // Lookup order is the filter view, the button, the refresh widget, the description, then the
      // remaining-filter text. For example, if both btn_refresh_filter and tv_description are
      // absent, the error names only btn_refresh_filter.
      DeviceAirCleanFilterRestView filterRest = ViewBindings.findChildViewById(rootView, R.id.arv_item_filter_rest);
      if (filterRest == null) {
        id = R.id.arv_item_filter_rest;
        break missingId;
      }

      Button refreshButton = ViewBindings.findChildViewById(rootView, R.id.btn_refresh_filter);
      if (refreshButton == null) {
        id = R.id.btn_refresh_filter;
        break missingId;
      }

      // The field name differs from the ID: srl_weather backs swipeRefreshLayout here.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.srl_weather);
      if (swipeRefreshLayout == null) {
        id = R.id.srl_weather;
        break missingId;
      }

      TextView description = ViewBindings.findChildViewById(rootView, R.id.tv_description);
      if (description == null) {
        id = R.id.tv_description;
        break missingId;
      }

      TextView filterRestText = ViewBindings.findChildViewById(rootView, R.id.tv_filter_rest);
      if (filterRestText == null) {
        id = R.id.tv_filter_rest;
        break missingId;
      }

      // The same root object is passed as both rootView and container.
      return new ActivityDeviceAirCleanRefreshFilterBinding((LinearLayout) rootView, container,
          filterRest, refreshButton, swipeRefreshLayout, description, filterRestText);
    }
    // Reached only through a break, with id set to the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
