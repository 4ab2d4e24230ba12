/*
 * Lists family join applications and invitations together in one RecyclerView, newest first. Each
 * row shows who sent the request, to whom or to which family, its status, the postscript and the
 * time. The list holds ApplyInfo and InviteInfo objects mixed, and addItems appends and re-sorts
 * them by the date getSortDate picks for each. loadStyles builds the status texts and name colours
 * from the skin. bindViewHolder then composes coloured name text and chooses a status text
 * depending on whether the signed-in user sent or received the request. Tapping a row opens the
 * matching detail screen for a result.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.ApplyInfo;
import com.iflytek.hi_panda_parent.controller.family.InviteInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FamilyRequestAdapter extends RecyclerView.Adapter {
    /**
     * Holds only ApplyInfo and InviteInfo items; anything that is not an ApplyInfo is cast to
     * InviteInfo when read.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Sorts in descending order, so a later date comes first: an item whose date is after the
     * other's returns -1 and is placed earlier. Equal dates return 0, and Collections.sort is
     * stable, so such items keep their previous relative order.
     */
    private Comparator<Object> dateComparator = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (getSortDate(lhs).after(getSortDate(rhs))) {
                return -1;
            } else if (getSortDate(lhs).before(getSortDate(rhs))) {
                return 1;
            }
            return 0;
        }
    };
    /**
     * Row time is shown as year-month-day and 24-hour hour:minute:second.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Colour for the signed-in user's name in a row; colorOther colours other people's names and
     * the family name.
     */
    @ColorInt
    private int colorMine;
    @ColorInt
    private int colorOther;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((RequestViewHolder) holder, position );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public FamilyRequestAdapter(Context context) {
        loadStyles(context);
    }

    /**
     * Reads colours from the skin controller and prebuilds the six status texts, each coloured
     * over its full length. Waiting, accepted and refused each get their own colour, for both own
     * and others' requests. Calling this again after a skin change rebuilds the texts, but
     * existing rows show the new ones only once they are rebound.
     */
    public void loadStyles(Context context) {
        colorMine = AppController.getInstance().getSkinController().getColor("text_color_cell_3");
        colorOther = AppController.getInstance().getSkinController().getColor("text_color_cell_1");
        int onState = AppController.getInstance().getSkinController().getColor("text_color_cell_7");
        int waitingState = AppController.getInstance().getSkinController().getColor("text_color_cell_4");
        int offState = AppController.getInstance().getSkinController().getColor("text_color_cell_5");

        this.selfWaitingText = new SpannableString(context.getString(R.string.family_request_self_state_waiting));
        selfWaitingText.setSpan(new ForegroundColorSpan(waitingState), 0, selfWaitingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.selfAcceptText = new SpannableString(context.getString(R.string.family_request_self_state_accept));
        selfAcceptText.setSpan(new ForegroundColorSpan(onState), 0, selfAcceptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.selfRefuseText = new SpannableString(context.getString(R.string.family_request_self_state_refuse));
        selfRefuseText.setSpan(new ForegroundColorSpan(offState), 0, selfRefuseText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.otherWaitingText = new SpannableString(context.getString(R.string.family_request_other_state_waiting));
        otherWaitingText.setSpan(new ForegroundColorSpan(waitingState), 0, otherWaitingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.otherAcceptText = new SpannableString(context.getString(R.string.family_request_other_state_accept));
        otherAcceptText.setSpan(new ForegroundColorSpan(onState), 0, otherAcceptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.otherRefuseText = new SpannableString(context.getString(R.string.family_request_other_state_refuse));
        otherRefuseText.setSpan(new ForegroundColorSpan(offState), 0, otherRefuseText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shared by all rows. They are built in loadStyles, which the constructor calls, so they are
     * set before any bind.
     */
    private SpannableString selfWaitingText;
    private SpannableString selfAcceptText;
    private SpannableString selfRefuseText;
    private SpannableString otherWaitingText;
    private SpannableString otherAcceptText;
    private SpannableString otherRefuseText;

    /**
     * Pending items use the time they were sent and answered ones the time they were answered, so
     * a request that was just answered moves to the top. The same date is shown as the row time.
     */
    private Date getSortDate(Object item) {
        if (item instanceof ApplyInfo) {
            ApplyInfo applyInfo = (ApplyInfo) item;
            if (applyInfo.getApplyState() == ApplyInfo.ApplyState.Waiting) {
                return applyInfo.getApplyTime();
            }
            return applyInfo.getReplyTime();
        }
        InviteInfo inviteInfo = (InviteInfo) item;
        if (inviteInfo.getInviteState() == InviteInfo.InviteState.Waiting) {
            return inviteInfo.getInviteTime();
        }
        return inviteInfo.getReplyTime();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The whole list is re-sorted after each append, so applications and invitations added in
     * separate batches still end up in one merged newest-first order.
     */
    public void addItems(ArrayList<?> list) {
        items.addAll(list);
        Collections.sort(items, dateComparator);
        notifyDataSetChanged();
    }


    public RequestViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RequestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_request,parent,false));
    }


    public void bindViewHolder(final RequestViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        holder.refreshTheme();
        final Object item = items.get(position);
        holder.timeView.setText(dateFormat.format(getSortDate(item)));
        // The signed-in user id decides which side of each request is shown with the "me" string
        // and coloured with colorMine.
        String myUserId = AppController.getInstance().getUserController().getUserInfo().getUserId();
        String me = context.getString(R.string.family_request_me_info);
        if (item instanceof ApplyInfo) {
            final ApplyInfo applyInfo = (ApplyInfo) item;
            boolean isMyApply = applyInfo.getApplicant().getParentId().equals(myUserId);
            String from = me;
            if (!isMyApply) {
                from = applyInfo.getApplicant().getNickname();
            }
            String family = applyInfo.getFamilyNickname();
            String text = String.format(context.getString(R.string.family_request_apply_name_template), from, family);
            SpannableString spa = new SpannableString(text);
            if (isMyApply) {
                // Colours the first from.length() characters, which covers the sender name when
                // the template starts with it. For example, a 4-character sender colours
                // characters 0 to 3.
                spa.setSpan(new ForegroundColorSpan(colorMine), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spa.setSpan(new ForegroundColorSpan(colorOther), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Colours the last family.length() characters, which covers the family name when the
            // template ends with it. With a 20-character text and a 6-character family, that is
            // characters 14 to 19.
            spa.setSpan(new ForegroundColorSpan(colorOther), spa.length() - family.length(), spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spa);
            // The user's own applications use the self status texts, and applications from others
            // use the other texts.
            if (isMyApply) switch (applyInfo.getApplyState()) {
                case Waiting:
                    holder.statusView.setText(selfWaitingText);
                    break;
                case Accept:
                    holder.statusView.setText(selfAcceptText);
                    break;
                case Refuse:
                    holder.statusView.setText(selfRefuseText);
                    break;
            }
            else switch (applyInfo.getApplyState()) {
                case Waiting:
                    holder.statusView.setText(otherWaitingText);
                    break;
                case Accept:
                    holder.statusView.setText(otherAcceptText);
                    break;
                case Refuse:
                    holder.statusView.setText(otherRefuseText);
                    break;
            }
            // The detail line carries the applicant's postscript.
            String detail = String.format(context.getString(R.string.family_request_detail_template), applyInfo.getApplicant().getPostscript());
            holder.detailView.setText(detail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FamilyApplyDetailActivity.class);
                    // The detail screen is started through the hosting activity with request code
                    // 7, or code 8 for invitations below, so the row's context must be a
                    // BaseActivity.
                    intent.putExtra("INTENT_KEY_APPLY_INFO", applyInfo);
                    ((BaseActivity) context).startActivityForResult(intent, 7);
                }
            });

        } else {
            final InviteInfo inviteInfo = (InviteInfo) item;
            // Here isMyApply means the signed-in user sent the invitation and isMyInvite means the
            // user received it, so either side can be shown as "me".
            boolean isMyApply = inviteInfo.getSender().getParentId().equals(myUserId);
            boolean isMyInvite = inviteInfo.getReceiver().getParentId().equals(myUserId);
            String from = me;
            if (!isMyApply) from = inviteInfo.getSender().getNickname();
            String to = me;
            if (!isMyInvite) to = inviteInfo.getReceiver().getNickname();
            String family = inviteInfo.getFamilyNickname();
            String text = String.format(context.getString(R.string.family_request_invite_name_template), from, to, family);
            SpannableString spa = new SpannableString(text);
            if (isMyApply) {
                spa.setSpan(new ForegroundColorSpan(colorMine), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spa.setSpan(new ForegroundColorSpan(colorOther), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The receiver name is taken to start 4 characters after the sender name, so the
            // template must put exactly 4 characters between them. For example, a 3-character
            // sender gives start 7, and a 2-character receiver then spans characters 7 to 8.
            int start = from.length() + 4;
            if (isMyInvite) {
                spa.setSpan(new ForegroundColorSpan(colorMine), start, start + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spa.setSpan(new ForegroundColorSpan(colorOther), start, start + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spa.setSpan(new ForegroundColorSpan(colorOther), spa.length() - family.length(), spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spa);
            // Status wording follows the sender side only. The self texts are used when the
            // signed-in user sent the invitation, and the other texts otherwise, even when the
            // user is its receiver.
            if (isMyApply) switch (inviteInfo.getInviteState()) {
                case Waiting:
                    holder.statusView.setText(selfWaitingText);
                    break;
                case Accept:
                    holder.statusView.setText(selfAcceptText);
                    break;
                case Refuse:
                    holder.statusView.setText(selfRefuseText);
                    break;
            }
            else switch (inviteInfo.getInviteState()) {
                case Waiting:
                    holder.statusView.setText(otherWaitingText);
                    break;
                case Accept:
                    holder.statusView.setText(otherAcceptText);
                    break;
                case Refuse:
                    holder.statusView.setText(otherRefuseText);
                    break;
            }
            // The detail line carries the sender's postscript.
            String detail = String.format(context.getString(R.string.family_request_detail_template), inviteInfo.getSender().getPostscript());
            holder.detailView.setText(detail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FamilyInviteDetailActivity.class);
                    intent.putExtra("INTENT_KEY_INVITE_INFO", inviteInfo);
                    ((BaseActivity) context).startActivityForResult(intent, 8);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * avatarView is found by the arrow image id and is themed with the right-arrow icon in
     * applyTheme.
     */
    protected class RequestViewHolder extends BaseThemeHolder {
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView detailView;
        private final TextView timeView;
        private final TextView statusView;

        public RequestViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.image_item_action_arrow);
            nameView = (TextView) itemView.findViewById(R.id.text_item_action_name);
            detailView = (TextView) itemView.findViewById(R.id.text_item_action_value);
            timeView = (TextView) itemView.findViewById(R.id.text_date);
            statusView = (TextView) itemView.findViewById(R.id.text_item_action_value_2);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.styleText(timeView, "text_size_cell_7", "text_color_cell_7");
            ViewStyler.styleText(statusView, "text_size_cell_5", "text_color_cell_7");
            ViewStyler.styleText(nameView, "text_size_cell_3", "text_color_cell_2");
            ViewStyler.styleText(detailView, "text_size_cell_5", "text_color_cell_2");
            ViewStyler.loadImageResource(context, avatarView, "ic_right_arrow");

        }
    }
}
