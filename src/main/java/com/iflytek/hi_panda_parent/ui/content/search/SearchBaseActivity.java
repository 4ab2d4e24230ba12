/*
 * Abstract fragment base for search screens: subclasses supply a title and run a search for a key.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Context;

import com.iflytek.hi_panda_parent.ui.base.BaseFragment;

public abstract class SearchBaseActivity extends BaseFragment {

	protected abstract void performSearch(String key);

	protected abstract CharSequence createTitle(Context context);
}
