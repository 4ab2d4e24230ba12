package com.iflytek.hi_panda_parent.ui.family;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * Shows a parent's profile with an option to invite them into a family. The intent must carry
 * Serializable extras INTENT_KEY_FAMILY_INFO and INTENT_KEY_PARENT_INFO.
 */
public class FamilyInviteParentInfoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerViewListDecoration decoration;

    private void initView() {
        FamilyDetail familyDetail = (FamilyDetail) getIntent().getSerializableExtra("INTENT_KEY_FAMILY_INFO");
        ParentInfo parentInfo = (ParentInfo) getIntent().getSerializableExtra("INTENT_KEY_PARENT_INFO");
        // The parent extra is dereferenced immediately, so it is required.
        initToolbar(parentInfo.getNickname());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FamilyInviteParentInfoAdapter(this, familyDetail, parentInfo));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackground(this, findViewById(R.id.window_bg), "bg_main");
        ParentInfo parentInfo = (ParentInfo) getIntent().getSerializableExtra("INTENT_KEY_PARENT_INFO");
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one FamilyInviteParentInfoAdapter passes to
        // startActivityForResult. A sent invite closes this screen and passes RESULT_OK back.
        if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite_parent_info);
        // initView must run first because refreshSkin uses recyclerView and decoration.
        initView();
        refreshSkin();
    }
}
