package com.iflytek.hi_panda_parent.ui.family;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.InviteInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

/**
 * Shows one family invite as a fixed list where each row's role depends on its position. Rows 0-2
 * are icon rows for the family, the inviter and the invitee. Row 3 is the postscript, rows 5 and 7
 * are operation rows, and the remaining rows are spacers.
 */
public class FamilyInviteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are used both as view types and, in onBindViewHolder and getItemViewType, as
     * row positions. Changing a value moves rows as well as changing a type.
     */
    private static final int TYPE_ICON = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_OPERATION = 2;
    private static final int TYPE_SPACE = 3;

    private BaseActivity activity;
    private InviteInfo inviteInfo;

    public FamilyInviteDetailAdapter(BaseActivity activity, InviteInfo inviteInfo) {
        this.activity = activity;
        this.inviteInfo = inviteInfo;
    }

    /**
     * Returns false only when the invite is Waiting and the current user is the invitee; that case
     * needs separate agree and refuse rows. It dereferences inviteInfo, so callers must check for
     * null first.
     */
    private boolean isSimpleLayout() {
        // 自己是被邀请人 Waiting
        return !(inviteInfo.getInviteState() == InviteInfo.InviteState.Waiting && inviteInfo.getReceiver().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId()));
    }

    @Override
    public int getItemCount() {
        // A null invite gives an empty list. This check must stay ahead of isSimpleLayout, which
        // does not handle null.
        if (inviteInfo == null) {
            return 0;
        }
        if (isSimpleLayout()) {
            // Six rows are positions 0-5, with a single status row at 5.
            return 6;
        } else {
            // Eight rows add spacer 6 and the refuse row at 7 after the agree row at 5.
            return 8;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (holder instanceof IconViewHolder) {
            ((IconViewHolder) holder).updateSkin();
            // Positions are compared against the TYPE_ constants: 0 is the family row, 1 the
            // inviter row and 2 the invitee row.
            if (position == TYPE_ICON) {
                ((IconViewHolder) holder).titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                // 家庭名称
                ((IconViewHolder) holder).subtitleView.setText(inviteInfo.getFamilyNickname());
                // 家庭图标
                Glide.with(context)
                        .asBitmap()
                        .load(inviteInfo.getFamilyIconUrl())
                        .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                        .transform(new CircleCrop())
                        .into(((IconViewHolder) holder).iconView);
            } else if (position == TYPE_TEXT) {
                // 邀请方
                ((IconViewHolder) holder).titleView.setText(R.string.invite_from);
                // 邀请方昵称
                if (inviteInfo.getSender().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                    ((IconViewHolder) holder).subtitleView.setText(R.string.me);
                } else {
                    ((IconViewHolder) holder).subtitleView.setText(inviteInfo.getSender().getNickname());
                }
                // 邀请方图标
                Glide.with(context)
                        .asBitmap()
                        .load(inviteInfo.getSender().getIconUrl())
                        .placeholder(R.drawable.common_ic_headimage_placeholder)
                        .transform(new CircleCrop())
                        .into(((IconViewHolder) holder).iconView);
            } else if (position == TYPE_OPERATION) {
                // 被邀请方
                ((IconViewHolder) holder).titleView.setText(R.string.to_be_invite);
                // 被邀请方昵称
                if (inviteInfo.getReceiver().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                    ((IconViewHolder) holder).subtitleView.setText(R.string.me);
                } else {
                    ((IconViewHolder) holder).subtitleView.setText(inviteInfo.getReceiver().getNickname());
                }
                // 被邀请方图标
                Glide.with(context)
                        .asBitmap()
                        .load(inviteInfo.getReceiver().getIconUrl())
                        .placeholder(R.drawable.common_ic_headimage_placeholder)
                        .transform(new CircleCrop())
                        .into(((IconViewHolder) holder).iconView);
            }
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).updateSkin();
            // 邀请附言
            ((TextViewHolder) holder).titleView.setText(inviteInfo.getSender().getPostscript());
        } else if (holder instanceof NegativeOpViewHolder) {
            ((NegativeOpViewHolder) holder).updateSkin();
            ((NegativeOpViewHolder) holder).itemView.setOnClickListener(null);
            // The click listener was cleared just above because holders are recycled. A holder
            // once bound as agree or refuse would otherwise keep that handler; only the invitee's
            // Waiting rows attach a new one. The inviter check and the invitee check are separate
            // ifs, not else-if.
            if (inviteInfo.getSender().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                // 自己是邀请方状态
                ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_7");
                switch (inviteInfo.getInviteState()) {
                    case Waiting:
                        // 等待对方回应
                        ((NegativeOpViewHolder) holder).operation.setText(R.string.wait_for_response);
                        break;
                    case Accept:
                        // 对方已同意加入
                        ((NegativeOpViewHolder) holder).operation.setText(R.string.he_already_agree);
                        break;
                    case Refuse:
                        // 对方已拒绝加入
                        ((NegativeOpViewHolder) holder).operation.setText(R.string.he_already_refuse);
                        break;
                }
            }
            if (inviteInfo.getReceiver().getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                // 自己是被邀请方状态
                switch (inviteInfo.getInviteState()) {
                    case Waiting:
                        // Positions 5 and 7 only reach this branch in the 8-row layout, because
                        // Waiting with the invitee as current user is exactly what makes
                        // isSimpleLayout false.
                        if (position == 5) {
                            ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_3");
                            // 同意加入
                            ((NegativeOpViewHolder) holder).operation.setText(R.string.agree);
                            ((NegativeOpViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendInviteResponse(true);
                                }
                            });
                        } else if (position == 7) {
                            ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_5");
                            // 拒绝加入
                            ((NegativeOpViewHolder) holder).operation.setText(R.string.refuse);
                            ((NegativeOpViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendInviteResponse(false);
                                }
                            });
                        }
                        break;
                    case Accept:
                        // Once the invitee has answered, the layout has 6 rows, so the single
                        // status row at position 5 is styled here.
                        ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_7");
                        // 本人已同意加入
                        ((NegativeOpViewHolder) holder).operation.setText(R.string.i_already_agree);
                        break;
                    case Refuse:
                        ViewStyles.setTextStyle(((NegativeOpViewHolder) holder).operation, "text_size_cell_3", "text_color_cell_7");
                        // 本人已拒绝加入
                        ((NegativeOpViewHolder) holder).operation.setText(R.string.i_already_refuse);
                        break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type not matched below falls back to IconViewHolder, which is what TYPE_ICON
        // relies on.
        if (viewType == TYPE_TEXT) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_join_postscript, parent, false));
        } else if (viewType == TYPE_OPERATION) {
            return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent, false));
        } else if (viewType == TYPE_SPACE) {
            return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false));
        }
        return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_join_icon, parent, false));
    }

    /**
     * The TYPE_ constants are compared as positions here. This maps 0-2 to icon rows, 3 to text, 5
     * and 7 to operations, and 4 and 6 to spacers.
     */
    @Override
    public int getItemViewType(int position) {
        // 0-2 图标行，3 附言，5/7 操作，其余为间隔
        if (position == TYPE_ICON || position == TYPE_TEXT || position == TYPE_OPERATION) {
            return TYPE_ICON;
        } else if (position == TYPE_SPACE) {
            // Position 3 equals the value of TYPE_SPACE, so the postscript row comes out here
            // rather than a spacer.
            return TYPE_TEXT;
        } else if (position == 5 || position == 7) {
            return TYPE_OPERATION;
        } else {
            return TYPE_SPACE;
        }
    }

    /**
     * Holder for a row with a round icon plus title and subtitle; its text and icon are set in
     * onBindViewHolder.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;

        public IconViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_item_icon);
            this.titleView = view.findViewById(R.id.tv_item_title);
            this.subtitleView = view.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        protected void applySkin(@NonNull Context context) {
            ViewStyles.setBackgroundColor(itemView, "color_cell_1");
            ViewStyles.setImage(context, (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration), "ic_icon_decoration");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Holder for the postscript row, which is styled like an input field.
     */
    protected class TextViewHolder extends RecyclerViewSkinViewHolder {

        private final TextView titleView;

        public TextViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(@NonNull Context context) {
            ViewStyles.setBackgroundColor(itemView, "color_cell_1");
            ViewStyles.setInputStyle(titleView,
                    "text_size_input_1",
                    "text_color_input_2",
                    "text_color_input_1",
                    "color_input_1",
                    "radius_input_1",
                    "color_line_4");
        }
    }

    /**
     * Sends the accept or refuse answer for this invite. The listener shows loading while the
     * request is Getting. When it finishes, errorCode 0 returns RESULT_OK and closes the screen;
     * any other code shows an error dialog.
     */
    private void sendInviteResponse(boolean pIsAccept) {
        OurRequest productRequest = new OurRequest();
        // The listener is attached before respondToInvite starts the request, so no state change
        // is missed.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The response can arrive after the screen is closing, and then no UI is touched.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    // 正在发送请求
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    // 请求完成
                    activity.hideLoading();
                    // 检查请求后的结果
                    if (productRequest.errorCode == 0) {
                        // 发送完成
                        activity.setResult(Activity.RESULT_OK);
                        // The caller receives RESULT_OK and can refresh its invite list.
                        activity.finish();
                    } else {
                        // 请求出现错误，显示错误信息
                        DialogUtils.showError(activity, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().respondToInvite(productRequest, inviteInfo.getInviteId(), pIsAccept);
    }
}
