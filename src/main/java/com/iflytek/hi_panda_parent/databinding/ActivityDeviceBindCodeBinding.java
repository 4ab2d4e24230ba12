/*
 * Binds the device bind-code layout: a LinearLayout root, an input field, a banner and two divider
 * images, a frame, an inner LinearLayout and two text views. bind resolves eight children in
 * alphabetical order of their IDs, not in the order of the fields or constructor parameters. It
 * throws for the first one absent. The root is also published as container, so it is reachable
 * both through getRoot and that field.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceBindCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView banner;

  /**
   * Looked up under et_bind_code and checked before every other child, so it is the one named when
   * the whole content is missing.
   */
  @NonNull
  public final EditText bindCodeInput;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * contentLayout (ll_content) and content (fl_content) are distinct views. The field named
   * content is the frame, not the LinearLayout.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView intro;

  @NonNull
  public final ImageView divider0;

  @NonNull
  public final ImageView divider1;

  private ActivityDeviceBindCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView banner, @NonNull EditText bindCodeInput,
      @NonNull LinearLayout contentLayout, @NonNull FrameLayout content, @NonNull TextView hint,
      @NonNull TextView intro, @NonNull ImageView divider0, @NonNull ImageView divider1) {
    this.rootView = rootView;
    this.container = container;
    this.banner = banner;
    this.bindCodeInput = bindCodeInput;
    this.contentLayout = contentLayout;
    this.content = content;
    this.hint = hint;
    this.intro = intro;
    this.divider0 = divider0;
    this.divider1 = divider1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBindCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBindCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. With attachToParent true the view is added to parent
    // afterwards, and parent must then not be null.
    View root = inflater.inflate(R.layout.activity_device_bind_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBindCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // container is the root itself, so it needs no lookup and cannot be reported missing.
      LinearLayout container = (LinearLayout) rootView;

      EditText bindCodeInput = ViewBindings.findChildViewById(rootView, R.id.et_bind_code);
      if (bindCodeInput == null) {
        id = R.id.et_bind_code;
        break missingId;
      }

      // Example: if both the banner and the frame are absent, fl_content is checked before
      // iv_banner, so the error names fl_content even though banner comes first among the fields.
      FrameLayout content = ViewBindings.findChildViewById(rootView, R.id.fl_content);
      if (content == null) {
        id = R.id.fl_content;
        break missingId;
      }

      ImageView banner = ViewBindings.findChildViewById(rootView, R.id.iv_banner);
      if (banner == null) {
        id = R.id.iv_banner;
        break missingId;
      }

      ImageView divider0 = ViewBindings.findChildViewById(rootView, R.id.iv_divider_0);
      if (divider0 == null) {
        id = R.id.iv_divider_0;
        break missingId;
      }

      ImageView divider1 = ViewBindings.findChildViewById(rootView, R.id.iv_divider_1);
      if (divider1 == null) {
        id = R.id.iv_divider_1;
        break missingId;
      }

      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.ll_content);
      if (contentLayout == null) {
        id = R.id.ll_content;
        break missingId;
      }

      TextView hint = ViewBindings.findChildViewById(rootView, R.id.tv_hint);
      if (hint == null) {
        id = R.id.tv_hint;
        break missingId;
      }

      TextView intro = ViewBindings.findChildViewById(rootView, R.id.tv_intro);
      if (intro == null) {
        id = R.id.tv_intro;
        break missingId;
      }

      // The constructor argument order follows the fields, so it differs from the lookup order
      // above. Swapping two arguments of the same type, such as divider0 and divider1, would still
      // compile.
      return new ActivityDeviceBindCodeBinding((LinearLayout) rootView, container, banner,
          bindCodeInput, contentLayout, content, hint, intro, divider0, divider1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
