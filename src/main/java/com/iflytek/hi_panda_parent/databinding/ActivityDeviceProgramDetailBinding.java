/*
 * Binds the activity_device_program_detail layout: a divider image, a header row and five text
 * views under a root LinearLayout. inflate builds the layout and passes the root to bind. bind
 * looks up each id in turn and throws, naming the first one that is absent. Otherwise it returns a
 * binding whose rootContainer is the same object as the root.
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

public final class ActivityDeviceProgramDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the view with id iv_divider_0, not from an id named after this field.
   */
  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView tvProgramIntro;

  @NonNull
  public final TextView tvProgramIntroHeader;

  @NonNull
  public final TextView tvProgramName;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView tvTime;

  /**
   * Same object as rootView, so changes made through it show in getRoot as well.
   */
  @NonNull
  public final LinearLayout rootContainer;

  private ActivityDeviceProgramDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDivider, @NonNull LinearLayout llHeader,
      @NonNull TextView tvProgramIntro, @NonNull TextView tvProgramIntroHeader,
      @NonNull TextView tvProgramName, @NonNull TextView tvSubscribe, @NonNull TextView tvTime,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.ivDivider = ivDivider;
    this.llHeader = llHeader;
    this.tvProgramIntro = tvProgramIntro;
    this.tvProgramIntroHeader = tvProgramIntroHeader;
    this.tvProgramName = tvProgramName;
    this.tvSubscribe = tvSubscribe;
    this.tvTime = tvTime;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceProgramDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceProgramDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout's root rather than parent,
    // which is what bind expects to receive.
    View root = inflater.inflate(R.layout.activity_device_program_detail, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceProgramDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    missingId: {
      // The lookup key is R.id.iv_divider_0 while the field is ivDivider. Renaming that id in the
      // layout means changing this line.
      id = R.id.iv_divider_0;
      ImageView ivDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.tv_program_intro;
      TextView tvProgramIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramIntro == null) {
        break missingId;
      }

      id = R.id.tv_program_intro_header;
      TextView tvProgramIntroHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramIntroHeader == null) {
        break missingId;
      }

      id = R.id.tv_program_name;
      TextView tvProgramName = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramName == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. The same reference is then
      // passed as both rootView and rootContainer.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityDeviceProgramDetailBinding((LinearLayout) rootView, ivDivider, llHeader,
          tvProgramIntro, tvProgramIntroHeader, tvProgramName, tvSubscribe, tvTime, rootContainer);
    }
    // For example, if iv_divider_0 and ll_header are found but tv_program_intro is not, id is
    // R.id.tv_program_intro and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
