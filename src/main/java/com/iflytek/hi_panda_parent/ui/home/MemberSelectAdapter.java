/*
 * Builds the option list for a dialog that picks either the source side (selfMode true) or the
 * target side of a transfer pair. The other side stays fixed. The constructor turns every pair
 * from getLanguageList into one entry per distinct vendor on the chosen side. An entry's checked
 * flag means it can combine with the fixed side. bindItem styles each entry by availability and by
 * whether it is the current selection. A tap on an available entry sends the new pair through
 * sendSelection. A tap on an unavailable one explains that the pair is unsupported.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.TransferInfo;
import com.iflytek.hi_panda_parent.controller.device.VendorInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

/**
 * 源/目标选项的选择列表适配器
 */

public class MemberSelectAdapter extends ListDialog.ListDialogAdapter {

    /**
     * The activity is used for strings, loading indicators and dialogs; its callbacks check for
     * null or finishing before use.
     */
    private BaseActivity host;
    /**
     * firstMember is the current source and secondMember the current target; the side that is not
     * being chosen must be non-null, because the constructor dereferences it.
     */
    private VendorInfo firstMember, secondMember;
    /**
     * True when the user is choosing the source and the target stays fixed; false for the reverse.
     */
    private boolean selfMode;
    private ArrayList<VendorInfo> members;

