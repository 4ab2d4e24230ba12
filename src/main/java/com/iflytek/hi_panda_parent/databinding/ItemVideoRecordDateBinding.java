/*
 * Holds a typed reference to the date text view of the item_video_record_date layout, whose root
 * is a LinearLayout. inflate builds the tree and passes it to bind. bind looks up tv_date and
 * returns the holder or throws with that id.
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

public final class ItemVideoRecordDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  private ItemVideoRecordDateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoRecordDateBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent and does not attach, so the root is left without container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind receives the LinearLayout root itself. The
    // optional addView below attaches it afterward.
    View root = inflater.inflate(R.layout.item_video_record_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRecordDateBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing when the block is left early.
    int id;
    // Only tv_date is looked up, so a failure here always reports that id.
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException after tv_date
      // has been found.
      return new ItemVideoRecordDateBinding((LinearLayout) rootView, tvDate);
    }
    // This runs only after the break. getResourceName gives the package:type/entry form of id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
