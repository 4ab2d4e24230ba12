/*
 * Drives the list where the user renames a bound device and picks which family it belongs to.
 * getItemViewType lays the rows out by position: 0 is the nickname cell, 1 the section title, then
 * one row per family, and the last row creates a family; onCreateViewHolder inflates a matching
 * holder for each type. The choice is kept in the shared BoundDevice: tapping a family row writes
 * its id there and refreshes every row so the check mark moves. The nickname and create rows start
 * other activities with request codes 10001 and 6, and their results go back to an activity.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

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
import com.iflytek.hi_panda_parent.controller.device.BoundDevice;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.family.FamilyCreateActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

/**
 * Keeps references to the caller's BoundDevice and family list rather than copies, so a family
 * picked here shows up in the caller's deviceSettings without a callback.
 */
public class BindListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 上下文对象
    private BaseActivity activity;
    // 绑定设备设置信息
    private BoundDevice deviceSettings;
    // 家庭列表数据
    private ArrayList<FamilyInfo> members;

    // 构造器
    public BindListAdapter(BaseActivity activity, BoundDevice deviceSettings,
                           ArrayList<FamilyInfo> members) {
        this.deviceSettings = deviceSettings;
        // members may be null, and getItemCount then shows only the three fixed rows.
        this.members = members;
        this.activity = activity;
    }

    // 设置家庭列表数据
    public void setMembers(ArrayList<FamilyInfo> members) {
        this.members = members;
        // A new list changes the row count and every family row's position, so the whole list is
        // redrawn rather than single items.
        notifyDataSetChanged();
    }

    // 创建当前视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 nickname, 1 section title, 2 family row; any
        // other value gets the create row, and getItemViewType only ever yields 3 for it.
        switch (viewType) {
            case 0:
                return new BindListAdapter.NameCellHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_bind_name_cell, parent, false));
            case 1:
                return new BindListAdapter.SectionHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bind_section, parent, false));
            case 2:
                return new BindListAdapter.MemberCellHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bind_member_cell, parent, false));
            default:
                return new BindListAdapter.FamilyCreateHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_family_create, parent, false));
        }
    }

    //绑定视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Taken from the item view so that string lookups, Glide loading and the cast to Activity
        // in the create row all use the view's own context.
        final Context context = holder.itemView.getContext();

        if (holder instanceof NameCellHolder) {
            // 别名
            NameCellHolder nameHolder = (NameCellHolder) holder;
            nameHolder.refreshTheme();

            nameHolder.valueView.setText(deviceSettings.getBindNickname());

            // The listener is set again on every bind, and it reads deviceSettings when clicked,
            // so the edit screen opens with the current nickname rather than the one shown at bind
            // time.
            nameHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, InputNameActivity.class);
                    intent.putExtra("modify_key_title", context.getString(R.string.bind_list_item_name));
                    intent.putExtra("modify_key_default_content", deviceSettings.getBindNickname());

                    // The result returns to the adapter's activity under request code 10001, which
                    // differs from the 6 used by the create row, so the two flows can be told
                    // apart.
                    activity.startActivityForResult(intent, 10001);
                }
            });

        } else if (holder instanceof SectionHolder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            sectionHolder.refreshTheme();

        } else if (holder instanceof MemberCellHolder) {
            // Family rows fill positions 2 to itemCount-2, so position-2 runs from 0 to
            // members.size()-1; e.g. with 3 families, positions 2, 3 and 4 read indices 0, 1 and
            // 2, and position 5 is the create row.
            MemberCellHolder memberHolder = (MemberCellHolder) holder;
            memberHolder.refreshTheme();

            // the first two rows are the name cell and the section title
            final FamilyInfo familyInfo = members.get(position - 2);

            // family avatar
            Glide.with(context)
                .load(familyInfo.getFamilyIconUrl())
                .transform(new CircleCropTransform(context))
                .placeholder(AppController.getInstance().getSkinController().getDrawableId("ic_content_placeholder"))
                .into(memberHolder.avatarView);

            memberHolder.nameView.setText(familyInfo.getFamilyNickname());

            // Puts the family creator's nickname into the placeholder of the member info string.
            memberHolder.infoView.setText(String.format(
                    context.getString(R.string.device_group_member_info),
                    familyInfo.getCreatorNickname()));

            // show check icon
            if (familyInfo.getFamilyId().equals(deviceSettings.getFamilyId())) {
                // Only the family whose id equals the device's current family id gets the mark;
                // every other row hides it, so a recycled holder never keeps a stale check.
                memberHolder.checkIcon.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift as the
                // selection moves.
                memberHolder.checkIcon.setVisibility(View.INVISIBLE);
            }

            // group cell clicked
            memberHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the in-memory BoundDevice changes here; the adapter itself sends and
                    // saves nothing.
                    deviceSettings.setFamilyId(familyInfo.getFamilyId());
                    // Both the newly picked row and the row checked before must redraw their
                    // icons, so all rows are refreshed.
                    notifyDataSetChanged();
                }
            });

        } else if (holder instanceof FamilyCreateHolder) {
            // create group
            FamilyCreateHolder createHolder = (FamilyCreateHolder) holder;
            createHolder.refreshTheme();

            createHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item view's context is cast to Activity to start the screen with request
                    // code 6, so the list must sit in a context that is an Activity, or the cast
                    // throws.
                    Intent intent = new Intent(context, FamilyCreateActivity.class);
                    ((Activity) context).startActivityForResult(intent, 6);
                }
            });
        }
    }

    // 获取条目数量
    @Override
    public int getItemCount() {
        // Three fixed rows (nickname, section title, create) plus one per family, with a null list
        // counted as empty; e.g. 2 families give 5 rows.
        return members != null ? 3 + members.size()
                : 3;
    }

    // 条目类型
    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so with no families (count 3) position 2 equals count-1
        // and becomes the create row, never a family row.
        if (position == 0) {
            return 0;

        } else if (position == 1) {
            return 1;

        } else if (position == getItemCount() - 1) {
            return 3;

        } else {
            return 2;
        }
    }

    // 别名
    protected class NameCellHolder extends BaseThemeHolder {
        private final TextView nameView;
        private final TextView valueView;
        private final ImageView arrowIcon;

        /**
         * Finds the child views once per holder, so binding and theming only set their content and
         * style.
         */
        public NameCellHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview_item_name);
            valueView = (TextView) itemView.findViewById(R.id.textview_item_value);
            arrowIcon = (ImageView) itemView.findViewById(R.id.imageview_arrow);
        }

        // 设置主题
        @Override
        protected void applyTheme(Context context) {
            // Uses a pressed background because this row opens the nickname editor when tapped.
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.styleText(nameView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(valueView, "text_size_cell_5", "text_color_cell_2");
            ViewStyler.loadImageResource(context, arrowIcon, "ic_right_arrow");
        }
    }

    // 分组标题
    protected class SectionHolder extends BaseThemeHolder {
        private final TextView titleView;

        public SectionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textview_item_name);
        }

        // 设置主题
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_cell_1");

            ViewStyler.styleText(titleView, "text_size_section_2", "text_color_section_3");

            // The title is set during theming, not in onBindViewHolder, by filling the string's
            // placeholder with DeviceController's flexible name for HomeTabGroup.
            titleView.setText(String.format(context.getString(R.string.device_group),
                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        }
    }

    // 家庭条目
    protected class MemberCellHolder extends BaseThemeHolder {
        private final ImageView decorationIcon;
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView infoView;
        private final ImageView checkIcon;

        public MemberCellHolder(View itemView) {
            super(itemView);
            decorationIcon = (ImageView) itemView.findViewById(R.id.imageview_decoration);
            avatarView = (ImageView) itemView.findViewById(R.id.imageview_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.textview_item_name);
            infoView = (TextView) itemView.findViewById(R.id.textview_item_info);
            checkIcon = (ImageView) itemView.findViewById(R.id.imageview_checked);
        }

        // 设置主题
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_cell_1");

            ViewStyler.loadImageResource(context, decorationIcon, "ic_icon_decoration");

            ViewStyler.styleText(nameView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(infoView, "text_size_cell_5", "text_color_cell_2");

            // Only the check icon's image is loaded here; whether it shows is decided for each row
            // in onBindViewHolder.
            ViewStyler.loadImageResource(context, checkIcon, "ic_select");
        }
    }

    // 添加新家庭
    protected class FamilyCreateHolder extends BaseThemeHolder {
        private final ImageView groupIcon;
        private final ImageView decorationIcon;
        private final TextView titleView;
        private final ImageView arrowIcon;

        public FamilyCreateHolder(View itemView) {
            super(itemView);

            groupIcon = (ImageView) itemView.findViewById(R.id.imageview_item_avatar);
            decorationIcon = (ImageView) itemView.findViewById(R.id.imageview_decoration);
            titleView = (TextView) itemView.findViewById(R.id.textview_item_name);
            arrowIcon = (ImageView) itemView.findViewById(R.id.imageview_arrow);
        }

        // 设置主题
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_cell_1");

            ViewStyler.loadImageResource(context, decorationIcon, "ic_icon_decoration");
            ViewStyler.loadImageResource(context, groupIcon, "ic_create_group");

            ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_3");

            ViewStyler.loadImageResource(context, arrowIcon, "ic_right_arrow");

            // Like the section title, the label is built in applyTheme from the HomeTabGroup
            // flexible name.
            titleView.setText(String.format(context.getResources().getString(R.string.device_cell_create_group),
                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        }
    }
}
