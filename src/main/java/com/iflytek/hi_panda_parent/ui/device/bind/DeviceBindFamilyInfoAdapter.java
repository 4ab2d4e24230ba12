/*
 * Shows a fixed seven-row list describing a family group that a device is being bound to: a
 * coloured tip line, a header with the family avatar, three info rows, a spacer and an action row.
 * getItemViewType maps each position to a type code, onCreateViewHolder turns that code into a
 * holder, and onBindViewHolder picks the content by holder class and, for info rows, by position.
 * All rows read the same familyInfo passed in at construction. The action row sends a join
 * application through the owning activity when the user is not yet a member.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyBaseInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.family.FamilyApplyAndInvitePostscriptActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.EmptyHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.TextCellHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class DeviceBindFamilyInfoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept so the apply row can call startActivityForResult on the owning screen, which sends the
     * result back to that activity.
     */
    private DeviceBindFamilyInfoActivity activity;
    /**
     * Used only by the tip row, where its length sets the first coloured span, so it must not be
     * null.
     */
    private String familyName;
    /**
     * Read while binding every row except the spacer, so it must be non-null before the list is
     * first laid out.
     */
    private FamilyBaseInfo familyInfo;

    public DeviceBindFamilyInfoAdapter(DeviceBindFamilyInfoActivity activity, String familyName, FamilyBaseInfo familyInfo) {
        this.activity = activity;
        this.familyName = familyName;
        this.familyInfo = familyInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type codes come from getItemViewType. Code 0 has no branch of its own and falls through
        // to the final else, which builds the header; any other unmatched code would also get a
        // header.
        if (viewType == 1) {
            holder = new InfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_bind_family_info_item, parent, false));
        }else if (viewType == 2) {
            holder = new TextCellHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_cell_item, parent, false));
        }else if (viewType == 3) {
            holder = new EmptyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_item, parent, false));
        } else if (viewType == 4){
            holder = new TipViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_bind_family_header_tip_item, parent, false));
        } else {
            holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_bind_family_info_header, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Positions 2 to 4 all use InfoViewHolder, so the holder class only picks the row kind,
        // and the position is checked again inside the info branch.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.refreshTheme();

            // The group's display name comes from the device controller, so the title wording
            // follows that configurable name instead of a fixed word.
            String home_tab = AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup);
            viewHolder.titleView.setText(String.format(context.getString(R.string.join_home_tab_group),
                    home_tab));

            // Loads the family avatar as a bitmap, shows the skin's placeholder drawable until it
            // arrives, and crops it to a circle.
            Glide.with(context)
                    .load(familyInfo.getAvatarUrl())
                    .asBitmap()
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .transform(new BitmapTransformation[]{new CircleCropTransform(context)})
                    .into(viewHolder.avatarView);

        } else if (holder instanceof InfoViewHolder) {
            InfoViewHolder viewHolder = (InfoViewHolder) holder;
            viewHolder.refreshTheme();
            // Only positions 2, 3 and 4 map to InfoViewHolder, so these cases cover every info row
            // and there is no default.
            switch (position) {
                case 2://家庭组id显示
                    viewHolder.titleView.setText(String.format(context.getString(R.string.profile_family_id),
                            AppController.getInstance().getDeviceController().
                                    getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                    viewHolder.subtitleView.setText(familyInfo.getDisplayId());
                    break;
                case 3://创建者信息显示
                    viewHolder.titleView.setText(R.string.profile_family_creator);
                    // Creator name and account are joined with one space, for example "Lee" and
                    // "138xxxx" give "Lee 138xxxx".
                    String creator = familyInfo.getCreatorName() + " " + familyInfo.getCreatorAccount();
                    viewHolder.subtitleView.setText(creator);
                    break;
                case 4:
                    viewHolder.titleView.setText(String.format(context.getString(R.string.profile_family_devices),
                            AppController.getInstance().getDeviceController().
                                    getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                    // Built by concatenation: a device count of 2 and a member count of 3 give
                    // "2", the first unit string, the separator string, "3", then the last
                    // resource string.
                    String devices = familyInfo.getDeviceCount()+ context.getString(R.string.unit_of_topic_subscription)+
                            context.getString(R.string.unit_of_text_char)+
                            familyInfo.getMemberCount()+ context.getString(R.string.gender_man);
                    viewHolder.subtitleView.setText(devices);
                    break;
            }
        } else if (holder instanceof TextCellHolder) {
            TextCellHolder viewHolder = (TextCellHolder) holder;
            viewHolder.refreshTheme();
            // 不是该家庭成员时可申请加入
            if(AppController.getInstance().getFamilyController().
                    getFamilyRole(familyInfo.getFamilyId()) == FamilyRole.None) {
                viewHolder.title.setText(R.string.apply_join_family);
                // The join action uses a different text colour (cell_3) from the member text below
                // (cell_7), which tells the two modes apart.
                ViewStyler.styleText(viewHolder.title, "text_size_cell_3", "text_color_cell_3");

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent extra = new Intent(context, FamilyApplyAndInvitePostscriptActivity.class);
                        // The target screen reads these two extras: the apply flag and the family
                        // id.
                        extra.putExtra("INTENT_KEY_IS_APPLY", true);
                        extra.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                        // Request code 9 is how the owning activity recognises this result when it
                        // comes back.
                        DeviceBindFamilyInfoAdapter.this.activity.startActivityForResult(extra, 9);
                    }
                });
            }else {

                String s = String.format(context.getString(R.string.join_home_tab_group_family_id),
                        familyInfo.getDisplayId());
                viewHolder.title.setText(s);
                ViewStyler.styleText(viewHolder.title, "text_size_cell_3", "text_color_cell_7");
                // Holders are reused, so a listener set while the user was not a member would
                // otherwise stay on the row after the role changes.
                viewHolder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof TipViewHolder) {
            TipViewHolder viewHolder = (TipViewHolder) holder;
            viewHolder.refreshTheme();
            String s = String.format(context.getString(R.string.join_home_tab_gropu_ps),
                    familyName, familyInfo.getDisplayId());
            SpannableString ss = new SpannableString(s);
            int color = AppController.getInstance().getSkinController().getColor("text_color_label_1");
            // The offsets assume the formatted text starts with the family name and has exactly
            // four characters before the display id. For a name "Home" and id "12345", the first
            // span covers 0 to 4 and the second covers 8 to 13.
            ss.setSpan(new ForegroundColorSpan(color), 0, familyName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), 4 + familyName.length(),
                    4 + familyName.length() + familyInfo.getDisplayId().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.textView.setText(ss);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // These positions must stay in step with getItemCount and with the position cases in
        // onBindViewHolder. Positions 2, 3 and 4 fall to the default info type.
        switch (position) {
            case 0:
                return 4;
            case 1:
                //HeaderViewHolder
                return 0;
            case 5:
                //Empty
                return 3;
            case 6:
                //TextCellHolder
                return 2;
            default:
                //InfoViewHolder
                return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed because every row is always shown, whatever the family data.
        return 7;
    }

    /**
     * Two-line row (title above subtitle) for positions 2 to 4. Its texts are set in
     * onBindViewHolder, and applyTheme sets only the background and text styles.
     */
    protected class InfoViewHolder extends BaseThemeHolder {

        private final TextView titleView;
        private final TextView subtitleView;

        public InfoViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(subtitleView, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Header row with title, avatar and decoration icon. The icon gets only its skin image in
     * applyTheme and is never set during binding.
     */
    protected class HeaderViewHolder extends BaseThemeHolder {

        private final TextView titleView;
        private final ImageView avatarView;
        private final ImageView iconView;

        public HeaderViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            iconView = (ImageView) view.findViewById(R.id.decoration_icon);
            titleView = (TextView) view.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.loadImageResource(context, iconView, "ic_icon_decoration");
        }
    }

    /**
     * Single text row for position 0. applyTheme gives the base label style, and the coloured
     * spans set during binding are drawn on top of it.
     */
    protected class TipViewHolder extends BaseThemeHolder {
        private final TextView textView;
        public TipViewHolder(View view) {
            super(view);
            textView = (TextView)view.findViewById(R.id.tip);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(textView, "text_size_label_3", "text_color_label_2");
        }
    }

}
