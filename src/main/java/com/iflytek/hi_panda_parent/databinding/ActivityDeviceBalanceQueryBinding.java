/*
 * Binds the device balance query layout, whose root is a ConstraintLayout rather than a
 * LinearLayout. It exposes a list and three text views. bind looks each one up below the root in
 * field order and throws naming the first missing ID. Both inflate overloads end in bind.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceBalanceQueryBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot narrows the ViewBinding return type and bind casts the
   * root to this class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView balanceList;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView queryBalance;

  @NonNull
  public final TextView queryDataUsage;

  private ActivityDeviceBalanceQueryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView balanceList, @NonNull TextView hint, @NonNull TextView queryBalance,
      @NonNull TextView queryDataUsage) {
    this.rootView = rootView;
    this.balanceList = balanceList;
    this.hint = hint;
    this.queryBalance = queryBalance;
    this.queryDataUsage = queryDataUsage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBalanceQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBalanceQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the view is added to it by hand.
    View root = inflater.inflate(R.layout.activity_device_balance_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBalanceQueryBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The list is checked first, so if every child is absent the error names rv_balance_query.
      RecyclerView balanceList = ViewBindings.findChildViewById(rootView, R.id.rv_balance_query);
      if (balanceList == null) {
        id = R.id.rv_balance_query;
        break missingId;
      }

      // tv_hint is also the ID of the hint field in the bind-code binding. Lookups are scoped to
      // this root, so the two do not clash.
      TextView hint = ViewBindings.findChildViewById(rootView, R.id.tv_hint);
      if (hint == null) {
        id = R.id.tv_hint;
        break missingId;
      }

      TextView queryBalance = ViewBindings.findChildViewById(rootView, R.id.tv_query_balance);
      if (queryBalance == null) {
        id = R.id.tv_query_balance;
        break missingId;
      }

      TextView queryDataUsage = ViewBindings.findChildViewById(rootView, R.id.tv_query_data_usage);
      if (queryDataUsage == null) {
        id = R.id.tv_query_data_usage;
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type fails here with
      // ClassCastException, after all four children have been found.
      return new ActivityDeviceBalanceQueryBinding((ConstraintLayout) rootView, balanceList, hint,
          queryBalance, queryDataUsage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
