/*
 * Full-screen dialog for picking one option per album filter dimension, narrowed by the allowed
 * option combinations in the FilterInfo passed through its arguments. onCreate copies each
 * dimension's current choice into selectedIndexes, and onCreateView builds an outer list with one
 * row per dimension, each holding a three-column grid of options. After every tap,
 * FilterAdapter.refreshStates recomputes which options stay enabled and the whole list is rebound.
 * Only the confirm button writes the working choices back into the FilterDimension objects and
 * calls the host activity's listener.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.FilterDimension;
import com.iflytek.hi_panda_parent.controller.album.FilterInfo;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.SimpleGridDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class AlbumFilterDialog extends DialogFragment {
    /**
     * 固定列数
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Bundle key that newInstance writes the FilterInfo under and onCreate reads it back from.
     */
    private static final String KEY_ALBUM_FILTER = "album_filter";

    /**
     * Set from the host context in onAttach and cleared in onDetach, so notifyConfirm checks it
     * for null.
     */
    private OnFilterConfirmListener listener;
    private RecyclerView recyclerView;
    private FilterInfo filter;
    private TextView confirmButton;
    /**
     * 每个筛选维度选中的选项下标，-1 表示未选择
     */
    private ArrayList<Integer> selectedIndexes;

    /**
     * Must run after onCreate, because the FilterAdapter built here reads filter and
     * selectedIndexes as soon as it is constructed.
     */
    private void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration(v.getContext(),
                1, true, true));
        recyclerView.setAdapter(new FilterAdapter());

        confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
        // Selections are written into the dimensions before the listener fires, so the host reads
        // the new values in onFilterConfirm.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelections();
                notifyConfirm();
                dismiss();
            }
        });

        // Tapping the area outside the panel closes the dialog without applySelections, so taps
        // made since opening are discarded.
        v.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");
    }

    /**
     * 返回当前类的一个实例
     *
     * @param filterInfo 传递的筛选信息对象
     */
    public static AlbumFilterDialog newInstance(FilterInfo filterInfo) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ALBUM_FILTER, filterInfo);
        AlbumFilterDialog dialog = new AlbumFilterDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void notifyConfirm() {
        if (listener != null) {
            listener.onFilterConfirm();
        }
    }

    /**
     * Assumes selectedIndexes and the dimension list line up index for index; index i of one is
     * written into dimension i of the other.
     */
    private void applySelections() {
        for (int i = 0; i < filter.getDimensions().size(); i++) {
            int selectedIndex = selectedIndexes.get(i);
            FilterDimension dimension = filter.getDimensions().get(i);
            dimension.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Needs confirmButton and recyclerView to exist, so it is called after initViews; the data
     * refresh rebinds the rows so each holder re-applies its skin.
     */
    protected void applySkin() {
        ViewStyles.setTextSizeAndColor(confirmButton, "text_size_button_1", "text_color_button_3");
        ViewStyles.setSimplePressableBackground(confirmButton, "color_cell_1");
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an enclosing context that implements OnFilterConfirmListener is accepted; any other
        // host fails at attach time.
        if (context instanceof OnFilterConfirmListener) {
            listener = (OnFilterConfirmListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFilterConfirmListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);

        // 传递过来的筛选维度及其数值
        filter = (FilterInfo) getArguments().getSerializable(KEY_ALBUM_FILTER);
        // Working copy of the choices; taps change only this list until confirm, and -1 means
        // nothing is chosen in that dimension.
        selectedIndexes = new ArrayList<>();
        for (FilterDimension filterDimension : filter.getDimensions()) {
            if (filterDimension != null) {
                selectedIndexes.add(filterDimension.getSelectedIndex());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_album_filter, container, false);

        initViews(v);
        applySkin();

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public interface OnFilterConfirmListener {
        void onFilterConfirm();
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.DimensionViewHolder> {

        /**
         * One Boolean list per dimension, one flag per option, with true meaning the option still
         * fits some allowed combination.
         */
        private ArrayList<ArrayList<Boolean>> checkedStates = new ArrayList<>();

        {
            // Runs when initViews creates the adapter: one empty list per dimension, then filled
            // from the initial selections.
            initStates();
            refreshStates();
        }
        private void initStates() {
            if (filter == null || filter.getDimensions() == null) {
                return;
            }
            for (FilterDimension dimension : filter.getDimensions()) {
                checkedStates.add(new ArrayList<Boolean>());
            }
        }

        /**
         * Lists are cleared and refilled in place, so OptionAdapters that already hold a reference
         * see the new flags after the rebind. Example: dimensions age {0-3, 3-6} and type {story,
         * song}, combinations [0-3, story] and [3-6, song], with song chosen. For age, only [3-6,
         * song] matches type, giving flags [false, true]. For type, its own choice is ignored and
         * age is unset, so both combinations match and the flags are [true, true].
         */
        private void refreshStates() {
            if (filter == null || filter.getDimensions() == null) {
                return;
            }
            if (filter.getOptionCombinations() == null) {
                return;
            }
            for (int dimensionIndex = 0; dimensionIndex < filter.getDimensions().size();dimensionIndex++) {
                checkedStates.get(dimensionIndex).clear();

                // 更新匹配的选项
                ArrayList<String> matchedOptions = new ArrayList<>();
                for (ArrayList<String> validOption : filter.getOptionCombinations()) {
                    // 选择条件之间满足：and
                    boolean fit = true;
                    // 依次判断其他条件的选中情况
                    for (int condIndex = 0; condIndex < filter.getDimensions().size(); condIndex++) {
                        // A combination holds one string per dimension at the same index, and it
                        // fits when it equals the chosen item in every other dimension that has a
                        // choice.
                        int selectedIndex = selectedIndexes.get(condIndex);
                        // 跳过未选择的维度和当前维度：与自己比较没有意义
                        if (selectedIndex == -1 || condIndex == dimensionIndex) {
                            continue;
                        }
                        // 条件不匹配，直接判断下一项
                        if (!validOption.get(condIndex)
                                .equals(filter.getDimensions().get(condIndex)
                                        .getItems().get(selectedIndex))) {
                            fit = false;
                            break;
                        }
                    }
                    // When it fits, this combination's value for the current dimension is
                    // collected as reachable.
                    if (fit) {
                        matchedOptions.add(validOption.get(dimensionIndex));
                    }
                }
                // 名字未重复的选项集合
                ArrayList<String> uniOpts = new ArrayList<>(new LinkedHashSet<>(matchedOptions));
                // 更新各选项是否可选
                for (String option : filter.getDimensions().get(dimensionIndex)
                        .getItems()) {
                    // Options are matched by their text, so an item string absent from every
                    // fitting combination is disabled.
                    if (uniOpts.contains(option)) {
                        checkedStates.get(dimensionIndex).add(Boolean.TRUE);
                    } else {
                        checkedStates.get(dimensionIndex).add(Boolean.FALSE);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(DimensionViewHolder holder, int position) {
            holder.updateSkin();
            // Each row reuses its nested grid adapter and is pointed at the dimension for this
            // position before being redrawn.
            holder.optionAdapter.setDimensionIndex(position);
            holder.optionAdapter.setCheckedFlags(checkedStates.get(position));
            holder.optionAdapter.notifyDataSetChanged();
        }

        @Override
        public DimensionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DimensionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_filter_dimension, parent, false));
        }

        @Override
        public int getItemCount() {
            // Any failure reading the dimensions, such as a null filter, shows an empty list
            // instead of throwing.
            try {
                return filter.getDimensions().size();
            } catch (Exception e) {
                return 0;
            }
        }

        class DimensionViewHolder extends RecyclerViewSkinViewHolder {

            private final RecyclerView optionList;
            private final OptionAdapter optionAdapter;

            public DimensionViewHolder(View itemView) {
                super(itemView);
                optionList = (RecyclerView) itemView.findViewById(R.id.rv_item);
                optionList.setHasFixedSize(true);
                // The grid spacing uses the same column count as the layout manager below, so both
                // must change together.
                optionList.addItemDecoration(new SimpleGridDecoration(SPAN_COUNT,
                        itemView.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.size_19),
                        itemView.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.size_16),
                        true));
                optionList.setLayoutManager(new GridLayoutManager(itemView.getContext(),
                        SPAN_COUNT));
                optionAdapter = new OptionAdapter();
                optionList.setAdapter(optionAdapter);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
            }
        }
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        private int dimensionIndex;
        private ArrayList<Boolean> checkedFlags;

        /**
         * Picks one of three looks per option: chosen and enabled, enabled only, or disabled. Any
         * option with a false flag gets the disabled look and no click handler, even if it is the
         * current choice.
         */
        @Override
        public void onBindViewHolder(final OptionViewHolder holder, int position) {
            holder.updateSkin();
            final String option = filter.getDimensions()
                    .get(dimensionIndex).getItems().get(position);
            holder.titleView.setText(option);
            final boolean checked = checkedFlags.get(position);
            final boolean selected = selectedIndexes.get(dimensionIndex) == position;
            if (checked && selected) {
                ViewStyles.setTextStyleAndBackground(holder.itemView.getContext(),
                        holder.titleView,
                        "text_size_button_3", "text_color_button_1",
                        "ic_btn_bg_corner2_2");
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the chosen option clears that dimension, which can re-enable
                        // options in other dimensions once the states are recomputed.
                        selectedIndexes.set(dimensionIndex, -1);
                        ((FilterAdapter) recyclerView.getAdapter()).refreshStates();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            } else if (checked) {
                ViewStyles.setTextStyleAndBackground(holder.itemView.getContext(),
                        holder.titleView,
                        "text_size_button_3", "text_color_button_8",
                        "ic_btn_bg_corner2_5");
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current position is read at click time rather than the
                        // bound position, which may be stale after a rebind.
                        selectedIndexes.set(dimensionIndex, holder.getAdapterPosition());
                        ((FilterAdapter) recyclerView.getAdapter()).refreshStates();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            } else {
                ViewStyles.setTextStyleAndBackground(holder.itemView.getContext(),
                        holder.titleView,
                        "text_size_button_3", "text_color_button_9",
                        "ic_btn_bg_corner2_5");
                // Clearing the listener stops a recycled view from keeping a handler bound for an
                // enabled option.
                holder.titleView.setOnClickListener(null);
            }
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_filter, parent, false));
        }

        public void setDimensionIndex(int dimensionIndex) {
            this.dimensionIndex = dimensionIndex;
        }

        public void setCheckedFlags(ArrayList<Boolean> checkedFlags) {
            this.checkedFlags = checkedFlags;
        }

        @Override
        public int getItemCount() {
            try {
                return filter.getDimensions().get(dimensionIndex).getItems().size();
            } catch (Exception e) {
                return 0;
            }
        }


        class OptionViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
            }
        }
    }
}
