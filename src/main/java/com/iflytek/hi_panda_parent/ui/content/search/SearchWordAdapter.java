/*
 * Feeds a RecyclerView one flat list of search keywords made of up to two sections: a history
 * banner followed by the history words, then a hot banner followed by the hot words. A section
 * appears only when its list is non-null and non-empty. getItemCount, getItemViewType and
 * onBindViewHolder each repeat that rule to turn a position into a section and an index. Banners
 * span the full width of a staggered grid, and the history banner's delete icon clears stored
 * history after a confirm dialog. Tapping a word hands its text to the OnWordClickListener, and
 * every data change calls notifyDataSetChanged, so the whole list is rebound.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class SearchWordAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * word types share one holder class and one layout.
     */
    public static final int TYPE_HISTORY_BANNER = 0;
    public static final int TYPE_HISTORY_WORD = 1;
    public static final int TYPE_HOT_BANNER = 2;
    public static final int TYPE_HOT_WORD = 3;

    /**
     * Either list may be null; a null or empty list hides its banner too, and the history section
     * always comes before the hot section.
     */
    private ArrayList<String> historyWords;
    private ArrayList<String> hotWords;

    /**
     * Merges a page of hot words into the existing list instead of replacing it. A null argument
     * is ignored, and the list is created on first use. A load-more page is appended, and any
     * other page is inserted at the front in its own order. Example: existing [c, d] plus [a, b]
     * with isLoadMore false gives [a, b, c, d].
     */
    public void addHotWords(ArrayList<String> hotWords, boolean isLoadMore) {
        if (hotWords == null) {
            return;
        }
        if (this.hotWords == null) {
            this.hotWords = new ArrayList<>();
        }
        if (isLoadMore) {
            this.hotWords.addAll(hotWords);
        } else {
            this.hotWords.addAll(0, hotWords);
        }
        notifyDataSetChanged();
    }

    public interface OnWordClickListener {
        /**
         * 关键字点击事件
         * */
        void onWordClick(String keyword);
    }

    /**
     * May be null; word clicks are then ignored.
     */
    private OnWordClickListener listener;

    public SearchWordAdapter(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerViewSkinViewHolder holder, int position) {
        holder.updateSkin();
        if (holder instanceof HistoryBannerHoler) {
            HistoryBannerHoler historyBannerHoler = (HistoryBannerHoler) holder;
            // The cast to StaggeredGridLayoutManager.LayoutParams requires the RecyclerView to use
            // a StaggeredGridLayoutManager; with any other manager it throws. Full span puts the
            // banner on a row of its own above the word grid.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    historyBannerHoler.itemView.getLayoutParams();
            lp.setFullSpan(true);
            historyBannerHoler.itemView.setLayoutParams(lp);
            historyBannerHoler.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                            .setMessage(R.string.confirm_delete_history_words)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After clearing, history is read back from the store (12 is
                                    // passed to the query) and handed to setHistoryWords, so the
                                    // list shows whatever the store still returns. An empty or
                                    // null result removes the history section and moves the hot
                                    // section up to position 0.
                                    dialog.dismiss();
                                    AppController.getInstance().getDataStore().clearSearchHistory();
                                    ArrayList<String> tempWords = AppController.getInstance().getDataStore().querySearchHistory(12);
                                    setHistoryWords(tempWords);
                            }
                    }).show();
                }
            });
        } else if (holder instanceof HotBannerHolder) {
            HotBannerHolder hotBanner = (HotBannerHolder) holder;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                    hotBanner.itemView.getLayoutParams();
            lp.setFullSpan(true);
            hotBanner.itemView.setLayoutParams(lp);
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            String content = "";
            // History words start right after the history banner at position 0, so position 1 maps
            // to index 0.
            if (holder.getItemViewType() == TYPE_HISTORY_WORD) {
                content = historyWords.get(position - 1);
            } else if (holder.getItemViewType() == TYPE_HOT_WORD){
                // Hot words come after the whole history section, banner included. Example: 3
                // history words make historyRowCount 4, so the hot banner is at position 4 and
                // position 5 maps to hotWords index 0 (5 - 1 - 4).
                int historyRowCount = 0;
                if (historyWords != null && historyWords.size() != 0) {
                    historyRowCount = historyWords.size() + 1;
                }
                content = hotWords.get(position - 1 - historyRowCount);
            }
            viewHolder.itemTitle.setText(content);
            // The anonymous listener can only capture an effectively final variable, and content
            // is reassigned above, so its final value is copied here.
            String finalContent = content;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWordClick(finalContent);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // History and hot words both use item_hot_word and ViewHolder; the last branch takes
        // TYPE_HOT_WORD and also any unexpected code.
        if (viewType == TYPE_HISTORY_BANNER) {
            return new HistoryBannerHoler(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history_banner, parent, false));
        } else if (viewType == TYPE_HISTORY_WORD) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_word, parent, false));
        } else if (viewType == TYPE_HOT_BANNER){
            return new HotBannerHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hot_banner, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_word, parent, false));
        }

    }

    /**
     * 设置历史记录
     */
    public void setHistoryWords(ArrayList<String> newList) {
        // Keeps the given list itself rather than a copy, so later changes to it show up on the
        // next rebind; null hides the history section.
        this.historyWords = newList;
        notifyDataSetChanged();
    }

    /**
     * 设置热词数据
     */
    public void setHotWords(ArrayList<String> newList) {
        // Replaces the hot list outright, unlike addHotWords, which merges into it.
        this.hotWords = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Each non-empty section adds its words plus one banner row. Example: 3 history words and
        // 4 hot words give 4 + 5 = 9; two empty lists give 0.
        int count = 0;
        if (historyWords != null && historyWords.size() != 0) {
            count += historyWords.size() + 1;
        }
        if (hotWords != null && hotWords.size() != 0) {
            count += hotWords.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as TYPE_HOT_WORD, which is already right for every hot-word row when there is no
        // history section; only position 0 then needs changing to the hot banner.
        int type = TYPE_HOT_WORD;
        if (historyWords != null && historyWords.size() != 0) {
            if (hotWords != null && hotWords.size() != 0) {
                // With both sections present the layout is: banner at 0, history words at 1..size,
                // hot banner at size + 1, then the hot words. Example with 3 history words: 0
                // banner, 1-3 history, 4 hot banner, 5 onward hot words.
                if (position == 0) {
                    type = TYPE_HISTORY_BANNER;
                } else if (position <= historyWords.size()) {
                    type = TYPE_HISTORY_WORD;
                } else if (position == historyWords.size() + 1){
                    type = TYPE_HOT_BANNER;
                } else {
                    type = TYPE_HOT_WORD;
                }
            } else {
                // Only history is present, so every row after the banner is a history word.
                if (position == 0) {
                    type = TYPE_HISTORY_BANNER;
                } else {
                    type = TYPE_HISTORY_WORD;
                }
            }

        } else {
            if (hotWords != null && hotWords.size() != 0) {
                if (position == 0) {
                    type = TYPE_HOT_BANNER;
                }
            }
        }
        return type;
    }

    /**
     * Holder for one keyword chip, used for both history and hot words; applySkin styles its text
     * and rounded background from named skin resources.
     */
    public class ViewHolder extends RecyclerViewSkinViewHolder {

        private final TextView itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextStyleAndBackground(context, itemTitle, "text_size_button_3", "text_color_button_8", "ic_btn_bg_corner2_6");
        }
    }

    /**
     * Header row for the history section; onBindViewHolder sets deleteView's click listener again
     * on every bind.
     */
    public class HistoryBannerHoler extends RecyclerViewSkinViewHolder {

        private final TextView titleView;
        private final ImageView deleteView;

        private HistoryBannerHoler(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(titleView, "text_size_button_3", "text_color_button_8");
            ViewStyles.loadImageInto(context, deleteView, "ic_delete");
        }
    }

    /**
     * Header row for the hot section; it has no click handling.
     */
    public class HotBannerHolder extends RecyclerViewSkinViewHolder {

        private final TextView titleView;

        private HotBannerHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(titleView, "text_size_button_3", "text_color_button_8");
        }
    }
}
