/*
 * Shows a full-screen list from which the user picks one entry or several, and reports the choice
 * to the host activity. newSingleInstance and newMultiInstance write the mode, title, items,
 * preselection and button flags into the arguments. onAttach reads the mode to capture the
 * matching listener, and setupViews reads the same arguments to build a SingleSelectAdapter or a
 * MultiSelectAdapter on top of the shared abstract Adapter. Single mode reports as soon as a row
 * is tapped. Multi mode toggles rows in place and reports the selected list only through the
 * positive button.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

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
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.Serializable;
import java.util.ArrayList;

public class BottomSelectDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by the factory methods, setupViews and onAttach.
     */
    private static final String MULTI_SELECT_ARG = "multi_select";
    private static final String TITLE_ARG = "title";
    private static final String ITEM_LIST_ARG = "item_list";
    private static final String SELECTED_ITEM_ARG = "selected_item";
    private static final String SELECTED_ITEM_LIST_ARG = "selected_item_list";
    private static final String POSITIVE_BUTTON_ARG = "positive_button";
    private static final String NEGATIVE_BUTTON_ARG = "negative_button";
    /**
     * Single and multi dialogs use different tags, so showing one kind only replaces a dialog of
     * the same kind.
     */
    private static final String SINGLE_SELECT_TAG = "single_select_dialog";
    private static final String MULTI_SELECT_TAG = "multi_select_dialog";
    private RecyclerView recyclerView;
    /**
     * Only one of these two is set per instance, depending on the mode flag checked in onAttach.
     */
    private OnItemSelectedListener singleListener;
    private OnItemListSelectedListener multiListener;

    private void setupViews(View view) {
        ViewGroup windowView = view.findViewById(R.id.ll_window);
        ViewStyles.setSolidBackground(windowView, "color_pop_view_2");
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration(view.getContext(), RecyclerView
                .VERTICAL, true, true));
        // Bundle.getBoolean returns false when the key is absent, so arguments without a mode flag
        // build a single-select list.
        if (getArguments() != null) {
            if (getArguments().getBoolean(MULTI_SELECT_ARG)) {
                recyclerView.setAdapter(new MultiSelectAdapter(this, getArguments().getString(TITLE_ARG),
                        (ArrayList<SelectItem>) getArguments().getSerializable(ITEM_LIST_ARG),
                        (ArrayList<SelectItem>) getArguments().getSerializable(SELECTED_ITEM_LIST_ARG),
                        getArguments().getBoolean(POSITIVE_BUTTON_ARG),
                        getArguments().getBoolean(NEGATIVE_BUTTON_ARG), multiListener));
            } else {
                // Single mode always passes false for both buttons, so its list has no buttons row
                // and SingleSelectAdapter.onPositiveClick is never reached from here.
                recyclerView.setAdapter(new SingleSelectAdapter(this, getArguments().getString(TITLE_ARG),
                        (ArrayList<SelectItem>) getArguments().getSerializable(ITEM_LIST_ARG),
                        (SelectItem) getArguments().getSerializable(SELECTED_ITEM_ARG), false, false,
                        singleListener));
            }
        }

        // A tap on the space view closes the dialog without reporting anything.
        view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");
    }

    /**
     * Row layout: an optional title at position 0, then one row per item, then an optional buttons
     * row at the end. For example, a title, 3 items and a positive button give 5 rows: 0 is the
     * title, 1 to 3 are items and 4 is the buttons row.
     */
    private static abstract class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_BUTTONS = 2;

        protected String title;
        protected ArrayList<SelectItem> items;

        protected BottomSelectDialogFragment fragment;

        private boolean showPositive = false;
        private boolean showNegative = false;

        public Adapter(BottomSelectDialogFragment fragment, String title, ArrayList<SelectItem> items, boolean showPositive, boolean showNegative) {
            this.fragment = fragment;
            this.title = title;
            this.items = items;
            this.showPositive = showPositive;
            this.showNegative = showNegative;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // The skin is refreshed first so that recycled holders pick up the current style
            // before their content is bound.
            holder.updateSkin();
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).titleText.setText(title);
            } else if (holder instanceof ButtonsViewHolder) {
                ButtonsViewHolder vh = (ButtonsViewHolder) holder;
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder vh = (ItemViewHolder) holder;

                // Only the title row shifts item indexes; the buttons row sits after every item,
                // so it needs no offset.
                SelectItem item = items.get(hasTitle() ? position - 1 : position);
                vh.titleText.setText(item.text);
                // The subclass sets the selected mark and the click behaviour for the row.
                bindItem(vh, item);
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TITLE:
                    return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_bottom_list_title, parent, false));
                case TYPE_BUTTONS:
                    return new ButtonsViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_bottom_list_buttons, parent, false));
                case TYPE_ITEM:
                default:
                    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_bottom_list_selectable, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the title, one for the buttons and one per item. A null item list
            // contributes nothing.
            int count = hasTitle() ? 1 : 0;
            if (hasButtons()) {
                count += 1;
            }
            if (items != null) {
                count += items.size();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // The title check comes first. With a title, buttons and no items, the count is 2, so
            // position 0 is the title and position 1 the buttons. Without a title, position 0 is
            // the buttons row.
            if (position == 0 && hasTitle()) {
                return TYPE_TITLE;
            } else if (position == getItemCount() - 1 && hasButtons()) {
                return TYPE_BUTTONS;
            }
            return TYPE_ITEM;
        }

        /**
         * Called after the dialog is dismissed, when the positive button is tapped.
         */
        protected abstract void onPositiveClick(View view);

        /**
         * Implemented per mode to mark the row as selected or not and to attach its click handler.
         */
        protected abstract void bindItem(final ItemViewHolder holder, final SelectItem item);

        private boolean hasButtons() {
            // A buttons row exists when at least one of the two buttons is wanted.
            return showPositive || showNegative;
        }

        private boolean hasTitle() {
            return !TextUtils.isEmpty(title);
        }

        private class TitleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;

            TitleViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
                // Draws the title in fake bold, which does not require a bold typeface.
                titleText.getPaint().setFakeBoldText(true);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_2", "text_color_cell_1");
            }
        }

        private class ButtonsViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView positiveText;
            private final TextView negativeText;
            private final ImageView dividerView;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(positiveText, "text_size_cell_4", "text_color_cell_3");
                ViewStyles.setTextSizeAndColor(negativeText, "text_size_cell_4", "text_color_cell_3");
                ViewStyles.setSimplePressableBackground(positiveText, "color_cell_1");
                ViewStyles.setSimplePressableBackground(negativeText, "color_cell_1");
                ViewStyles.setSolidBackground(dividerView, "color_line_1");
            }

            private ButtonsViewHolder(View itemView) {
                super(itemView);
                positiveText = itemView.findViewById(R.id.tv_item_positive);
                negativeText = itemView.findViewById(R.id.tv_item_negative);
                dividerView = itemView.findViewById(R.id.iv_item_divider);
                // This holder is only created when at least one button is wanted. If positive is
                // off, only negative shows; if negative is off, only positive shows. The divider
                // is kept only when both are visible.
                if (!showPositive) {
                    positiveText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                } else if (!showNegative) {
                    negativeText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }

                positiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then lets the subclass report its selection.
                        fragment.dismiss();
                        onPositiveClick(v);
                    }
                });
                negativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative button only closes the dialog and reports nothing.
                        fragment.dismiss();
                    }
                });
            }
        }

        /**
         * The subclasses' bindItem methods read titleText and selectedIcon directly.
         */
        protected class ItemViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;
            private final ImageView selectedIcon;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
                selectedIcon = itemView.findViewById(R.id.iv_item_selected);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setSelectedStateBackground(context, selectedIcon, "ic_checkbox_unselect",
                        "ic_multiple_select");
            }
        }
    }

    /**
     * Serializable so that items and selections can be stored in the arguments Bundle. It does not
     * override equals, so the equals and contains checks in the adapters compare object
     * references.
     */
    public static class SelectItem implements Serializable {
        String text;

        public SelectItem(String text) {
            this.text = text;
        }
    }

    /**
     * Marks the preselected row, and reports and closes as soon as any row is tapped.
     */
    private static class SingleSelectAdapter extends Adapter {
        private SelectItem selectedItem;
        private OnItemSelectedListener listener;

        public SingleSelectAdapter(BottomSelectDialogFragment fragment, String title, ArrayList<SelectItem> items, SelectItem selectedItem, boolean showPositive, boolean showNegative, OnItemSelectedListener listener) {
            super(fragment, title, items, showPositive, showNegative);
            this.selectedItem = selectedItem;
            this.listener = listener;
        }

        @Override
        protected void onPositiveClick(View view) {
            if (listener != null) {
                listener.onItemSelected(selectedItem);
            }
        }

        @Override
        protected void bindItem(final ItemViewHolder holder, final SelectItem item) {
            // A null preselection leaves every row unmarked.
            holder.selectedIcon.setSelected(selectedItem != null && selectedItem.equals(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before reporting, as BottomListDialog does, so the listener runs
                    // after the dialog has closed.
                    fragment.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Toggles rows in an in-memory list and reports that list only when the positive button is
     * tapped.
     */
    private static class MultiSelectAdapter extends Adapter {
        private ArrayList<SelectItem> selectedItems;
        private OnItemListSelectedListener listener;

        @Override
        protected void onPositiveClick(View view) {
            if (listener != null) {
                // Passes the adapter's own list, which holds every toggle made while the dialog
                // was open.
                listener.onItemListSelected(selectedItems);
            }
        }

        @Override
        protected void bindItem(final ItemViewHolder holder, final SelectItem item) {
            // The mark comes from membership in selectedItems, which is rebuilt on every rebind.
            holder.selectedIcon.setSelected(selectedItems.contains(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips membership: an absent item is appended, and a present one has
                    // its first occurrence removed.
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                    } else {
                        selectedItems.add(item);
                    }
                    // Rebinds only the tapped row so its mark updates. The row's position is read
                    // at tap time.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        private MultiSelectAdapter(BottomSelectDialogFragment fragment, String title, ArrayList<SelectItem> items,
                                   ArrayList<SelectItem> selectedItems, boolean showPositive, boolean showNegative,
                                   OnItemListSelectedListener listener) {
            super(fragment, title, items, showPositive, showNegative);
            this.selectedItems = selectedItems;
            this.listener = listener;
            // A null preselection becomes an empty list, so the toggle logic and the report never
            // see null.
            if (selectedItems == null) {
                this.selectedItems = new ArrayList<>();
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectItem selectedItem);
    }

    public interface OnItemListSelectedListener {
        /**
         * Receives the adapter's selectedItems list itself.
         */
        void onItemListSelected(ArrayList<SelectItem> selectedItems);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in BottomListDialog, getView() is still null here, so this refreshViews call returns
        // at its guard.
        View view = inflater.inflate(R.layout.dialog_bottom_list, container, false);
        setupViews(view);
        refreshViews();
        return view;
    }

    /**
     * The button flags are stored with putSerializable as autoboxed Booleans, and setupViews reads
     * them back with getBoolean.
     */
    public static BottomSelectDialogFragment newMultiInstance(String title,
                                                              ArrayList<SelectItem> itemList, ArrayList<SelectItem> selectedItemList,
                                                              boolean showPositive, boolean showNegative) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MULTI_SELECT_ARG, true);
        bundle.putString(TITLE_ARG, title);
        bundle.putSerializable(ITEM_LIST_ARG, itemList);
        bundle.putSerializable(SELECTED_ITEM_LIST_ARG, selectedItemList);
        bundle.putSerializable(POSITIVE_BUTTON_ARG, showPositive);
        bundle.putSerializable(NEGATIVE_BUTTON_ARG, showNegative);
        BottomSelectDialogFragment dialog = new BottomSelectDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Writes no button flags, and setupViews passes false for both buttons in single mode anyway.
     */
    public static BottomSelectDialogFragment newSingleInstance(String title,
                                                               ArrayList<SelectItem> itemList, SelectItem selectedItem) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MULTI_SELECT_ARG, false);
        bundle.putString(TITLE_ARG, title);
        bundle.putSerializable(ITEM_LIST_ARG, itemList);
        bundle.putSerializable(SELECTED_ITEM_ARG, selectedItem);
        BottomSelectDialogFragment dialog = new BottomSelectDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Removes any multi-select dialog with the same tag, adds the transaction to the back stack
     * and commits it through show.
     */
    public static void showMulti(FragmentManager fragmentManager, String title,
                                 ArrayList<SelectItem> itemList, ArrayList<SelectItem> selectedItemList,
                                 boolean showPositive, boolean showNegative) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(MULTI_SELECT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialog = newMultiInstance(title, itemList, selectedItemList, showPositive, showNegative);
        dialog.show(ft, MULTI_SELECT_TAG);
    }

    /**
     * Same flow as showMulti under the single-select tag. The last parameter is one preselected
     * item, not a list.
     */
    public static void showSingle(FragmentManager fragmentManager, String title,
                                  ArrayList<SelectItem> itemList, SelectItem selectedItemList) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(SINGLE_SELECT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialog = newSingleInstance(title, itemList, selectedItemList);
        dialog.show(ft, SINGLE_SELECT_TAG);
    }

    /**
     * Reapplies the window background and rebinds every row. It needs the view and the
     * recyclerView from setupViews.
     */
    protected void refreshViews() {
        if (getView() == null) {
            return;
        }

        ViewGroup windowView = (ViewGroup) getView().findViewById(R.id.ll_window);
        ViewStyles.setSolidBackground(windowView, "color_pop_view_2");
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a no-title, full-screen style so that the inflated layout fills the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() == null) {
            throw new RuntimeException("arguments must not be null");
        } else if (!getArguments().getBoolean(MULTI_SELECT_ARG)) {
            if (context instanceof OnItemSelectedListener) {
                singleListener = (OnItemSelectedListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement OnItemSelectedListener");
            }
        } else {
            if (context instanceof OnItemListSelectedListener) {
                multiListener = (OnItemListSelectedListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement OnItemListSelectedListener");
            }
        }
    }
}
