/*
 * Shows a full-screen single-choice dialog: an optional title, a list of strings, and confirm and
 * cancel buttons. The title, the list and the preselected item text come from the fragment
 * arguments written by newInstance. The inner Adapter keeps the chosen row in selectedPosition and
 * calls back into updatePositiveEnabled whenever the choice changes. Confirm closes the dialog and
 * passes that position to the OnItemSelectedListener. Cancel, the window and the space view only
 * close it. The listener is a plain field and is not stored in the arguments.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PopDialogUtils;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class ContentReportedSingleSelectDialog extends DialogFragment {
    /**
     * Tag used by showDialog to find and remove an earlier copy before showing a new one.
     */
    private static final String dialogTag = "content_reported_single_select_dialog";
    private static final String titleKey = "title";
    private static final String itemListKey = "item_list";
    private static final String selectedItemKey = "selected_item";

    private RecyclerView recyclerView;
    private TextView positiveButton;
    /**
     * Set through setOnItemSelectedListener; when it is null, confirm just closes the dialog.
     */
    private OnItemSelectedListener listener;

    private void setupViews(View view) {
        ViewGroup layoutPopDialog = (ViewGroup) view.findViewById(R.id.ll_window);
        ViewStyles.setSolidBackground(layoutPopDialog, "color_pop_view_2");
        layoutPopDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentReportedSingleSelectDialog.this.dismiss();
            }
        });

        TextView txtTitle = (TextView) view.findViewById(R.id.tv_title);

        // The title is set and styled only when a non-empty title was passed; otherwise the title
        // view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(getArguments().getString(titleKey))) {
            txtTitle.setText(getArguments().getString(titleKey));
            ViewStyles.setComplexBackground(view.getContext(), txtTitle, "text_size_title_2", "text_color_title_2", "color_cell_1", null,
                    "radius_button_1", true, true, false, false);
        }


        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewListDecoration listDecoration = new RecyclerViewListDecoration(view.getContext(), 1, true, true);
        recyclerView.addItemDecoration(listDecoration);

        // The adapter is created only when arguments exist, and onPositiveClick reads its
        // selection back through recyclerView.getAdapter().
        if (getArguments() != null) {
            Adapter deviceAdapter = new Adapter(getArguments().getStringArrayList(itemListKey), getArguments().getString(selectedItemKey));
            recyclerView.setAdapter(deviceAdapter);
        }

        View spaceView = view.findViewById(R.id.space);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentReportedSingleSelectDialog.this.dismiss();
            }
        });


        positiveButton = (TextView) view.findViewById(R.id.tv_item_positive);
        // positiveButton is kept as a field because the adapter enables and disables it as rows
        // are picked.
        positiveButton.setOnClickListener((View v) -> onPositiveClick(v));
        updatePositiveEnabled(!TextUtils.isEmpty(getArguments().getString(selectedItemKey)));
        TextView negativeButton = (TextView) view.findViewById(R.id.tv_item_negative);
        negativeButton.setOnClickListener((View v) -> this.onNegativeClick(v));
        ViewStyles.setTextSizeAndColor(negativeButton, "text_size_button_1",  "text_color_button_3");
        ViewStyles.setSimplePressableBackground(positiveButton, "color_cell_1");
        ViewStyles.setSimplePressableBackground(negativeButton, "color_cell_1");

        ViewStyles.setSolidBackground(view.findViewById(R.id.iv_item_divider), "color_line_1");
        ViewStyles.setSolidBackground(view.findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(view.findViewById(R.id.iv_divider_1), "color_line_1");

        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");
    }

    /**
     * Closes the dialog first, then reports the adapter's selectedPosition. That value is
     * RecyclerView.NO_POSITION when nothing is selected.
     */
    private void onPositiveClick(View view) {
        this.dismiss();
        if (listener != null) {
            listener.onItemSelected(((Adapter) (recyclerView.getAdapter())).getSelectedPosition());
        }
    }

    private void onNegativeClick(View view) {
        this.dismiss();
    }

    /**
     * Holds the item strings and two forms of the selection: selectedItem, a text match used only
     * to pick the initial row, and selectedPosition, which takes over once that row has been bound
     * or a row is tapped.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ItemViewHolder> {
        private ArrayList<String> items;
        private String selectedItem;
        private int selectedPosition = RecyclerView.NO_POSITION;

        /**
         * The second parameter holds the preselected item text, not an index.
         */
        public Adapter(ArrayList<String> items, String selectedPosition) {
            this.items = items;
            selectedItem = selectedPosition;
        }

        /**
         * Tapping the selected row clears the selection, and tapping any other row selects it. For
         * example, with row 2 selected, tapping row 2 gives NO_POSITION and disables confirm,
         * while tapping row 4 selects row 4 and enables it. notifyDataSetChanged rebinds every row
         * so the old highlight is removed.
         */
        private void onItemClick(ItemViewHolder itemViewHolder, View view) {
            boolean newSelected = selectedPosition != itemViewHolder.getAdapterPosition();

            selectedPosition = newSelected ? itemViewHolder.getAdapterPosition() : RecyclerView.NO_POSITION;
            updatePositiveEnabled(!newSelected);
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
            itemViewHolder.updateSkin();
            itemViewHolder.titleView.setText(items.get(i));
            // A row is marked when its text equals the preselected text, or when its position is
            // the stored selection. Until the matching row is bound, selectedPosition stays
            // NO_POSITION.
            if (TextUtils.equals(items.get(i), selectedItem) || itemViewHolder.getAdapterPosition() == selectedPosition) {
                // Clearing selectedItem makes the text match apply only once. If several items
                // share that text, only the first one bound is selected, and later rebinds follow
                // selectedPosition alone.
                selectedItem = "";
                selectedPosition = itemViewHolder.getAdapterPosition();
                ViewStyles.setTextSizeAndColor(itemViewHolder.titleView, "text_size_cell_3", "text_color_cell_3");
                itemViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                updatePositiveEnabled(false);
            } else {
                ViewStyles.setTextSizeAndColor(itemViewHolder.titleView, "text_size_cell_3", "text_color_cell_1");
                itemViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind so it captures the current holder and its
            // adapter position.
            itemViewHolder.itemView.setOnClickListener((View view) -> onItemClick(itemViewHolder, view));
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = layoutInflater.inflate(R.layout.item_bottom_list_selectable, viewGroup, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list, for example when no list was passed, shows no rows.
            return (items == null) ? 0 : items.size();
        }

        protected class ItemViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final ImageView selectedIcon;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.loadImageInto(context, selectedIcon, "ic_select");
            }
        }
    }


    /**
     * The list and the selected item are stored with putSerializable but read back with
     * getStringArrayList and getString. Bundle returns the stored object cast to the requested
     * type, so a String and an ArrayList of String read back correctly.
     */
    public static ContentReportedSingleSelectDialog newInstance(String title, ArrayList<String> items, String selectedItem) {
        Bundle args = new Bundle();
        args.putString(titleKey, title);
        args.putSerializable(itemListKey, items);
        args.putSerializable(selectedItemKey, selectedItem);
        ContentReportedSingleSelectDialog fragment = new ContentReportedSingleSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // disabled 为 true 时禁用确定按钮
    private void updatePositiveEnabled(boolean disabled) {
        // The colour as well as the enabled flag changes, so the confirm button also looks
        // disabled.
        if (!disabled) {
            ViewStyles.setTextSizeAndColor(positiveButton, "text_size_button_1",  "text_color_button_3");
            positiveButton.setEnabled(true);
        } else {
            ViewStyles.setTextSizeAndColor(positiveButton, "text_size_button_1",  "text_color_button_7");
            positiveButton.setEnabled(false);
        }
    }

    /**
     * Removes any copy shown under dialogTag, then shows a fresh instance in a back-stack
     * transaction; show commits that transaction.
     */
    public static void showDialog(FragmentManager fm, String title, ArrayList<String> items, String selectedItem) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialog =  ContentReportedSingleSelectDialog.newInstance(title, items, selectedItem);
        dialog.show(ft, dialogTag);
    }

    /**
     * Must be called on the instance that is shown, before confirm is tapped.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置最大布局
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_content_reported_single_select, container, false);

        setupViews(view);

        return view;
    }
}
