/*
 * Binds the activity_device_wifi_video_tutorial layout. inflate creates the views and bind finds
 * seven required children under the root: a search button, a search field, a delete icon, a nested
 * search LinearLayout, a RecyclerView for results and two text views. The private constructor
 * keeps them in final fields for callers. The first id that cannot be found ends bind with a
 * NullPointerException naming it. Nothing here configures the RecyclerView, so its adapter and
 * layout manager are left to whoever uses the binding.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ActivityDeviceWifiVideoTutorialBinding implements ViewBinding {
  /**
   * Returned by getRoot and shared with rootLayout; llSearch is a separate LinearLayout found
   * inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final TextView tvNoSearchResult;

  @NonNull
  public final TextView tvSomeDeviceNotSupport;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Reached only from bind, once every child lookup has succeeded.
   */
  private ActivityDeviceWifiVideoTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearch, @NonNull EditText etSearch, @NonNull ImageView ivDelete,
      @NonNull LinearLayout llSearch, @NonNull RecyclerView rvResult,
      @NonNull TextView tvNoSearchResult, @NonNull TextView tvSomeDeviceNotSupport,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.etSearch = etSearch;
    this.ivDelete = ivDelete;
    this.llSearch = llSearch;
    this.rvResult = rvResult;
    this.tvNoSearchResult = tvNoSearchResult;
    this.tvSomeDeviceNotSupport = tvSomeDeviceNotSupport;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceWifiVideoTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, leaving the root detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceWifiVideoTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so adding to the parent happens only in the branch
    // below; that branch needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_wifi_video_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceWifiVideoTutorialBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block, skipping construction, while id still holds that
    // lookup's id for the error message. With both et_search and rv_result absent, et_search is
    // reported because it is checked first.
    missingId: {
      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ll_search;
      // Found by id like the other children, so llSearch is a descendant of the root and never the
      // root itself.
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rv_result;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = R.id.tv_no_search_result;
      TextView tvNoSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSearchResult == null) {
        break missingId;
      }

      id = R.id.tv_some_device_not_support;
      TextView tvSomeDeviceNotSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvSomeDeviceNotSupport == null) {
        break missingId;
      }

      // A cast, not a lookup: a non-LinearLayout root throws ClassCastException here, after all
      // seven children were found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceWifiVideoTutorialBinding((LinearLayout) rootView, btnSearch, etSearch,
          ivDelete, llSearch, rvResult, tvNoSearchResult, tvSomeDeviceNotSupport, rootLayout);
    }
    // The message uses the full resource name, such as com.iflytek.hi_panda_parent:id/rv_result,
    // rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
