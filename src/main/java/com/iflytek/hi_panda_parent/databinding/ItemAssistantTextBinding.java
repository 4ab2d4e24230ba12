/*
 * Holds typed references to the views of the item_assistant_text layout: a LinearLayout root with
 * eleven children, including two inner LinearLayouts, six ImageViews and three TextViews, each
 * exposed as a final field so callers skip repeated lookups. Both inflate overloads end in bind,
 * the single place where children are looked up and checked. The private constructor only stores
 * what bind found. An instance holds no other state and never changes after construction.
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

public final class ItemAssistantTextBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of any other type
   * fails with ClassCastException before this is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView answerVoiceIcon;

  @NonNull
  public final ImageView assistantIcon;

  @NonNull
  public final ImageView assistantIconDecoration;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final ImageView userIconDecoration;

  @NonNull
  public final ImageView voiceIcon;

  @NonNull
  public final LinearLayout answerLayout;

  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView timeText;

  /**
   * Private, so every instance comes from bind, which has already ensured that none of these
   * arguments is null.
   */
  private ItemAssistantTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView answerVoiceIcon, @NonNull ImageView assistantIcon,
      @NonNull ImageView assistantIconDecoration, @NonNull ImageView userIcon,
      @NonNull ImageView userIconDecoration, @NonNull ImageView voiceIcon,
      @NonNull LinearLayout answerLayout, @NonNull LinearLayout questionLayout,
      @NonNull TextView answerText, @NonNull TextView questionText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.answerVoiceIcon = answerVoiceIcon;
    this.assistantIcon = assistantIcon;
    this.assistantIconDecoration = assistantIconDecoration;
    this.userIcon = userIcon;
    this.userIconDecoration = userIconDecoration;
    this.voiceIcon = voiceIcon;
    this.answerLayout = answerLayout;
    this.questionLayout = questionLayout;
    this.answerText = answerText;
    this.questionText = questionText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object on every call, since the field is final.
    return rootView;
  }

  @NonNull
  public static ItemAssistantTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes have no container to build
    // LayoutParams from, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssistantTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that LayoutInflater returns the layout root
    // itself rather than the parent; a given parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_assistant_text, parent, false);
    // Attaching is done by hand instead; a true flag needs a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemAssistantTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // Children are checked in this fixed order, so when several are missing the exception names
      // only the first one reached here, not all of them.
      id = R.id.iv_item_answer_voice;
      // findChildViewById searches the root's descendants by ID and returns null when none
      // matches, rather than throwing.
      ImageView answerVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (answerVoiceIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_assistant_icon;
      ImageView assistantIcon = ViewBindings.findChildViewById(rootView, id);
      if (assistantIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_assistant_icon_decoration;
      ImageView assistantIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (assistantIconDecoration == null) {
        break missingId;
      }

      id = R.id.iv_item_user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.iv_item_user_icon_decoration;
      ImageView userIconDecoration = ViewBindings.findChildViewById(rootView, id);
      if (userIconDecoration == null) {
        break missingId;
      }

      id = R.id.iv_item_voice;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      id = R.id.ll_item_answer;
      LinearLayout answerLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerLayout == null) {
        break missingId;
      }

      id = R.id.ll_item_question;
      LinearLayout questionLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionLayout == null) {
        break missingId;
      }

      id = R.id.tv_item_answer;
      TextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.tv_item_question;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast assumes the inflated layout's top
      // element is a LinearLayout.
      return new ItemAssistantTextBinding((LinearLayout) rootView, answerVoiceIcon, assistantIcon,
          assistantIconDecoration, userIcon, userIconDecoration, voiceIcon, answerLayout,
          questionLayout, answerText, questionText, timeText);
    }
    // id still holds the value assigned just before the failing break, and getResourceName turns
    // it into its package:type/entry name. For example, with only the time text missing, the first
    // ten lookups pass and the message ends with the name of tv_item_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
