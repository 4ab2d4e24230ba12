/*
 * Shows a full-screen pop-up that lists icon-and-text rows, optionally headed by a title row, and
 * reports the index of the tapped row to the host activity. newInstance stores the title and items
 * in the fragment arguments. setupViews reads them back and hands them to the nested Adapter,
 * together with the listener that onAttach captured earlier in the lifecycle. Tapping a row, the
 * window view or the space view dismisses the dialog. Only a tap on the space view or a system
 * cancel also fires the optional cancel callback.
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.content.Context;
import android.content.DialogInterface;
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

public class BottomListDialog extends DialogFragment {
    /**
     * Argument keys used by newInstance and read back in setupViews.
     */
    private static final String TITLE_ARG = "title";
    private static final String ITEM_LIST_ARG = "item_list";
    /**
     * showDialog and showIn both use this tag, so showing a second list dialog removes the first
     * one in the same transaction.
     */
    private static final String DIALOG_TAG = "dialog";
    private RecyclerView recyclerView;
    /**
     * Set only in onAttach, and only when arguments exist. While it is null, tapping a row just
     * dismisses the dialog.
     */
    private OnItemClickListener listener;

    /**
     * Serializable so that an ArrayList of these can travel through Bundle.putSerializable.
     * iconName is passed unchanged to ViewStyles.loadImageInto.
     */
    public static class BottomListItem implements Serializable {
        String iconName;
        String text;

        public BottomListItem(String iconName, String text) {
            this.iconName = iconName;
            this.text = text;
        }
    }

    public interface OnItemClickListener {
        /**
         * position is an index into the item list and does not count the title row.
         */
        void onItemClick(int position);
    }

    /**
     * Lays out an optional title row at adapter position 0, followed by one row per item. For
     * example, a non-empty title with 3 items gives 4 rows, and adapter position 3 binds
     * items.get(2).
     */
    public static class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;
        private String title;
        private ArrayList<BottomListItem> items;
        private BottomListDialog dialog;
        private OnItemClickListener listener;

        public Adapter(BottomListDialog dialog, String title, ArrayList<BottomListItem> items, OnItemClickListener listener) {
            this.dialog = dialog;
            this.title = title;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerViewSkinViewHolder holder, int position) {
            // The skin is refreshed before the content is set, so a recycled holder is restyled as
            // well as refilled.
            holder.updateSkin();if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).titleText.setText(title);
            } else if (holder instanceof IconItemViewHolder) {
                final IconItemViewHolder iconHolder = (IconItemViewHolder) holder;
                // Subtracts 1 for the title row only when there is one. Without a title, adapter
                // position 2 maps to items.get(2); with a title, it maps to items.get(1).
                final BottomListItem item = items.get(hasTitle() ? position - 1 : position);
                ViewStyles.loadImageInto(iconHolder.itemView.getContext(), iconHolder.iconView, item.iconName);
                iconHolder.textView.setText(item.text);
                iconHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, so whatever the
                        // listener shows opens after this dialog has closed.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            // Reads the holder's position when the tap happens, rather than the
                            // position captured at bind time, and applies the same title offset.
                            int position = iconHolder.getAdapterPosition();
                            listener.onItemClick(hasTitle() ? position - 1 : position);
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any unknown view type falls through to the ordinary item layout.
            switch (viewType) {
                case TYPE_TITLE:
                    return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_bottom_list_title, parent, false));
                case TYPE_ITEM:
                default:
                    return new IconItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_bottom_list, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // The title adds one row. A null item list adds nothing, so a dialog with no title and
            // null items shows no rows.
            int count = hasTitle() ? 1 : 0;
            if (items != null) {
                count += items.size();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be a title row. With a null or empty title, every row is an item
            // row.
            return position == 0 && hasTitle() ? TYPE_TITLE : TYPE_ITEM;
        }

        private boolean hasTitle() {
            // TextUtils.isEmpty treats both null and "" as no title.
            return !TextUtils.isEmpty(title);
        }

        class TitleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;

            TitleViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_3", "text_color_cell_3");
            }
        }

        class IconItemViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView iconView;
            private final TextView textView;

            IconItemViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                textView = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(textView, "text_size_cell_3", "text_color_cell_1");
            }
        }
    }

    /**
     * Held only in this field, not in the arguments. It is set through setCancelCallback and used
     * only for its cancel() method.
     */
    private DialogInterface cancelListener = null;

    /**
     * Expects the arguments written by newInstance, because getArguments() is dereferenced here
     * without a null check.
     */
    private void setupViews(View view) {
        ViewGroup windowView = (ViewGroup) view.findViewById(R.id.ll_window);
        ViewStyles.setSolidBackground(windowView, "color_pop_view_2");
        // A tap on the window view closes the dialog without calling the cancel callback.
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
        // The item list comes back from the Bundle as a Serializable and is cast back to
        // ArrayList. A missing key yields null, which the adapter counts as no items.
        recyclerView.setAdapter(new Adapter(this, getArguments().getString(TITLE_ARG),
                (ArrayList<BottomListItem>) getArguments().getSerializable(ITEM_LIST_ARG), listener));

        // DialogFragment.dismiss() does not trigger onCancel, so this handler calls the cancel
        // callback itself after dismissing.
        view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
            }
        });
        // Themes the status bar with the same skin key as the window background.
        PopDialogUtils.applyStatusBarTheme(getDialog(), "color_pop_view_2");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // During onCreateView, getView() is still null, so the refreshViews call below returns at
        // its guard. It only has an effect when called later.
        View view = inflater.inflate(R.layout.dialog_bottom_list, container, false);
        setupViews(view);
        refreshViews();
        return view;
    }

    /**
     * Builds the dialog from arguments only, so the title and items can be read back again if the
     * fragment is recreated.
     */
    public static BottomListDialog newInstance(String title, ArrayList<BottomListItem> itemList) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_ARG, title);
        bundle.putSerializable(ITEM_LIST_ARG, itemList);
        BottomListDialog dialog = new BottomListDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Removes any dialog already shown under the same tag and adds the transaction to the back
     * stack, so pressing back pops it. DialogFragment.show(ft, tag) commits the transaction.
     */
    public static void showDialog(FragmentManager fragmentManager, String title, ArrayList<BottomListItem> itemList) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialog = BottomListDialog.newInstance(title, itemList);
        dialog.show(ft, DIALOG_TAG);
    }

    /**
     * Reapplies the window background and rebinds every row, which reruns updateSkin in each
     * holder. It needs the view and the recyclerView that setupViews assigned.
     */
    protected void refreshViews() {
        if (getView() == null) {
            return;
        }

        ViewGroup windowView = (ViewGroup) getView().findViewById(R.id.ll_window);
        ViewStyles.setSolidBackground(windowView, "color_pop_view_2");
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Use this on an instance before showing it with showIn, since showDialog creates its own
     * instance that has no callback.
     */
    public void setCancelCallback(DialogInterface cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a no-title, full-screen style so that the inflated layout fills the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_dialog);
    }

    /**
     * Same replace-and-back-stack flow as showDialog, but for an instance the caller already built
     * and configured.
     */
    public void showIn(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        show(ft, DIALOG_TAG);
    }

    /**
     * When arguments are present, the host context (the activity) must implement
     * OnItemClickListener, otherwise a RuntimeException is thrown. A parent fragment that
     * implements it does not count.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            if (context instanceof OnItemClickListener) {
                listener = (OnItemClickListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnItemClickListener");
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }
}
