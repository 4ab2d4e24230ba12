/*
 * Shows one parent's profile inside a family as a fixed list of rows for a RecyclerView. From
 * these rows the viewer can edit the in-family nickname, change the member's role, open the
 * member's other families or remove the member. The owning screen passes the member, family,
 * limited flag and viewer role through setData. getItemCount and getItemViewType then map each
 * fixed position to a row kind, createHolder inflates the matching layout, and bindViewHolder
 * fills each row by its position. Removal goes through quitFamily, which sends a delete request
 * and finishes the hosting activity when it succeeds.
 */
package com.iflytek.hi_panda_parent.ui.family;

import com.obsalin.android.common.request.CancellableTask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyFamilyRoleActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.NicknameType;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.EmptyHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.TextCellHolder;
import com.iflytek.hi_panda_parent.utility.BirthdayUtil;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * Positions are fixed. 0 is the profile photo; 1 to 4 are nickname, phone, gender and birthday; 5,
 * 9 and 11 are spacers; 6 is the family name section; 7 is the nickname in family; 8 is the role
 * in family; 10 opens other families; 12 is the delete row. The limited layout stops after
 * position 8.
 */
public class FamilyMemberAdapter2 extends RecyclerView.Adapter {
    private FamilyDetail familyInfo;
    private ParentInfo parentInfo;
    /**
     * When true the list is cut to nine rows and role editing and delete are off.
     * Nickname-in-family editing is allowed in this case whatever the viewer's role.
     */
    private boolean limited;
    /**
     * Role of the viewer in this family, used to gate the nickname and role edit rows. The delete
     * row does not read it and works out the viewer's role from the family parent list instead.
     */
    FamilyRole role;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createHolder extends BaseThemeHolder, so this cast holds for all
        // view types.
        bindViewHolder((BaseThemeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Hosts the loading indicator and error dialog for the delete request, and is finished once
     * the delete succeeds.
     */
    private BaseActivity activity;

    public FamilyMemberAdapter2(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the values and notifies nothing, so the caller must refresh the adapter before
     * the rows reflect them. While either parentInfo or familyInfo is null the list stays empty.
     */
    public void setData(
            ParentInfo parentInfo, FamilyDetail familyInfo, boolean limited, FamilyRole role) {
        this.parentInfo = parentInfo;
        this.familyInfo = familyInfo;
        this.limited = limited;
        this.role = role;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a position to one of five kinds: 0 profile, 1 label-and-value row, 2 empty spacer,
        // 3 section title, 4 text cell. For example, position 8 fails the first three tests and
        // then matches the 7, 8, 10 test, giving 1. Within the 13-row range only position 12
        // reaches the final else.
        if (position == 0) {
            return 0;
        } else if (position > 0 && position < 5) {
            return 1;
        } else if (position == 5 || position == 9 || position == 11) {
            return 2;
        } else if (position == 6) {
            return 3;
        } else if (position == 7 || position == 8 || position == 10) {
            return 1;
        } else {
            return 4;
        }
    }

    public BaseThemeHolder createHolder(ViewGroup parent, int viewType) {
        // The cases match the kinds from getItemViewType; any kind above 3 becomes a text cell.
        switch (viewType) {
            case 0:
                return new ProfileViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_family_member_info_profile, parent, false));
            case 1:
                return new ActionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_family_member_info_action, parent, false));
            case 2:
                return new EmptyHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_student_title_empty, parent, false));
            case 3:
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member_section, parent, false));
            default:
                return new TextCellHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_text_cell, parent, false));
        }
    }

    public void bindViewHolder(final BaseThemeHolder holder, final int position) {
        // The theme is reapplied on every bind, so a recycled holder picks up the current skin
        // before its content is set.
        holder.refreshTheme();
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).titleView.setText(familyInfo.getFamilyNickname());
        } else if (holder instanceof EmptyHolder) {
        } else if (holder instanceof ProfileViewHolder) {
            ProfileViewHolder viewHolder = (ProfileViewHolder) holder;
            viewHolder.titleView.setText(R.string.family_member_info_profile_photo);
            // The default avatar shows until the member's icon loads, and the image is cropped to
            // a circle.
            Glide.with(viewHolder.itemView.getContext())
                    .load(parentInfo.getIconUrl())
                    .placeholder(R.drawable.img_avatar_student_default)
                    .transform(new CircleCropTransform(viewHolder.itemView.getContext()))
                    .into(viewHolder.avatarView);
        } else if (holder instanceof ActionViewHolder) {
            ActionViewHolder cellHolder = (ActionViewHolder) holder;

            // Holders are reused across positions, so text style, click listener and arrow are
            // first reset to a read-only state. Only rows 7, 8 and 10 turn the arrow and listener
            // back on.
            ViewStyler.styleText(cellHolder.valueView, "text_size_cell_5", "text_color_cell_2");
            cellHolder.itemView.setOnClickListener(null);
            cellHolder.arrowView.setVisibility(View.GONE);

            switch (position) {
                case 1:
                    cellHolder.titleView.setText(R.string.family_member_info_nickname);
                    cellHolder.valueView.setText(parentInfo.getNickname());
                    break;
                case 2:
                    cellHolder.titleView.setText(R.string.family_member_info_phone);
                    cellHolder.valueView.setText(parentInfo.getPhone());
                    break;
                case 3:
                    cellHolder.titleView.setText(R.string.family_member_info_gender);
                    cellHolder.valueView.setText(parentInfo.getSex().string(cellHolder.itemView.getContext()));
                    break;
                case 4:
                    cellHolder.titleView.setText(R.string.family_member_info_birthday);
                    cellHolder.valueView.setText(BirthdayUtil.formatBirthday(parentInfo.getBirthday()));
                    break;
                case 7:
                    // The name used for the group comes from the device controller's flexible name
                    // and is inserted into the row titles here and in rows 8, 10 and 12.
                    String tabName = AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup);
                    cellHolder.titleView.setText(String.format(cellHolder.itemView.getContext().getResources().getString(R.string.family_parent_info_title_nickname_in_family), tabName));
                    cellHolder.valueView.setText(parentInfo.getNicknameInFamily());
                    // The row is editable when the layout is limited or the viewer is Creator or
                    // Admin. Otherwise it keeps the read-only state set above.
                    if (limited || role == FamilyRole.Creator || role == FamilyRole.Admin) {
                        cellHolder.arrowView.setVisibility(View.VISIBLE);
                        cellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ModifyNameActivity receives the name kind, the user kind, the
                                // current value as its default, and the family and parent ids to
                                // save against.
                                Intent intent = new Intent(v.getContext(), ModifyNameActivity.class);
                                intent.putExtra("modify_key_name_type", NicknameType.NicknameInFamily);
                                intent.putExtra("modify_key_user_type", UserType.Parent);
                                intent.putExtra("modify_key_default_content", parentInfo.getNicknameInFamily());
                                intent.putExtra("modify_key_family_id", familyInfo.getFamilyId());
                                intent.putExtra("modify_key_parent_id", parentInfo.getParentId());
                                v.getContext().startActivity(intent);
                            }
                        });
                    }
                    break;
                case 8:
                    String tabName1 = AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup);
                    cellHolder.titleView.setText(String.format(cellHolder.itemView.getContext().getResources().getString(R.string.family_parent_info_title_role_in_family), tabName1));
                    // The value colour follows the member's own role: Creator, Admin and everyone
                    // else each get a separate skin colour.
                    switch (parentInfo.getRole()) {
                        case Creator:
                            ViewStyler.styleText(cellHolder.valueView, "text_size_cell_5", "text_color_cell_4");
                            break;
                        case Admin:
                            ViewStyler.styleText(cellHolder.valueView, "text_size_cell_5", "text_color_cell_6");
                            break;
                        default:
                            ViewStyler.styleText(cellHolder.valueView, "text_size_cell_5", "text_color_cell_1");
                            break;
                    }
                    cellHolder.valueView.setText(parentInfo.getRole().string(cellHolder.itemView.getContext()));

                    // Only a Creator in the full layout may change roles.
                    if (role == FamilyRole.Creator && !limited) {
                        cellHolder.arrowView.setVisibility(View.VISIBLE);
                        cellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ModifyFamilyRoleActivity.class);
                                intent.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                                intent.putExtra("INTENT_KEY_PARENT_INFO", parentInfo);
                                v.getContext().startActivity(intent);
                            }
                        });
                    }
                    break;
                case 10:
                    // Always tappable and has no value text. It opens the list of other families
                    // for this member.
                    cellHolder.arrowView.setVisibility(View.VISIBLE);
                    cellHolder.valueView.setText("");
                    String homeGroupName = AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup);
                    cellHolder.titleView.setText(String.format(cellHolder.itemView.getContext().getString(R.string.family_parent_info_jion_other_family), homeGroupName));
                    cellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(),
                                    FamilyParentOtherFamilyActivity.class);
                            intent.putExtra("INTENT_KEY_PARENT_INFO", parentInfo);
                            v.getContext().startActivity(intent);
                        }
                    });

                    break;
            }
        } else if (holder instanceof TextCellHolder) {
            TextCellHolder cellHolder = (TextCellHolder) holder;
            if (position == 12) {
                String homeGroupName = AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup);
                cellHolder.title.setText(String.format(cellHolder.itemView.getContext().getResources().getString(R.string.family_member_info_delete_text), homeGroupName));
                cellHolder.itemView.setOnClickListener(null);
                // The viewer's role is found by matching the signed-in user id against each parent
                // in the family. If no parent matches, it stays None, which disables delete.
                FamilyRole me = FamilyRole.None;
                for (ParentInfo parent : familyInfo.getParentList()) {
                    if (parent.getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                        me = parent.getRole();
                        break;
                    }
                }
                // Delete is allowed in the full layout for a Creator, or for an Admin removing a
                // Normal member. For example, an Admin viewing another Admin gets false, so the
                // title is greyed and the row keeps the null listener set above.
                boolean enableDelete = !limited && (me == FamilyRole.Creator || (me == FamilyRole.Admin && parentInfo.getRole() == FamilyRole.Normal));
                if (enableDelete) {
                    cellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm message embeds the same delete text as the row title.
                            // Only the positive button calls quitFamily.
                            new ConfirmDialogBuilder(v.getContext())
                                    .setMessage(String.format(v.getContext().getResources().getString(R.string.family_family_delete_hint_msg), String.format(v.getContext().getResources().getString(R.string.family_member_info_delete_text), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup))))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            quitFamily();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    });
                } else {
                    ViewStyler.styleText(cellHolder.title, "text_size_cell_3", "text_color_cell_7");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // No rows appear until both member and family are set. The limited layout shows positions
        // 0 to 8 and the full one shows 0 to 12.
        if (familyInfo == null || parentInfo == null) {
            return 0;
        } else if (limited) {
            return 9;
        }
        return 13;
    }

    /**
     * The task added to the request checks the request state each time it runs. While the request
     * is Getting it shows loading. Once the request is finished it hides loading and either closes
     * the activity on error code 0 or shows the error dialog for that code.
     */
    private void quitFamily() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Skips all UI work if the activity is gone or finishing by the time the request
                // reports back.
                if (activity != null && !activity.isFinishing()) {
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if (request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            activity.finish();
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        // Sends the removal of this member's id from this family's id, with the callback above
        // already registered on the request.
        AppController.getInstance().getFamilyController().deleteFamilyParent(request, familyInfo.getFamilyId(), parentInfo.getParentId());
    }

    /**
     * Title row for the family name at position 6. It is not pressable, so it takes a plain
     * background.
     */
    protected class SectionViewHolder extends BaseThemeHolder {
        private final TextView titleView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_item_action_name);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_cell_1");
            ViewStyler.styleText(titleView, "text_size_section_2", "text_color_section_2");

        }
    }

    /**
     * Profile photo row. Its decoration image is looked up and themed in applyTheme rather than
     * kept as a field.
     */
    protected class ProfileViewHolder extends BaseThemeHolder {

        private final ImageView avatarView;
        private final TextView titleView;
        private final ImageView arrowView;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.image_profile);
            titleView = (TextView) itemView.findViewById(R.id.text_item_action_name);
            arrowView = (ImageView) itemView.findViewById(R.id.image_item_action_arrow);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.image_profile_decoration), "ic_icon_decoration");
            ViewStyler.loadImageResource(context, arrowView, "ic_right_arrow");
        }
    }

    /**
     * Label, value and arrow row used for positions 1 to 4, 7, 8 and 10. The arrow is hidden on
     * each bind unless the row is editable.
     */
    protected class ActionViewHolder extends BaseThemeHolder {

        private final TextView titleView;
        private final TextView valueView;
        private final ImageView arrowView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_item_action_name);
            valueView = (TextView) itemView.findViewById(R.id.text_item_action_value);
            arrowView = (ImageView) itemView.findViewById(R.id.image_item_action_arrow);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.styleText(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.loadImageResource(context, arrowView, "ic_right_arrow");
        }
    }
}
