/*
 * Binds the air-cleaner detail layout, exposing a content list, a swipe-refresh widget and the
 * LinearLayout root under a second name. bind checks rv_content, then takes the root as container,
 * then checks srl_weather. It throws naming the first missing ID.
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

public final class ActivityDeviceAirCleanDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView content;

  /**
   * Refers to the root itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwipeRefreshLayout weatherRefresh;

  private ActivityDeviceAirCleanDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView content, @NonNull LinearLayout container,
      @NonNull SwipeRefreshLayout weatherRefresh) {
    this.rootView = rootView;
    this.content = content;
    this.container = container;
    this.weatherRefresh = weatherRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceAirCleanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceAirCleanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_air_clean_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceAirCleanDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      RecyclerView content = ViewBindings.findChildViewById(rootView, R.id.rv_content);
      if (content == null) {
        id = R.id.rv_content;
        break missingId;
      }

      // Unlike the address binding, this cast runs after the rv_content check. A missing
      // rv_content is therefore reported as a NullPointerException before the root type is tested.
      LinearLayout container = (LinearLayout) rootView;

      // The refresh widget is looked up by srl_weather and exposed as weatherRefresh. The
      // refresh-filter binding uses the same ID for its swipeRefreshLayout.
      SwipeRefreshLayout weatherRefresh = ViewBindings.findChildViewById(rootView, R.id.srl_weather);
      if (weatherRefresh == null) {
        id = R.id.srl_weather;
        break missingId;
      }

      return new ActivityDeviceAirCleanDetailBinding((LinearLayout) rootView, content, container,
          weatherRefresh);
    }
    // Example: with rv_content present and srl_weather absent, id holds R.id.srl_weather here and
    // the message ends in :id/srl_weather.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
