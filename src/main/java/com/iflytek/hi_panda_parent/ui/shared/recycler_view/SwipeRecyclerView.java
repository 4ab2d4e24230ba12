/*
 * Extends RecyclerView with optional auto-load header and footer rows and an empty view.
 * setAdapter wraps the caller's adapter in AutoLoadAdapter, which adds a loading row at each
 * enabled end, shifts positions by one when the header is on, and shows no extra rows while the
 * wrapped adapter is empty. A scroll listener fires onRefresh or onLoadMore when scrolling stops
 * with the first or last row visible and no load running. The loading flag then stays set until
 * the caller clears it with setLoadingHeader/Footer or enableAutoLoadHeader/Footer. A data
 * observer keeps the empty view and this list showing opposite each other.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;

public class SwipeRecyclerView extends RecyclerView {
    /**
     * View types of the loading rows; the wrapped adapter's own types must differ from these, or
     * onCreateViewHolder builds a loading row for them.
     */
    public static final int HEADER_VIEW_TYPE = Integer.MAX_VALUE;
    public static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;

    /**
     * Set when a load starts, and while set it blocks any further header or footer trigger.
     */
    private boolean loadingFooter;
    private boolean loadingHeader;
    private boolean footerEnabled = false;
    private boolean headerEnabled = false;
    private AutoLoadAdapter autoLoadAdapter;
    private OnLoadMoreListener footerListener;
    private OnRefreshListener headerListener;
    private int refreshColor = Color.WHITE;

    private View emptyView;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    private int getFirstVisiblePosition() {
        int position = 0;
        // GridLayoutManager extends LinearLayoutManager, so this first branch already covers
        // grids; any other manager returns 0, which counts as the top.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            // For staggered grids the smallest first position across all spans is the first
            // visible row.
            int[] lastPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            position = findMin(lastPositions);
        }
        return position;
    }

    private int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            position = findMax(lastPositions);
        } else {
            // Other layout managers report the last position as visible, so the footer check
            // matches on any idle scroll.
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private int findMax(int[] lastPositions) {
        // An empty array yields Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }

    private int findMin(int[] lastPositions) {
        int min = Integer.MAX_VALUE;
        for (int value : lastPositions) {
            min = Math.min(min, value);
        }
        return min;
    }

    private void initScrollListener() {
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires only once scrolling settles, and position 0 is the header row when it is
                // enabled.
                if (headerListener != null && headerEnabled && !loadingHeader && !loadingFooter
                        && getFirstVisiblePosition() == 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The flag is set before the listener runs, so a listener that finishes at
                    // once can clear it with setLoadingHeader(false).
                    setLoadingHeader(true);
                    headerListener.onRefresh();
                }

                if (footerListener != null && footerEnabled && !loadingHeader && !loadingFooter
                        && (getLastVisiblePosition() + 1) == autoLoadAdapter.getItemCount()
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setLoadingFooter(true);
                    footerListener.onLoadMore();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void scrollBackFromBottom() {
        // Requires a LinearLayoutManager. With the last row visible and more than two rows, it
        // scrolls left by the size_20 dimension.
        int lastPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        int itemCount = autoLoadAdapter.getItemCount();

        if (lastPosition == itemCount - 1 && itemCount > 2) {
            scrollBy(-getResources().getDimensionPixelOffset(R.dimen.size_20), 0);
        }
    }

    public void scrollForwardFromTop() {
        if (getAdapter() == null || ((AutoLoadAdapter) getAdapter()).wrappedAdapter == null) {
            return;
        }

        int firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // Groups as firstPosition == 0 || (firstPosition == -1 && wrapped count > 0), then scrolls
        // right by size_20.
        if (firstPosition == 0
                || firstPosition == -1 && ((AutoLoadAdapter) getAdapter()).wrappedAdapter.getItemCount() > 0) {
            scrollBy(getResources().getDimensionPixelOffset(R.dimen.size_20), 0);
        }
    }

    /**
     * Unlike setAutoLoadFooterEnable, this also clears the loading flag so the next idle scroll
     * can trigger again.
     */
    public void enableAutoLoadFooter(boolean enable) {
        setAutoLoadFooterEnable(enable);
        loadingFooter = false;
    }

    public void enableAutoLoadHeader(boolean enable) {
        setAutoLoadHeaderEnable(enable);
        loadingHeader = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter() returns the previous wrapper, which is where the observer was registered.
        final Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }

        if (adapter != null) {
            autoLoadAdapter = new AutoLoadAdapter(adapter);
            autoLoadAdapter.registerAdapterDataObserver(dataObserver);
        } else {
            autoLoadAdapter = null;
        }

        // swapAdapter with true removes and recycles the old views, since view types from the two
        // adapters may clash.
        super.swapAdapter(autoLoadAdapter, true);
        updateEmptyView();
    }

    public void setAutoLoadFooterEnable(boolean enable) {
        // Toggling a flag changes the row count and all positions, so the whole wrapper is
        // notified; setting the same value does nothing.
        if (this.footerEnabled != enable) {
            this.footerEnabled = enable;
            if (autoLoadAdapter != null) {
                autoLoadAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setAutoLoadHeaderEnable(boolean enable) {
        if (this.headerEnabled != enable) {
            this.headerEnabled = enable;
            if (autoLoadAdapter != null) {
                autoLoadAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setLoadFooterListener(OnLoadMoreListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setLoadHeaderListener(OnRefreshListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setLoadingFooter(boolean loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    public void setLoadingHeader(boolean loadingHeader) {
        this.loadingHeader = loadingHeader;
    }

    public void setRefreshColor(@ColorInt int color) {
        this.refreshColor = color;
        // Stores the color for later binds, then rebinds the header at 0 and the footer at the
        // last position on a later loop pass so existing loading rows take it. Lists of two rows
        // or fewer are skipped.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Adapter adapter = getAdapter();
                if (adapter == null || ((AutoLoadAdapter) getAdapter()).wrappedAdapter == null || adapter.getItemCount() <= 2) {
                    return;
                }

                if (headerEnabled) {
                    adapter.notifyItemChanged(0);
                }
                if (footerEnabled) {
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });
    }

    public void resetScrollPosition() {
        if (getAdapter() == null || ((AutoLoadAdapter) getAdapter()).wrappedAdapter == null) {
            return;
        }

        // Requires a LinearLayoutManager and equal item widths: child 1 of width 100 with first
        // position 3 scrolls left 300, then scrollForwardFromTop nudges past the header.
        int firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        if (firstPosition > 0) {
            scrollBy(-getChildAt(1).getMeasuredWidth() * firstPosition, 0);
        }

        scrollForwardFromTop();
    }

    /**
     * Inner class, so it reads headerEnabled, footerEnabled and refreshColor from the enclosing
     * view on every call.
     */
    public class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter wrappedAdapter;

        public AutoLoadAdapter(Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        @Override
        public int getItemCount() {
            int count = wrappedAdapter.getItemCount();
            // An empty wrapped adapter gives 0 rows, so no loading row shows; otherwise each
            // enabled end adds one, so 5 items with both ends give 7.
            if (count == 0) {
                return count;
            }
            if (headerEnabled) {
                count++;
            }

            if (footerEnabled) {
                count++;
            }

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && headerEnabled) {
                return SwipeRecyclerView.HEADER_VIEW_TYPE;
            }

            if (getItemCount() - 1 == position && footerEnabled) {
                return SwipeRecyclerView.FOOTER_VIEW_TYPE;
            }

            // Shifts back by one when the header takes position 0, so position 3 maps to wrapped
            // position 2.
            return wrappedAdapter.getItemViewType(headerEnabled ? position - 1 : position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Loading rows only get the current color, which also starts their spin animation.
            if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).loadingView.setColor(refreshColor);
            } else {
                if (headerEnabled) {
                    position--;
                }

                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header and footer inflate the same layout and use the same holder type.
            if (viewType == SwipeRecyclerView.HEADER_VIEW_TYPE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.layout_load_horizontal, parent, false);
                return new LoadingViewHolder(itemView);
            } else if (viewType == SwipeRecyclerView.FOOTER_VIEW_TYPE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.layout_load_horizontal, parent, false);
                return new LoadingViewHolder(itemView);
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        private class LoadingViewHolder extends ViewHolder {

            private final SwipeRecyclerLoadingView loadingView;

            private LoadingViewHolder(View itemView) {
                super(itemView);
                // The layout must hold a SwipeRecyclerLoadingView with id loading_view, or the
                // cast fails or the later setColor hits null.
                loadingView = (SwipeRecyclerLoadingView) itemView.findViewById(R.id.loading_view);
            }
        }

    }

    private void updateEmptyView() {
        // Does nothing until both an empty view and an adapter are set; after that, the list is
        // hidden exactly when the wrapped adapter has no items.
        if (emptyView != null && getAdapter() != null && ((AutoLoadAdapter) getAdapter()).wrappedAdapter != null) {
            boolean emptyViewVisible = ((AutoLoadAdapter) getAdapter()).wrappedAdapter.getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * Registered on the wrapper; only whole-set changes, insertions and removals recheck
     * emptiness.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
}
