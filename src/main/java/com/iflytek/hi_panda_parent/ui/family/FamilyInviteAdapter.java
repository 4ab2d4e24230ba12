/*
 * Shows one family invitation as a fixed list of rows: three info rows (family, sender, receiver),
 * the sender's postscript, spacers, and text rows. The text rows either report the invite's state
 * or, for a receiver whose invite is still waiting, offer accept and reject. getItemCount and
 * getItemViewType set the row layout from the invite state and the logged-in user id.
 * onCreateViewHolder maps each view type to a holder, and onBindViewHolder fills that holder by
 * its position. Tapping accept or reject calls respondToInvite, which sends the reply through the
 * family controller and closes the activity with RESULT_OK on success.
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
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.InviteInfo;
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
 * Keeps the activity for the loading indicator and the result, and the invite that every row
 * reads; a null invite gives an empty list.
 */
public class FamilyInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private InviteInfo invite;

    public FamilyInviteAdapter(BaseActivity activity, InviteInfo invite) {
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is the label, 2 a text cell and 3 a spacer. Any
        // other type, which is 0 for positions 0 to 2, becomes an info cell.
        if (viewType == 1) {
            return new InviteLabelHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_invite_label, parent, false));
        } else if (viewType == 2) {
            return new TextCellHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_text, parent, false));
        } else if (viewType == 3) {
            return new EmptyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_empty, parent, false));
        } else {
            return new InviteCellHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_invite, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        if (holder instanceof InviteCellHolder) {
            InviteCellHolder itemHolder = (InviteCellHolder) holder;
            itemHolder.refreshTheme();

            // The position picks the row content: 0 is the family, 1 the sender and 2 the
            // receiver; getItemViewType gives type 0 only to these three positions.
            if (position == 0) {
                itemHolder.title.setText(AppController.getInstance().getDeviceController()
                        .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
                itemHolder.subtitle.setText(this.invite.getFamilyNickname());

                Glide.with(context)
                        .load(invite.getFamilyIconUrl())
                        .placeholder(AppController.getInstance().getSkinController()
                                .getDrawable("ic_content_placeholder"))
                        .transform(new CircleCropTransform(context))
                        .into(itemHolder.icon);
            } else if (position == 1) {
                itemHolder.title.setText(R.string.title_invite_from);
                // Compares the sender's parent id with the logged-in user id, so that the row
                // shows the self string instead of the user's own nickname.
                if (invite.getSender().getParentId().equals(AppController.getInstance()
                        .getUserController().getUserInfo().getUserId())) {
                    itemHolder.subtitle.setText(R.string.title_invite_inviter_self);
                } else {
                    itemHolder.subtitle.setText(invite.getSender().getNickname());
                }
                Glide.with(context)
                        .load(invite.getSender().getIconUrl())
                        .placeholder(R.mipmap.ic_default_portrait)
                        .transform(new CircleCropTransform(context))
                        .into(itemHolder.icon);
            } else if (position == 2) {
                itemHolder.title.setText(R.string.title_invite_to);
                // Same self check as the sender row, applied to the receiver; it uses the same
                // self string.
                if (invite.getReceiver().getParentId().equals(AppController.getInstance()
                        .getUserController().getUserInfo().getUserId())) {
                    itemHolder.subtitle.setText(R.string.title_invite_inviter_self);
                } else {
                    itemHolder.subtitle.setText(invite.getReceiver().getNickname());
                }
                Glide.with(context)
                        .load(invite.getReceiver().getIconUrl())
                        .placeholder(R.mipmap.ic_default_portrait)
                        .transform(new CircleCropTransform(context))
                        .into(itemHolder.icon);
            }
        } else if (holder instanceof InviteLabelHolder) {
            InviteLabelHolder itemHolder = (InviteLabelHolder) holder;
            itemHolder.refreshTheme();
            // The label row shows the sender's postscript and nothing else.
            itemHolder.label.setText(invite.getSender().getPostscript());
        } else if (holder instanceof TextCellHolder) {
            TextCellHolder itemHolder = (TextCellHolder) holder;
            itemHolder.refreshTheme();

            // Clears any listener left from an earlier bind, because a recycled text holder that
            // was accept or reject would otherwise stay clickable in a status row.
            itemHolder.itemView.setOnClickListener(null);

            // When the logged-in user sent the invite, the row reports the current state in the
            // muted text color.
            if (invite.getSender().getParentId().equals(AppController.getInstance()
                    .getUserController().getUserInfo().getUserId())) {
                ViewStyler.styleText(itemHolder.title, "text_size_cell_3", "text_color_cell_7");
                switch (invite.getInviteState()) {
                    case Waiting:
                        itemHolder.title.setText(R.string.hint_accept_invite_waiting);
                        break;
                    case Accept:
                        itemHolder.title.setText(R.string.hint_accept_invite_accepted);
                        break;
                    case Refuse:
                        itemHolder.title.setText(R.string.hint_accept_invite_refused);
                        break;
                }
            }

            // This check runs after the sender check, so if the user is both sender and receiver,
            // the receiver text is what remains.
            if (invite.getReceiver().getParentId().equals(AppController.getInstance()
                    .getUserController().getUserInfo().getUserId())) {
                switch (invite.getInviteState()) {
                    case Waiting:
                        // In the waiting case the list has 8 rows with text cells at 5 and 7.
                        // Position 5 becomes accept and 7 becomes reject, with the spacer at 6
                        // between them.
                        if (position == 5) {
                            ViewStyler.styleText(itemHolder.title, "text_size_cell_3",
                                    "text_color_cell_3");
                            itemHolder.title.setText(R.string.action_accept);
                            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    respondToInvite(true);
                                }
                            });
                        } else if (position == 7) {
                            ViewStyler.styleText(itemHolder.title, "text_size_cell_3",
                                    "text_color_cell_5");
                            itemHolder.title.setText(R.string.action_reject);
                            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    respondToInvite(false);
                                }
                            });
                        }
                        break;
                    // Once the invite is answered the list is compact, so only the single text
                    // cell at position 5 is bound, and it shows the outcome.
                    case Accept:
                        ViewStyler.styleText(itemHolder.title, "text_size_cell_3", "text_color_cell_7");
                        itemHolder.title.setText(R.string.mes_accept);
                        break;
                    case Refuse:
                        ViewStyler.styleText(itemHolder.title, "text_size_cell_3", "text_color_cell_7");
                        itemHolder.title.setText(R.string.mes_reject);
                        break;
                }
            }
        }
    }

    /**
     * Builds a request whose task checks the request's state each time it executes. It then passes
     * the request to the family controller with the invite id and the answer.
     */
    private void respondToInvite(boolean accept) {
        final OurRequest request = new OurRequest();
        // The task is added before the controller receives the request, so it is already attached
        // when the controller starts working on it.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Returns without touching the UI when the activity is gone or finishing, since
                // the reply can arrive after the user has left the screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // While the request is in the Getting state the loading indicator shows; any other
                // unfinished state does nothing.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    // An errorCode of 0 means success: the activity returns RESULT_OK to its
                    // caller and closes. Any other code is shown in an error dialog and leaves the
                    // screen open.
                    if (request.errorCode == 0) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().respondToInvite(request, invite.getInviteId(), accept);
    }

    @Override
    public int getItemCount() {
        // A null invite gives an empty list, so no bind ever reads a null invite.
        if (this.invite == null) {
            return 0;
        } else {
            // Example: a waiting invite sent to this user gives 8 rows (0 to 7), including accept
            // and reject. Every other case gives 6 rows, ending with the status text cell at
            // position 5.
            return isCompact() ? 6 : 8;
        }
    }

    /**
     * True unless the invite is waiting and the logged-in user is its receiver, which is the only
     * case with an answer still to give.
     */
    private boolean isCompact() {
        return invite.getInviteState() != InviteInfo.InviteState.Waiting
                || !invite.getReceiver().getParentId().equals(AppController.getInstance()
                    .getUserController().getUserInfo().getUserId());
    }

    @Override
    public int getItemViewType(int position) {
        // 0-2: info cells, 3: label, 5 and 7: text cells, the rest: spacers
        switch (position) {
            case 0:
            case 1:
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 3;
            case 5:
            case 7:
                return 2;
        }
        // Position 6 only exists in the 8-row layout, where it separates accept from reject.
        return 3;
    }

    /**
     * Info row with an icon, a title and a subtitle; onBindViewHolder loads the icon with Glide
     * and crops it to a circle.
     */
    protected class InviteCellHolder extends BaseThemeHolder {

        private final TextView title;
        private final TextView subtitle;
        private final ImageView icon;

        public InviteCellHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image_icon);
            title = (TextView) itemView.findViewById(R.id.text_label);
            subtitle = (TextView) itemView.findViewById(R.id.text_value);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");

            // The decoration image is looked up each time the theme is applied and is loaded from
            // the skin image "ic_icon_decoration".
            ImageView decoration = (ImageView) itemView.findViewById(R.id.image_decoration);
            ViewStyler.loadImageResource(context, decoration, "ic_icon_decoration");

            ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(subtitle, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Postscript row; its label is styled through styleEditText with the input text size, colors,
     * corner radius and line color.
     */
    protected class InviteLabelHolder extends BaseThemeHolder {

        private final TextView label;

        public InviteLabelHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.text_label);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");

            ViewStyler.styleEditText(label, "text_size_input_1", "text_color_input_2",
                    "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        }
    }

}
