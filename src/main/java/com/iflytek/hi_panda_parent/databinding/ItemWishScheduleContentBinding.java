/*
 * Holds a typed reference to the single edit field of the item_wish_schedule_content layout, whose
 * root is a ConstraintLayout. inflate creates the tree and passes it to bind. bind finds
 * et_content and either returns the holder or throws a NullPointerException that names that id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class ItemWishScheduleContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etContent;

  private ItemWishScheduleContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etContent) {
    this.rootView = rootView;
    this.etContent = etContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishScheduleContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no container LayoutParams here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWishScheduleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false returns the root that bind casts. Attaching to
    // parent, if requested, is done just after.
    View root = inflater.inflate(R.layout.item_wish_schedule_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWishScheduleContentBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing when the block is left early.
    int id;
    // There is only one lookup, so a failure can only report et_content.
    missingId: {
      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. Any other root type throws a ClassCastException
      // here, after et_content was found.
      return new ItemWishScheduleContentBinding((ConstraintLayout) rootView, etContent);
    }
    // This runs only after the break. getResourceName renders id as package:type/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
