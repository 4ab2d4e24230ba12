/*
 * Binds the activity_modify_birthday layout: two divider images, the date row, three texts, and
 * three WheelViews for day, month and year. inflate builds the tree from that layout and passes
 * its root to bind. bind resolves the nine children in a fixed order and stops at the first
 * missing one, throwing a NullPointerException that names it. Only a complete set reaches the
 * private constructor. The root LinearLayout is stored twice, as getRoot's value and as llRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;

public final class ActivityModifyBirthdayBinding implements ViewBinding {
  /**
   * Same object as llRoot; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDivider1;

  @NonNull
  public final ImageView ivDivider2;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final LinearLayout llRoot;

  /**
   * The three wheels are project WheelView views. A view of another class at wv_day, wv_month or
   * wv_year makes bind throw ClassCastException.
   */
  @NonNull
  public final WheelView wvDay;

  @NonNull
  public final WheelView wvMonth;

  @NonNull
  public final WheelView wvYear;

  /**
   * Private, so only bind creates instances, and it does so only after all nine lookups returned
   * non-null.
   */
  private ActivityModifyBirthdayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDivider1, @NonNull ImageView ivDivider2,
      @NonNull LinearLayout llDate, @NonNull TextView tvDay, @NonNull TextView tvMonth,
      @NonNull TextView tvYear, @NonNull LinearLayout llRoot, @NonNull WheelView wvDay,
      @NonNull WheelView wvMonth, @NonNull WheelView wvYear) {
    this.rootView = rootView;
    this.ivDivider1 = ivDivider1;
    this.ivDivider2 = ivDivider2;
    this.llDate = llDate;
    this.tvDay = tvDay;
    this.tvMonth = tvMonth;
    this.tvYear = tvYear;
    this.llRoot = llRoot;
    this.wvDay = wvDay;
    this.wvMonth = wvMonth;
    this.wvYear = wvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root takes no container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. addView runs only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_modify_birthday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyBirthdayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Ids keep their underscores, so iv_divider_1 maps to the field ivDivider1.
      id = R.id.iv_divider_1;
      ImageView ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }

      id = R.id.iv_divider_2;
      ImageView ivDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider2 == null) {
        break missingId;
      }

      id = R.id.ll_date;
      LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a LinearLayout fails here, after the
      // six earlier children were found and before the wheels are checked.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.wv_day;
      WheelView wvDay = ViewBindings.findChildViewById(rootView, id);
      if (wvDay == null) {
        break missingId;
      }

      id = R.id.wv_month;
      WheelView wvMonth = ViewBindings.findChildViewById(rootView, id);
      if (wvMonth == null) {
        break missingId;
      }

      // The last lookup, so a missing wv_year is reported only when every other child exists.
      id = R.id.wv_year;
      WheelView wvYear = ViewBindings.findChildViewById(rootView, id);
      if (wvYear == null) {
        break missingId;
      }

      return new ActivityModifyBirthdayBinding(llRoot, ivDivider1, ivDivider2,
          llDate, tvDay, tvMonth, tvYear, llRoot, wvDay, wvMonth, wvYear);
    }
    // For example, if both dividers and ll_date exist but tv_day does not, id holds tv_day. The
    // message ends with the package-qualified name id/tv_day.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
