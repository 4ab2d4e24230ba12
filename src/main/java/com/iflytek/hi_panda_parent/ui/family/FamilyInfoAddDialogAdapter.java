/*
 * Builds the two-row popup menu for a family screen: one row invites a parent and the other adds a
 * device. The constructor fills the menu list once, and each row's listener closes the dialog and
 * starts the matching activity with this family attached. onCreateViewHolder inflates a plain
 * title row, and onBindViewHolder applies the skin before setting the title and click listener.
 * When the activity is null the list stays empty, so the dialog shows no rows.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class FamilyInfoAddDialogAdapter extends ListDialog.Adapter<FamilyInfoAddDialogAdapter.ViewHolder> {

	/**
	 * Used as the Context for both the labels and the Intents, and as the caller of startActivity
	 * inside the row listeners.
	 */
	private BaseActivity    activity;
	private ArrayList<MenuItem2> items;

	public FamilyInfoAddDialogAdapter(BaseActivity activity, FamilyDetail familyDetail){
		this.activity = activity;

		items = new ArrayList<>();
		// Returning here leaves items empty rather than null, so getItemCount reports 0 and the
		// listeners below never capture a null activity.
		if (this.activity == null){
			return;
		}
		items.add(new MenuItem2(activity.getString(R.string.add_parent), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDialog() comes from ListDialog.Adapter; the menu is closed before the next
				// screen is started.
				getDialog().dismiss();
				Intent intent = new Intent(activity, FamilyInviteActivity.class);
				// The whole FamilyDetail travels under this key, which FamilyInviteActivity reads
				// back with getSerializableExtra in initViews, so the two strings must match.
				intent.putExtra("INTENT_KEY_FAMILY_INFO", familyDetail);
				activity.startActivity(intent);
			}
		}));
		items.add(new MenuItem2(activity.getString(R.string.add_device), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();

				Intent intent = new Intent(activity, DeviceConnectAddDeviceActivity.class);
				// Only the family id is sent here, unlike the invite row, which sends the full
				// FamilyDetail.
				intent.putExtra("INTENT_KEY_FAMILY_ID", familyDetail.getFamilyId());
				activity.startActivity(intent);
			}
		}));
	}

	@NonNull
	@Override
	public FamilyInfoAddDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View            itemView;
		ViewHolder      holder;

		itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_device_shut_down_timer, parent, false);
		holder = new ViewHolder(itemView);

		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		MenuItem2 item;

		// The skin is applied on every bind, so a recycled row always shows the current text
		// style.
		holder.updateSkin();

		item = items.get(position);
		holder.titleView.setText(item.title);
		// The listener covers the whole row, not just the title text.
		holder.itemView.setOnClickListener(item.clickListener);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	protected class ViewHolder extends RecyclerViewSkinViewHolder {

		private final TextView titleView;

		public ViewHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.tv_item_title);
		}

		@Override
		protected void applySkin(Context context) {
			ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
		}
	}

	/**
	 * Pairs a row label with its action, so binding needs only the position.
	 */
	private class MenuItem2{
		String title;
		View.OnClickListener clickListener;

		public MenuItem2(String title, View.OnClickListener clickListener) {
			this.title = title;
			this.clickListener = clickListener;
		}
	}

}
