/*
 * Shows a single family join application as a fixed list of rows, and lets the person who received
 * it accept or refuse it. getItemCount picks six or eight rows from the application state and
 * whether the current user is the applicant. getItemViewType maps each position to a row type, and
 * onBindViewHolder fills each row by its position. Tapping accept or refuse calls respondToApply.
 * That method sends the reply through the family controller and drives the host activity's loading
 * indicator, result and finish from the request's state.
 */
package com.iflytek.hi_panda_parent.ui.family;

import com.obsalin.android.common.request.CancellableTask;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.ApplyInfo;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.EmptyHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.TextCellHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 展示Apply信息
 */
public class ApplyInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The application being shown. It may be null, in which case getItemCount returns 0 and no row
     * is bound. Every other member dereferences it without a null check.
     */
    private ApplyInfo applyInfo;
    /**
     * The host screen. respondToApply shows and hides its loading indicator, sets its result,
     * finishes it or opens an error dialog on it.
     */
    private BaseActivity activity;

    public ApplyInfoAdapter(BaseActivity activity, ApplyInfo applyInfo) {
        this.activity = activity;
        this.applyInfo = applyInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the name row, type 2 a text cell and type 3 an empty spacer. Any other value
        // becomes the avatar row, and getItemViewType only ever returns 0 for that case.
        if (viewType == 1)
            return new NameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name, parent, false));
        else if (viewType == 2)
            return new TextCellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_cell, parent, false));
        else if (viewType == 3)
            return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
        else
            return new ApplyInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // All three avatar rows share one holder type, so the position decides the content: 0 is
        // the family, 1 the applicant and 2 the reply.
        if (holder instanceof ApplyInfoViewHolder) {
            ApplyInfoViewHolder h = (ApplyInfoViewHolder) holder;
            h.refreshTheme();
            if (position == 0) {
                // The title is the device controller's flexible name for the home tab group, and
                // the subtitle is the family nickname. The family icon is circle-cropped and uses
                // a skin-provided placeholder while it loads.
                h.titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                h.subtitleView.setText(applyInfo.getFamilyNickname());
                Glide.with(h.itemView.getContext()).load(applyInfo.getFamilyIconUrl())
                        .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                        .transform(new BitmapTransformation[]{new CircleCropTransform(h.itemView.getContext())})
                        .into(h.avatarView);
            } else if (position == 1) {
                h.titleView.setText(R.string.text_family_opera_info_apply_info_title);
                // When the applicant's parent id equals the current user's id, a fixed "me" string
                // replaces the nickname.
                if (applyInfo.getApplicant().getParentId().equals(AppController.getInstance().getUserController().getCurrentUser().getUserId()))
                    h.subtitleView.setText(R.string.text_family_opera_info_applier_is_me);
                else
                    h.subtitleView.setText(applyInfo.getApplicant().getNickname());
                Glide.with(h.itemView.getContext()).load(applyInfo.getApplicant().getIconUrl())
                        .placeholder(R.drawable.ic_icon_placeholder)
                        .transform(new BitmapTransformation[]{new CircleCropTransform(h.itemView.getContext())})
                        .into(h.avatarView);
            } else if (position == 2) {
                h.titleView.setText(R.string.text_family_opera_info_reply_info_title);
                // There is no reply yet. The subtitle is cleared and the placeholder image is set
                // directly, so a recycled row keeps no text or avatar from an earlier bind.
                if (applyInfo.getReply() == null) {
                    h.subtitleView.setText("");
                    h.avatarView.setImageResource(R.drawable.ic_icon_placeholder);
                } else {
                    if (applyInfo.getReply().getParentId().equals(AppController.getInstance().getUserController().getCurrentUser().getUserId()))
                        h.subtitleView.setText(R.string.text_family_opera_info_applier_is_me);
                    else
                        h.subtitleView.setText(applyInfo.getReply().getNickname());
                    Glide.with(h.itemView.getContext()).load(applyInfo.getReply().getIconUrl())
                            .placeholder(R.drawable.ic_icon_placeholder)
                            .transform(new BitmapTransformation[]{new CircleCropTransform(h.itemView.getContext())})
                            .into(h.avatarView);
                }
            }
        } else if (holder instanceof NameViewHolder) {
            NameViewHolder h = (NameViewHolder) holder;
            h.refreshTheme();
            // The name row always shows the applicant's nickname, whichever side the current user
            // is on.
            h.nameView.setText(applyInfo.getApplicant().getNickname());
        } else if (holder instanceof TextCellHolder) {
            TextCellHolder h = (TextCellHolder) holder;
            h.refreshTheme();
            // Holders are recycled, so any listener from an earlier bind is cleared first. Only
            // the receiver's accept and refuse cells for a waiting application set a new one,
            // which leaves every other cell not clickable.
            h.itemView.setOnClickListener(null);
            // The current user is the applicant. isApplyFinished is then true, so there are six
            // rows and the only text cell, at position 5, shows the current state.
            if (applyInfo.getApplicant().getParentId().equals(AppController.getInstance().getUserController().getCurrentUser().getUserId())) {
                ViewStyler.styleText(h.title, "text_size_cell_3", "text_color_cell_7");
                switch (applyInfo.getApplyState()) {
                    case Waiting:
                        h.title.setText(R.string.text_family_opera_info_applier_operation_waiting);
                        break;
                    case Accept:
                        h.title.setText(R.string.text_family_opera_info_applier_operation_accept);
                        break;
                    case Refuse:
                        h.title.setText(R.string.text_family_opera_info_applier_operation_refuse);
                        break;
                }
            } else {
                switch (applyInfo.getApplyState()) {
                    case Waiting:
                        // For a receiver of a waiting application, getItemCount is 8. Position 8 -
                        // 3 = 5 becomes accept and 8 - 1 = 7 becomes refuse, and both positions
                        // have view type 2.
                        if (position == getItemCount() - 3) {
                            ViewStyler.styleText(h.title, "text_size_cell_3", "text_color_cell_3");
                            h.title.setText(R.string.text_family_opera_info_receiver_operation_accept);
                            h.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    respondToApply(true);
                                }
                            });
                        } else if (position == getItemCount() - 1) {
                            ViewStyler.styleText(h.title, "text_size_cell_3", "text_color_cell_5");
                            h.title.setText(R.string.text_family_opera_info_receiver_operation_refuse);
                            h.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    respondToApply(false);
                                }
                            });
                        }
                        break;
                    // Once the application is accepted or refused, the receiver gets six rows. The
                    // single cell at position 5 shows the outcome in the neutral color, with no
                    // action.
                    case Accept:
                        ViewStyler.styleText(h.title, "text_size_cell_3", "text_color_cell_7");
                        h.title.setText(R.string.text_family_opera_info_receiver_operation_accept_completed);
                        break;
                    case Refuse:
                        ViewStyler.styleText(h.title, "text_size_cell_3", "text_color_cell_7");
                        h.title.setText(R.string.text_family_opera_info_receiver_operation_reject_completed);
                        break;
                }
            }
        }
    }

    /**
     * Sends the receiver's decision. The task is added to the request before the request is handed
     * to the family controller, so it is already attached when the request's state changes. While
     * the state is Getting, the task shows loading. Once the request is finished, it hides
     * loading. Error code 0 sets RESULT_OK and finishes the activity, and any other code opens a
     * dialog for that code. Nothing happens in the task if the activity is null or already
     * finishing.
     */
    private void respondToApply(boolean isAccept) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity != null && !activity.isFinishing())
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if (request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
            }
        });

        // Replies to the application identified by its apply id, with true meaning accept and
        // false meaning refuse.
        AppController.getInstance().getFamilyController().replyApply(request,
                applyInfo.getApplyId(),
                isAccept);
    }

    @Override
    public int getItemCount() {
        if (applyInfo == null)
            return 0;
        // Example: a waiting application viewed by someone other than the applicant gives 8 rows.
        // An accepted one, or any application viewed by its applicant, gives 6.
        return isApplyFinished() ? 6 : 8;
    }

    private boolean isApplyFinished() {
        // Returns true when the current user has nothing to act on, either because the state is no
        // longer Waiting or because the current user sent the application. Only a non-applicant
        // viewing a waiting application gets false.
        return (applyInfo.getApplyState() != ApplyInfo.ApplyState.Waiting) ||
                applyInfo.getApplicant().getParentId().equals(AppController.getInstance().getUserController().getCurrentUser().getUserId());
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is: positions 0–2 avatar rows, 3 the name row, 5 and 7 text cells, and 4, 6
        // and anything else spacers. With 6 rows, positions 6 and 7 never appear.
        switch (position) {
            case 0:
            case 1:
            case 2:
                return 0;
            case 3:
                return 1;
            case 5:
            case 7:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Holder for the item_avatar layout, with an image, a title and a subtitle. It is used for
     * positions 0 to 2.
     */
    protected class ApplyInfoViewHolder extends BaseThemeHolder {

        private final ImageView avatarView;
        private final TextView titleView;
        private final TextView subtitleView;

        public ApplyInfoViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        }

        @Override
        protected void applyTheme(Context context) {
            // Sets a pressed background, loads the skin's decoration image into the arrow view,
            // and styles the title larger than the subtitle. Binding can later override the text
            // style of this holder's views.
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.arrow), "ic_icon_decoration");
            ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }

    protected class NameViewHolder extends BaseThemeHolder {

        /**
         * Styled with edit-text resources in applyTheme, but only ever filled by code with the
         * applicant's nickname.
         */
        private final TextView nameView;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");

            // The arguments are the skin keys for text size, two text colors, background color,
            // corner radius and line color, in the order styleEditText takes them.
            ViewStyler.styleEditText(nameView,
                    "text_size_input_1", "text_color_input_2", "text_color_input_1",
                    "color_input_1", "radius_input_1", "color_line_4");
        }
    }
}
