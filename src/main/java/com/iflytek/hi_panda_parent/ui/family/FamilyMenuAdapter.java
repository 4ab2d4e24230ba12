/*
 * Supplies the rows of the family menu list dialog: two fixed entries, invite a member and add a
 * device, each a label paired with a click listener built in the constructor. Binding copies the
 * label and listener onto a themed row. Each listener dismisses the owning dialog before starting
 * the next screen.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceWifiBindScanActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;

public class FamilyMenuAdapter extends ListDialog.ListDialogAdapter {
    private BaseActivity activity;
    private ArrayList<MenuItem> menuItems;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMenuHolder is the only place holders are made, and it
        // always builds MenuItemViewHolder.
        bindMenuItem((MenuItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    /**
     * With a null activity the list stays empty and getItemCount returns 0.
     */
    public FamilyMenuAdapter(BaseActivity activity, final FamilyDetail familyInfo) {
        this.activity = activity;
        menuItems = new ArrayList<>();
        if (activity == null) {
            return;
        }
        menuItems.add(new MenuItem(activity.getString(R.string.label_invite_family_member), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOwner().dismiss();
                Intent newIntent = new Intent(FamilyMenuAdapter.this.activity, FamilyInviteActivity.class);
                // The invite screen receives the whole FamilyDetail, while the add-device screen
                // gets only the family id.
                newIntent.putExtra("INTENT_KEY_FAMILY_INFO", familyInfo);
                FamilyMenuAdapter.this.activity.startActivity(newIntent);
            }
        }));
        menuItems.add(new MenuItem(activity.getString(R.string.label_add_device), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOwner().dismiss();
                Intent newIntent = new Intent(FamilyMenuAdapter.this.activity, DeviceWifiBindScanActivity.class);
                newIntent.putExtra("INTENT_KEY_FAMILY_ID", familyInfo.getFamilyId());
                FamilyMenuAdapter.this.activity.startActivity(newIntent);
            }
        }));
    }

    /**
     * viewType is ignored because this menu has a single row type.
     */
    public MenuItemViewHolder createMenuHolder(ViewGroup parent, int viewType) {
        MenuItemViewHolder holder = new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_cell_bottom_menu_list, parent, false));
        return holder;
    }

    public void bindMenuItem(MenuItemViewHolder holder, int position) {
        holder.refreshTheme();
        MenuItem item = menuItems.get(position);
        holder.title.setText(item.text);
        // The listener is replaced on every bind, so a recycled row always carries the action of
        // the item now shown in it.
        holder.itemView.setOnClickListener(item.listener);
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    /**
     * Pairs a row label with the action run when that row is tapped.
     */
    private class MenuItem {
        String text;

        public MenuItem(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        View.OnClickListener listener;
    }

    protected class MenuItemViewHolder extends BaseThemeHolder {

        private final TextView title;

        public MenuItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");
        }
    }
}
