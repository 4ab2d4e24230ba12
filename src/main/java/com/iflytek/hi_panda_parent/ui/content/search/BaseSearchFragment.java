/*
 * Abstract base for search result pages: each one supplies a tab title and runs a search for a
 * given keyword.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Context;

import com.iflytek.hi_panda_parent.ui.base.BaseFragment;

public abstract class BaseSearchFragment extends BaseFragment {

    protected abstract CharSequence getTabTitle(Context context);

    protected abstract void search(String keyword);
}
