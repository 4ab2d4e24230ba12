/*
 * Binds the activity_main layout, whose root is a RelativeLayout, to twenty typed child
 * references. These cover the tab icons, notification badges, tab containers and labels, and the
 * CustomViewPager. inflate builds the tree and passes its root to bind. bind casts the root first,
 * then looks up the children one by one. At the first missing id it throws a NullPointerException
 * with that resource name. Only when all twenty are found does it call the private constructor,
 * giving the root as both rootView and rlRoot.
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
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;
import com.iflytek.hi_panda_parent.ui.view.RatioLinearLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same instance as rlRoot. getRoot returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlRoot;

  /**
   * Five of the tab icons and the tab border use the project's RatioImageView type, so bind looks
   * them up as that class.
   */
  @NonNull
  public final RatioImageView ivAssistant;

  @NonNull
  public final RatioImageView ivContent;

  @NonNull
  public final RatioImageView ivDevice;

  @NonNull
  public final RatioImageView ivGroup;

  /**
   * A plain ImageView, unlike the tab icons. A RatioImageView at this id would still be accepted
   * only if that class extends ImageView.
   */
  @NonNull
  public final ImageView ivGroupNotificationBottom;

  @NonNull
  public final RatioImageView ivSetting;

  @NonNull
  public final ImageView ivSettingNotificationBottom;

  @NonNull
  public final RatioImageView ivTabBorder;

  @NonNull
  public final LinearLayout llAssistant;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llGroup;

  @NonNull
  public final LinearLayout llSetting;

  /**
   * Typed as RatioLinearLayout, so the view with id ll_tab must be of that class or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final RatioLinearLayout llTab;

  @NonNull
  public final TextView tvAssistant;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvSetting;

  /**
   * Project CustomViewPager. Its lookup runs last, so it is reported only when all nineteen other
   * children exist.
   */
  @NonNull
  public final CustomViewPager vpMain;

  /**
   * Private; bind is the only caller and passes the root twice, once for rootView and once for
   * rlRoot.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlRoot,
      @NonNull RatioImageView ivAssistant,
      @NonNull RatioImageView ivContent, @NonNull RatioImageView ivDevice,
      @NonNull RatioImageView ivGroup, @NonNull ImageView ivGroupNotificationBottom,
      @NonNull RatioImageView ivSetting, @NonNull ImageView ivSettingNotificationBottom,
      @NonNull RatioImageView ivTabBorder, @NonNull LinearLayout llAssistant,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llDevice,
      @NonNull LinearLayout llGroup, @NonNull LinearLayout llSetting,
      @NonNull RatioLinearLayout llTab, @NonNull TextView tvAssistant, @NonNull TextView tvContent,
      @NonNull TextView tvDevice, @NonNull TextView tvGroup, @NonNull TextView tvSetting,
      @NonNull CustomViewPager vpMain) {
    this.rootView = rootView;
    this.rlRoot = rlRoot;
    this.ivAssistant = ivAssistant;
    this.ivContent = ivContent;
    this.ivDevice = ivDevice;
    this.ivGroup = ivGroup;
    this.ivGroupNotificationBottom = ivGroupNotificationBottom;
    this.ivSetting = ivSetting;
    this.ivSettingNotificationBottom = ivSettingNotificationBottom;
    this.ivTabBorder = ivTabBorder;
    this.llAssistant = llAssistant;
    this.llContent = llContent;
    this.llDevice = llDevice;
    this.llGroup = llGroup;
    this.llSetting = llSetting;
    this.llTab = llTab;
    this.tvAssistant = tvAssistant;
    this.tvContent = tvContent;
    this.tvDevice = tvDevice;
    this.tvGroup = tvGroup;
    this.tvSetting = tvSetting;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root keeps no container layout parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    RelativeLayout rlRoot = (RelativeLayout) rootView;
    // The root was cast above, before any lookup. A root that is not a RelativeLayout therefore
    // throws ClassCastException even when children are also missing.
    int id;
    missingId: {
      // Order matters only for the error message. The iv_ ids, then ll_, then tv_, then vp_main
      // are checked, and only the first absent one is reported.
      id = R.id.iv_assistant;
      RatioImageView ivAssistant = ViewBindings.findChildViewById(rootView, id);
      if (ivAssistant == null) {
        break missingId;
      }

      id = R.id.iv_content;
      RatioImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_device;
      RatioImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.iv_group;
      RatioImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.iv_group_notification_bottom;
      // A view with this id that is not an ImageView fails on this assignment with
      // ClassCastException before the null check.
      ImageView ivGroupNotificationBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupNotificationBottom == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      RatioImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_setting_notification_bottom;
      ImageView ivSettingNotificationBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingNotificationBottom == null) {
        break missingId;
      }

      id = R.id.iv_tab_border;
      RatioImageView ivTabBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivTabBorder == null) {
        break missingId;
      }

      id = R.id.ll_assistant;
      LinearLayout llAssistant = ViewBindings.findChildViewById(rootView, id);
      if (llAssistant == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_group;
      LinearLayout llGroup = ViewBindings.findChildViewById(rootView, id);
      if (llGroup == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      // Same type rule as the field: a view of another class fails here instead of at the null
      // check.
      RatioLinearLayout llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.tv_assistant;
      TextView tvAssistant = ViewBindings.findChildViewById(rootView, id);
      if (tvAssistant == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_group;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.vp_main;
      CustomViewPager vpMain = ViewBindings.findChildViewById(rootView, id);
      if (vpMain == null) {
        break missingId;
      }

      // All twenty children are non-null at this point, so every public field of the result is
      // set.
      return new ActivityMainBinding(rlRoot, rlRoot, ivAssistant, ivContent, ivDevice,
          ivGroup, ivGroupNotificationBottom, ivSetting, ivSettingNotificationBottom, ivTabBorder,
          llAssistant, llContent, llDevice, llGroup, llSetting, llTab, tvAssistant, tvContent,
          tvDevice, tvGroup, tvSetting, vpMain);
    }
    // For example, if all iv_ views exist but ll_assistant does not, id still holds ll_assistant.
    // The message then ends with the package-qualified name id/ll_assistant.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
