/*
 * Turns the inflated selected-contacts import layout into an object holding one contact
 * RecyclerView and its root LinearLayout. inflate builds the tree and calls bind, which finds the
 * list by id and throws with that id's resource name if it is absent. rootView, returned by
 * getRoot, and rootLayout are the same object.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

/**
 * ViewBinding wrapper for the
 * {@code activity_device_contact_batch_import_selected} layout. This class links each
 * view defined in the XML layout to a strongly typed field, making it easy to
 * reference views without using {@code findViewById}.
 */
public final class ActivityDeviceContactBatchImportSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Private; bind calls it only after the list has been found.
   */
  private ActivityDeviceContactBatchImportSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView contactList, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.contactList = contactList;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceContactBatchImportSelectedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, with no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceContactBatchImportSelectedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching happens below, which requires a non-null
    // parent if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_contact_batch_import_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceContactBatchImportSelectedBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // Uses the same rv_contacts id constant as the batch import binding; ids are shared across
      // layouts, and the search stays inside this tree, so the two bindings do not interfere.
      id = R.id.rv_contacts;
      RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityDeviceContactBatchImportSelectedBinding((LinearLayout) rootView,
          contactList, rootLayout);
    }
    // Only rv_contacts can reach here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
