/*
 * Binds the item_balance_query_command layout, whose LinearLayout root holds a single TextView
 * that is found by ID and exposed as commandText. Both inflate overloads lead into bind, which
 * performs the only lookup and the null check.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemBalanceQueryCommandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commandText;

  /**
   * Only bind calls this, after confirming that commandText exists.
   */
  private ItemBalanceQueryCommandBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commandText) {
    this.rootView = rootView;
    this.commandText = commandText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalanceQueryCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBalanceQueryCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies LayoutParams here; attaching happens in the next step and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_balance_query_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalanceQueryCommandBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // With a single child to look up, the failure path always reports tv_command.
      id = R.id.tv_command;
      TextView commandText = ViewBindings.findChildViewById(rootView, id);
      if (commandText == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout top element; any other type fails with
      // ClassCastException.
      return new ItemBalanceQueryCommandBinding((LinearLayout) rootView, commandText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
