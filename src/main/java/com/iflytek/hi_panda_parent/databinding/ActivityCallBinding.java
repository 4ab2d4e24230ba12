/*
 * Holds typed references to all 46 child views of the activity_call layout under a RelativeLayout
 * root: a chronometer, a frame, image buttons, image views, text views and layout containers.
 * Callers get an instance through inflate, which builds the view tree and passes it to bind, or
 * they call bind directly on an existing tree. bind looks up every child by id in a fixed order
 * and hands the results to the private constructor. If any one view is absent, no binding is made
 * and a NullPointerException naming the missing id is thrown.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * Instances do not change after construction: every field is final and set once by the
 * constructor. Only bind creates them, so any binding a caller holds has every view present.
 */
public final class ActivityCallBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as the ViewBinding contract requires; unlike the child
   * fields it is not public.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Chronometer chronometer;

  /**
   * Bound from the view with id fl_device_contorl; the field name and the resource id are spelled
   * differently, so a text search for one will not find the other.
   */
  @NonNull
  public final FrameLayout flDeviceControl;

  @NonNull
  public final ImageButton ibMute;

  @NonNull
  public final ImageButton ibShrink;

  @NonNull
  public final ImageButton ibSnap;

  @NonNull
  public final ImageButton ibSpeaker;

  @NonNull
  public final ImageButton ibStopCamera;

  @NonNull
  public final ImageButton ibSwitchCamera;

  @NonNull
  public final ImageButton ibTermCall;

  @NonNull
  public final ImageView ivAnswerCall;

  @NonNull
  public final ImageView ivAnswerWithAudio;

  /**
   * The four direction images are separate fields, each resolved by its own id, so renaming one id
   * in the layout affects only that field and its lookup in bind.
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
  public final ImageView ivDialCancel;

  @NonNull
  public final ImageView ivNetState;

  @NonNull
  public final ImageView ivRefuseCall;

  @NonNull
  public final ImageView ivSwitchAudioVideo;

  @NonNull
  public final ImageView ivSwitchToAudioDuringCall;

  @NonNull
  public final LinearLayout llAnswerWithAudio;

  @NonNull
  public final LinearLayout llContainerClick;

  @NonNull
  public final LinearLayout llDial;

  @NonNull
  public final LinearLayout llInComingControl;

  @NonNull
  public final LinearLayout llSwitchToAudioDialing;

  @NonNull
  public final LinearLayout llSwitchToAudioDuringCall;

  @NonNull
  public final LinearLayout llUserInfoDuringCall;

  /**
   * Declared as a plain ImageView although the name starts with riv. Any ImageView subclass placed
   * under riv_call_head_image binds here, but only ImageView methods are reachable without a cast.
   */
  @NonNull
  public final ImageView rivCallHeadImage;

  @NonNull
  public final ImageView rivCallHeadImageDuringCall;

  @NonNull
  public final RelativeLayout rlDialControl;

  @NonNull
  public final RelativeLayout rlDialStatus;

  @NonNull
  public final RelativeLayout rlDuringCall;

  @NonNull
  public final RelativeLayout rlDuringCallControl;

  /**
   * Typed as LinearLayout despite the rl prefix, unlike the four RelativeLayout fields above it.
   * Code using it must treat it as a LinearLayout, and changing the layout's view type for this id
   * requires changing this field and its lookup.
   */
  @NonNull
  public final LinearLayout rlUserInfo;

  @NonNull
  public final TextView tvAnswerCall;

  @NonNull
  public final TextView tvAnswerWithAudio;

  @NonNull
  public final TextView tvCallName;

  @NonNull
  public final TextView tvCallNameDuringCall;

  @NonNull
  public final TextView tvDialCancel;

  @NonNull
  public final TextView tvDialStatus;

  @NonNull
  public final TextView tvDialStatusDuringCall;

  @NonNull
  public final TextView tvEndingStatus;

  @NonNull
  public final TextView tvErrorText;

  @NonNull
  public final TextView tvRefuseCall;

  @NonNull
  public final TextView tvSwitchAudioVideo;

  @NonNull
  public final TextView tvSwitchToAudioDuringCall;

  /**
   * Only bind calls this constructor, passing views in the same order as these parameters. Many
   * adjacent parameters share a type, so swapping two arguments of the same type would still
   * compile but store the wrong view in a field.
   */
  private ActivityCallBinding(@NonNull RelativeLayout rootView, @NonNull Chronometer chronometer,
      @NonNull FrameLayout flDeviceControl, @NonNull ImageButton ibMute,
      @NonNull ImageButton ibShrink, @NonNull ImageButton ibSnap, @NonNull ImageButton ibSpeaker,
      @NonNull ImageButton ibStopCamera, @NonNull ImageButton ibSwitchCamera,
      @NonNull ImageButton ibTermCall, @NonNull ImageView ivAnswerCall,
      @NonNull ImageView ivAnswerWithAudio, @NonNull ImageView ivDeviceControlDown,
      @NonNull ImageView ivDeviceControlLeft, @NonNull ImageView ivDeviceControlRight,
      @NonNull ImageView ivDeviceControlUp, @NonNull ImageView ivDialCancel,
      @NonNull ImageView ivNetState, @NonNull ImageView ivRefuseCall,
      @NonNull ImageView ivSwitchAudioVideo, @NonNull ImageView ivSwitchToAudioDuringCall,
      @NonNull LinearLayout llAnswerWithAudio, @NonNull LinearLayout llContainerClick,
      @NonNull LinearLayout llDial, @NonNull LinearLayout llInComingControl,
      @NonNull LinearLayout llSwitchToAudioDialing,
      @NonNull LinearLayout llSwitchToAudioDuringCall,
      @NonNull LinearLayout llUserInfoDuringCall, @NonNull ImageView rivCallHeadImage,
      @NonNull ImageView rivCallHeadImageDuringCall, @NonNull RelativeLayout rlDialControl,
      @NonNull RelativeLayout rlDialStatus, @NonNull RelativeLayout rlDuringCall,
      @NonNull RelativeLayout rlDuringCallControl, @NonNull LinearLayout rlUserInfo,
      @NonNull TextView tvAnswerCall, @NonNull TextView tvAnswerWithAudio,
      @NonNull TextView tvCallName, @NonNull TextView tvCallNameDuringCall,
      @NonNull TextView tvDialCancel, @NonNull TextView tvDialStatus,
      @NonNull TextView tvDialStatusDuringCall, @NonNull TextView tvEndingStatus,
      @NonNull TextView tvErrorText, @NonNull TextView tvRefuseCall,
      @NonNull TextView tvSwitchAudioVideo, @NonNull TextView tvSwitchToAudioDuringCall) {
    // Plain assignments with no checks; every field is non-null only because bind rejects any
    // missing view before calling this constructor.
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.flDeviceControl = flDeviceControl;
    this.ibMute = ibMute;
    this.ibShrink = ibShrink;
    this.ibSnap = ibSnap;
    this.ibSpeaker = ibSpeaker;
    this.ibStopCamera = ibStopCamera;
    this.ibSwitchCamera = ibSwitchCamera;
    this.ibTermCall = ibTermCall;
    this.ivAnswerCall = ivAnswerCall;
    this.ivAnswerWithAudio = ivAnswerWithAudio;
    this.ivDeviceControlDown = ivDeviceControlDown;
    this.ivDeviceControlLeft = ivDeviceControlLeft;
    this.ivDeviceControlRight = ivDeviceControlRight;
    this.ivDeviceControlUp = ivDeviceControlUp;
    this.ivDialCancel = ivDialCancel;
    this.ivNetState = ivNetState;
    this.ivRefuseCall = ivRefuseCall;
    this.ivSwitchAudioVideo = ivSwitchAudioVideo;
    this.ivSwitchToAudioDuringCall = ivSwitchToAudioDuringCall;
    this.llAnswerWithAudio = llAnswerWithAudio;
    this.llContainerClick = llContainerClick;
    this.llDial = llDial;
    this.llInComingControl = llInComingControl;
    this.llSwitchToAudioDialing = llSwitchToAudioDialing;
    this.llSwitchToAudioDuringCall = llSwitchToAudioDuringCall;
    this.llUserInfoDuringCall = llUserInfoDuringCall;
    this.rivCallHeadImage = rivCallHeadImage;
    this.rivCallHeadImageDuringCall = rivCallHeadImageDuringCall;
    this.rlDialControl = rlDialControl;
    this.rlDialStatus = rlDialStatus;
    this.rlDuringCall = rlDuringCall;
    this.rlDuringCallControl = rlDuringCallControl;
    this.rlUserInfo = rlUserInfo;
    this.tvAnswerCall = tvAnswerCall;
    this.tvAnswerWithAudio = tvAnswerWithAudio;
    this.tvCallName = tvCallName;
    this.tvCallNameDuringCall = tvCallNameDuringCall;
    this.tvDialCancel = tvDialCancel;
    this.tvDialStatus = tvDialStatus;
    this.tvDialStatusDuringCall = tvDialStatusDuringCall;
    this.tvEndingStatus = tvEndingStatus;
    this.tvErrorText = tvErrorText;
    this.tvRefuseCall = tvRefuseCall;
    this.tvSwitchAudioVideo = tvSwitchAudioVideo;
    this.tvSwitchToAudioDuringCall = tvSwitchToAudioDuringCall;
  }

  /**
   * Returns the RelativeLayout that bind received, narrowed from View so callers can use
   * RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout parameters from a parent and is attached nowhere.
   * The caller must add it to a hierarchy, for example through setContentView.
   */
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the returned view is the layout root itself
    // rather than the parent. The parent still supplies layout parameters, and attaching is done
    // afterwards by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be used on a tree inflated elsewhere, as long as the root is a RelativeLayout and
   * every one of the 46 ids is present somewhere beneath it.
   */
  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after the block can read whichever id
    // was assigned last.
    int id;
    // Lookups run top to bottom and stop at the first miss: each assigns id before searching, and
    // break missingId jumps past the return to the exception code. For example, with chronometer
    // found but the fl_device_contorl view absent, id holds R.id.fl_device_contorl and no later
    // lookup runs.
    missingId: {
      // Checked first, so when several views are missing the exception reports whichever missing
      // id comes earliest in this order, never a later one.
      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.fl_device_contorl;
      FrameLayout flDeviceControl = ViewBindings.findChildViewById(rootView, id);
      if (flDeviceControl == null) {
        break missingId;
      }

      id = R.id.ib_mute;
      ImageButton ibMute = ViewBindings.findChildViewById(rootView, id);
      if (ibMute == null) {
        break missingId;
      }

      id = R.id.ib_shrink;
      ImageButton ibShrink = ViewBindings.findChildViewById(rootView, id);
      if (ibShrink == null) {
        break missingId;
      }

      id = R.id.ib_snap;
      ImageButton ibSnap = ViewBindings.findChildViewById(rootView, id);
      if (ibSnap == null) {
        break missingId;
      }

      id = R.id.ib_speaker;
      ImageButton ibSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ibSpeaker == null) {
        break missingId;
      }

      id = R.id.ib_stop_camera;
      ImageButton ibStopCamera = ViewBindings.findChildViewById(rootView, id);
      if (ibStopCamera == null) {
        break missingId;
      }

      id = R.id.ib_switch_camera;
      ImageButton ibSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ibSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ib_term_call;
      ImageButton ibTermCall = ViewBindings.findChildViewById(rootView, id);
      if (ibTermCall == null) {
        break missingId;
      }

      id = R.id.iv_answer_call;
      ImageView ivAnswerCall = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerCall == null) {
        break missingId;
      }

      id = R.id.iv_answer_with_audio;
      ImageView ivAnswerWithAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerWithAudio == null) {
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

      id = R.id.iv_dial_cancel;
      ImageView ivDialCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivDialCancel == null) {
        break missingId;
      }

      id = R.id.iv_net_state;
      ImageView ivNetState = ViewBindings.findChildViewById(rootView, id);
      if (ivNetState == null) {
        break missingId;
      }

      id = R.id.iv_refuse_call;
      ImageView ivRefuseCall = ViewBindings.findChildViewById(rootView, id);
      if (ivRefuseCall == null) {
        break missingId;
      }

      id = R.id.iv_switch_audio_video;
      ImageView ivSwitchAudioVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchAudioVideo == null) {
        break missingId;
      }

      id = R.id.iv_switch_to_audio_during_call;
      ImageView ivSwitchToAudioDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchToAudioDuringCall == null) {
        break missingId;
      }

      // The null checks catch only absent ids. A view present under the right id but of an
      // incompatible type is returned through an unchecked generic cast and fails with
      // ClassCastException at the assignment instead.
      id = R.id.ll_answer_with_audio;
      LinearLayout llAnswerWithAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAnswerWithAudio == null) {
        break missingId;
      }

      id = R.id.ll_container_click;
      LinearLayout llContainerClick = ViewBindings.findChildViewById(rootView, id);
      if (llContainerClick == null) {
        break missingId;
      }

      id = R.id.ll_dial;
      LinearLayout llDial = ViewBindings.findChildViewById(rootView, id);
      if (llDial == null) {
        break missingId;
      }

      id = R.id.ll_in_coming_control;
      LinearLayout llInComingControl = ViewBindings.findChildViewById(rootView, id);
      if (llInComingControl == null) {
        break missingId;
      }

      id = R.id.ll_switch_to_audio_dialing;
      LinearLayout llSwitchToAudioDialing = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchToAudioDialing == null) {
        break missingId;
      }

      id = R.id.ll_switch_to_audio_during_call;
      LinearLayout llSwitchToAudioDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchToAudioDuringCall == null) {
        break missingId;
      }

      id = R.id.ll_user_info_during_call;
      LinearLayout llUserInfoDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfoDuringCall == null) {
        break missingId;
      }

      id = R.id.riv_call_head_image;
      ImageView rivCallHeadImage = ViewBindings.findChildViewById(rootView, id);
      if (rivCallHeadImage == null) {
        break missingId;
      }

      id = R.id.riv_call_head_image_during_call;
      ImageView rivCallHeadImageDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (rivCallHeadImageDuringCall == null) {
        break missingId;
      }

      id = R.id.rl_dial_control;
      RelativeLayout rlDialControl = ViewBindings.findChildViewById(rootView, id);
      if (rlDialControl == null) {
        break missingId;
      }

      id = R.id.rl_dial_status;
      RelativeLayout rlDialStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlDialStatus == null) {
        break missingId;
      }

      id = R.id.rl_during_call;
      RelativeLayout rlDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (rlDuringCall == null) {
        break missingId;
      }

      id = R.id.rl_during_call_control;
      RelativeLayout rlDuringCallControl = ViewBindings.findChildViewById(rootView, id);
      if (rlDuringCallControl == null) {
        break missingId;
      }

      // Looked up as a LinearLayout to match the field, so a RelativeLayout under rl_user_info
      // would throw ClassCastException here rather than report a missing id.
      id = R.id.rl_user_info;
      LinearLayout rlUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.tv_answer_call;
      TextView tvAnswerCall = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerCall == null) {
        break missingId;
      }

      id = R.id.tv_answer_with_audio;
      TextView tvAnswerWithAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerWithAudio == null) {
        break missingId;
      }

      id = R.id.tv_call_name;
      TextView tvCallName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallName == null) {
        break missingId;
      }

      id = R.id.tv_call_name_during_call;
      TextView tvCallNameDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (tvCallNameDuringCall == null) {
        break missingId;
      }

      id = R.id.tv_dial_cancel;
      TextView tvDialCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialCancel == null) {
        break missingId;
      }

      id = R.id.tv_dial_status;
      TextView tvDialStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDialStatus == null) {
        break missingId;
      }

      id = R.id.tv_dial_status_during_call;
      TextView tvDialStatusDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (tvDialStatusDuringCall == null) {
        break missingId;
      }

      id = R.id.tv_ending_status;
      TextView tvEndingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEndingStatus == null) {
        break missingId;
      }

      id = R.id.tv_error_text;
      TextView tvErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorText == null) {
        break missingId;
      }

      id = R.id.tv_refuse_call;
      TextView tvRefuseCall = ViewBindings.findChildViewById(rootView, id);
      if (tvRefuseCall == null) {
        break missingId;
      }

      id = R.id.tv_switch_audio_video;
      TextView tvSwitchAudioVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchAudioVideo == null) {
        break missingId;
      }

      // Last required view; getting past this check means all 46 lookups succeeded and the
      // constructor call below runs.
      id = R.id.tv_switch_to_audio_during_call;
      TextView tvSwitchToAudioDuringCall = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchToAudioDuringCall == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. The argument order must match the constructor
      // parameters exactly, since a same-typed swap would not be caught by the compiler.
      return new ActivityCallBinding((RelativeLayout) rootView, chronometer, flDeviceControl,
          ibMute, ibShrink, ibSnap, ibSpeaker, ibStopCamera, ibSwitchCamera, ibTermCall,
          ivAnswerCall, ivAnswerWithAudio, ivDeviceControlDown, ivDeviceControlLeft,
          ivDeviceControlRight, ivDeviceControlUp, ivDialCancel, ivNetState, ivRefuseCall,
          ivSwitchAudioVideo, ivSwitchToAudioDuringCall, llAnswerWithAudio, llContainerClick,
          llDial, llInComingControl, llSwitchToAudioDialing, llSwitchToAudioDuringCall,
          llUserInfoDuringCall, rivCallHeadImage, rivCallHeadImageDuringCall, rlDialControl,
          rlDialStatus, rlDuringCall, rlDuringCallControl, rlUserInfo, tvAnswerCall,
          tvAnswerWithAudio, tvCallName, tvCallNameDuringCall, tvDialCancel, tvDialStatus,
          tvDialStatusDuringCall, tvEndingStatus, tvErrorText, tvRefuseCall, tvSwitchAudioVideo,
          tvSwitchToAudioDuringCall);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the id rather than an integer. getResourceName
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partial binding. For example,
    // if only tv_error_text is missing, the message ends with that view's resource name,
    // id/tv_error_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
