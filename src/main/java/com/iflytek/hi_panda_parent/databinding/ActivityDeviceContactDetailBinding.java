/*
 * Turns the inflated contact detail layout into an object exposing four rows for a name and three
 * phone entries, each row with a ConstraintLayout, an EditText and a label. It also exposes icons
 * for the phone rows, a help icon, intro and delete texts, and four dividers. The inflate
 * overloads create the tree and hand its root to bind. bind checks every child id in order and
 * throws at the first absent one, naming it. Divider views are not stored directly: each is
 * wrapped by LayoutDividerBinding.bind, and the resulting bindings are kept. The root LinearLayout
 * appears as both rootView, returned by getRoot, and rootLayout.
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
 * ViewBinding wrapper for the
 * {@code activity_device_contact_detail} layout. This class links each
 * view defined in the XML layout to a strongly typed field, making it easy to
 * reference views without using {@code findViewById}.
 */
public final class ActivityDeviceContactDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Row containers cl_name, cl_phone_one, cl_phone_short and cl_phone_two; their input, icon and
   * text views are still looked up from the root, not from these rows.
   */
  @NonNull
  public final ConstraintLayout nameLayout;

  @NonNull
  public final ConstraintLayout phoneOneLayout;

  @NonNull
  public final ConstraintLayout phoneShortLayout;

  @NonNull
  public final ConstraintLayout phoneTwoLayout;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText phoneOneInput;

  @NonNull
  public final EditText phoneShortInput;

  @NonNull
  public final EditText phoneTwoInput;

  /**
   * The four divider fields hold LayoutDividerBinding objects built from iv_divider_0 to
   * iv_divider_3, not the views themselves.
   */
  @NonNull
  public final LayoutDividerBinding divider0;

  @NonNull
  public final LayoutDividerBinding divider1;

  @NonNull
  public final LayoutDividerBinding divider2;

  @NonNull
  public final LayoutDividerBinding divider3;

  /**
   * Only the three phone rows have an icon; the name row has none, and helpIcon (iv_help) is
   * separate from the rows.
   */
  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final ImageView phoneOneIcon;

  @NonNull
  public final ImageView phoneShortIcon;

  @NonNull
  public final ImageView phoneTwoIcon;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView introText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView phoneOneText;

  @NonNull
  public final TextView phoneShortText;

  @NonNull
  public final TextView phoneTwoText;

  /**
   * Same object as rootView, exposed because rootView is private.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private; bind is the only caller, and it supplies each of the 24 arguments only after finding
   * it.
   */
  private ActivityDeviceContactDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout nameLayout, @NonNull ConstraintLayout phoneOneLayout,
      @NonNull ConstraintLayout phoneShortLayout, @NonNull ConstraintLayout phoneTwoLayout,
      @NonNull EditText nameInput, @NonNull EditText phoneOneInput,
      @NonNull EditText phoneShortInput, @NonNull EditText phoneTwoInput,
      @NonNull LayoutDividerBinding divider0, @NonNull LayoutDividerBinding divider1,
      @NonNull LayoutDividerBinding divider2, @NonNull LayoutDividerBinding divider3,
      @NonNull ImageView helpIcon, @NonNull ImageView phoneOneIcon,
      @NonNull ImageView phoneShortIcon, @NonNull ImageView phoneTwoIcon,
      @NonNull TextView deleteText, @NonNull TextView introText, @NonNull TextView nameText,
      @NonNull TextView phoneOneText, @NonNull TextView phoneShortText,
      @NonNull TextView phoneTwoText, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.nameLayout = nameLayout;
    this.phoneOneLayout = phoneOneLayout;
    this.phoneShortLayout = phoneShortLayout;
    this.phoneTwoLayout = phoneTwoLayout;
    this.nameInput = nameInput;
    this.phoneOneInput = phoneOneInput;
    this.phoneShortInput = phoneShortInput;
    this.phoneTwoInput = phoneTwoInput;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.helpIcon = helpIcon;
    this.phoneOneIcon = phoneOneIcon;
    this.phoneShortIcon = phoneShortIcon;
    this.phoneTwoIcon = phoneTwoIcon;
    this.deleteText = deleteText;
    this.introText = introText;
    this.nameText = nameText;
    this.phoneOneText = phoneOneText;
    this.phoneShortText = phoneShortText;
    this.phoneTwoText = phoneTwoText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root stays detached and has no container from which to take layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to create layout params; attachment is deferred to addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_contact_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceContactDetailBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // Lookups run in id-name order (cl_, et_, iv_, tv_), and id tracks the current one; for
      // example, with et_name and tv_delete both absent, the exception names et_name.
      id = R.id.cl_name;
      ConstraintLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.cl_phone_one;
      ConstraintLayout phoneOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneOneLayout == null) {
        break missingId;
      }

      id = R.id.cl_phone_short;
      ConstraintLayout phoneShortLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneShortLayout == null) {
        break missingId;
      }

      id = R.id.cl_phone_two;
      ConstraintLayout phoneTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneTwoLayout == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.et_phone_one;
      EditText phoneOneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneOneInput == null) {
        break missingId;
      }

      id = R.id.et_phone_short;
      EditText phoneShortInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneShortInput == null) {
        break missingId;
      }

      id = R.id.et_phone_two;
      EditText phoneTwoInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneTwoInput == null) {
        break missingId;
      }

      id = R.id.iv_divider_0;
      // Found as a plain View because it is passed on to LayoutDividerBinding.bind rather than
      // cast here.
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }
      // Runs before the next divider is looked up, so anything LayoutDividerBinding.bind throws
      // leaves the method without being caught, and without this method's missing-id message.
      LayoutDividerBinding binding_divider0 = LayoutDividerBinding.bind(divider0);

      id = R.id.iv_divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      LayoutDividerBinding binding_divider1 = LayoutDividerBinding.bind(divider1);

      id = R.id.iv_divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }
      LayoutDividerBinding binding_divider2 = LayoutDividerBinding.bind(divider2);

      id = R.id.iv_divider_3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }
      LayoutDividerBinding binding_divider3 = LayoutDividerBinding.bind(divider3);

      // The iv_ lookups after the dividers continue in the same id-name order, so an absent
      // iv_help is reported before any absent tv_ view.
      id = R.id.iv_help;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.iv_phone_one;
      ImageView phoneOneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneOneIcon == null) {
        break missingId;
      }

      id = R.id.iv_phone_short;
      ImageView phoneShortIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneShortIcon == null) {
        break missingId;
      }

      id = R.id.iv_phone_two;
      ImageView phoneTwoIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneTwoIcon == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView introText = ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_phone_one;
      TextView phoneOneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneOneText == null) {
        break missingId;
      }

      id = R.id.tv_phone_short;
      TextView phoneShortText = ViewBindings.findChildViewById(rootView, id);
      if (phoneShortText == null) {
        break missingId;
      }

      id = R.id.tv_phone_two;
      TextView phoneTwoText = ViewBindings.findChildViewById(rootView, id);
      if (phoneTwoText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root view is not a LinearLayout; all child lookups
      // and divider bindings have completed by this point.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // Argument order must match the constructor's parameter list exactly; several neighbours
      // share a type (for example the four EditTexts), so a swap would still compile but bind the
      // wrong views.
      return new ActivityDeviceContactDetailBinding((LinearLayout) rootView, nameLayout,
          phoneOneLayout, phoneShortLayout, phoneTwoLayout, nameInput, phoneOneInput,
          phoneShortInput, phoneTwoInput, binding_divider0, binding_divider1, binding_divider2,
          binding_divider3, helpIcon, phoneOneIcon, phoneShortIcon, phoneTwoIcon, deleteText,
          introText, nameText, phoneOneText, phoneShortText, phoneTwoText, rootLayout);
    }
    // The id from the step that failed is converted to its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
