/*
 * Shows a two-row list, normal member and admin, for one parent in a family, with a check mark on
 * that parent's current role. Tapping a row sends that role to the family controller. The
 * request's task shows loading, closes the screen on success and shows a hint dialog on failure.
 * initViews reads the family id and parent info from the intent and must run before refreshSkin,
 * because refreshSkin uses the list and its decoration.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class ModifyFamilyRoleActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private String familyId;
    private ParentInfo parentInfo;
    private RecyclerViewListDecoration listDecoration;

    private void initViews() {
        // The title is a string resource formatted with the device controller's flexible name for
        // the home tab group.
        initToolbar(getString(R.string.family_role, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        familyId = getIntent().getStringExtra("INTENT_KEY_FAMILY_ID");
        // parentInfo is read only once, so the check mark shows the role passed in, not the result
        // of a later request.
        parentInfo = (ParentInfo) getIntent().getSerializableExtra("INTENT_KEY_PARENT_INFO");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1, false, true);
        recyclerView.addItemDecoration(listDecoration);
        recyclerView.setAdapter(new ModifyFamilyRoleAdapter());
    }

    /**
     * admin true selects the admin role and false the normal member role; tapping the row that is
     * already marked still sends a request.
     */
    private void updateRole(final boolean admin) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {

            @Override
            public void execute() {
                // Runs on each change of request state: loading shows while the request is in
                // progress, success closes the screen without setting a result, and any non-zero
                // errorCode is shown as a hint dialog.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    final int resultCode = productRequest.errorCode;
                    if (resultCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(ModifyFamilyRoleActivity.this, resultCode);
                    }
                }
            }
        });
        // Identifies the parent by its id within familyId and sends only the admin flag.
        AppController.getInstance().getFamilyController().setParentRole(productRequest, familyId, parentInfo.getParentId(), admin);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        // Rebinding every row reapplies the skin, because onBindViewHolder calls updateSkin each
        // time.
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_family_role);
        initViews();
        refreshSkin();
    }

    private class ModifyFamilyRoleAdapter extends RecyclerView.Adapter<ModifyFamilyRoleAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Fixed at two rows, matching cases 0 and 1 below, so the default branch is not
            // reached.
            return 2;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_role, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The skin is applied before the text and the check-mark visibility are set on each
            // bind.
            holder.updateSkin();
            switch (position) {
                case 0:
                    holder.titleView.setText(R.string.normal_member);
                    // The check mark shows only on the row that matches the parent's current role;
                    // a role that is neither leaves both rows unmarked.
                    if (parentInfo.getRole() == FamilyRole.Normal) {
                        holder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconView.setVisibility(View.GONE);
                    }
                    // The listener is replaced on every bind: position 0 always sends false and
                    // position 1 always sends true.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateRole(false);
                        }
                    });
                    break;
                case 1:
                    holder.titleView.setText(R.string.admin);
                    if (parentInfo.getRole() == FamilyRole.Admin) {
                        holder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconView.setVisibility(View.GONE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateRole(true);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final ImageView iconView;

            protected ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_selected);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, iconView, "ic_select");
            }
        }
    }

}
