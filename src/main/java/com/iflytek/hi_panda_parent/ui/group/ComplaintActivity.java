/*
 * Lets the user choose one of six fixed complaint reasons for a group chat and submit it. onCreate
 * reads the group id, builds the views and then applies the skin, and the confirm button stays
 * disabled until a reason is picked. The selection is kept twice: selectedPosition in the adapter
 * drives the row highlight, and selectedReason in the activity is what gets sent, and
 * onItemClicked updates both together. Confirming the dialog sends the complaint through the group
 * controller. A task on the request then swaps to the success layout on error code 0, or shows an
 * error hint otherwise.
 */
package com.iflytek.hi_panda_parent.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class ComplaintActivity extends BaseActivity {

    private RecyclerView reasonList;

    private ViewGroup reasonLayout;
    private ViewGroup successLayout;

    private TextView confirmButton;

    private String groupId;
    /**
     * Null before any pick and empty after a deselect. Both count as "no reason" and keep the
     * confirm button disabled.
     */
    private String selectedReason;

    /**
     * finish() does not return from onCreate, so the setup steps after this call still run even
     * when the extra is missing or empty.
     */
    private void readGroupId() {
        groupId = getIntent().getStringExtra("INTENT_KEY_GROUP_ID");
        if (TextUtils.isEmpty(groupId)) {
            finish();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.complaint_feedback);

        reasonLayout = findViewById(R.id.layout_reason);
        successLayout = findViewById(R.id.layout_success);

        // The screen starts on the reason picker, and submitComplaint flips these two layouts on
        // success.
        reasonLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        TextView description = findViewById(R.id.tv_select_complaint_reason);
        // The group feature's display name comes from the device controller and fills the
        // placeholder in the instruction text.
        description.setText(String.format(getString(R.string.select_group_chat_complaint_reason),
                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)
                ));

        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(view -> showConfirmDialog(view));

        reasonList = findViewById(R.id.rv_reason);
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        reasonList.setAdapter(new ReasonAdapter());
    }

    /**
     * Reached from the dialog's positive button. The confirm button that opens the dialog is
     * disabled while no reason is selected.
     */
    private void onComplaintConfirmed(DialogInterface dialogInterface, int dialogId) {
        dialogInterface.dismiss();
        submitComplaint(groupId, selectedReason);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int dialogId) {
        dialogInterface.dismiss();
    }

    private void showConfirmDialog(View view) {
        // Both button handlers dismiss the dialog themselves, and only the positive one submits
        // the complaint.
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.hint)
                .setMessage(getString(R.string.complaint_confirm_desc))
                .setPositiveButton(R.string.complaint_confirm, (dialogInterface, dialogId) -> onComplaintConfirmed(dialogInterface, dialogId))
                .setNegativeButton(R.string.cancel, (dialogInterface, dialogId) -> dismissDialog(dialogInterface, dialogId))
                .setCancelable(false)
                .show();
    }

    /**
     * A null or empty selection gets the disabled text color and background and blocks clicks. Any
     * selected reason switches to the active style.
     */
    private void updateConfirmButton() {
        boolean isDisabled = TextUtils.isEmpty(selectedReason);
        if (isDisabled) {
            ViewStyles.setTextStyleAndBackground(this, confirmButton, "text_size_button_1", "text_color_button_7", "ic_btn_bg_corner1_3");
        } else {
            ViewStyles.setTextStyleAndBackground(this, confirmButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        }
        confirmButton.setEnabled(!isDisabled);
    }

    private void submitComplaint(String groupId, String reason) {
        // complainGroup receives this same request object, and the task added here reads the
        // request's state and error code when it is executed.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // While the request is still in the Getting state the task returns at once. It
                // acts only when isFinished() reports true.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    return;
                }
                if (productRequest.isFinished()) {
                    int err = productRequest.errorCode;
                    // Error code 0 hides the picker and shows the success page. Any other code is
                    // shown in a hint dialog and the picker stays visible, so the user can pick
                    // again and resubmit.
                    if (err == 0) {
                        reasonLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtils.showHintDialog(ComplaintActivity.this, err);
                    }
                }
            }
        });
        AppController.getInstance().getGroupController().complainGroup(productRequest, groupId, reason);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        TextView textView = findViewById(R.id.tv_complaint_feedback_desc);
        ViewStyles.setTextSizeAndColor(textView, "text_size_label_6", "text_color_label_1");
        // The same description view gets a stroked background on top of its text style.
        ViewStyles.setStrokedBackground(findViewById(R.id.tv_complaint_feedback_desc), "color_bg_6", "radius_pop_view_2");
        textView = findViewById(R.id.tv_complaint_success);
        ViewStyles.setTextSizeAndColor(textView, "text_size_label_2", "text_color_label_2");
        textView = findViewById(R.id.tv_complaint_success_desc);
        ViewStyles.setTextSizeAndColor(textView, "text_size_label_5", "text_color_label_3");
        ImageView imageView = findViewById(R.id.iv_success);
        ViewStyles.loadImageInto(this, imageView, "ic_wifi_connect_success");
        // Re-evaluated here so the button style follows both the selection and the current skin.
        // The reason list is rebound for the same reason.
        updateConfirmButton();
        reasonList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        readGroupId();
        initViews();
        // Must come after initViews, because refreshSkin uses confirmButton and reasonList's
        // adapter, which initViews creates.
        refreshSkin();
    }

    private class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {

        private ArrayList<String> reasons;
        /**
         * -1 means nothing is selected. Only the row at this position shows the check icon and the
         * highlight color.
         */
        private int selectedPosition;

        public ReasonAdapter() {
            reasons = new ArrayList<>();
            reasons.add(getString(R.string.group_chat_complaint_reason_1));
            reasons.add(getString(R.string.group_chat_complaint_reason_2));
            reasons.add(getString(R.string.group_chat_complaint_reason_3));
            reasons.add(getString(R.string.group_chat_complaint_reason_4));
            reasons.add(getString(R.string.group_chat_complaint_reason_5));
            reasons.add(getString(R.string.group_chat_complaint_reason_6));
            selectedPosition = -1;
        }

        /**
         * Tapping the selected row clears the selection, and tapping another row moves the
         * selection there. Example: with row 2 selected, tapping row 2 sets -1 and an empty
         * reason. Tapping row 4 instead selects it and stores the fifth reason string. The whole
         * list is then rebound so the old row loses its highlight.
         */
        private void onItemClicked(int position, ReasonViewHolder holder, View view) {
            if (position == selectedPosition) {
                selectedPosition = -1;
                selectedReason = "";
            } else {
                selectedPosition = holder.getAdapterPosition();
                selectedReason = reasons.get(position);
            }

            updateConfirmButton();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ReasonViewHolder holder, int position) {
            // Runs before the selection styling below, so a selected row's text color is the one
            // set last.
            holder.updateSkin();

            holder.reasonText.setText(reasons.get(position));
            if (position == selectedPosition) {
                ViewStyles.setTextSizeAndColor(holder.reasonText, "text_size_cell_3", "text_color_cell_3");
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                ViewStyles.setTextSizeAndColor(holder.reasonText, "text_size_cell_3", "text_color_cell_1");
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // The listener captures the position at bind time. Every selection change rebinds all
            // rows, so the captured position is refreshed each time.
            holder.itemView.setOnClickListener((view) -> onItemClicked(position, holder, view));
        }

        @NonNull
        @Override
        public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_complaint_reason, parent, false);
            return new ReasonViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return reasons == null ? 0 : reasons.size();
        }

        private class ReasonViewHolder extends RecyclerViewSkinViewHolder {

            private TextView reasonText;
            private ImageView selectedIcon;

            public ReasonViewHolder(@NonNull View itemView) {
                super(itemView);
                reasonText = itemView.findViewById(R.id.tv_reason);
                selectedIcon = itemView.findViewById(R.id.iv_selected);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(reasonText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, selectedIcon, "ic_select");
            }

        }

    }

}
