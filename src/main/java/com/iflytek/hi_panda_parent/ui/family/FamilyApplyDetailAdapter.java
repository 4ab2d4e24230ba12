/*
 * Fills a fixed-position list for one ApplyInfo. It has icon rows for the family, the applicant
 * and the reviewer, a postscript row, spacers, and either status text or agree and refuse buttons.
 * isReadOnly decides the row count: 6 when the request is no longer Waiting or the current user
 * sent it, otherwise 8. getItemViewType maps each position to a row type, and onBindViewHolder
 * fills each holder by type and position. Tapping agree or refuse calls respond. respond sends
 * replyApply with an OurRequest whose task drives the host activity's loading indicator and
 * finishes it with RESULT_OK on success.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.ApplyInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class FamilyApplyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row layout by position: 0 to 2 are icon rows, 3 is the postscript, 5 and 7 are operation
     * rows, and 4, 6 and any other position are spacers.
     */
    private static final int VIEW_TYPE_ICON = 0;
    private static final int VIEW_TYPE_TEXT = 1;
    private static final int VIEW_TYPE_OPERATION = 2;
    private static final int VIEW_TYPE_SPACE = 3;

    /**
     * Host screen, used for the loading indicator, hint dialogs and finishing with a result after
     * a successful reply.
     */
    private BaseActivity activity;
    private ApplyInfo applyInfo;

    public FamilyApplyDetailAdapter(BaseActivity activity, ApplyInfo applyInfo) {
        this.activity = activity;
        this.applyInfo = applyInfo;
    }

    /**
     * True when the request is Accept or Refuse, or when the applicant's parent id equals the
     * current user id, because the sender cannot answer their own request. For example, a Waiting
     * request from someone else returns false, which gives 8 rows with agree at 5 and refuse at 7.
     */
    private boolean isReadOnly() {
        return applyInfo.getApplyState() != ApplyInfo.ApplyState.Waiting
                || applyInfo.getApplicant().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId());
    }

    private void respond(boolean accept) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Stops early when the host is gone or closing, so a late result does not show
                // loading or a dialog on a screen that is going away.
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    // errorCode of 0 is success. Any other value goes to the hint dialog and the
                    // buttons stay usable.
                    if (productRequest.errorCode == 0) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }
                }
            }
        });
        // accept is true for the agree row and false for the refuse row. The apply id tells the
        // controller which request is being answered.
        AppController.getInstance().getFamilyController().replyApply(productRequest, applyInfo.getApplyId(), accept);
    }

    @Override
    public int getItemCount() {
        // A missing ApplyInfo gives an empty list, so no bind ever reads it.
        if (null == applyInfo) {
            return 0;
        }

        // Read-only gives positions 0 to 5: spacer 4, then a single operation row at 5 that shows
        // status text. Otherwise positions 6 (spacer) and 7 (refuse) are added.
        if (isReadOnly()) {
            return 6;
        }
        return 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class, chosen from getItemViewType, selects the branch. Within icon rows, the
        // position decides which person or family is shown.
        if (holder instanceof IconViewHolder) {
            final IconViewHolder icon = (IconViewHolder) holder;
            icon.updateSkin();
            if (position == 0) {
                icon.titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                icon.subtitleView.setText(applyInfo.getFamilyNickname());
                Glide.with(icon.itemView.getContext())
                        .asBitmap()
                        .load(applyInfo.getFamilyIconUrl())
                        .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                        .transform(new CircleCrop())
                        .into(icon.iconView);
            } else if (position == 1) {
                icon.titleView.setText(R.string.apply_man);
                // The current user sees "me" instead of their own nickname. The reviewer row below
                // uses the same id check.
                if (applyInfo.getApplicant().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                    icon.subtitleView.setText(R.string.me);
                } else {
                    icon.subtitleView.setText(applyInfo.getApplicant().getNickname());
                }
                Glide.with(icon.itemView.getContext())
                        .asBitmap()
                        .load(applyInfo.getApplicant().getIconUrl())
                        .placeholder(R.drawable.common_ic_headimage_placeholder)
                        .transform(new CircleCrop())
                        .into(icon.iconView);
            } else if (position == 2) {
                icon.titleView.setText(R.string.validate_man);
                // With no reply yet, the subtitle is cleared and the placeholder is set directly,
                // so a recycled holder does not keep showing an earlier reviewer.
                if (applyInfo.getReply() == null) {
                    icon.subtitleView.setText("");
                    icon.iconView.setImageResource(R.drawable.common_ic_headimage_placeholder);
                } else {
                    if (applyInfo.getReply().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                        icon.subtitleView.setText(R.string.me);
                    } else {
                        icon.subtitleView.setText(applyInfo.getReply().getNickname());
                    }
                    Glide.with(icon.itemView.getContext())
                            .asBitmap()
                            .load(applyInfo.getReply().getIconUrl())
                            .placeholder(R.drawable.common_ic_headimage_placeholder)
                            .transform(new CircleCrop())
                            .into(icon.iconView);
                }
            }
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder text = (TextViewHolder) holder;
            text.updateSkin();
            text.titleView.setText(applyInfo.getApplicant().getPostscript());
        } else if (holder instanceof NegativeOpViewHolder) {
            NegativeOpViewHolder operation = (NegativeOpViewHolder) holder;
            operation.updateSkin();
            // Holders are recycled, so the listener is cleared first. Only the Waiting branch for
            // a non-applicant sets a new one, which leaves status rows untappable.
            operation.itemView.setOnClickListener(null);
            // The applicant only ever sees the state as muted text, never buttons.
            if (applyInfo.getApplicant().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                ViewStyles.setTextStyle(operation.operation, "text_size_cell_3", "text_color_cell_7");
                switch (applyInfo.getApplyState()) {
                    case Waiting:
                        operation.operation.setText(R.string.wait_for_response);
                        break;
                    case Accept:
                        operation.operation.setText(R.string.he_already_agree);
                        break;
                    case Refuse:
                        operation.operation.setText(R.string.he_already_refuse);
                        break;
                }
            } else {
                switch (applyInfo.getApplyState()) {
                    case Waiting:
                        // Positions 5 and 7 exist here only in the 8-row case: 5 becomes agree and
                        // 7 becomes refuse, each with its own text color.
                        if (position == 5) {
                            ViewStyles.setTextStyle(operation.operation, "text_size_cell_3", "text_color_cell_3");
                            operation.operation.setText(R.string.agree);
                            operation.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    respond(true);
                                }
                            });
                        } else if (position == 7) {
                            ViewStyles.setTextStyle(operation.operation, "text_size_cell_3", "text_color_cell_5");
                            operation.operation.setText(R.string.refuse);
                            operation.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    respond(false);
                                }
                            });
                        }
                        break;
                    // A decided request makes isReadOnly true, so only position 5 reaches this
                    // point and shows the final state in the muted style.
                    case Accept:
                        ViewStyles.setTextStyle(operation.operation, "text_size_cell_3", "text_color_cell_7");
                        operation.operation.setText(R.string.i_already_agree);
                        break;
                    case Refuse:
                        ViewStyles.setTextStyle(operation.operation, "text_size_cell_3", "text_color_cell_7");
                        operation.operation.setText(R.string.i_already_refuse);
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than text, operation or space falls through to an icon row.
        if (viewType == VIEW_TYPE_TEXT) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_family_join_postscript, parent, false));
        } else if (viewType == VIEW_TYPE_OPERATION) {
            return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_operation, parent, false));
        } else if (viewType == VIEW_TYPE_SPACE) {
            return new SpaceViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_space, parent, false));
        }
        return new IconViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_family_join_icon, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 3 returns TEXT, position 6 returns SPACE, and position 7 returns
        // OPERATION.
        if (position == 0 || position == 1 || position == 2) {
            return VIEW_TYPE_ICON;
        } else if (position == 3) {
            return VIEW_TYPE_TEXT;
        } else if (position == 5 || position == 7) {
            return VIEW_TYPE_OPERATION;
        }
        return VIEW_TYPE_SPACE;
    }

    /**
     * Caches the icon and two text views. applySkin also styles the decoration image drawn over
     * the icon, which is looked up each time rather than cached.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;

        public IconViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setItemBackground(itemView, "color_cell_1");
            ViewStyles.setImageDrawable(context, (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration), "ic_icon_decoration");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }

    protected class TextViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        public TextViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setItemBackground(itemView, "color_cell_1");
            // The postscript TextView gets the input style, so it matches the entry box where the
            // postscript was typed.
            ViewStyles.setInputStyle(titleView, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        }
    }
}
