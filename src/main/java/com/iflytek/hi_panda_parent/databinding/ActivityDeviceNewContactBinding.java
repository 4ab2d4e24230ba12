/*
 * Holds typed references to the views of the activity_device_new_contact layout, so callers can
 * reach them without repeated id lookups. Callers get an instance in one of two ways: from
 * inflate, which builds the layout and then delegates to bind, or from bind on a root that is
 * already inflated. bind resolves each required child id in a fixed order and wraps the four
 * divider views in nested LayoutDividerBinding objects. It throws at the first id it cannot find,
 * so any binding it returns has every field set. The root LinearLayout is exposed both through
 * getRoot and as rootContainer.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * Every field is final and is set only by the private constructor, and only bind calls that
 * constructor, so a binding never changes after it is built.
 */
public final class ActivityDeviceNewContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clName;

  @NonNull
  public final ConstraintLayout clPhoneOne;

  @NonNull
  public final ConstraintLayout clPhoneShort;

  @NonNull
  public final ConstraintLayout clPhoneTwo;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhoneOne;

  @NonNull
  public final EditText etPhoneShort;

  @NonNull
  public final EditText etPhoneTwo;

  /**
   * The four divider fields hold nested bindings built from the views found under the divider ids,
   * not plain views. Reach a divider's own views through these bindings.
   */
  @NonNull
  public final LayoutDividerBinding ivDivider0;

  @NonNull
  public final LayoutDividerBinding ivDivider1;

  @NonNull
  public final LayoutDividerBinding ivDivider2;

  @NonNull
  public final LayoutDividerBinding ivDivider3;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivPhoneOne;

  @NonNull
  public final ImageView ivPhoneShort;

  @NonNull
  public final ImageView ivPhoneTwo;

  @NonNull
  public final TextView tvImport;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhoneOne;

  @NonNull
  public final TextView tvPhoneShort;

  @NonNull
  public final TextView tvPhoneTwo;

  /**
   * Same object as rootView, cast in bind. It is a second public handle to the root, so changes
   * made through it show in getRoot and the reverse.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * Private so that instances come only from bind, which has already checked that none of the
   * looked-up views is null.
   */
  private ActivityDeviceNewContactBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clName, @NonNull ConstraintLayout clPhoneOne,
      @NonNull ConstraintLayout clPhoneShort, @NonNull ConstraintLayout clPhoneTwo,
      @NonNull EditText etName, @NonNull EditText etPhoneOne, @NonNull EditText etPhoneShort,
      @NonNull EditText etPhoneTwo, @NonNull LayoutDividerBinding ivDivider0,
      @NonNull LayoutDividerBinding ivDivider1, @NonNull LayoutDividerBinding ivDivider2,
      @NonNull LayoutDividerBinding ivDivider3, @NonNull ImageView ivHelp,
      @NonNull ImageView ivPhoneOne, @NonNull ImageView ivPhoneShort,
      @NonNull ImageView ivPhoneTwo, @NonNull TextView tvImport, @NonNull TextView tvIntro,
      @NonNull TextView tvName, @NonNull TextView tvPhoneOne, @NonNull TextView tvPhoneShort,
      @NonNull TextView tvPhoneTwo, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.clName = clName;
    this.clPhoneOne = clPhoneOne;
    this.clPhoneShort = clPhoneShort;
    this.clPhoneTwo = clPhoneTwo;
    this.etName = etName;
    this.etPhoneOne = etPhoneOne;
    this.etPhoneShort = etPhoneShort;
    this.etPhoneTwo = etPhoneTwo;
    this.ivDivider0 = ivDivider0;
    this.ivDivider1 = ivDivider1;
    this.ivDivider2 = ivDivider2;
    this.ivDivider3 = ivDivider3;
    this.ivHelp = ivHelp;
    this.ivPhoneOne = ivPhoneOne;
    this.ivPhoneShort = ivPhoneShort;
    this.ivPhoneTwo = ivPhoneTwo;
    this.tvImport = tvImport;
    this.tvIntro = tvIntro;
    this.tvName = tvName;
    this.tvPhoneOne = tvPhoneOne;
    this.tvPhoneShort = tvPhoneShort;
    this.tvPhoneTwo = tvPhoneTwo;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceNewContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the layout_ attributes on the XML root are not resolved
    // against any container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceNewContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with attachToRoot true LayoutInflater returns
    // parent rather than the new root, and bind needs the layout's own root. parent is still
    // passed so the root gets layout params that fit it.
    View root = inflater.inflate(R.layout.activity_device_new_contact, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or the addView call
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceNewContactBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    missingId: {
      id = R.id.cl_name;
      ConstraintLayout clName = ViewBindings.findChildViewById(rootView, id);
      if (clName == null) {
        break missingId;
      }

      id = R.id.cl_phone_one;
      ConstraintLayout clPhoneOne = ViewBindings.findChildViewById(rootView, id);
      if (clPhoneOne == null) {
        break missingId;
      }

      id = R.id.cl_phone_short;
      ConstraintLayout clPhoneShort = ViewBindings.findChildViewById(rootView, id);
      if (clPhoneShort == null) {
        break missingId;
      }

      id = R.id.cl_phone_two;
      ConstraintLayout clPhoneTwo = ViewBindings.findChildViewById(rootView, id);
      if (clPhoneTwo == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone_one;
      EditText etPhoneOne = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneOne == null) {
        break missingId;
      }

      id = R.id.et_phone_short;
      EditText etPhoneShort = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneShort == null) {
        break missingId;
      }

      id = R.id.et_phone_two;
      EditText etPhoneTwo = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneTwo == null) {
        break missingId;
      }

      id = R.id.iv_divider_0;
      View ivDivider0 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider0 == null) {
        break missingId;
      }
      // The found divider view is handed to LayoutDividerBinding.bind, and any exception raised
      // there leaves this method before the outer binding is built.
      LayoutDividerBinding binding_ivDivider0 = LayoutDividerBinding.bind(ivDivider0);

      id = R.id.iv_divider_1;
      View ivDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider1 == null) {
        break missingId;
      }
      LayoutDividerBinding binding_ivDivider1 = LayoutDividerBinding.bind(ivDivider1);

      id = R.id.iv_divider_2;
      View ivDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider2 == null) {
        break missingId;
      }
      LayoutDividerBinding binding_ivDivider2 = LayoutDividerBinding.bind(ivDivider2);

      id = R.id.iv_divider_3;
      View ivDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (ivDivider3 == null) {
        break missingId;
      }
      LayoutDividerBinding binding_ivDivider3 = LayoutDividerBinding.bind(ivDivider3);

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_phone_one;
      ImageView ivPhoneOne = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneOne == null) {
        break missingId;
      }

      id = R.id.iv_phone_short;
      ImageView ivPhoneShort = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneShort == null) {
        break missingId;
      }

      id = R.id.iv_phone_two;
      ImageView ivPhoneTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneTwo == null) {
        break missingId;
      }

      id = R.id.tv_import;
      TextView tvImport = ViewBindings.findChildViewById(rootView, id);
      if (tvImport == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_phone_one;
      TextView tvPhoneOne = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneOne == null) {
        break missingId;
      }

      id = R.id.tv_phone_short;
      TextView tvPhoneShort = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneShort == null) {
        break missingId;
      }

      id = R.id.tv_phone_two;
      TextView tvPhoneTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTwo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout. The same
      // reference is used for both rootView and rootContainer.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityDeviceNewContactBinding((LinearLayout) rootView, clName, clPhoneOne,
          clPhoneShort, clPhoneTwo, etName, etPhoneOne, etPhoneShort, etPhoneTwo,
          binding_ivDivider0, binding_ivDivider1, binding_ivDivider2, binding_ivDivider3, ivHelp,
          ivPhoneOne, ivPhoneShort, ivPhoneTwo, tvImport, tvIntro, tvName, tvPhoneOne,
          tvPhoneShort, tvPhoneTwo, rootContainer);
    }
    // Reached only through a break, so id holds the first missing view. For example, if et_name is
    // absent, the four cl_ lookups succeed, id is R.id.et_name, and its package-qualified resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
