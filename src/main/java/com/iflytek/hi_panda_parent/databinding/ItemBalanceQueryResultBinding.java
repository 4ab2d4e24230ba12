/*
 * Holds typed references to the four children of the item_balance_query_result layout, two
 * ImageViews and two TextViews under a LinearLayout root. inflate creates the view tree and hands
 * it to bind, which resolves each child by ID in declaration order and throws on the first one
 * that is absent. The resulting object is immutable. The answer and time text IDs are the same
 * ones ItemAssistantTextBinding looks up, so the two layouts share those names.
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

public final class ItemBalanceQueryResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final ImageView deviceIconDecoration;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView timeText;

  /**
   * Stores the views that bind has already checked; no lookups or validation happen here.
   */
  private ItemBalanceQueryResultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceIcon, @NonNull ImageView deviceIconDecoration,
      @NonNull TextView answerText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceIconDecoration = deviceIconDecoration;
    this.answerText = answerText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalanceQueryResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBalanceQueryResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; when a parent is given, the root's
    // LayoutParams come from it.
    View root = inflater.inflate(R.layout.item_balance_query_result, parent, false);
    // A true attachToParent with a null parent reaches addView on null, so callers must supply a
    // parent in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalanceQueryResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // If both icons were missing, id would still be iv_item_device_icon at the break, because
      // checking stops at the first failure.
      id = R.id.iv_item_device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_device_icon_decoration;
      ImageView deviceIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (deviceIconDecoration == null) {
        break missingId;
      }

      id = R.id.tv_item_answer;
      TextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      return new ItemBalanceQueryResultBinding((LinearLayout) rootView, deviceIcon,
          deviceIconDecoration, answerText, timeText);
    }
    // The resource name is looked up only on the failure path, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
