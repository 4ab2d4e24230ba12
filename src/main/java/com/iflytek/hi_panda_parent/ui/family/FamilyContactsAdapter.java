/*
 * Lists matched contacts, each showing the registered user's icon, the local contact name and the
 * user's nickname. Tapping a row sets RESULT_OK with that user's phone under the "phone" extra and
 * finishes the activity. The list comes from setContacts; getItemCount reports 0 while it is null.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.ContactInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 通信录拥有Toycloud用户信息的RecyclerView适配器
 */

public class FamilyContactsAdapter
        extends RecyclerView.Adapter<FamilyContactsAdapter.ViewHolder> {
    private ArrayList<ContactInfo> contacts;

    /**
     * A weak reference keeps row listeners from holding the activity alive; a cleared reference
     * makes a tap do nothing.
     */
    private WeakReference<BaseActivity> activityRef;

    public FamilyContactsAdapter(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.updateSkin();
        // contacts is non-null here, since getItemCount is 0 while it is null; each entry needs
        // its ParentInfo set, as the following lines read it.
        final ContactInfo contactInfo = contacts.get(position);
        Glide.with(context).load(contactInfo.getParentInfo().getIconUrl())
                .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_content_placeholder"))
                .transform(new CircleCrop()).into(holder.iconView);
        holder.titleView.setText(contactInfo.getContactName());
        holder.subtitleView.setText(
                String.format(context.getString(R.string.obsalin_nick_name),
                        contactInfo.getParentInfo().getNickname()));
        // Each bind replaces the listener on the recycled holder, so a tap always uses this row's
        // contact.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = activityRef.get();
                // After the first tap finishes the activity, isFinishing is true, so a quick
                // second tap does not set the result again.
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent();
                    intent.putExtra("phone", contactInfo.getParentInfo().getPhone());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_contacts, parent, false));
    }

    /**
     * Keeps the caller's list itself, so later additions show once the adapter is notified.
     */
    public void setContacts(ArrayList<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Holder for one contact row; decorationView only gets a skin drawable.
     */
    protected class ViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView iconView;
        private ImageView decorationView;
        private TextView titleView;
        private TextView subtitleView;

        private ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_icon);
            decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
            titleView = itemView.findViewById(R.id.tv_item_title);
            subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setCellBackground(itemView, "color_cell_1");
            ViewStyles.setImageDrawable(context, decorationView, "ic_icon_decoration");
            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextStyle(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }
}
