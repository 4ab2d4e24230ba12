/*
 * Feeds the family details screen, a staggered grid of a title, one cell per parent and per
 * device, an add cell, placeholders padding the last member row, then full-width icon, nickname
 * and delete-or-quit rows separated by spacers. setFamily stores the family and finds the
 * signed-in user's own entry, which decides whether the icon and nickname rows open editors.
 * getItemCount recomputes the cached counts that getItemViewType reads, so positions are only
 * valid after a count pass. Delete and quit taps go through confirmation listeners that call back
 * into deleteFamily or quitFamily, which run a request and return to MainActivity on success.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceInfoActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyIconActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.NicknameType;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.NegativeOpViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SpaceViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class FamilyInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; onCreateViewHolder maps each to a layout and holder class, and any id it does
     * not list falls back to the negative-operation row.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_DEVICE = 2;
    public static final int TYPE_ADD = 3;
    public static final int TYPE_PLACEHOLDER = 4;
    public static final int TYPE_SPACE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_NEGATIVE_OP = 8;

    /**
     * Cached by getItemCount and read by getItemViewType, so they stay stale until the next count
     * pass after the family changes.
     */
    private int parentCount;
    private int deviceCount;
    /**
     * Number of placeholder cells that pad the member cells plus the add cell up to a full grid
     * row.
     */
    private int blankCount;
    private FamilyDetail familyInfo;
    /**
     * The parent entry whose id equals the signed-in user's id, or null when the user is not
     * listed; only a Creator or Admin here can edit the family icon and nickname.
     */
    private ParentInfo currentMember;

    /**
     * familyInfo must be non-null because its parent list is read at once; a null parent list just
     * leaves currentMember null.
     */
    public void setFamily(FamilyDetail familyInfo) {
        this.familyInfo = familyInfo;
        currentMember = null;
        if (familyInfo.getParentList() != null) {
            // There is no break, so if several entries carry the user's id the last one wins.
            for (ParentInfo member : familyInfo.getParentList()) {
                if (member.getParentId() != null && member.getParentId().equals(AppController.getInstance().getUserController().getUserInfo().getUserId())) {
                    currentMember = member;
                }
            }
        }
        // Rebinds every row so counts, role colours and edit rights are recomputed from the new
        // family.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without a family the list is empty and getItemViewType is never reached.
        if (familyInfo == null) {
            return 0;
        }
        int total;
        // Both lists are read without a null check, so a family must carry non-null parent and
        // device lists once it is set.
        parentCount = familyInfo.getParentList().size();
        deviceCount = familyInfo.getDeviceList().size();
        total = familyInfo.getParentList().size() + familyInfo.getDeviceList().size();
        // 加上添加条目后，用占位条目补满整行（每行4个）
        total = total + 1;
        // Worked example with a span of 4: 2 parents and 3 devices give total 6, ceil(6/4) is 2
        // rows, and 2*4-6 leaves 2 placeholders; a total that is an exact multiple, such as 8,
        // needs 0.
        blankCount = ((int) Math.ceil((total * 1.0) / FamilyInfoActivity.SPAN_COUNT)) * FamilyInfoActivity.SPAN_COUNT - total;
        // The 8 fixed rows are the title, the add cell, the icon, text and operation rows and
        // three spacers; the example above returns 2+3+2+8, that is 15.
        return parentCount + deviceCount + blankCount + 8;
    }

    @Override
    public int getItemViewType(int position) {
        // For the example (2 parents, 3 devices, 2 blanks): 0 title, 1-2 parents, 3-5 devices, 6
        // add, 7-8 placeholders, 9 spacer, 10 icon, 11 text, 12 spacer, 13 operation, 14 spacer.
        if (position == 0) {
            return TYPE_TITLE;
        } else if (0 < position && position < parentCount + 1) {
            return TYPE_PARENT;
        } else if (parentCount + 1 <= position && position < deviceCount + parentCount + 1) {
            return TYPE_DEVICE;
        } else if (position == parentCount + deviceCount + 1) {
            return TYPE_ADD;
        } else if (parentCount + deviceCount + 2 <= position && position < parentCount + deviceCount + blankCount + 2) {
            return TYPE_PLACEHOLDER;
        } else if (position == parentCount + deviceCount + blankCount + 6) {
            return TYPE_NEGATIVE_OP;
        } else if (position == parentCount + deviceCount + blankCount + 3) {
            return TYPE_ICON;
        } else if (position == parentCount + deviceCount + blankCount + 4) {
            return TYPE_TEXT;
        } else {
            return TYPE_SPACE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; this matches because
        // onCreateViewHolder builds exactly one holder class per type.
        Context context = holder.itemView.getContext();
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.updateSkin();
            // Title, spacer, icon, text and operation rows span the whole grid width, while
            // member, add and placeholder cells each take one column.
            setFullSpan(titleViewHolder);
            // The count in the title includes devices as well as parents.
            int memberCount = familyInfo.getParentList().size() + familyInfo.getDeviceList().size();
            String text = String.format(context.getString(R.string.default_family_member),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup),
                    memberCount);
            titleViewHolder.titleView.setText(text);
        } else if (holder instanceof ParentViewHolder) {
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            parentViewHolder.updateSkin();
            // Parent i sits at position i+1, right behind the title.
            ParentInfo parent = familyInfo.getParentList().get(position - 1);
            // The name colour marks the role: one for Creator, one for Admin, and a plain one for
            // every other role.
            switch (parent.getRole()) {
                case Creator:
                    ViewStyles.setTextSizeAndColor(parentViewHolder.nameView,
                            "text_size_cell_5", "text_color_cell_4");
                    break;
                case Admin:
                    ViewStyles.setTextSizeAndColor(parentViewHolder.nameView,
                            "text_size_cell_5", "text_color_cell_6");
                    break;
                default:
                    ViewStyles.setTextSizeAndColor(parentViewHolder.nameView,
                            "text_size_cell_5", "text_color_cell_1");
                    break;
            }
            // Falls back to the account nickname when no in-family nickname is set.
            if (TextUtils.isEmpty(parent.getNicknameInFamily())) {
                parentViewHolder.nameView.setText(parent.getNickname());
            } else {
                parentViewHolder.nameView.setText(parent.getNicknameInFamily());
            }
            // Avatars are cropped to circles, with the shared placeholder shown until the image
            // arrives.
            Glide.with(context).asBitmap()
                    .load(parent.getIconUrl())
                    .placeholder(R.drawable.common_ic_headimage_placeholder)
                    .transform(new CircleCrop())
                    .into(parentViewHolder.avatarView);

            parentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FamilyParentInfoActivity.class);
                    intent.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                    intent.putExtra("INTENT_KEY_PARENT_ID",
                            familyInfo.getParentList().get(parentViewHolder.getAdapterPosition() - 1).getParentId());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            deviceViewHolder.updateSkin();
            // The device index is the position minus the title and all parent cells; in the
            // example, position 4 gives 4-2-1, which is device 1.
            DeviceInfo2 deviceInfo = familyInfo.getDeviceList().get(position - familyInfo.getParentList().size() - 1);
            ViewStyles.setTextSizeAndColor(deviceViewHolder.nameView, "text_size_cell_5", "text_color_cell_1");
            deviceViewHolder.nameView.setText(deviceInfo.getBindNickname());
            Glide.with(context).asBitmap()
                    .load(deviceInfo.getDeviceIdForDisplay())
                    .placeholder(R.drawable.common_ic_headimage_placeholder)
                    .transform(new CircleCrop())
                    .into(deviceViewHolder.avatarView);

            deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DeviceInfoActivity.class);
                    // Passes the DeviceInfo2 captured at bind time, which putExtra only accepts if
                    // the class is Serializable or Parcelable.
                    intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.updateSkin();
            addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a list dialog of add options for this family; the cast requires the
                    // holder's context to be a BaseActivity.
                    new ListDialog.Builder(context)
                            .setLayoutManager(new LinearLayoutManager(context))
                            .setItemDecoration(new RecyclerViewListDecoration(context, RecyclerView.VERTICAL, false, false))
                            .setAdapter(new FamilyInfoAddDialogAdapter((BaseActivity) context, familyInfo))
                            .show();
                }
            });
        } else if (holder instanceof PlaceHolder) {
            // Placeholders only receive the page background, so the padded part of the last member
            // row looks empty.
            ViewStyles.setSolidBackground(holder.itemView, "color_bg_1");
        } else if (holder instanceof SpaceViewHolder) {
            // Spacer rows span the full width so they separate the sections instead of filling a
            // grid column.
            setFullSpan(holder);
        } else if (holder instanceof IconViewHolder) {
            IconViewHolder iconViewHolder = (IconViewHolder) holder;
            iconViewHolder.updateSkin();
            setFullSpan(iconViewHolder);
            iconViewHolder.titleView.setText(String.format(context.getString(R.string.group_icon),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            // The family icon uses the same circular crop and placeholder as the member avatars.
            Glide.with(context).asBitmap()
                    .load(familyInfo.getFamilyIconUrl())
                    .placeholder(R.drawable.common_ic_headimage_placeholder)
                    .transform(new CircleCrop())
                    .into(iconViewHolder.avatarView);
            // Only a signed-in user listed as Creator or Admin gets the arrow and the editor;
            // otherwise the listener is cleared so a recycled row does not keep an earlier one.
            if (currentMember != null
                    && (currentMember.getRole() == FamilyRole.Creator || currentMember.getRole() == FamilyRole.Admin)) {
                iconViewHolder.arrowView.setVisibility(View.VISIBLE);
                iconViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ModifyIconActivity.class);
                        intent.putExtra("modify_key_user_type", UserType.Family);
                        intent.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                        context.startActivity(intent);
                    }
                });
            } else {
                iconViewHolder.arrowView.setVisibility(View.GONE);
                iconViewHolder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder baseViewHolder = (TextViewHolder) holder;
            baseViewHolder.updateSkin();
            setFullSpan(baseViewHolder);
            baseViewHolder.titleView.setText(String.format(context.getString(R.string.group_nickname),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            // The subtitle shows the current family nickname, which is also passed to the editor
            // as its starting text.
            baseViewHolder.subtitleView.setText(familyInfo.getFamilyNickname());
            // Same edit rule as the icon row, with the arrow shown and the listener set or cleared
            // the same way.
            if (currentMember != null
                    && (currentMember.getRole() == FamilyRole.Creator || currentMember.getRole() == FamilyRole.Admin)) {
                baseViewHolder.arrowView.setVisibility(View.VISIBLE);
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ModifyNameActivity.class);
                        intent.putExtra("modify_key_name_type", NicknameType.Nickname);
                        intent.putExtra("modify_key_user_type", UserType.Family);
                        intent.putExtra("modify_key_default_content", familyInfo.getFamilyNickname());
                        intent.putExtra("modify_key_family_id", FamilyInfoAdapter.this.familyInfo.getFamilyId());
                        context.startActivity(intent);
                    }
                });
            } else {
                baseViewHolder.arrowView.setVisibility(View.GONE);
                baseViewHolder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof NegativeOpViewHolder) {
            NegativeOpViewHolder deleteViewHolder = (NegativeOpViewHolder) holder;
            deleteViewHolder.updateSkin();
            setFullSpan(deleteViewHolder);
            // The role comes from the family controller rather than from currentMember; only
            // Creator sees delete, and any other role, null included, sees quit.
            FamilyRole role = AppController.getInstance().getFamilyController().getFamilyRole(familyInfo.getFamilyId());
            if (role == FamilyRole.Creator) {
                deleteViewHolder.operation.setText(String.format(context.getString(R.string.delete_family),
                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                // The click listener keeps this adapter and the context so its confirm dialog can
                // call deleteFamily later.
                deleteViewHolder.itemView.setOnClickListener(new DeleteFamilyClickListener(FamilyInfoAdapter.this, context));
            } else {
                deleteViewHolder.operation.setText(String.format(context.getString(R.string.quit_family),
                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
                // Mirrors the delete branch, leading through QuitFamilyClickListener to
                // quitFamily.
                deleteViewHolder.itemView.setOnClickListener(new QuitFamilyClickListener(FamilyInfoAdapter.this, context));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Member, add and placeholder cells share item_family_member; their holders hide or fill
        // its parts differently.
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_info_title, parent, false));
            case TYPE_PARENT:
                return new ParentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
            case TYPE_DEVICE:
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
            case TYPE_ADD:
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
            case TYPE_PLACEHOLDER:
                return new PlaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
            case TYPE_SPACE:
                return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false));
            case TYPE_ICON:
                return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_icon, parent, false));
            case TYPE_TEXT:
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_base_text, parent, false));
            case TYPE_NEGATIVE_OP:
            // Any view type not listed above also builds the operation row.
            default:
                return new NegativeOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation, parent, false));
        }
    }

    /**
     * Asks the family controller to delete this family. The task runs on request state changes:
     * loading is shown while Getting and hidden when finished, and a non-zero errorCode value goes
     * to the hint dialog. On success it returns to MainActivity.
     */
    final void deleteFamily(BaseActivity context) {
        // A new request is made on each call, and its state is read inside the task below.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Skips all UI work once the activity is gone or closing, so a late callback does
                // not touch a finished screen.
                if (context == null || context.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    context.showLoading();
                } else {
                    // States other than Getting that are not yet finished are ignored.
                    if (productRequest.isFinished()) {
                        context.hideLoading();

                        if (productRequest.errorCode != 0) {
                            DialogUtils.showHintDialog(context, productRequest.errorCode);
                            return;
                        }
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the back
                        // stack and closes everything above it, this family screen included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // The task is attached before the request reaches the controller, so it is in place when
        // the request starts.
        AppController.getInstance().getFamilyController().deleteFamily(productRequest, familyInfo.getFamilyId());
    }

    /**
     * Same request flow as deleteFamily, but it asks the controller to remove the user from the
     * family; the success and error branches are written in the opposite order.
     */
    final void quitFamily(BaseActivity context) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (context == null || context.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    context.showLoading();
                } else {
                    if (productRequest.isFinished()) {
                        context.hideLoading();

                        // An errorCode of 0 is success; any other value goes to the hint dialog
                        // and the user stays on this screen.
                        if (productRequest.errorCode == 0) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } else {
                            DialogUtils.showHintDialog(context, productRequest.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().quitFamily(productRequest, familyInfo.getFamilyId());
    }

    /**
     * The cast requires the RecyclerView to use a StaggeredGridLayoutManager, since other layout
     * params throw ClassCastException; setting the params back applies the change.
     */
    private void setFullSpan(RecyclerView.ViewHolder viewHolder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Section header that shows the group name with the member count.
     */
    protected class TitleViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(titleView,
                    "text_size_section_2", "text_color_section_4");
        }
    }

    /**
     * Parent cell; it hides the device badge that the shared member layout carries.
     */
    protected class ParentViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView avatarView;
        private final TextView nameView;

        public ParentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_item_icon);
            nameView = itemView.findViewById(R.id.tv_item_title);
            itemView.findViewById(R.id.iv_item_device).setVisibility(View.GONE);
        }

        @Override
        protected void applySkin(Context context) {
            // Skins the avatar ring and gives the cell the page background.
            ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration),
                    "ic_icon_decoration");
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
        }
    }

    /**
     * Device cell; it keeps the badge and skins it with the small device icon.
     */
    protected class DeviceViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView avatarView;
        private final TextView nameView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_item_icon);
            nameView = itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration),
                    "ic_icon_decoration");
            ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_device),
                    "ic_device_small_icon");
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
        }

    }

    /**
     * Add cell; its badge is hidden and its label is set once at creation, since neither ever
     * changes.
     */
    protected class AddViewHolder extends RecyclerViewSkinViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.iv_item_device).setVisibility(View.GONE);
            ((TextView) itemView.findViewById(R.id.tv_item_title)).setText(R.string.add);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
            ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration),
                    "ic_icon_decoration");
            // The add cell's icon comes from the skin rather than from a URL.
            ViewStyles.loadImageInto(context, (ImageView) itemView.findViewById(R.id.iv_item_icon),
                    "ic_create_group");
            ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_item_title),
                    "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Hides the main content block so the cell keeps its grid slot but shows nothing; it has no
     * skin hook, so onBindViewHolder sets its background.
     */
    protected class PlaceHolder extends RecyclerView.ViewHolder {
        public PlaceHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.rl_item_main).setVisibility(View.GONE);
        }
    }

    /**
     * Family icon row; the arrow starts visible and onBindViewHolder hides it when the user may
     * not edit.
     */
    protected class IconViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView avatarView;
        private final ImageView decorationView;
        private final TextView titleView;
        private final ImageView arrowView;

        public IconViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_item_icon);
            decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
            titleView = itemView.findViewById(R.id.tv_item_title);
            arrowView = itemView.findViewById(R.id.iv_item_arrow);
            arrowView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
            ViewStyles.setTextSizeAndColor(titleView,
                    "text_size_cell_3", "text_color_cell_1");
            ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
            ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
        }
    }

    /**
     * Family nickname row, with a title, the current nickname as subtitle, and an arrow that
     * onBindViewHolder shows or hides by edit rights.
     */
    protected class TextViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView arrowView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
            arrowView = itemView.findViewById(R.id.iv_item_arrow);
            arrowView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(titleView,
                    "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitleView,
                    "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
        }
    }
}
