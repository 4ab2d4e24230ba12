/*
 * Binds the activity_content_reported layout to typed fields so the report screen reaches its
 * views without lookups of its own. inflate builds the view tree and hands it to bind, which looks
 * up each required child by ID in a fixed order and either builds the binding from all of them or
 * throws naming the first ID not found. Every field is final and set once in the private
 * constructor, so a binding always holds all its views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * Binding for activity_content_reported, the report screen of ContentReportedActivity. The field
 * names are the short ones the activity reads.
 */
public final class ActivityContentReportedBinding implements ViewBinding {
  /**
   * The root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The EditText with ID et_reported_description.
   */
  @NonNull
  public final EditText b;

  /**
   * ImageView with ID iv_image_delete.
   */
  @NonNull
  public final ImageView c;

  /**
   * The plain Views d, e and f are bound to v_divider_1, v_divider_2 and v_divider_3 in that
   * order.
   */
  @NonNull
  public final View d;

  @NonNull
  public final View e;

  @NonNull
  public final View f;

  /**
   * g through k are ImageViews bound to iv_image, iv_add_image, iv_image_preview, iv_source_arrow
   * and iv_reason_arrow.
   */
  @NonNull
  public final ImageView g;

  @NonNull
  public final ImageView h;

  @NonNull
  public final ImageView i;

  @NonNull
  public final ImageView j;

  @NonNull
  public final ImageView k;

  /**
   * n and o are the LinearLayouts with IDs ll_source and ll_reason.
   */
  @NonNull
  public final LinearLayout n;

  @NonNull
  public final LinearLayout o;

  /**
   * q through z are TextViews bound, in order, to tv_submit, tv_source_title, tv_source,
   * tv_reason_title, tv_source_hint, tv_description_title, tv_reason, tv_image_title,
   * tv_image_hint and tv_count.
   */
  @NonNull
  public final TextView q;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView s;

  @NonNull
  public final TextView t;

  @NonNull
  public final TextView u;

  @NonNull
  public final TextView v;

  @NonNull
  public final TextView w;

  @NonNull
  public final TextView x;

  @NonNull
  public final TextView y;

  @NonNull
  public final TextView z;

  /**
   * LinearLayout with ID ll_reported_content, the last view bind looks up.
   */
  @NonNull
  public final LinearLayout A;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityContentReportedBinding(@NonNull LinearLayout rootView,
      @NonNull EditText b,
      @NonNull ImageView c,
      @NonNull View d,
      @NonNull View e,
      @NonNull View f,
      @NonNull ImageView g,
      @NonNull ImageView h,
      @NonNull ImageView i,
      @NonNull ImageView j,
      @NonNull ImageView k,
      @NonNull LinearLayout n,
      @NonNull LinearLayout o,
      @NonNull TextView q,
      @NonNull TextView r,
      @NonNull TextView s,
      @NonNull TextView t,
      @NonNull TextView u,
      @NonNull TextView v,
      @NonNull TextView w,
      @NonNull TextView x,
      @NonNull TextView y,
      @NonNull TextView z,
      @NonNull LinearLayout A) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.n = n;
    this.o = o;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.u = u;
    this.v = v;
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
    this.A = A;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentReportedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentReportedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, then adds the root by hand;
    // parent must then be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_content_reported, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentReportedBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each lookup sets id before testing, so a break carries the ID that failed; the lookup order
    // only decides which missing ID is reported first.
    missingId: {
      id = R.id.et_reported_description;
      // findChildViewById searches among the root's children and returns null when no view has the
      // ID.
      EditText b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.iv_image_delete;
      ImageView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.v_divider_1;
      View d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.v_divider_2;
      View e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.v_divider_3;
      View f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.iv_add_image;
      ImageView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.iv_image_preview;
      ImageView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.iv_source_arrow;
      ImageView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.iv_reason_arrow;
      ImageView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.ll_source;
      LinearLayout n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.ll_reason;
      LinearLayout o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.tv_source_title;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.tv_reason_title;
      TextView t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.tv_source_hint;
      TextView u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.tv_description_title;
      TextView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView w = ViewBindings.findChildViewById(rootView, id);
      if (w == null) {
        break missingId;
      }

      id = R.id.tv_image_title;
      TextView x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      id = R.id.tv_image_hint;
      TextView y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      id = R.id.ll_reported_content;
      LinearLayout A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed; the root is cast here, which throws
      // ClassCastException for a root that is not a LinearLayout.
      return new ActivityContentReportedBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i, j, k, n, o, q, r, s, t, u, v, w, x, y, z, A);
    }
    // getResourceName gives the full name in package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
