package com.iflytek.hi_panda_parent.ui.content.holder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.adapter.BaseContentAdapter;

public class RecyclerCardHolder extends HeaderHolder {

  public RecyclerView recyclerView;

  protected RecyclerCardHolder(View itemView) {
    super(itemView);
    recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_card);
  }

  @Override
  protected void applyTheme(final Context context) {
    super.applyTheme(context);
    // Only an BaseContentAdapter gets its placeholder reloaded, but every adapter is rebound, so
    // subclasses must set an adapter before the theme is applied.
    if (recyclerView.getAdapter() instanceof BaseContentAdapter) {
      ((BaseContentAdapter) recyclerView.getAdapter()).loadPlaceholder();
    }
    recyclerView.getAdapter().notifyDataSetChanged();
  }
}
