/*
 * Binds the system permission management screen to typed views. For each of seven permissions
 * (camera, contacts, float window, location, microphone, storage, telephone) there is a
 * RelativeLayout row, a name text, a state text and an arrow image, plus one introduction text.
 * inflate builds the tree and passes it to bind, which resolves 29 children in a fixed order and
 * throws with the resource name of the first one missing; otherwise every field is filled and
 * non-null. The root LinearLayout is exposed both through getRoot and as windowBg.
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

/**
 * Binding for activity_system_permission_management: an introduction and one row per system
 * permission (name, state, arrow) under a LinearLayout root (window_bg).
 */
public final class ActivitySystemPermissionManagementBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given view to LinearLayout, so a root of another
   * type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Arrow images, one per permission, typed ImageView; the lookup does no type check of its own,
   * so a layout view of another class would surface as a ClassCastException at the assignment in
   * bind.
   */
  @NonNull
  public final ImageView ivCameraArrow;

  @NonNull
  public final ImageView ivContactsArrow;

  @NonNull
  public final ImageView ivFloatWindowArrow;

  @NonNull
  public final ImageView ivLocationArrow;

  @NonNull
  public final ImageView ivMicrophoneArrow;

  @NonNull
  public final ImageView ivStorageArrow;

  @NonNull
  public final ImageView ivTelephoneArrow;

  /**
   * Row containers, typed RelativeLayout; they are looked up after all the arrows, so when both an
   * arrow and a row are missing the arrow's id is the one reported.
   */
  @NonNull
  public final RelativeLayout layoutCamera;

  @NonNull
  public final RelativeLayout layoutContacts;

  @NonNull
  public final RelativeLayout layoutFloatWindow;

  @NonNull
  public final RelativeLayout layoutLocation;

  @NonNull
  public final RelativeLayout layoutMicrophone;

  @NonNull
  public final RelativeLayout layoutStorage;

  @NonNull
  public final RelativeLayout layoutTelephone;

  /**
   * Texts come in pairs per permission, a name such as tvCamera and its state such as
   * tvCameraState; both must exist for bind to succeed.
   */
  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvCameraState;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvContactsState;

  @NonNull
  public final TextView tvFloatWindow;

  @NonNull
  public final TextView tvFloatWindowState;

  /**
   * tvIntroduce is the only text without a paired state view; it is looked up between the float
   * window and location texts.
   */
  @NonNull
  public final TextView tvIntroduce;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLocationState;

  @NonNull
  public final TextView tvMicrophone;

  @NonNull
  public final TextView tvMicrophoneState;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvStorageState;

  @NonNull
  public final TextView tvTelephone;

  @NonNull
  public final TextView tvTelephoneState;

  /**
   * Same object as rootView: bind fills it from the cast root rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout windowBg;

  /**
   * Private, so instances come only from bind, which calls it only after every lookup has
   * succeeded. The argument order must match the call in bind exactly: many neighbouring
   * parameters share a type, so a swap would still compile.
   */
  private ActivitySystemPermissionManagementBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCameraArrow, @NonNull ImageView ivContactsArrow,
      @NonNull ImageView ivFloatWindowArrow, @NonNull ImageView ivLocationArrow,
      @NonNull ImageView ivMicrophoneArrow, @NonNull ImageView ivStorageArrow,
      @NonNull ImageView ivTelephoneArrow, @NonNull RelativeLayout layoutCamera,
      @NonNull RelativeLayout layoutContacts, @NonNull RelativeLayout layoutFloatWindow,
      @NonNull RelativeLayout layoutLocation, @NonNull RelativeLayout layoutMicrophone,
      @NonNull RelativeLayout layoutStorage, @NonNull RelativeLayout layoutTelephone,
      @NonNull TextView tvCamera, @NonNull TextView tvCameraState, @NonNull TextView tvContacts,
      @NonNull TextView tvContactsState, @NonNull TextView tvFloatWindow,
      @NonNull TextView tvFloatWindowState, @NonNull TextView tvIntroduce,
      @NonNull TextView tvLocation, @NonNull TextView tvLocationState,
      @NonNull TextView tvMicrophone, @NonNull TextView tvMicrophoneState,
      @NonNull TextView tvStorage, @NonNull TextView tvStorageState, @NonNull TextView tvTelephone,
      @NonNull TextView tvTelephoneState, @NonNull LinearLayout windowBg) {
    this.rootView = rootView;
    this.ivCameraArrow = ivCameraArrow;
    this.ivContactsArrow = ivContactsArrow;
    this.ivFloatWindowArrow = ivFloatWindowArrow;
    this.ivLocationArrow = ivLocationArrow;
    this.ivMicrophoneArrow = ivMicrophoneArrow;
    this.ivStorageArrow = ivStorageArrow;
    this.ivTelephoneArrow = ivTelephoneArrow;
    this.layoutCamera = layoutCamera;
    this.layoutContacts = layoutContacts;
    this.layoutFloatWindow = layoutFloatWindow;
    this.layoutLocation = layoutLocation;
    this.layoutMicrophone = layoutMicrophone;
    this.layoutStorage = layoutStorage;
    this.layoutTelephone = layoutTelephone;
    this.tvCamera = tvCamera;
    this.tvCameraState = tvCameraState;
    this.tvContacts = tvContacts;
    this.tvContactsState = tvContactsState;
    this.tvFloatWindow = tvFloatWindow;
    this.tvFloatWindowState = tvFloatWindowState;
    this.tvIntroduce = tvIntroduce;
    this.tvLocation = tvLocation;
    this.tvLocationState = tvLocationState;
    this.tvMicrophone = tvMicrophone;
    this.tvMicrophoneState = tvMicrophoneState;
    this.tvStorage = tvStorage;
    this.tvStorageState = tvStorageState;
    this.tvTelephone = tvTelephone;
    this.tvTelephoneState = tvTelephoneState;
    this.windowBg = windowBg;
  }

  /**
   * Returns the LinearLayout root, the view to pass to setContentView or add to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_width and layout_height are not turned into
   * layout parameters until the view is added somewhere.
   */
  @NonNull
  public static ActivitySystemPermissionManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemPermissionManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create parent-specific layout
    // params for the root without adding it yet.
    View root = inflater.inflate(R.layout.activity_system_permission_management, parent, false);
    // Adding here instead of in the inflater keeps bind receiving the layout root itself, since
    // inflate with attachToRoot true would return the parent; parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the 29 required children of rootView and returns a binding, or throws
   * NullPointerException naming the first missing id.
   */
  @NonNull
  public static ActivitySystemPermissionManagementBinding bind(@NonNull View rootView) {
    // The first missing child is reported by its resource name.
    int id;
    // A labeled block used as a forward jump: break skips straight to the error path with id left
    // at the failing lookup.
    missingId: {
      // id is assigned before each search so the error path knows which one failed. For example,
      // if iv_camera_arrow is present and iv_contacts_arrow is absent, id equals
      // R.id.iv_contacts_arrow at the break and nothing after it is searched.
      id = R.id.iv_camera_arrow;
      ImageView ivCameraArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraArrow == null) {
        break missingId;
      }

      id = R.id.iv_contacts_arrow;
      ImageView ivContactsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivContactsArrow == null) {
        break missingId;
      }

      id = R.id.iv_float_window_arrow;
      ImageView ivFloatWindowArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivFloatWindowArrow == null) {
        break missingId;
      }

      id = R.id.iv_location_arrow;
      ImageView ivLocationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationArrow == null) {
        break missingId;
      }

      id = R.id.iv_microphone_arrow;
      ImageView ivMicrophoneArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophoneArrow == null) {
        break missingId;
      }

      id = R.id.iv_storage_arrow;
      ImageView ivStorageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivStorageArrow == null) {
        break missingId;
      }

      id = R.id.iv_telephone_arrow;
      ImageView ivTelephoneArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTelephoneArrow == null) {
        break missingId;
      }

      // Row containers are checked next, in the same camera-to-telephone order as the arrows.
      id = R.id.layout_camera;
      RelativeLayout layoutCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera == null) {
        break missingId;
      }

      id = R.id.layout_contacts;
      RelativeLayout layoutContacts = ViewBindings.findChildViewById(rootView, id);
      if (layoutContacts == null) {
        break missingId;
      }

      id = R.id.layout_float_window;
      RelativeLayout layoutFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFloatWindow == null) {
        break missingId;
      }

      id = R.id.layout_location;
      RelativeLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.layout_microphone;
      RelativeLayout layoutMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (layoutMicrophone == null) {
        break missingId;
      }

      id = R.id.layout_storage;
      RelativeLayout layoutStorage = ViewBindings.findChildViewById(rootView, id);
      if (layoutStorage == null) {
        break missingId;
      }

      id = R.id.layout_telephone;
      RelativeLayout layoutTelephone = ViewBindings.findChildViewById(rootView, id);
      if (layoutTelephone == null) {
        break missingId;
      }

      // Text views follow, each name text before its state text.
      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_camera_state;
      TextView tvCameraState = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraState == null) {
        break missingId;
      }

      id = R.id.tv_contacts;
      TextView tvContacts = ViewBindings.findChildViewById(rootView, id);
      if (tvContacts == null) {
        break missingId;
      }

      id = R.id.tv_contacts_state;
      TextView tvContactsState = ViewBindings.findChildViewById(rootView, id);
      if (tvContactsState == null) {
        break missingId;
      }

      id = R.id.tv_float_window;
      TextView tvFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatWindow == null) {
        break missingId;
      }

      id = R.id.tv_float_window_state;
      TextView tvFloatWindowState = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatWindowState == null) {
        break missingId;
      }

      id = R.id.tv_introduce;
      TextView tvIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduce == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_location_state;
      TextView tvLocationState = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationState == null) {
        break missingId;
      }

      id = R.id.tv_microphone;
      TextView tvMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophone == null) {
        break missingId;
      }

      id = R.id.tv_microphone_state;
      TextView tvMicrophoneState = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophoneState == null) {
        break missingId;
      }

      id = R.id.tv_storage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tv_storage_state;
      TextView tvStorageState = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageState == null) {
        break missingId;
      }

      id = R.id.tv_telephone;
      TextView tvTelephone = ViewBindings.findChildViewById(rootView, id);
      if (tvTelephone == null) {
        break missingId;
      }

      id = R.id.tv_telephone_state;
      TextView tvTelephoneState = ViewBindings.findChildViewById(rootView, id);
      if (tvTelephoneState == null) {
        break missingId;
      }

      // findChildViewById looks only below the root, so the root's own id is taken by this cast
      // instead of a lookup.
      LinearLayout windowBg = (LinearLayout) rootView;

      // Arguments follow the constructor's parameter order; rootView and windowBg end up as the
      // same view.
      return new ActivitySystemPermissionManagementBinding((LinearLayout) rootView, ivCameraArrow,
          ivContactsArrow, ivFloatWindowArrow, ivLocationArrow, ivMicrophoneArrow, ivStorageArrow,
          ivTelephoneArrow, layoutCamera, layoutContacts, layoutFloatWindow, layoutLocation,
          layoutMicrophone, layoutStorage, layoutTelephone, tvCamera, tvCameraState, tvContacts,
          tvContactsState, tvFloatWindow, tvFloatWindowState, tvIntroduce, tvLocation,
          tvLocationState, tvMicrophone, tvMicrophoneState, tvStorage, tvStorageState, tvTelephone,
          tvTelephoneState, windowBg);
    }
    // Reached only through a break; getResourceName turns the numeric id into package:id/name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
