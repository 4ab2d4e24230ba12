/*
 * Binds the activity_monitor layout, a LinearLayout root with eighteen required children: a
 * Chronometer, a ProgressBar, three RelativeLayout containers, eight ImageViews and five
 * TextViews. inflate creates the tree and calls bind, which searches for each child in turn and
 * constructs the binding only when all are found. The first missing id aborts with a
 * NullPointerException carrying its resource name. The object keeps references only, so callers
 * reach every control through its final fields, and getRoot returns the root LinearLayout.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityMonitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required like every other field; this binding offers no optional views, so any layout variant
   * must contain this chronometer.
   */
  @NonNull
  public final Chronometer chronometerRecord;

  @NonNull
  public final RelativeLayout flDirectionControl;

  /**
   * The four directional ImageViews are looked up individually from the root, so moving them
   * between containers in the layout does not affect binding as long as their ids stay.
   */
  @NonNull
  public final ImageView ivDeviceControlDown;

  @NonNull
  public final ImageView ivDeviceControlLeft;

  @NonNull
  public final ImageView ivDeviceControlRight;

  @NonNull
  public final ImageView ivDeviceControlUp;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivSpeak;

  /**
   * Filled from the same root object as rootView; it is a second reference, not a separate view.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * rlDuringMonitor and rlMonitorVideo are both RelativeLayouts found by separate ids from the
   * root; neither is looked up within the other.
   */
  @NonNull
  public final RelativeLayout rlDuringMonitor;

  @NonNull
  public final RelativeLayout rlMonitorVideo;

  @NonNull
  public final TextView tvErrorText;

  @NonNull
  public final TextView tvMonitorDate;

  @NonNull
  public final TextView tvMute;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvSpeak;

  /**
   * Called only from bind with nineteen non-null references, including rootContainer, which is
   * rootView under another name.
   */
  private ActivityMonitorBinding(@NonNull LinearLayout rootView,
      @NonNull Chronometer chronometerRecord, @NonNull RelativeLayout flDirectionControl,
      @NonNull ImageView ivDeviceControlDown, @NonNull ImageView ivDeviceControlLeft,
      @NonNull ImageView ivDeviceControlRight, @NonNull ImageView ivDeviceControlUp,
      @NonNull ImageView ivFullScreen, @NonNull ImageView ivMute, @NonNull ImageView ivRecord,
      @NonNull ImageView ivSpeak, @NonNull LinearLayout rootContainer,
      @NonNull ProgressBar progressbar, @NonNull RelativeLayout rlDuringMonitor,
      @NonNull RelativeLayout rlMonitorVideo, @NonNull TextView tvErrorText,
      @NonNull TextView tvMonitorDate, @NonNull TextView tvMute, @NonNull TextView tvRecord,
      @NonNull TextView tvSpeak) {
    this.rootView = rootView;
    this.chronometerRecord = chronometerRecord;
    this.flDirectionControl = flDirectionControl;
    this.ivDeviceControlDown = ivDeviceControlDown;
    this.ivDeviceControlLeft = ivDeviceControlLeft;
    this.ivDeviceControlRight = ivDeviceControlRight;
    this.ivDeviceControlUp = ivDeviceControlUp;
    this.ivFullScreen = ivFullScreen;
    this.ivMute = ivMute;
    this.ivRecord = ivRecord;
    this.ivSpeak = ivSpeak;
    this.rootContainer = rootContainer;
    this.progressbar = progressbar;
    this.rlDuringMonitor = rlDuringMonitor;
    this.rlMonitorVideo = rlMonitorVideo;
    this.tvErrorText = tvErrorText;
    this.tvMonitorDate = tvMonitorDate;
    this.tvMute = tvMute;
    this.tvRecord = tvRecord;
    this.tvSpeak = tvSpeak;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root for bind; the manual addView attaches it
    // afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonitorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.chronometer_record;
      // Children are checked in declaration order; a layout lacking both iv_mute and tv_speak
      // reports iv_mute, since the search stops at the first gap.
      Chronometer chronometerRecord = ViewBindings.findChildViewById(rootView, id);
      if (chronometerRecord == null) {
        break missingId;
      }

      id = R.id.fl_direction_control;
      RelativeLayout flDirectionControl = ViewBindings.findChildViewById(rootView, id);
      if (flDirectionControl == null) {
        break missingId;
      }

      id = R.id.iv_device_control_down;
      ImageView ivDeviceControlDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceControlDown == null) {
        break missingId;
      }

      id = R.id.iv_device_control_left;
      ImageView ivDeviceControlLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceControlLeft == null) {
        break missingId;
      }

      id = R.id.iv_device_control_right;
      ImageView ivDeviceControlRight = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceControlRight == null) {
        break missingId;
      }

      id = R.id.iv_device_control_up;
      ImageView ivDeviceControlUp = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceControlUp == null) {
        break missingId;
      }

      id = R.id.iv_full_screen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_speak;
      ImageView ivSpeak = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeak == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the lookups, so a non-LinearLayout root throws
      // ClassCastException after the first ten children pass and before progressbar is searched.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.rl_during_monitor;
      RelativeLayout rlDuringMonitor = ViewBindings.findChildViewById(rootView, id);
      if (rlDuringMonitor == null) {
        break missingId;
      }

      id = R.id.rl_monitor_video;
      RelativeLayout rlMonitorVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlMonitorVideo == null) {
        break missingId;
      }

      // tv_error_text is as mandatory as the controls: a layout without it fails to bind even if
      // all video and control views exist.
      id = R.id.tv_error_text;
      TextView tvErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorText == null) {
        break missingId;
      }

      id = R.id.tv_monitor_date;
      TextView tvMonitorDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorDate == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      TextView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_speak;
      TextView tvSpeak = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeak == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters exactly; several share a type, so
      // swapping tvMute with tvRecord would still compile but bind the wrong views.
      return new ActivityMonitorBinding((LinearLayout) rootView, chronometerRecord,
          flDirectionControl, ivDeviceControlDown, ivDeviceControlLeft, ivDeviceControlRight,
          ivDeviceControlUp, ivFullScreen, ivMute, ivRecord, ivSpeak, rootContainer, progressbar,
          rlDuringMonitor, rlMonitorVideo, tvErrorText, tvMonitorDate, tvMute, tvRecord, tvSpeak);
    }
    // The id left by the failed lookup becomes its full resource name; an id unknown to the root's
    // resources throws Resources.NotFoundException instead of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
