/*
 * Inflates or wraps the item_cloudy_collection_info layout and exposes its LinearLayout root plus
 * two ImageViews and four TextViews as final fields, so callers reach them without their own
 * findViewById calls. Both inflate overloads funnel into bind, which is the one place where child
 * views are resolved and the binding is built; the private constructor is called only from there.
 * A binding does not change once built. If an ID is absent, bind throws a NullPointerException
 * naming the first missing one rather than returning a partly filled object.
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

@SuppressWarnings("ALL")
public final class ItemCloudyCollectionInfoBinding implements ViewBinding {
  /**
   * Held privately and returned through getRoot; the cast in bind requires the layout's top-level
   * view to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemSubtitle;

  @NonNull
  public final ImageView ivItemTimeLength;

  @NonNull
  public final TextView tvItemHint;

  @NonNull
  public final TextView tvItemIndex;

  @NonNull
  public final TextView tvItemTimeLength;

  @NonNull
  public final TextView tvItemTitle;

  private ItemCloudyCollectionInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemSubtitle, @NonNull ImageView ivItemTimeLength,
      @NonNull TextView tvItemHint, @NonNull TextView tvItemIndex,
      @NonNull TextView tvItemTimeLength, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemSubtitle = ivItemSubtitle;
    this.ivItemTimeLength = ivItemTimeLength;
    this.tvItemHint = tvItemHint;
    this.tvItemIndex = tvItemIndex;
    this.tvItemTimeLength = tvItemTimeLength;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCloudyCollectionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCloudyCollectionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when a parent is given: the parent only
    // supplies layout params, and attaching is done by hand below so that the returned view is the
    // layout root rather than the parent, which LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.item_cloudy_collection_info, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCloudyCollectionInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Labeled block: every failed lookup breaks out with id still holding the ID that was not
    // found, so the code after the block knows which view to report.
    missingId: {
      id = R.id.iv_item_subtitle;
      ImageView ivItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSubtitle == null) {
        break missingId;
      }

      id = R.id.iv_item_time_length;
      ImageView ivItemTimeLength = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTimeLength == null) {
        break missingId;
      }

      id = R.id.tv_item_hint;
      TextView tvItemHint = ViewBindings.findChildViewById(rootView, id);
      if (tvItemHint == null) {
        break missingId;
      }

      id = R.id.tv_item_index;
      TextView tvItemIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvItemIndex == null) {
        break missingId;
      }

      id = R.id.tv_item_time_length;
      TextView tvItemTimeLength = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTimeLength == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the bound
      // view is not a LinearLayout.
      return new ItemCloudyCollectionInfoBinding((LinearLayout) rootView, ivItemSubtitle,
          ivItemTimeLength, tvItemHint, tvItemIndex, tvItemTimeLength, tvItemTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; e.g. if
    // tv_item_hint is absent, the first two lookups pass, the third breaks out and the message
    // names tv_item_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
