/*
 * Binds the activity_life_scene_lock_screen layout: inflate builds the view tree and bind resolves
 * ten required children by id into final fields. Callers then work with typed views such as the
 * wheel, the scene list and the timer texts. Lookups run in a fixed order and stop at the first
 * absent id, which a NullPointerException names. A partly filled binding is never returned,
 * because the private constructor is reached only after every lookup succeeds. The root
 * LinearLayout serves both as getRoot's value and as llRoot.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;

public final class ActivityLifeSceneLockScreenBinding implements ViewBinding {
  /**
   * Same object as llRoot. It stays private so that only getRoot exposes it under the ViewBinding
   * contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLockScreen;

  @NonNull
  public final LinearLayout llDuringLockScreen;

  @NonNull
  public final LinearLayout llTimeSelector;

  @NonNull
  public final RelativeLayout rlTime;

  @NonNull
  public final RecyclerView rvScenes;

  @NonNull
  public final TextView tvDuringLockHint;

  @NonNull
  public final TextView tvLockScreenTimer;

  @NonNull
  public final TextView tvMinute;

  @NonNull
  public final TextView tvSetScreenLock;

  @NonNull
  public final LinearLayout llRoot;

  /**
   * If the view with id wv_time is not a WheelView, the assignment in bind throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final WheelView wvTime;

  /**
   * Private, so instances come only from bind, which passes the root twice: once as rootView and
   * once as llRoot.
   */
  private ActivityLifeSceneLockScreenBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLockScreen, @NonNull LinearLayout llDuringLockScreen,
      @NonNull LinearLayout llTimeSelector, @NonNull RelativeLayout rlTime,
      @NonNull RecyclerView rvScenes, @NonNull TextView tvDuringLockHint,
      @NonNull TextView tvLockScreenTimer, @NonNull TextView tvMinute,
      @NonNull TextView tvSetScreenLock, @NonNull LinearLayout llRoot,
      @NonNull WheelView wvTime) {
    this.rootView = rootView;
    this.btnLockScreen = btnLockScreen;
    this.llDuringLockScreen = llDuringLockScreen;
    this.llTimeSelector = llTimeSelector;
    this.rlTime = rlTime;
    this.rvScenes = rvScenes;
    this.tvDuringLockHint = tvDuringLockHint;
    this.tvLockScreenTimer = tvLockScreenTimer;
    this.tvMinute = tvMinute;
    this.tvSetScreenLock = tvSetScreenLock;
    this.llRoot = llRoot;
    this.wvTime = wvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLifeSceneLockScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root takes no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLifeSceneLockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. Attaching is a separate addView call, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_life_scene_lock_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLifeSceneLockScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_lock_screen;
      // findChildViewById takes its return type from the target variable. A view with this id but
      // of another class therefore throws ClassCastException here and never reaches the null
      // check.
      Button btnLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnLockScreen == null) {
        break missingId;
      }

      id = R.id.ll_during_lock_screen;
      LinearLayout llDuringLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (llDuringLockScreen == null) {
        break missingId;
      }

      id = R.id.ll_time_selector;
      LinearLayout llTimeSelector = ViewBindings.findChildViewById(rootView, id);
      if (llTimeSelector == null) {
        break missingId;
      }

      id = R.id.rl_time;
      RelativeLayout rlTime = ViewBindings.findChildViewById(rootView, id);
      if (rlTime == null) {
        break missingId;
      }

      id = R.id.rv_scenes;
      RecyclerView rvScenes = ViewBindings.findChildViewById(rootView, id);
      if (rvScenes == null) {
        break missingId;
      }

      id = R.id.tv_during_lock_hint;
      TextView tvDuringLockHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDuringLockHint == null) {
        break missingId;
      }

      id = R.id.tv_lock_screen_timer;
      TextView tvLockScreenTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvLockScreenTimer == null) {
        break missingId;
      }

      id = R.id.tv_minute;
      TextView tvMinute = ViewBindings.findChildViewById(rootView, id);
      if (tvMinute == null) {
        break missingId;
      }

      id = R.id.tv_set_screen_lock;
      TextView tvSetScreenLock = ViewBindings.findChildViewById(rootView, id);
      if (tvSetScreenLock == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a LinearLayout is detected only once the
      // nine earlier children exist, and before wv_time is checked.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.wv_time;
      WheelView wvTime = ViewBindings.findChildViewById(rootView, id);
      if (wvTime == null) {
        break missingId;
      }

      return new ActivityLifeSceneLockScreenBinding(llRoot, btnLockScreen,
          llDuringLockScreen, llTimeSelector, rlTime, rvScenes, tvDuringLockHint,
          tvLockScreenTimer, tvMinute, tvSetScreenLock, llRoot, wvTime);
    }
    // For example, if btn_lock_screen is found but ll_during_lock_screen is not, id still holds
    // the second id. The exception text then ends with the package-qualified name
    // id/ll_during_lock_screen, even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
