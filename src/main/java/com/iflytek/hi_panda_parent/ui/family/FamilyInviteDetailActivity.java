/*
 * Shows the details of one family invitation as a vertical list. The InviteInfo extra is handed
 * straight to FamilyInviteDetailAdapter. refreshSkin restyles the background, rebinds the rows and
 * refreshes the divider. It reads listView and listDecoration, so onCreate runs it after
 * initViews.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.InviteInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class FamilyInviteDetailActivity extends BaseActivity {
	private RecyclerView                listView;
	private RecyclerViewListDecoration  listDecoration;

	private void initViews() {
		initToolbar(getString(R.string.invite_join_family,
				AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));

		listView = findViewById(R.id.rv_family_invite);
		listView.setLayoutManager(new LinearLayoutManager(this));
		listDecoration = new RecyclerViewListDecoration(this, RecyclerView.VERTICAL, false, true);
		listView.addItemDecoration(listDecoration);

		// The extra is passed to the adapter without a null check.
		InviteInfo inviteInfo = (InviteInfo) getIntent().getSerializableExtra("INTENT_KEY_INVITE_INFO");
		FamilyInviteDetailAdapter inviteDetailAdapter = new FamilyInviteDetailAdapter(this, inviteInfo);
		listView.setAdapter(inviteDetailAdapter);
	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

		// Forces every row to be rebound, so rows styled during binding pick up the current skin.
		listView.getAdapter().notifyDataSetChanged();
		// The divider is redrawn with the current skin's style.
		listDecoration.refreshDivider();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_invite_detail);

		initViews();
		refreshSkin();
	}
}
