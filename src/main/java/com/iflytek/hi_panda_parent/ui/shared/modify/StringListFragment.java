/*
 * Shows a list of strings with a tick on one preselected index. Each tap reports the tapped string
 * to the hosting Context. newInstance stores the array and index in the arguments, onCreate reads
 * them back, onCreateView builds the RecyclerView, and onViewCreated applies the skin. The host
 * must implement OnStringSelectedListener, which onAttach enforces.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class StringListFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_STRING_LIST = "string_list";
    private static final String ARG_SELECT_INDEX = "select_index";

    private String[] items;

    /**
     * Fixed when the fragment is created. Tapping a row reports the string but does not move the
     * tick.
     */
    private int selectedIndex;

    private OnStringSelectedListener listener;

    // UI
    private Adapter adapter;
    private RecyclerViewListDecoration decoration;

    /**
     * Sets up a vertical linear list with the divider decoration. Both adapter and decoration are
     * kept in fields because onSkinChanged refreshes them.
     */
    private void initRecyclerView(View root) {
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        decoration = new RecyclerViewListDecoration(root.getContext(), RecyclerView.VERTICAL, false, true);
        recyclerView.addItemDecoration(decoration);

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    public static StringListFragment newInstance(String[] items, int selectIndex) {
        StringListFragment fragment = new StringListFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_STRING_LIST, items);
        args.putInt(ARG_SELECT_INDEX, selectIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depends on adapter and decoration, which exist only after onCreateView. It rebinds every
     * row, so each ViewHolder reapplies its skin, and then redraws the dividers.
     */
    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        adapter.notifyDataSetChanged();
        decoration.refreshDivider();
    }

    /**
     * A tap after onDetach finds a null listener and is ignored.
     */
    public void onItemSelected(String name) {
        if (listener != null) {
            listener.onStringSelected(name);
        }
    }

    /**
     * Any host that does not implement OnStringSelectedListener makes attachment fail with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStringSelectedListener) {
            listener = (OnStringSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Without arguments, items stays null and selectedIndex stays 0. The adapter then reports zero
     * rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            items = getArguments().getStringArray(ARG_STRING_LIST);
            selectedIndex = getArguments().getInt(ARG_SELECT_INDEX);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_program, container, false);
        initRecyclerView(root);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The skin is applied before the base class's onViewCreated runs.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        public Adapter() {}

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Skin is reapplied on every bind, so rows rebound after a skin change pick up the new
            // styles.
            holder.updateSkin();

            final String name = items[position];
            holder.titleView.setText(name);
            // Only the row at selectedIndex shows the tick. INVISIBLE keeps the icon's space, so
            // all rows stay aligned.
            if (position == selectedIndex) {
                holder.selectedIconView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIconView.setVisibility(View.INVISIBLE);
            }
            // The listener captures the row's string rather than its position, and passes that
            // string to the host.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringListFragment.this.onItemSelected(name);
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_string, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null array counts as an empty list.
            return items == null ? 0 : items.length;
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;
            private final ImageView selectedIconView;

            @Override
            protected void applySkin(Context context) {

                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");

                ViewStyles.loadImageInto(context, selectedIconView, "ic_select");
            }

            private ViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.tv_item_title);
                selectedIconView = (ImageView) view.findViewById(R.id.iv_item_selected);
            }
        }
    }

    public interface OnStringSelectedListener {
        void onStringSelected(String name);
    }
}
