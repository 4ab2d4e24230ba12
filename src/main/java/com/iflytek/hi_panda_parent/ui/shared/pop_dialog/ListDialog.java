/*
 * Shows a full-screen, skinned pop-up that stacks an optional title with a divider, an optional
 * message and a RecyclerView list whose rows come from a ListDialog.Adapter subclass. Builder
 * gathers settings into a Params object and fills in a default maximum list height in create(). It
 * then hands Params to the dialog, and no view is inflated until onCreate runs on the first show.
 * onCreate binds views, styles them from skin keys and wires tap-to-dismiss on the backdrop. It
 * then applies title, message and list, and finally caps the list height. setupList gives the
 * adapter a back-reference to the dialog, so row click handlers can reach it through getDialog().
 */
package com.iflytek.hi_panda_parent.ui.shared.pop_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.CornerLinearLayout;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class ListDialog extends Dialog {

    /**
     * Lists text rows and hands each click to that item's listener, together with the owning
     * dialog and the row's ItemData. Unlike SimpleAdapter it never dismisses, so the listener
     * decides whether the dialog closes.
     */
    public static class NewSimpleAdapter extends Adapter<NewSimpleAdapter.ViewHolder> {
        public interface ItemClickListener {
            /**
             * @param dialog This dialog.
             * @param view   The view that was clicked.
             * @param item   The corresponding item data.
             */
            void onItemClick(@NonNull Dialog dialog,
                             @NonNull View view,
                             @NonNull ItemData item);
        }

        /**
         * Pairs a row's label with the listener that receives its click; the fields are
         * package-visible, so the adapter reads them directly.
         */
        public static class ItemData {
            ItemClickListener itemListener;
            String text;

            public ItemData(@NonNull String text, @NonNull ItemClickListener clickListener) {
                this.text = text;
                this.itemListener = clickListener;
            }
        }

        private ArrayList<ItemData> items;

        public NewSimpleAdapter(@NonNull ArrayList<ItemData> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder,
                                     final int position) {
            holder.updateSkin();
            // Position indexes the list directly, so the list must not change size without
            // notifying the adapter, or get() can throw IndexOutOfBoundsException.
            final ItemData item = items.get(position);

            holder.titleView.setText(item.text);

            // A new listener is attached on every bind because holders are recycled across
            // positions; capturing the final item ties each click to the row last bound to this
            // holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.itemListener != null) {
                        // getDialog() is read at click time, so it returns the dialog that last
                        // ran setupList with this adapter, or null if none did.
                        item.itemListener.onItemClick(getDialog(), v, item);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device_shut_down_timer, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;

            public ViewHolder(final View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(@NonNull Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
            }
        }
    }

    /**
     * Always shows exactly one row from the delete layout. Tapping it passes the owning dialog to
     * deleteListener through onDialogReady, which leaves dismissal to the callback.
     */
    public static class DeleteAdapter extends Adapter<DeleteAdapter.ViewHolder> {

        private DialogUtils.DialogCallback deleteListener;

        public DeleteAdapter(@NonNull DialogUtils.DialogCallback deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.updateSkin();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDialogReady(getDialog());
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_dialog_delete, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * titleView is styled but never given text here, so the row shows whatever text the item
         * layout defines.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;

            public ViewHolder(final View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(@NonNull Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
            }
        }
    }

    /**
     * Text rows whose click first dismisses the dialog and then calls the item's plain
     * View.OnClickListener, so the callback runs after the dialog has been asked to close.
     */
    public static class SimpleAdapter extends Adapter<SimpleAdapter.ViewHolder> {

        public static class ItemData {
            View.OnClickListener clickListener;
            String text;

            /**
             * A null listener makes the row only close the dialog; null text shows an empty row.
             */
            public ItemData(String text, View.OnClickListener clickListener) {
                this.text = text;
                this.clickListener = clickListener;
            }
        }

        private ArrayList<ItemData> items;

        public SimpleAdapter(@NonNull ArrayList<ItemData> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.updateSkin();

            final ItemData item = items.get(position);

            holder.titleView.setText(item.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the adapter to have been attached through setupList, because
                    // otherwise getDialog() is null. Dismissing before the callback means any
                    // dialog the listener opens appears after this one is gone.
                    SimpleAdapter.this.getDialog().dismiss();

                    if (item.clickListener != null) {
                        item.clickListener.onClick(v);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device_shut_down_timer, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;

            public ViewHolder(final View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(@NonNull Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
            }
        }
    }

    /**
     * Base for every adapter this dialog accepts; it only stores the owning dialog, which
     * setupList sets during onCreate. Each new dialog built with the same adapter re-points this
     * field to itself.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private ListDialog dialog;

        public ListDialog getDialog() {
            return dialog;
        }

        public void setDialog(ListDialog dialog) {
            this.dialog = dialog;
        }
    }

    /**
     * Collects options into one Params instance. create() and show() pass that same instance to
     * every dialog they build, so two dialogs from one Builder share settings and adapter.
     */
    public static class Builder {

        public final static int NONE = -1;

        private ListDialog.Params params;

        public Builder(@NonNull Context context) {
            this.params = new Params();
            this.params.context = context;
        }

        public ListDialog create() {
            // Zero means no height was given. The default cap is six and a half single-line cells:
            // a 96 px cell gives (int)(96 * 6.5) = 624 px, so the cut falls in the middle of the
            // seventh row. A negative value skips this and disables the cap in limitListHeight.
            if (params.maxHeight == 0) {
                params.maxHeight = (int) (params.context.getResources()
                        .getDimensionPixelSize(R.dimen.cell_height_single_line) * 6.5);
            }

            ListDialog dialog = new ListDialog(params);

            // The outside-touch flag is only ever switched on here; with cancelable false it stays
            // at whatever the dialog's theme gives it.
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            return dialog;
        }

        public ListDialog.Builder setAdapter(ListDialog.Adapter adapter) {
            this.params.adapter = adapter;
            return this;
        }

        public ListDialog.Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.params.showDivider = showDivider;
            return this;
        }

        /**
         * getText keeps any styling from the string resource, and the resource is resolved
         * immediately with the Builder's context rather than at show time.
         */
        public Builder setMessageResource(int messageId) {
            this.params.message = params.context.getText(messageId);
            return this;
        }

        public ListDialog.Builder setMessage(String message) {
            this.params.message = message;
            return this;
        }

        public ListDialog.Builder setItemDecoration(RecyclerView.ItemDecoration decoration) {
            this.params.itemDecoration = decoration;
            return this;
        }

        public ListDialog.Builder setLayoutManager(RecyclerView.LayoutManager manager) {
            this.params.layoutManager = manager;
            return this;
        }

        public ListDialog.Builder setMaxHeight(int height) {
            this.params.maxHeight = height;
            return this;
        }

        public ListDialog.Builder setTitleResource(int titleId) {
            this.params.title = params.context.getText(titleId);
            return this;
        }

        public ListDialog.Builder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        /**
         * Builds a new dialog on every call; each one runs onCreate and re-attaches the shared
         * adapter to itself.
         */
        public ListDialog show() {
            ListDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * These view references stay null until onCreate runs on first show, so methods that touch
     * them, such as limitListHeight, must only be called after that.
     */
    private ImageView dividerView;
    private CornerLinearLayout cornerLayout;
    private RecyclerView listView;
    private Params params;
    private TextView messageView;
    private TextView titleView;

    /**
     * Instances come from Builder.create(). The fullscreen_dialog style plus the MATCH_PARENT
     * window set in onCreate make contentLayout a full-screen backdrop.
     */
    protected ListDialog(ListDialog.Params params) {
        super(params.context, R.style.fullscreen_dialog);
        this.params = params;
    }

    private void setMessageText(CharSequence message) {
        // A null or empty message sets the view to GONE, so it takes no space.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    private void setupList(RecyclerView.LayoutManager layoutManager,
                           RecyclerView.ItemDecoration itemDecoration,
                           Adapter adapter) {
        // If the layout has no rv_dialog, every list option is ignored.
        if (listView != null) {
            // A null layout manager keeps whatever the inflated layout configured.
            if (layoutManager != null) {
                listView.setLayoutManager(layoutManager);
            }
            if (itemDecoration != null) {
                listView.addItemDecoration(itemDecoration);
            }
            if (adapter != null) {
                // The back-reference is stored before attaching so that row handlers can find this
                // dialog; with no adapter the list is set to GONE.
                adapter.setDialog(this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    private void setTitleText(CharSequence title, boolean showDivider) {
        // Title and divider go together: without a title both are hidden whatever showDivider
        // says, and with a title the divider follows showDivider.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            if (showDivider) {
                dividerView.setVisibility(View.VISIBLE);
            }else{
                dividerView.setVisibility(View.GONE);
            }
            titleView.setText(title);
        }
    }

    /**
     * Sets the list to the smaller of its full content height and maxHeight. For example, 10 rows
     * of 96 px measure 960 px and are cut to a 624 px cap, while 3 rows keep 288 px. The height is
     * fixed in layout params, so the method must be called again after the adapter's data changes.
     */
    public void limitListHeight() {
        // A maxHeight of zero or less leaves the list at its layout height.
        if (params.maxHeight > 0) {
            // Width is bounded by the screen width rather than the card's real width, and height
            // is UNSPECIFIED so the list can report its full content height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            listView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = listView.getMeasuredHeight();

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            if (height <= params.maxHeight) {
                layoutParams.height = height;
            } else {
                layoutParams.height = params.maxHeight;
            }
            listView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);

        // Fill the screen and disable window animations.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(0);
        }

        // The status bar uses the same colour key as contentLayout's background.
        PopDialogUtils.applyStatusBarTheme(this, "color_pop_view_2");

        FrameLayout contentLayout = findViewById(R.id.fl_content);
        cornerLayout = findViewById(R.id.ll_dialog);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        dividerView = findViewById(R.id.iv_divider);
        listView = findViewById(R.id.rv_dialog);

        ViewStyles.setSolidBackground(cornerLayout, "color_pop_view_1");
        cornerLayout.setRadius(AppController.getInstance().getSkinManager().getDimension("radius_pop_view_1"));
        ViewStyles.setSolidBackground(contentLayout, "color_pop_view_2");
        ViewStyles.setTextSizeAndColor(titleView, "text_size_title_2", "text_color_title_2");
        ViewStyles.setTextSizeAndColor(messageView, "text_size_label_5", "text_color_label_3");
        ViewStyles.setSolidBackground(dividerView, "color_line_1");

        // This reads params.cancelable, not the Dialog's own flag, so a later setCancelable call
        // on the dialog does not change how the backdrop behaves.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });
        // A null listener still marks cornerLayout clickable, so taps on the card are consumed
        // there and never reach the backdrop's dismiss handler.
        cornerLayout.setOnClickListener(null);

        setTitleText(params.title, params.showDivider);
        setMessageText(params.message);
        setupList(params.layoutManager, params.itemDecoration, params.adapter);
        // Must run after setupList, so that the adapter and layout manager are in place when the
        // list is measured.
        limitListHeight();
    }

    /**
     * Option holder shared by Builder and dialog. Defaults are cancelable with a divider, and no
     * title, message, adapter or layout manager. maxHeight 0 means create() substitutes its
     * default.
     */
    private static class Params {
        private boolean cancelable = true;
        private ListDialog.Adapter adapter = null;
        private Context context = null;
        private boolean showDivider = true;
        private RecyclerView.ItemDecoration itemDecoration = null;
        private RecyclerView.LayoutManager layoutManager = null;
        private CharSequence message = null;
        private int maxHeight = 0;
        private CharSequence title = null;
    }
}
