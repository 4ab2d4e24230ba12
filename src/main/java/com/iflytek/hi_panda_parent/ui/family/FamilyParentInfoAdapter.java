/*
 * Shows one family member's profile as a fixed-position list: avatar, four personal rows, a family
 * section headed by the family nickname, and actions. setData only stores its arguments and does
 * not notify the adapter, so the caller must refresh after calling it. getItemCount returns 0
 * until both parentInfo and familyInfo are set, then 9 rows when viewing oneself and 13 otherwise.
 * Rows 9 to 12 (spacer, other families, spacer, delete) therefore appear only for another parent.
 * getItemViewType maps each position to a layout, and onBindViewHolder picks the content by holder
 * class and then by position. Editable rows open modify screens, and the delete row confirms and
 * then calls deleteParent, which closes the activity on success.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.DialogInterface;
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
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyFamilyRoleActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.NicknameType;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.BirthdayUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class FamilyParentInfoAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
    /**
     * Used only by deleteParent, to show and hide loading, finish the screen, and show error
     * toasts.
     */
    private BaseActivity activity;

    private ParentInfo parentInfo;
    private FamilyDetail familyInfo;
    /**
     * True when the displayed parent is the viewer. It cuts the list to 9 rows, lets the viewer
     * edit their own family nickname, and blocks role editing and deletion.
     */
    private boolean isSelfView;

    /**
     * The viewer's role as passed to setData. It decides whether rows 7 and 8 are editable, but
     * row 12 works out its own role from the family's parent list instead.
     */
    FamilyRole role;

    /**
     * View types are tied to fixed positions in getItemViewType, not to the data, so adding a row
     * means updating getItemCount, getItemViewType and the position switches in onBindViewHolder
     * together.
     */
    private static final int TYPE_ICON = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_SPACE = 2;
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_OPERATION = 4;

    public FamilyParentInfoAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Returning 0 here means the bind code never runs while either object is null.
        if ((familyInfo == null) || (parentInfo == null)) {
            return 0;
        }
        if (isSelfView) {
            // Self view shows positions 0 to 8, which ends at the family role row.
            return 9;
        }
        return 13;
    }

    public void setData(ParentInfo parentInfo, FamilyDetail familyInfo,
                        boolean isSelfView, FamilyRole role) {
        this.parentInfo = parentInfo;
        this.familyInfo = familyInfo;
        this.isSelfView = isSelfView;
        this.role = role;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout by position: 0 icon; 1-4 text; 5 space; 6 title; 7 and 8 text; 9 space; 10 text;
        // 11 space; 12 operation. For example, position 10 returns TYPE_TEXT and is later bound as
        // the other-families row.
        if (position == 0) {
            return TYPE_ICON;
        }
        if (position > 0 && position < 5) {
            return TYPE_TEXT;
        }
        if ((position == 5) || (position == 9) || (position == 11)) {
            return TYPE_SPACE;
        }
        if (position == 6) {
            return TYPE_TITLE;
        }
        if ((position == 7) || (position == 8) || (position == 10)) {
            return TYPE_TEXT;
        }
        // With at most 13 items, only position 12 reaches this return.
        return TYPE_OPERATION;
    }

    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewSkinViewHolder ret;
        View v = null;
        // The default case shares the operation layout, so an unknown type still gets a
        // NegativeOpViewHolder rather than leaving ret unassigned.
        switch (viewType) {
            case TYPE_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_info_title,
                        parent, false);
                ret = new FamilyParentInfoAdapter.TitleViewHolder(v);
                break;
            case TYPE_ICON:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_icon,
                        parent, false);
                ret = new FamilyParentInfoAdapter.IconViewHolder(v);
                break;
            case TYPE_TEXT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_text,
                        parent, false);
                ret = new FamilyParentInfoAdapter.TextViewHolder(v);
                break;
            case TYPE_SPACE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space,
                        parent, false);
                ret = new SpaceViewHolder(v);
                break;
            case TYPE_OPERATION:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation,
                        parent, false);
                ret = new NegativeOpViewHolder(v);
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewSkinViewHolder holder, int position) {
        // Skin is reapplied on every bind, before the row-specific styling below, so those later
        // per-row styles are the ones that remain.
        holder.updateSkin();
        if (holder instanceof FamilyParentInfoAdapter.TitleViewHolder) {
            ((FamilyParentInfoAdapter.TitleViewHolder)holder).titleView.setText(familyInfo.getFamilyNickname());
        } else {
            // Spacer rows carry no data and need no binding.
            if (holder instanceof SpaceViewHolder) {

            } else {
                if (holder instanceof FamilyParentInfoAdapter.IconViewHolder) {
                    FamilyParentInfoAdapter.IconViewHolder iconHolder = (FamilyParentInfoAdapter.IconViewHolder) holder;
                    iconHolder.titleView.setText(R.string.icon);
                    // Loads the parent's avatar as a circle-cropped bitmap and shows the
                    // placeholder until it arrives.
                    Glide.with(iconHolder.itemView.getContext()).asBitmap()
                            .load(parentInfo.getIconUrl()).placeholder(R.drawable.common_ic_headimage_placeholder)
                            .transform(new CircleCrop()).into(iconHolder.iconView);
                }  else {
                    if (holder instanceof FamilyParentInfoAdapter.TextViewHolder) {
                        FamilyParentInfoAdapter.TextViewHolder textHolder = (FamilyParentInfoAdapter.TextViewHolder) holder;
                        // Holders are recycled across positions, so the subtitle style, click
                        // listener and arrow are reset on every bind. Without this, a holder
                        // reused from row 7 or 8 would keep its arrow and click action on a
                        // read-only row such as row 1.
                        ViewStyles.setTextStyle(textHolder.subtitleView, "text_size_cell_5", "text_color_cell_2");
                        textHolder.itemView.setOnClickListener(null);
                        textHolder.arrowView.setVisibility(View.GONE);
                        switch (position) {
                            case 1: // 昵称
                                textHolder.titleView.setText(R.string.nickname);
                                textHolder.subtitleView.setText(parentInfo.getNickname());
                                break;
                            case 2: // 手机/邮箱
                                textHolder.titleView.setText(R.string.phone_number_or_email);
                                // The label covers phone or email, but the value always comes from
                                // getPhone.
                                textHolder.subtitleView.setText(parentInfo.getPhone());
                                break;
                            case 3: // 性别
                                textHolder.titleView.setText(R.string.sex);
                                textHolder.subtitleView.setText(parentInfo.getSex().string(textHolder.itemView.getContext()));
                                break;
                            case 4:// 生日
                                textHolder.titleView.setText(R.string.birthday);
                                textHolder.subtitleView.setText(BirthdayUtil.formatBirthday(parentInfo.getBirthday()));
                                break;
                            case 7: // 家庭昵称
                                // The label is a format string filled with the device controller's
                                // flexible name for the group tab. Rows 8, 10 and 12 use the same
                                // pattern.
                                textHolder.titleView.setText(String.format(textHolder.itemView.getContext().getResources().getString(R.string.family_nickname),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                                textHolder.subtitleView.setText(parentInfo.getNicknameInFamily());
                                // The family nickname is editable by the parent themselves or by a
                                // viewer whose passed role is Creator or Admin. Otherwise the row
                                // stays read-only after the reset above.
                                if (isSelfView || (role == FamilyRole.Creator) || (role == FamilyRole.Admin)) {
                                    textHolder.arrowView.setVisibility(View.VISIBLE);
                                    textHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Context context = v.getContext();
                                            Intent intent = new Intent(context, ModifyNameActivity.class);
                                            // These string keys and values are the contract with
                                            // ModifyNameActivity. The default content pre-fills
                                            // the editor with the current family nickname.
                                            intent.putExtra("modify_key_name_type", NicknameType.NicknameInFamily);
                                            intent.putExtra("modify_key_user_type", UserType.Parent);
                                            intent.putExtra("modify_key_default_content", parentInfo.getNicknameInFamily());
                                            intent.putExtra("modify_key_family_id", familyInfo.getFamilyId());
                                            intent.putExtra("modify_key_parent_id", parentInfo.getParentId());
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                                break;
                            case 8: // 家庭角色
                                textHolder.titleView.setText(
                                        String.format(textHolder.itemView.getContext().getResources().getString(R.string.family_role),
                                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                                // The subtitle color follows the displayed parent's role: Creator
                                // gets text_color_cell_4, Admin gets text_color_cell_6, and any
                                // other role gets text_color_cell_1. This overrides the cell_2
                                // color set during the reset.
                                switch (parentInfo.getRole()) {
                                    case Creator:
                                        ViewStyles.setTextStyle(textHolder.subtitleView, "text_size_cell_5", "text_color_cell_4");
                                        break;
                                    case Admin:
                                        ViewStyles.setTextStyle(textHolder.subtitleView, "text_size_cell_5", "text_color_cell_6");
                                        break;
                                    default:
                                        ViewStyles.setTextStyle(textHolder.subtitleView, "text_size_cell_5", "text_color_cell_1");
                                        break;
                                }
                                textHolder.subtitleView.setText(parentInfo.getRole().string(textHolder.itemView.getContext()));

                                // Only a Creator viewing someone else can change roles, so a
                                // Creator looking at their own profile sees no arrow here.
                                if ((role == FamilyRole.Creator)  && !isSelfView) {
                                    textHolder.arrowView.setVisibility(View.VISIBLE);
                                    textHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Context context = v.getContext();
                                            Intent intent = new Intent(context, ModifyFamilyRoleActivity.class);
                                            intent.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                                            // The whole ParentInfo goes to the role editor
                                            // together with the family id.
                                            intent.putExtra("INTENT_KEY_PARENT_INFO", parentInfo);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                                break;
                            case 10: // 其他家庭
                                // This row is always clickable, and it only exists outside self
                                // view.
                                textHolder.arrowView.setVisibility(View.VISIBLE);
                                textHolder.titleView.setText(String.format(textHolder.itemView.getContext().getString(R.string.his_or_her_other_groups),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));

                                textHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(v.getContext(), FamilyParentOtherFamilyActivity.class);
                                        // FamilyParentOtherFamilyActivity reads this extra with
                                        // getSerializableExtra and requires it, because it
                                        // dereferences parentInfo while building its views and
                                        // title.
                                        intent.putExtra("INTENT_KEY_PARENT_INFO", parentInfo);
                                        v.getContext().startActivity(intent);
                                    }
                                });
                                break;
                        }
                    } else {
                        if (holder instanceof NegativeOpViewHolder) {
                            NegativeOpViewHolder opHolder = (NegativeOpViewHolder) holder;
                            // Only position 12 is an operation row, so it is the only case.
                            switch (position) {
                                case 12:
                                    opHolder.operation.setText(String.format(opHolder.itemView.getContext().getResources().getString(R.string.delete_parent_from_family),
                                            AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                                    // The listener is cleared first, so a recycled holder is never
                                    // left clickable when deletion turns out to be disabled.
                                    opHolder.itemView.setOnClickListener(null);
                                    // This local role hides the field. It is recomputed by
                                    // matching the logged-in user's id against the family's parent
                                    // list and stays None when no member matches.
                                    FamilyRole role = FamilyRole.None;
                                    for (ParentInfo member : familyInfo.getParentList()) {
                                        if (member.getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                                            role = member.getRole();
                                            break;
                                        }
                                    }
                                    // Deletion needs a different parent, and either a Creator
                                    // viewer or an Admin viewer acting on a Normal parent. For
                                    // example, an Admin viewing another Admin gets false: no
                                    // listener and the greyed style.
                                    boolean isEnabled = !isSelfView && ((role == FamilyRole.Creator) ||
                                            ((role == FamilyRole.Admin) && (parentInfo.getRole() == FamilyRole.Normal)));
                                    if (isEnabled) {
                                        opHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View view) {
                                                new ConfirmDialog.ConfirmDialogBuilder(view.getContext())
                                                        .setMessage(String.format(view.getContext().getResources().getString(R.string.confirm_do_something),
                                                                String.format(view.getContext().getResources().getString(R.string.delete_parent_from_family),
                                                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup))))
                                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The dialog is dismissed before the request starts,
                                                                // so the loading indicator from deleteParent is not
                                                                // shown under it.
                                                                dialog.dismiss();
                                                                deleteParent();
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
                                        // In the disabled state only the text style changes. With
                                        // the listener cleared above, taps do nothing.
                                        ViewStyles.setTextStyle(opHolder.operation, "text_size_cell_3", "text_color_cell_7");
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an OurRequest, attaches a task that reflects the request state in the UI, then hands
     * the request to the family controller with the family and parent ids. The task checks the
     * state each time it runs: Getting shows loading, and a finished request hides it and handles
     * the result.
     */
    private void deleteParent() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Skips UI work when the activity reference is null or already finishing, so a
                // late callback does not touch a closing screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    // Zero errorCode is treated as success, and the screen closes because this
                    // parent is no longer in the family. Any other value is passed to the error
                    // toast.
                    if (productRequest.errorCode == 0) {
                        activity.finish();
                    } else {
                        DialogUtils.showErrorToast(activity, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().deleteFamilyParent(productRequest, familyInfo.getFamilyId(), parentInfo.getParentId());
    }

    /**
     * Title Item
     */
    protected class TitleViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        /**
         * Caches the title view found in the inflated row.
         */
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            // Section header styling: a plain background color rather than a cell background, plus
            // section text sizes.
            ViewStyles.setBackgroundColor(itemView, "color_cell_1");
            ViewStyles.setTextStyle(titleView, "text_size_section_2", "text_color_section_2");
        }
    }

    /**
     * Holder for the avatar row. Bind never changes arrowView's visibility; only its image is
     * skinned.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final ImageView arrowView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setCellBackground(itemView, "color_cell_1");

            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");

            // The decoration view is looked up on each skin pass rather than cached as a field.
            ImageView decoration = itemView.findViewById(R.id.iv_item_icon_decoration);
            ViewStyles.setImage(context, decoration, "ic_icon_decoration");

            ViewStyles.setImage(context, arrowView, "ic_right_arrow");
        }
    }

    /**
     * Holder shared by all text rows. applySkin leaves the subtitle unstyled because
     * onBindViewHolder sets its style per row.
     */
    protected class TextViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView arrowView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setCellBackground(itemView, "color_cell_1");

            ViewStyles.setTextStyle(titleView, "text_size_cell_3", "text_color_cell_1");

            ViewStyles.setImage(context, arrowView, "ic_right_arrow");
        }
    }
}
