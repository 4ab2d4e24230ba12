/*
 * Extends RecyclerView with a loading footer row and an empty-state view. setAdapter wraps the
 * caller's adapter in an AutoLoadAdapter, which adds one footer row while auto-load is on, and
 * registers two observers. One observer forwards each change of the wrapped adapter to the
 * wrapper; the other refreshes the empty view whenever the wrapper reports a change. A scroll
 * listener, added by each constructor, calls the load-more listener when scrolling stops with the
 * footer visible and no load running. The caller then calls finishLoadMore to clear the loading
 * flag and to say whether more data remains.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;

public class LoadMoreRecyclerView extends RecyclerView {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Footer view type. The wrapped adapter must not use Integer.MIN_VALUE for its own view types,
     * or onCreateViewHolder would build footers for those rows.
     */
    public static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE;
    /**
     * 自动加载更多
     */
    private boolean autoLoadMoreEnabled = false;
    /**
     * 触发loadMore的动作，看刚开始确定的Item数
     */
    private int loadTriggerPosition;
    /**
     * 是否正在加载更多
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private AutoLoadAdapter autoLoadAdapter;
    /**
     * 数据为空时需要显示的空view
     */
    private View emptyView;
    private OnEmptyStateChangeListener emptyStateListener;


    /**
     * Registered on the wrapper, so it also sees the changes that wrappedAdapterObserver forwards
     * and keeps the empty view in step with the data.
     */
    final private AdapterDataObserver autoLoadObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Registered on the caller's adapter. It repeats each notice on the wrapper with the same
     * positions, which works because the footer only ever sits after the last data row.
     */
    final private AdapterDataObserver wrappedAdapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            autoLoadAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            autoLoadAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            autoLoadAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            autoLoadAdapter.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            autoLoadAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            autoLoadAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    };

    public LoadMoreRecyclerView(Context context) {
        super(context);
        addScrollListener();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addScrollListener();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addScrollListener();
    }

    public boolean isLoadingMore() {
        return loading;
    }

    public boolean isAutoLoadMoreEnable() {
        return autoLoadMoreEnabled;
    }

    /**
     * `arg` becomes the new auto-load state. If this turns auto-load off, the footer row is then
     * reported as removed. Needs an adapter to be set.
     */
    public void finishLoadMore(boolean arg) {
        // Records whether the footer row existed, because the wrapper's item count follows the
        // flag as soon as it changes.
        boolean hadFooter = autoLoadMoreEnabled;
        setAutoLoadMoreEnable(arg);
        if (hadFooter && !arg) {
            // After auto-load is turned off, getItemCount() no longer counts the footer, so it
            // equals the footer's old index. With 10 data rows the footer was at 10, and position
            // 10 is reported as removed.
            getAdapter().notifyItemRemoved(getAdapter().getItemCount());
        }
        loading = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches both observers from the adapters being replaced, so the old adapter stops
        // updating this view.
        Adapter currentAdapter = getAdapter();
        if (currentAdapter != null) {
            if (currentAdapter instanceof AutoLoadAdapter) {
                AutoLoadAdapter currentAutoLoadAdapter = (AutoLoadAdapter) currentAdapter;
                if (currentAutoLoadAdapter.wrappedAdapter != null) {
                    currentAutoLoadAdapter.wrappedAdapter.unregisterAdapterDataObserver(wrappedAdapterObserver);
                }
            }

            currentAdapter.unregisterAdapterDataObserver(autoLoadObserver);
        }

        if (adapter != null) {
            // Every non-null adapter is wrapped; this is what lets updateEmptyState cast
            // getAdapter() to AutoLoadAdapter.
            autoLoadAdapter = new AutoLoadAdapter(adapter);

            adapter.registerAdapterDataObserver(wrappedAdapterObserver);
            autoLoadAdapter.registerAdapterDataObserver(autoLoadObserver);
        } else {
            autoLoadAdapter = null;
        }
        // swapAdapter with true removes and recycles the current item views, because view types
        // from the old adapter need not match the new one.
        super.swapAdapter(autoLoadAdapter, true);
        updateEmptyState();
    }

    /**
     * 设置是否也支持自动加载更多，默认为关闭
     */
    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnabled) {
        // Only flips the flag. The wrapper's item count and footer row change with it, but no
        // change notice is sent from here.
        this.autoLoadMoreEnabled = autoLoadMoreEnabled;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * While loading, remembers the wrapper's last position.
     */
    public void setLoadingMore(boolean loading) {
        this.loading = loading;
        if (loading && autoLoadAdapter != null) {
            // Records the footer's index, which is the wrapper's last row.
            loadTriggerPosition = autoLoadAdapter.getItemCount() - 1;
        }
    }

    public void setOnEmptyStateChangeListener(OnEmptyStateChangeListener listener) {
        this.emptyStateListener = listener;
    }

    private int getFirstVisiblePosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] foundPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(foundPositions);

            // Each span reports its own first visible position; the smallest of these is the first
            // visible row.
            return minOf(foundPositions);
        }
        return 0;
    }

    private int getLastVisiblePosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] foundPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(foundPositions);

            // The largest of the per-span last positions is the last visible row.
            return maxOf(foundPositions);
        }
        // For any other layout manager, the list is treated as shown to its end.
        return getLayoutManager().getItemCount() - 1;
    }

    private void updateEmptyState() {
        // The cast holds because setAdapter only ever installs an AutoLoadAdapter.
        if (emptyView != null && getAdapter() != null
                && ((AutoLoadAdapter) getAdapter()).wrappedAdapter != null) {
            int adapterCount = ((AutoLoadAdapter) getAdapter()).wrappedAdapter.getItemCount();
            // Only the wrapped adapter's rows count, so a list that shows nothing but the footer
            // still counts as empty.
            boolean isDataEmpty = (adapterCount == 0);

            emptyView.setVisibility(isDataEmpty ? VISIBLE : GONE);
            // Shows either the empty view or this list, not both.
            setVisibility(isDataEmpty ? GONE : VISIBLE);

            if (emptyStateListener != null) {
                // Called on every refresh, not only when the empty state flips.
                emptyStateListener.onEmptyStateChanged(isDataEmpty);
            }
        }
    }

    private int maxOf(int[] data) {
        // Starts at Integer.MIN_VALUE, which is also the result for an empty array.
        int max = Integer.MIN_VALUE;
        for (int aData : data) {
            max = Math.max(max, aData);
        }
        return max;
    }

    private int minOf(int[] data) {
        // Starts at Integer.MAX_VALUE, which is also the result for an empty array.
        int min = Integer.MAX_VALUE;
        for (int aData : data) {
            min = Math.min(min, aData);
        }
        return min;
    }

    private void addScrollListener() {
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loadMoreListener != null && autoLoadMoreEnabled && !loading && autoLoadAdapter != null) {
                    int last = getLastVisiblePosition();
                    // Fires only when scrolling reaches idle with the last row visible. With 20
                    // data rows the footer is at 20, so last must be 20. The loading flag set next
                    // blocks further calls until finishLoadMore or setLoadingMore(false) clears
                    // it.
                    if (last + 1 == autoLoadAdapter.getItemCount() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setLoadingMore(true);
                        loadTriggerPosition = last;
                        loadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public class AutoLoadAdapter extends Adapter<ViewHolder> {
        private Adapter wrappedAdapter;

        public AutoLoadAdapter(Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public int getItemCount() {
            int count = wrappedAdapter.getItemCount();
            // Adds one row for the footer while auto-load is on.
            return autoLoadMoreEnabled ? (count + 1) : count;
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is the footer only while auto-load is on; every other position passes
            // to the wrapped adapter unchanged.
            if (getItemCount() - 1 == position && autoLoadMoreEnabled) {
                return VIEW_TYPE_FOOTER;
            } else {
                return wrappedAdapter.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer holds no data, so it is never bound.
            if (getItemViewType(position) != VIEW_TYPE_FOOTER) {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_FOOTER) {
                // Inflated without attaching, because the RecyclerView adds the item view to the
                // parent itself.
                return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_loadmore, parent, false));
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        public class FooterViewHolder extends ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }//class
    }//class

    public interface OnEmptyStateChangeListener {
        void onEmptyStateChanged(boolean isDataEmpty);
    }

}
