/*
 * Shows a list of family contacts, each row with a round avatar, the contact's name and a
 * formatted phone number. The caller hands in the list through setMembers, and getItemCount,
 * onCreateViewHolder and onBindViewHolder pass RecyclerView's calls on to the typed helpers.
 * Tapping a row sends that contact's phone back to the hosting activity as an OK result and closes
 * it. The activity is held weakly, so each click first checks that it still exists and is not
 * finishing.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.ContactInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 描述：家庭信息适配器
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setMembers is called, and getItemCount treats null as an empty list. The
     * caller's list object itself is kept.
     */
    private ArrayList<ContactInfo> members;

    /**
     * Held weakly so the row click listeners do not keep a closed activity in memory. A cleared
     * reference turns a click into a no-op.
     */
    private WeakReference<BaseActivity> activityRef;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds MemberViewHolder, whatever
        // viewType is.
        bindViewHolder((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    /**
     * Only swaps the reference and does not notify the adapter. Rows change only after the caller
     * triggers a refresh.
     */
    public void setMembers(ArrayList<ContactInfo> members) {
        this.members = members;
    }

    public FamilyMemberAdapter(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
    }

    public void bindViewHolder(MemberViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        holder.refreshTheme();

        final ContactInfo contactInfo = members.get(position);
        // The avatar comes from the contact's parent info, shows a skin placeholder while loading
        // and is cropped to a circle.
        Glide.with(context).load(contactInfo.getParentInfo().getIconUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                .transform(new CircleCropTransform(context))
                .into(holder.avatarView);
        holder.nameView.setText(contactInfo.getContactName());
        holder.phoneView.setText(String.format(context.getString(R.string.family_member_phone),
                contactInfo.getParentInfo().getPhone()));
        // A new listener is set on every bind, so a recycled row always reports the contact
        // currently bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = activityRef.get();
                // This avoids setting a result on, or finishing, an activity that is gone or
                // already closing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                // The chosen phone goes back under the key "phone" for the activity that receives
                // the result.
                intent.putExtra("phone", contactInfo.getParentInfo().getPhone());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    protected class MemberViewHolder extends BaseThemeHolder {

        private ImageView avatarView;
        private ImageView decorationView;
        private TextView nameView;
        private TextView phoneView;

        private MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            // The decoration image is set only by the theme in applyTheme, never per contact.
            decorationView = (ImageView) itemView.findViewById(R.id.iv_decoration);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_value);
        }

        @Override
        protected void applyTheme(Context context) {
            // Text, background and decoration styles are looked up by skin key names, so they
            // follow the active skin.
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.loadImageResource(context, decorationView, "ic_icon_decoration");
            ViewStyler.styleText(nameView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(phoneView, "text_size_cell_5", "text_color_cell_2");
        }
    }

}
