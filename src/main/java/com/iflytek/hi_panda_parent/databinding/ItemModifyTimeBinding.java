/*
 * Binds a LinearLayout containing hour and minute TextViews and two WheelView pickers, found by ID
 * under the root. Both inflate overloads route through bind, which checks the four children in a
 * fixed order and either builds the binding or throws for the first one that is absent.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;

public final class ItemModifyTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView hour;

  @NonNull
  public final TextView minute;

  @NonNull
  public final WheelView hourWheel;

  @NonNull
  public final WheelView minuteWheel;

  private ItemModifyTimeBinding(@NonNull LinearLayout root, @NonNull TextView hour,
      @NonNull TextView minute, @NonNull WheelView hourWheel, @NonNull WheelView minuteWheel) {
    this.root = root;
    this.hour = hour;
    this.minute = minute;
    this.hourWheel = hourWheel;
    this.minuteWheel = minuteWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemModifyTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModifyTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent, if any, only provides layout
    // parameters. addView attaches explicitly, so attachToParent true with a null parent is not
    // allowed.
    View root = inflater.inflate(R.layout.item_modify_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModifyTimeBinding bind(@NonNull View rootView) {
    // Checks run in the order tv_hour, tv_minute, wv_hour, wv_minute. id tracks the current one,
    // so the failure message names the first missing view even if later ones are missing too.
    int id;
    missingId: {
      id = R.id.tv_hour;
      TextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.tv_minute;
      TextView minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.wv_hour;
      WheelView hourWheel = ViewBindings.findChildViewById(rootView, id);
      if (hourWheel == null) {
        break missingId;
      }

      id = R.id.wv_minute;
      WheelView minuteWheel = ViewBindings.findChildViewById(rootView, id);
      if (minuteWheel == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new ItemModifyTimeBinding((LinearLayout) rootView, hour, minute, hourWheel, minuteWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
