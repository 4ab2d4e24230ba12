/*
 * Wraps the notification_update layout: a cancel button, an icon, a progress bar and a title under
 * a LinearLayout root. Callers reach these through final fields set once. Both inflate overloads
 * inflate the layout and pass the result to bind. bind resolves the four children in a fixed order
 * and builds the binding only if all are found. Otherwise it throws an exception naming the
 * missing id.
 */
package com.iflytek.hi_panda_parent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iflytek.hi_panda_parent.R;

public final class NotificationUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView contentTitle;

  private NotificationUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull ImageView notificationIcon, @NonNull ProgressBar progressBar,
      @NonNull TextView contentTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.notificationIcon = notificationIcon;
    this.progressBar = progressBar;
    this.contentTitle = contentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When a parent is given, it only shapes the layout
    // parameters, and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.notification_update, parent, false);
    // Passing true with a null parent fails at this call, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The check order decides what is reported. If both the progress bar and the title are
    // missing, only R.id.pb_notification is named, because the block is left at the first null.
    missingId: {
      id = R.id.btn_notification_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.iv_notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.pb_notification;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_notification_content_title;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw.
      return new NotificationUpdateBinding((LinearLayout) rootView, cancelButton, notificationIcon,
          progressBar, contentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
