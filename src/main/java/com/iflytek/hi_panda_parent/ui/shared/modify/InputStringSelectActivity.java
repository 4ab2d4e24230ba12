/*
 * Shows a single-choice list of strings from the intent and returns the tapped string. initViews
 * finds the position of the preselected string and hands the list and position to a
 * StringListFragment, which reports the choice back through onStringSelected.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;

public class InputStringSelectActivity extends BaseActivity
        implements StringListFragment.OnStringSelectedListener{

    private void initViews() {
        String title = getIntent().getStringExtra("modify_key_title");
        if (!TextUtils.isEmpty(title)) {
            initToolbar(title);
        } else {
            setToolbarTitleRes(R.string.single_select);
        }

        String[] strings = getIntent().getStringArrayExtra("modify_key_string_list");
        String selected = getIntent().getStringExtra("modify_key_selected_string");
        // -1 means nothing is preselected: either the list is null or no entry equals the selected
        // string under AppUtils.objectsEqual. With duplicates, the first match wins.
        int index = -1;
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                if (AppUtils.objectsEqual(strings[i], selected)) {
                    index = i;
                    break;
                }
            }
        }

        StringListFragment fragment = StringListFragment.newInstance(strings, index);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
    }

    @Override
    public void onStringSelected(String selected) {
        // The choice is returned under the same key that passed the preselected string in, and the
        // activity finishes.
        Intent data = new Intent();
        data.putExtra("modify_key_selected_string", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_string_select);

        initViews();

        refreshSkin();
    }
}
