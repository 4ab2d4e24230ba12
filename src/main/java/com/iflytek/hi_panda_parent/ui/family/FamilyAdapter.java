/*
 * Shows one family group in a RecyclerView: a header with a count, a grid of member and device
 * cells ending in a menu cell and padding cells, then the family icon, the family name and a
 * delete or exit action, separated by spacer rows. setFamily stores the FamilyDetail and finds the
 * signed-in user's member entry. getItemCount derives the section sizes and caches them in fields
 * that getItemViewType reads to map each position to a view type. onCreateViewHolder turns that
 * type into a holder and onBindViewHolder fills it. Only a Creator or Admin member can edit the
 * icon and name, and delete or exit runs through deleteFamily or quitFamily, which return to
 * MainActivity on success.
 */
package com.iflytek.hi_panda_parent.ui.family;

import com.obsalin.android.common.request.CancellableTask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceInfoActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyIconActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.NicknameType;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.EmptyHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.TextCellHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class FamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setFamily is called; getItemCount reports zero items while it is null, so no
     * binding happens before a family is set.
     */
    private FamilyDetail family;
    /**
     * The parent-list entry whose id equals the signed-in user's id, or null when none matches.
     * Only the icon and name rows read it, to decide whether editing is offered.
     */
    private ParentInfo currentMember;

    /**
     * Requires a non-null family. The loop scans the whole parent list, so if two entries share
     * the user's id the last one wins, and a null parent list leaves currentMember null.
     * notifyDataSetChanged then redraws every row, because the counts, roles and texts may all
     * have changed.
     */
    public void setFamily(FamilyDetail family) {
        this.family = family;
        this.currentMember = null;
        if (family.getParentList() != null) {
            for (ParentInfo p : family.getParentList()) {
                if (p.getParentId() != null && p.getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                    currentMember = p;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type numbers come from getItemViewType: 0 header, 1 member, 2 device, 3 menu cell, 4
        // padding, 5 spacer, 6 family icon, 7 family name. Any other value, which is 8 in
        // practice, falls to the default and gives the delete/exit text cell.
        switch (viewType) {
            case 0:
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_section, parent, false));
            case 1:
                // Member, device, menu and padding cells all inflate the same user-cell layout;
                // each holder hides or themes its own parts of it.
                return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_user, parent, false));
            case 2:
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_user, parent, false));
            case 3:
                return new CreateGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_user, parent, false));
            case 4:
                return new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_user, parent, false));
            case 5:
                return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_16dp_space, parent, false));
            case 6:
                return new FamilyIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_common_corner_avatar, parent, false));
            case 7:
                return new FamilyNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_common, parent, false));
            default:
                return new TextCellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not the view type. Positions are turned back into list
        // indices by subtracting the header row and, for devices, the member count as well.
        final Context context = holder.itemView.getContext();
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder header = (SectionViewHolder) holder;
            header.refreshTheme();
            setFullSpan(header);

            // The header counts members and devices together. For example, 3 parents and 2 devices
            // show 5.
            int totalCount = family.getParentList().size() + family.getDeviceList().size();
            String title = String.format(context.getString(R.string.hint_group_member2),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup),
                    totalCount);
            header.title.setText(title);
        } else if (holder instanceof MemberViewHolder) {
            final MemberViewHolder viewHolder = (MemberViewHolder) holder;
            viewHolder.refreshTheme();
            // Position 0 is the header, so the parent index is position - 1. For example, position
            // 3 binds parent index 2.
            final ParentInfo parent = family.getParentList().get(position - 1);
            // Colours the name by role: Creator and Admin each get their own colour key, and every
            // other role uses the plain cell colour.
            switch (parent.getRole()) {
                case Creator:
                    ViewStyler.styleText(viewHolder.title, "text_size_cell_5", "text_color_cell_4");
                    break;
                case Admin:
                    ViewStyler.styleText(viewHolder.title, "text_size_cell_5", "text_color_cell_6");
                    break;
                default:
                    ViewStyler.styleText(viewHolder.title, "text_size_cell_5", "text_color_cell_1");
                    break;
            }

            // Falls back to the account nickname when the name set for this family is null or
            // empty.
            if (TextUtils.isEmpty(parent.getNicknameInFamily())) {
                viewHolder.title.setText(parent.getNickname());
            } else {
                viewHolder.title.setText(parent.getNicknameInFamily());
            }
            Glide.with(context).load(parent.getIconUrl())
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CircleCropTransform(context))
                    .into(viewHolder.icon);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, FamilyParentInfoActivity.class);
                    i.putExtra("INTENT_KEY_FAMILY_ID", family.getFamilyId());
                    // Reads the index from getAdapterPosition at click time, not the bound
                    // position, so the click follows the holder if rows have shifted since
                    // binding.
                    i.putExtra("INTENT_KEY_PARENT_ID", family.getParentList().get(viewHolder.getAdapterPosition() - 1).getParentId());
                    context.startActivity(i);
                }
            });
        } else if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            deviceViewHolder.refreshTheme();
            // Devices follow the members. With 3 parents, position 4 maps to device index 0.
            final DeviceInfo2 device = family.getDeviceList().get(position - family.getParentList().size() - 1);
            ViewStyler.styleText(deviceViewHolder.title, "text_size_cell_5", "text_color_cell_1");
            deviceViewHolder.title.setText(device.getBindNickname());
            Glide.with(context).load(device.getDeviceIdForDisplay())
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CircleCropTransform(context))
                    .into(deviceViewHolder.icon);
            deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, DeviceInfoActivity.class);
                    // The device object captured at bind time is passed whole to the device info
                    // screen, unlike the member click, which sends only ids.
                    i.putExtra("INTENT_KEY_DEVICE_INFO", device);
                    context.startActivity(i);
                }
            });
        } else if (holder instanceof CreateGroupViewHolder) {
            CreateGroupViewHolder createGroup = (CreateGroupViewHolder) holder;
            createGroup.refreshTheme();
            createGroup.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 显示家庭组菜单功能
                    new ListDialog.Builder(context)
                            // 使用默认的垂直LinearLayoutManager
                            .setLayoutManager(new LinearLayoutManager(context))
                            // 添加分割线
                            .addItemDecoration(new DividerItemDecoration(context, 1, false, false))
                            .setAdapter(new FamilyMenuAdapter((BaseActivity) context, family))
                            .build();
                }
            });
        } else if (holder instanceof PaddingViewHolder) {
            // PaddingViewHolder is not a theme holder, so its background is applied here on every
            // bind instead of in applyTheme.
            ViewStyler.applyBackground(holder.itemView, "color_bg_1");
        } else if (holder instanceof EmptyHolder) {
            // Spacer rows span every column, so they sit between the grid and the settings rows
            // and between the settings rows themselves.
            setFullSpan(holder);
        } else if (holder instanceof FamilyIconViewHolder) {
            FamilyIconViewHolder iconViewHolder = (FamilyIconViewHolder) holder;
            iconViewHolder.refreshTheme();
            setFullSpan(iconViewHolder);
            iconViewHolder.title.setText(String.format(context.getString(R.string.label_family_icon), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            Glide.with(context)
                    .load(family.getFamilyIconUrl())
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CircleCropTransform(context))
                    .into(iconViewHolder.avatar);
            // Only a Creator or Admin member gets the arrow and a click that opens the icon
            // editor. A null currentMember, meaning the user is not in the parent list, takes the
            // else branch.
            if (currentMember != null && (currentMember.getRole() == FamilyRole.Creator || currentMember.getRole() == FamilyRole.Admin)) {
                iconViewHolder.arrow.setVisibility(View.VISIBLE);
                iconViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ModifyIconActivity.class);
                        intent.putExtra("modify_key_user_type", UserType.Family);
                        intent.putExtra("INTENT_KEY_FAMILY_ID", family.getFamilyId());
                        context.startActivity(intent);
                    }
                });
            } else {
                iconViewHolder.arrow.setVisibility(View.GONE);
                // Clearing the listener matters because holders are recycled; otherwise a holder
                // last bound for an editor would keep its click.
                iconViewHolder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof FamilyNameViewHolder) {
            FamilyNameViewHolder viewHolder = (FamilyNameViewHolder) holder;
            viewHolder.refreshTheme();
            setFullSpan(viewHolder);
            viewHolder.title.setText(String.format(context.getString(R.string.label_family_nickname), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            viewHolder.subtitle.setText(family.getFamilyNickname());
            // Uses the same Creator-or-Admin rule as the icon row.
            if (currentMember != null && (currentMember.getRole() == FamilyRole.Creator || currentMember.getRole() == FamilyRole.Admin)) {
                viewHolder.arrow.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ModifyNameActivity.class);
                        intent.putExtra("modify_key_name_type", NicknameType.Nickname);
                        intent.putExtra("modify_key_user_type", UserType.Family);
                        // Prefills the editor with the current family nickname.
                        intent.putExtra("modify_key_default_content", family.getFamilyNickname());
                        intent.putExtra("modify_key_family_id", family.getFamilyId());
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.arrow.setVisibility(View.GONE);
                // Clears the listener for the same recycling reason as the icon row.
                viewHolder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof TextCellHolder) {
            TextCellHolder textCellHolder = (TextCellHolder) holder;
            textCellHolder.refreshTheme();
            setFullSpan(textCellHolder);
            // This row takes the role from the family controller for this family id, not from
            // currentMember. A Creator is offered delete, and every other result, including no
            // role, is offered exit.
            if (AppController.getInstance().getFamilyController().getFamilyRole(family.getFamilyId()) == FamilyRole.Creator) {
                textCellHolder.title.setText(String.format(context.getString(R.string.hint_delete_family_group),
                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                textCellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation text is built by inserting the same action label shown
                        // on the row into the confirm-delete template.
                        new ConfirmDialog.ConfirmDialogBuilder(context)
                                .setMessage(
                                        String.format(context.getString(R.string.hint_confirm_delete),
                                                String.format(context.getString(R.string.hint_delete_family_group),
                                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup))))
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                        // The same BaseActivity cast applies here; deleteFamily
                                        // needs it for the loading indicator and navigation.
                                        deleteFamily((BaseActivity) context);
                                    }
                                })
                                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            } else {
                textCellHolder.title.setText(String.format(context.getString(R.string.label_exit_family_group),
                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                textCellHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ConfirmDialog.ConfirmDialogBuilder(context)
                                .setMessage(
                                        String.format(context.getString(R.string.hint_confirm_delete),
                                                String.format(context.getString(R.string.label_exit_family_group),
                                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup))))
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                        // Exit follows the same confirm-then-request flow as
                                        // delete, calling quitFamily instead.
                                        quitFamily((BaseActivity) context);
                                    }
                                })
                                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Section sizes cached by getItemCount and read by getItemViewType. They describe the current
     * family only after getItemCount has run for it.
     */
    private int familyCount;
    private int deviceCount;
    private int padCount;

    @Override
    public int getItemCount() {
        // Reports no rows until a family is set. After that, getDeviceList and getParentList must
        // both be non-null, since size is called on each.
        if (family == null) {
            return 0;
        }
        familyCount = family.getParentList().size();
        deviceCount = family.getDeviceList().size();
        int totalCount = family.getParentList().size() + family.getDeviceList().size();
        // Rounds members + devices + the menu cell up to a multiple of four. For example, 5
        // entries need 6 cells, which round to 8, so padCount = 2; 3 entries need 4 cells, so
        // padCount = 0.
        int total = 4 * (int) Math.ceil((totalCount + 1) / 4.0);
        padCount = total - totalCount - 1;
        // The extra 8 rows are the header, the menu cell and six rows after the padding: spacer,
        // icon, name, spacer, delete/exit cell, spacer.
        return familyCount + deviceCount + padCount + 8;
    }

    @Override
    public int getItemViewType(int position) {
        // With f members, d devices and p padding cells: 0 is the header, 1..f members, f+1..f+d
        // devices, f+d+1 the menu cell, then p padding cells, then f+d+p+2 spacer, +3 icon, +4
        // name, +5 spacer, +6 delete/exit cell, +7 spacer. For example, f=2, d=1, p=0 puts the
        // icon at 6 and the delete/exit cell at 9.
        if (position == 0) {
            return 0;
        }

        if (position > 0 && position < familyCount + 1) {
            return 1;
        }
        if (familyCount + 1 <= position && position < familyCount + deviceCount + 1) {
            return 2;
        }
        if (position == familyCount + deviceCount + 1) {
            return 3;
        }
        if (familyCount + deviceCount + 2 <= position && position < familyCount + deviceCount + padCount + 2) {
            return 4;
        }

        // This is tested before the icon and name cases, but none of these positions overlap, so
        // the order does not change the result.
        if (position == familyCount + deviceCount + padCount + 6) {
            return 8;
        }

        if (position == familyCount + deviceCount + padCount + 3) {
            return 6;
        }

        if (position == familyCount + deviceCount + padCount + 4) {
            return 7;
        }


        // Every position not matched above, which is the three spacer rows, falls through to type
        // 5.
        return 5;
    }

    /**
     * Full-width header row whose title shows the group's name and member count.
     */
    protected class SectionViewHolder extends BaseThemeHolder {

        private final TextView title;

        public SectionViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_cell_1");
            ViewStyler.styleText(title, "text_size_section_2", "text_color_section_4");

        }
    }

    /**
     * Grid cell for one parent. The device badge from the shared layout is hidden once, in the
     * constructor.
     */
    protected class MemberViewHolder extends BaseThemeHolder {

        private final TextView title;
        private final ImageView icon;

        public MemberViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            view.findViewById(R.id.device_icon).setVisibility(View.GONE);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.icon_small), "ic_icon_decoration");
            ViewStyler.applyBackground(itemView, "color_bg_1");
        }
    }

    /**
     * Grid cell for one device. Unlike the member cell, it keeps the device badge and themes it in
     * applyTheme.
     */
    protected class DeviceViewHolder extends BaseThemeHolder {

        private final TextView title;
        private final ImageView icon;

        public DeviceViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.icon_small), "ic_icon_decoration");
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.device_icon), "ic_device_small_icon");
            ViewStyler.applyBackground(itemView, "color_bg_1");
        }
    }

    /**
     * The menu cell's label never changes, so it is set once in the constructor; applyTheme
     * supplies only its icons and styling.
     */
    protected class CreateGroupViewHolder extends BaseThemeHolder {

        public CreateGroupViewHolder(View view) {
            super(view);
            view.findViewById(R.id.device_icon).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.title)).setText(R.string.label_family_menu);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_bg_1");
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.icon_small), "ic_icon_decoration");
            ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.icon), "ic_create_group");
            ViewStyler.styleText((TextView) itemView.findViewById(R.id.title), "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Fills out the last grid row. It reuses the user-cell layout with the divider hidden, and
     * only a background is applied to it in onBindViewHolder.
     */
    protected class PaddingViewHolder extends RecyclerView.ViewHolder {

        public PaddingViewHolder(View view) {
            super(view);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the row span all grid columns. The cast requires the RecyclerView to use
     * StaggeredGridLayoutManager; any other layout manager's params would throw
     * ClassCastException. Setting the params back makes the view re-layout with the change.
     */
    private void setFullSpan(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
    }

    private void deleteFamily(final BaseActivity activity) {
        // The task registered on the request is what reacts to it. While the state is Getting it
        // shows loading. Once the request is finished it hides loading, then either shows the
        // error for a nonzero code or goes back to MainActivity.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The activity may be closing by the time the request reports, so nothing is shown
                // on it then.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    // 请求完成
                    activity.hideLoading();
                    // A nonzero code means failure and shows the error dialog. Success returns
                    // to the main screen.
                    if (request.errorCode != 0) {
                        DialogHelper.showDialog(activity, request.errorCode);
                        return;
                    }
                    Intent i = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front,
                    // finishing the activities above it, and reuses that instance instead of
                    // creating a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                }
            }
        });
        // The task is added before the request is handed to the family controller.
        AppController.getInstance().getFamilyController().deleteFamily(request, family.getFamilyId());
    }

    private void quitFamily(final BaseActivity activity) {
        // Same flow as deleteFamily, but the request goes to the controller's quit call. A zero
        // code navigates to MainActivity and any other code shows its error dialog.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    // 请求完成
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        Intent i = new Intent(activity, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(i);
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                        return;
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().quitFamily(request, family.getFamilyId());
    }

    /**
     * The arrow is made visible at construction, but onBindViewHolder sets its final visibility
     * from the user's role.
     */
    protected class FamilyIconViewHolder extends BaseThemeHolder {

        private final TextView title;
        private final ImageView avatar;
        private final ImageView arrow;
        private final ImageView decoration;

        public FamilyIconViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.icon);
            decoration = (ImageView) view.findViewById(R.id.icon_small);
            title = (TextView) view.findViewById(R.id.title);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            arrow.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_bg_1");
            ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.loadImageResource(context, decoration, "ic_icon_decoration");
            ViewStyler.loadImageResource(context, arrow, "ic_right_arrow");
        }
    }

    /**
     * The title shows the label and the subtitle shows the family nickname. As with the icon row,
     * bind decides whether the arrow stays visible.
     */
    protected class FamilyNameViewHolder extends BaseThemeHolder {

        private final TextView title;
        private final TextView subtitle;
        private final ImageView arrow;

        public FamilyNameViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            arrow.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(itemView, "color_cell_1");
            ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyler.styleText(subtitle, "text_size_cell_5", "text_color_cell_2");
            ViewStyler.loadImageResource(context, arrow, "ic_right_arrow");
        }
    }
}
