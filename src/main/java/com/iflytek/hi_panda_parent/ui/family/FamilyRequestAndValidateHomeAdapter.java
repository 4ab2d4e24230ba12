/*
 * Renders a mixed list of ApplyInfo and InviteInfo entries as rows with a colored sentence, a
 * status label, a postscript and a timestamp. Items live in one list sorted newest first by a
 * display time: the send time while waiting, the reply time otherwise. Every addItems call
 * re-sorts the whole list. Colors and colored status labels are built by loadSpannableTexts, once
 * in the constructor and again whenever the host refreshes its skin. Tapping a row opens the
 * matching detail screen for a result so the host can reload.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.ApplyInfo;
import com.iflytek.hi_panda_parent.controller.family.InviteInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FamilyRequestAndValidateHomeAdapter extends
        RecyclerView.Adapter<FamilyRequestAndValidateHomeAdapter.ViewHolder> {

    /**
     * Color for a name that matches the logged-in user, which is then shown as the "me" string.
     */
    @ColorInt
    private int mineTextColor;
    /**
     * Color for other people's names and for the family name.
     */
    @ColorInt
    private int otherTextColor;
    /**
     * Six prebuilt status labels, each colored in full by loadSpannableTexts; the "other" set is
     * used on rows the current user sent, the "i" set on rows sent by someone else.
     */
    private SpannableString otherWaitText;
    private SpannableString otherAcceptText;
    private SpannableString otherRefuseText;
    private SpannableString iWaitText;
    private SpannableString iAcceptText;
    private SpannableString iRefuseText;

    /**
     * Holds both ApplyInfo and InviteInfo objects; any entry that is not ApplyInfo is cast to
     * InviteInfo, so another type would throw ClassCastException when sorted or bound.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Comparator<Object> timeComparator = (o1, o2) -> compareByTime(o1, o2);
    /**
     * Shared formatter for the time column, giving year-month-day hour:minute:second on a 24-hour
     * clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    FamilyRequestAndValidateHomeAdapter(Context context) {
        loadSpannableTexts(context);
    }

    /**
     * A waiting item uses the time it was sent; an accepted or refused one uses its reply time, so
     * answered entries sort by when they were answered.
     */
    private Date getDisplayTime(Object item) {
        if (item instanceof ApplyInfo) {
            ApplyInfo applyInfo = (ApplyInfo) item;
            return applyInfo.getApplyState() == ApplyInfo.ApplyState.Waiting
                    ? applyInfo.getApplyTime() : applyInfo.getReplyTime();
        } else {
            InviteInfo inviteInfo = (InviteInfo) item;
            return inviteInfo.getInviteState() == InviteInfo.InviteState.Waiting
                    ? inviteInfo.getInviteTime() : inviteInfo.getReplyTime();
        }
    }

    /**
     * Orders newest first: if o1 is at 10:00 and o2 at 09:00, o1.after(o2) gives -1 and o1 comes
     * first; equal times give 0, and because Collections.sort is stable they keep their arrival
     * order.
     */
    private int compareByTime(Object o1, Object o2) {
        if (getDisplayTime(o1).after(getDisplayTime(o2))) {
            return -1;
        } else if (getDisplayTime(o1).before(getDisplayTime(o2))) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The host receives the result under request code 7 and reloads on RESULT_OK; the context must
     * be a BaseActivity or the cast throws.
     */
    private static void openApplyDetail(Context context, ApplyInfo applyInfo, View view) {
        Intent intent = new Intent(context, FamilyApplyDetailActivity.class);
        intent.putExtra("INTENT_KEY_APPLY_INFO", applyInfo);
        ((BaseActivity) context).startActivityForResult(intent, 7);
    }

    /**
     * Same as openApplyDetail but for invitations, with request code 8.
     */
    private static void openInviteDetail(Context context, InviteInfo inviteInfo, View view) {
        Intent intent = new Intent(context, FamilyInviteDetailActivity.class);
        intent.putExtra("INTENT_KEY_INVITE_INFO", inviteInfo);
        ((BaseActivity) context).startActivityForResult(intent, 8);
    }

    /**
     * Appends and then sorts the entire list, so batches from separate requests interleave
     * correctly by time; a null argument makes addAll throw NullPointerException.
     */
    void addItems(ArrayList<?> items) {
        this.items.addAll(items);
        Collections.sort(this.items, timeComparator);
        notifyDataSetChanged();
    }

    void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyRequestAndValidateHomeAdapter.ViewHolder holder, int position) {
        // The row's own context supplies the strings and is captured by the click listener.
        Context context = holder.itemView.getContext();
        holder.updateSkin();

        Object item = items.get(position);
        holder.timeView.setText(dateFormat.format(getDisplayTime(item)));

        // Whether a person is the current user is decided by comparing their parent id with this
        // user id through AppUtils.objectsEqual.
        String myUserId = AppController.getInstance().getUserController().getUserInfo().getUserId();
        String meText = context.getString(R.string.me);
        if (item instanceof ApplyInfo) {
            ApplyInfo applyInfo = (ApplyInfo) item;
            boolean isMine = AppUtils.objectsEqual(applyInfo.getApplicant().getParentId(), myUserId);
            String applyer = isMine ? meText : applyInfo.getApplicant().getNickname();
            String familyName = applyInfo.getFamilyNickname();
            // The spans below assume the format puts the applicant at the very start and the
            // family name at the very end.
            String allText = String.format(context.getString(R.string.someone_apply_join_family), applyer, familyName);
            SpannableString ss = new SpannableString(allText);
            // For an applicant named Ann, characters 0 to 3 are colored; when the applicant is the
            // current user, the "me" string is colored with mineTextColor instead.
            if (isMine) {
                ss.setSpan(new ForegroundColorSpan(mineTextColor), 0, applyer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(otherTextColor), 0, applyer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Colors the last familyName.length() characters: for a 5-character family name, from
            // ss.length() - 5 to ss.length().
            ss.setSpan(new ForegroundColorSpan(otherTextColor), ss.length() - familyName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(ss);
            // Rows the current user sent show the "other" labels; rows sent by someone else show
            // the "i" labels.
            if (isMine) {
                switch (applyInfo.getApplyState()) {
                    case Waiting:
                        holder.replyView.setText(otherWaitText);
                        break;
                    case Accept:
                        holder.replyView.setText(otherAcceptText);
                        break;
                    case Refuse:
                        holder.replyView.setText(otherRefuseText);
                        break;
                }
            } else {
                switch (applyInfo.getApplyState()) {
                    case Waiting:
                        holder.replyView.setText(iWaitText);
                        break;
                    case Accept:
                        holder.replyView.setText(iAcceptText);
                        break;
                    case Refuse:
                        holder.replyView.setText(iRefuseText);
                        break;
                }
            }
            // The postscript comes from the applicant.
            String postscript = String.format(context.getString(R.string.postscript_is), applyInfo.getApplicant().getPostscript());
            holder.subtitleView.setText(postscript);

            // The listener is replaced on every bind so a recycled row opens the item now at its
            // position.
            holder.itemView.setOnClickListener(view -> openApplyDetail(context, applyInfo, view));
        } else {
            InviteInfo inviteInfo = (InviteInfo) item;
            boolean isMineInvite = AppUtils.objectsEqual(inviteInfo.getSender().getParentId(), myUserId);
            // Sender and receiver are checked separately, so a row can mark the sender, the
            // receiver or neither as the current user.
            boolean isMineInviteBy = AppUtils.objectsEqual(inviteInfo.getReceiver().getParentId(), myUserId);
            String inviter = isMineInvite ? meText : inviteInfo.getSender().getNickname();
            String invitee = isMineInviteBy ? meText : inviteInfo.getReceiver().getNickname();
            String familyName = inviteInfo.getFamilyNickname();
            String allText = String.format(context.getString(R.string.someone_invite_someone_join_family), inviter, invitee, familyName);

            SpannableString ss = new SpannableString(allText);
            if (isMineInvite) {
                ss.setSpan(new ForegroundColorSpan(mineTextColor), 0, inviter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(otherTextColor), 0, inviter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The invitee span starts four characters after the inviter name ends, so it lines up
            // only when the format text between the two names is exactly four characters long; an
            // inviter name of 3 characters gives a start index of 7.
            int beginIndex = inviter.length() + 4;
            if (isMineInviteBy) {
                ss.setSpan(new ForegroundColorSpan(mineTextColor), beginIndex, beginIndex + invitee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(otherTextColor), beginIndex, beginIndex + invitee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ss.setSpan(new ForegroundColorSpan(otherTextColor), ss.length() - familyName.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(ss);

            // The label choice depends only on whether the current user sent the invitation, not
            // on whether they received it.
            if (isMineInvite) {
                switch (inviteInfo.getInviteState()) {
                    case Waiting:
                        holder.replyView.setText(otherWaitText);
                        break;
                    case Accept:
                        holder.replyView.setText(otherAcceptText);
                        break;
                    case Refuse:
                        holder.replyView.setText(otherRefuseText);
                        break;
                }
            } else {
                switch (inviteInfo.getInviteState()) {
                    case Waiting:
                        holder.replyView.setText(iWaitText);
                        break;
                    case Accept:
                        holder.replyView.setText(iAcceptText);
                        break;
                    case Refuse:
                        holder.replyView.setText(iRefuseText);
                        break;
                }
            }

            // The postscript comes from the sender.
            String postscript = String.format(context.getString(R.string.postscript_is), inviteInfo.getSender().getPostscript());
            holder.subtitleView.setText(postscript);

            holder.itemView.setOnClickListener(view -> openInviteDetail(context, inviteInfo, view));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_join, parent, false));
    }

    /**
     * Public so the host's refreshSkin can rebuild colors after a skin change; the caller must
     * then notify the adapter for rows to change. The wait, accept and refuse labels take their
     * colors from the skin keys text_color_cell_4, text_color_cell_7 and text_color_cell_5.
     */
    public void loadSpannableTexts(Context context) {
        mineTextColor = AppController.getInstance().getSkinController().getColor("text_color_cell_3");
        otherTextColor = AppController.getInstance().getSkinController().getColor("text_color_cell_1");
        @ColorInt  int acceptColor = AppController.getInstance().getSkinController().getColor("text_color_cell_7");
        @ColorInt  int waitColor = AppController.getInstance().getSkinController().getColor("text_color_cell_4");
        @ColorInt  int refuseColor = AppController.getInstance().getSkinController().getColor("text_color_cell_5");
        otherWaitText = new SpannableString(context.getString(R.string.other_wait));
        otherWaitText.setSpan(new ForegroundColorSpan(waitColor), 0, otherWaitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherAcceptText = new SpannableString(context.getString(R.string.other_accept));
        otherAcceptText.setSpan(new ForegroundColorSpan(acceptColor), 0, otherAcceptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherRefuseText = new SpannableString(context.getString(R.string.other_refuse));
        otherRefuseText.setSpan(new ForegroundColorSpan(refuseColor), 0, otherRefuseText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        iWaitText = new SpannableString(context.getString(R.string.i_wait));
        iWaitText.setSpan(new ForegroundColorSpan(waitColor), 0, iWaitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        iAcceptText = new SpannableString(context.getString(R.string.i_accept));
        iAcceptText.setSpan(new ForegroundColorSpan(acceptColor), 0, iAcceptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        iRefuseText = new SpannableString(context.getString(R.string.i_refuse));
        iRefuseText.setSpan(new ForegroundColorSpan(refuseColor), 0, iRefuseText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds the five views of one row; applySkin sets their text sizes, colors, pressable
     * background and arrow image from skin keys.
     */
    protected class ViewHolder extends RecyclerViewSkinViewHolder {

        private final ImageView iconArrow;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView timeView;
        private final TextView replyView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconArrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            replyView = (TextView) itemView.findViewById(R.id.tv_item_reply);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(timeView, "text_size_cell_7", "text_color_cell_7");
            ViewStyles.setTextSizeAndColor(replyView, "text_size_cell_5", "text_color_cell_7");
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, iconArrow, "ic_right_arrow");
        }
    }
}