    public MemberSelectAdapter(BaseActivity host, boolean selfMode, VendorInfo firstMember, VendorInfo secondMember) {
        this.host = host;
        this.selfMode = selfMode;
        this.firstMember = firstMember;
        this.secondMember = secondMember;
        // Built once here; the list is not rebuilt if the device's pairs change while the dialog
        // is open.
        members = new ArrayList<>();
        // 所有可用组合
        ArrayList<TransferInfo> pairs = AppController.getInstance().getDeviceController().getLanguageList();
        // 选择源
        if (selfMode) {
            // 列出所有不同的源
            for (TransferInfo pair : pairs) {
                // checked here means the vendor can combine with the fixed side, not that it is
                // selected.
                VendorInfo vendorInfo = new VendorInfo(pair.getSourceName(), pair.getSourceCode(), pair.getSourceEnt());
                // 能与当前目标组合时为可用
                vendorInfo.setChecked(pair.getTargetName().equals(secondMember.getName()) && pair.getTargetCode().equals(secondMember.getCode()) && pair.getTargetEnt().equals(secondMember.getEnterprise()));

                // Duplicates are detected with indexOf, so whether two entries count as the same
                // vendor depends on VendorInfo's equals.
                int index = members.indexOf(vendorInfo);
                // 已在列表中，只要有一个组合可用即标记为可用
                if (index >= 0 && !members.get(index).isChecked() && vendorInfo.isChecked()) {
                    // A vendor is marked available if any of its pairs matches, whatever the
                    // order. Example: with target X fixed, pairs A→Y then A→X first add A as
                    // unavailable, then flip it to available.
                    members.get(index).setChecked(true);
                }
                // 否则，加入列表
                else if (index < 0) {
                    members.add(vendorInfo);
                }
            }
        }
        // 选择目标
        else {
            // 列出所有不同的目标
            for (TransferInfo pair : pairs) {
                // Same merging as the source branch, with the roles swapped: targets are listed
                // and the fixed source decides availability.
                VendorInfo vendorInfo = new VendorInfo(pair.getTargetName(), pair.getTargetCode(), pair.getTargetEnt());

                // 能与当前源组合时为可用
                vendorInfo.setChecked(pair.getSourceName().equals(firstMember.getName()) && pair.getSourceCode().equals(firstMember.getCode()) && pair.getSourceEnt().equals(firstMember.getEnterprise()));

                // An existing entry that is already available is left unchanged, and a new
                // duplicate is never added.
                int index = members.indexOf(vendorInfo);
                // 已在列表中，只要有一个组合可用即标记为可用
                if (index >= 0 && !members.get(index).isChecked() && vendorInfo.isChecked()) {
                    members.get(index).setChecked(true);
                }
                // 否则，加入列表
                else if (index < 0) {
                    members.add(vendorInfo);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null.
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public MemberViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item_text, parent, false));
    }

    public void bindItem(MemberViewHolder holder, int position) {
        // Holders are recycled, so the visibility, text style and click listener are all set below
        // on every bind.
        holder.refreshTheme();
        VendorInfo data = members.get(position);
        holder.titleView.setText(data.getName());

        // 显示选中样式
        if (isSelected(data)) {
            // The selection mark compares code and enterprise only, not the display name.
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // 可用且已选中
        if (data.isChecked() && isSelected(data)) {
            // Three styles: selected and available, available only, and unavailable. An entry that
            // is selected but unavailable falls to the unavailable style.
            ViewStyles.styleText(holder.titleView, "text_size_cell_3", "text_color_cell_3");
        }
        // 可用
        else if (data.isChecked()) {
            ViewStyles.styleText(holder.titleView, "text_size_cell_3", "text_color_cell_1");
        }
        // 不可用
        else {
            ViewStyles.styleText(holder.titleView, "text_size_cell_3", "text_color_cell_7");
        }

        // 可用，切换
        if (data.isChecked()) {
            // Copied into a final local so the listener can capture it.
            final VendorInfo selected = data;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the check, so tapping the current option just
                    // closes it.
                    getOwner().dismiss();
                    // 如果选的是当前组合，什么也不做
                    if (isCurrentChoice(selected)) return;
                    // 发消息给服务器
                    sendSelection(selected);
                }
            });
        }
        // 不可用，禁止切换
        else {
            String from, to;
            // The message always names a full source-to-target pair: the tapped entry fills the
            // side being chosen and the fixed member fills the other.
            from = selfMode ? data.getName() : firstMember.getName();
            to = selfMode ? secondMember.getName() : data.getName();
            // The message is formatted at bind time, not at tap time.
            final String message = String.format(host.getString(R.string.translate_translate_unsupported), from, to);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOwner().dismiss();
                    // The dialog is dismissed even when the host is gone; only the message is
                    // skipped.
                    if (host == null || host.isFinishing()) return;
                    // 显示无法切换的提示
                    DialogHelper.showSimpleDialog(host, message);
                }
            });
        }
    }

    // 判断一个 VendorInfo 是否为已选中项
    private boolean isSelected(VendorInfo data) {
        // Compares against whichever member the dialog is choosing, so the selection mark follows
        // selfMode.
        return (selfMode && data.getCode().equals(firstMember.getCode()) && data.getEnterprise().equals(firstMember.getEnterprise()))
                || (!selfMode && data.getCode().equals(secondMember.getCode()) && data.getEnterprise().equals(secondMember.getEnterprise()));
    }

    // 选择一个 VendorInfo 后的组合是否即是当前设置的组合
    private boolean isCurrentChoice(VendorInfo data) {
        // Compares against the pair stored on the device, not the members passed in, so it detects
        // a tap that would resend the existing setting.
        TransferInfo pair = AppController.getInstance().getDeviceController().getDeviceInfo();
        if (selfMode) {
            // The tapped entry replaces the side being chosen and the fixed member supplies the
            // other; all four code and enterprise values must match.
            return data.getCode().equals(pair.getSourceCode()) && data.getEnterprise().equals(pair.getSourceEnt())
                    && secondMember.getCode().equals(pair.getTargetCode()) && secondMember.getEnterprise().equals(pair.getTargetEnt());
        } else {
            return firstMember.getCode().equals(pair.getSourceCode()) && firstMember.getEnterprise().equals(pair.getSourceEnt())
                    && data.getCode().equals(pair.getTargetCode()) && data.getEnterprise().equals(pair.getTargetEnt());
        }
    }

    // 向服务器提交选择
    private void sendSelection(VendorInfo data) {
        // The task is attached before setTransferInfo starts the request, so it can see the
        // loading state.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Skips all UI work once the host is gone, including hiding the loading indicator.
                if (host == null || host.isFinishing()) return;

                if (request.state == OurRequest.ResRequestState.Getting) {
                    host.showLoading();
                } else if (request.isFinished()) {
                    host.hideLoading();
                    if (request.errorCode == 0) {
                        // Both success messages pass error code 0; the device's online state only
                        // picks the wording, either that the device must be online or that the
                        // change takes time.
                        if (!AppController.getInstance().getDeviceController().isOnline()) {
                            DialogHelper.showDialogWithMessage(host, request.errorCode, host.getString(R.string.transfer_need_online));
                        } else {
                            DialogHelper.showDialogWithMessage(host, request.errorCode, host.getString(R.string.transfer_latency));
                        }
                    } else {
                        DialogHelper.showDialog(host, request.errorCode);
                    }
                }
            }
        });
        // 选择目标
        if (!selfMode) {
            // Only codes and enterprises are sent; names are not part of the request.
            AppController.getInstance().getDeviceController().setTransferInfo(request, firstMember.getCode(), firstMember.getEnterprise(), data.getCode(), data.getEnterprise());
        }
        // 选择源
        else {
            AppController.getInstance().getDeviceController().setTransferInfo(request, data.getCode(), data.getEnterprise(), secondMember.getCode(), secondMember.getEnterprise());
        }
    }

    /**
     * Holds the title and the selection mark for one option row.
     */
    public static final class MemberViewHolder extends BaseThemeHolder {
        private final TextView titleView;
        private final ImageView iconView;

        public MemberViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_dialog_list_text);
            iconView = (ImageView) itemView.findViewById(R.id.iv_dialog_list_checked);
        }

        @Override
        protected void applyTheme(Context context) {
            // 读取图标
            ViewStyles.loadImageResource(context, iconView, "ic_select");
            // Runs on each theme refresh, so the check icon and pressed background follow the
            // current skin.
            ViewStyles.applyPressedBackground(itemView, "color_cell_1");
        }
    }
}
