/*
 * Lets the user edit the current device's play list by dragging rows to reorder them, checking
 * rows, removing the checked rows, adding checked rows to the user's collection, and saving the
 * list when leaving. The rows come from the device controller's media list and are held by the
 * inner adapter together with a parallel list of checked flags, and every toolbar and bottom-bar
 * action reads the selection from that adapter. Deleting and leaving both pass a list to the
 * device controller's saveMediaList with the device's bind target id, while collecting goes
 * through the user controller. Each request carries a task that shows the loading view while the
 * state is Getting and hides it once the request is finished, then handles the error code, where 0
 * counts as success. The select-all label doubles as selection state: the code sets it to cancel
 * when every row is checked and back to select all otherwise.
 */
package com.iflytek.hi_panda_parent.ui.device.music;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceMusicPushEditActivity extends BaseActivity {

    /**
     * Load-more is turned off in initView, and the ll_empty layout is registered as the view shown
     * when the adapter has no rows.
     */
    private LoadMoreRecyclerView recyclerView;                     //内容列表
    /**
     * Kept as a field so refreshSkin can refresh the divider when the theme changes.
     */
    private RecyclerViewListDecoration listDecoration;           //列表分割线样式类
    /**
     * Replaced by a new adapter after a successful delete, so the code always reads it through
     * this field.
     */
    private DevicePushListEditAdapter adapter;              //适配器
    private TextView selectAllText;                         //全选
    private TextView emptyText;                         //提示文字
    private ImageView emptyImage;                        //提示图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_push_edit);
        // initView must run before refreshSkin, because refreshSkin uses selectAllText, the list's
        // adapter and listDecoration, which initView creates.
        initView();
        refreshSkin();
    }

    /**
     * 描述：初始化视图
     */
    private void initView() {
        // ==================================== 左侧----标题 ====================================
        setToolbarTitleRes(R.string.edit_device_play_list);
        // ==================================== 左侧----返回 ====================================
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back arrow through onBackPressed, so it also saves the list
                // before closing.
                DeviceMusicPushEditActivity.this.onBackPressed();
            }
        });

        emptyImage = findViewById(R.id.iv_empty);
        emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_collection);
        //初始化内容列表
        recyclerView = findViewById(R.id.rv_music_push_edit);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, RecyclerView.VERTICAL,false,true);
        recyclerView.addItemDecoration(listDecoration);

        // The adapter stores this list object as given, and dragging reorders it in place.
        ArrayList<ResourceInfo> list = AppController.getInstance().getDeviceController().getMediaList();

        adapter = new DevicePushListEditAdapter(list);
        recyclerView.setAdapter(adapter);

        /**
         * 拖拽排序
         */
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Swaps the dragged row with the target row; returning true tells ItemTouchHelper
                // the move was accepted.
                adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            // Swipe directions are 0, so no swipe gesture is enabled; SimpleCallback still
            // requires this method.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebind once the drag ends so the index numbers follow the new order.
                adapter.notifyDataSetChanged();
            }
        });
        // Attaching the helper is what enables up and down dragging on the rows.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // There is no paging here, because every row comes from the one list held in memory.
        recyclerView.setAutoLoadMoreEnable(false);
        recyclerView.setEmptyView(findViewById(R.id.ll_empty));

        //删除
        ((LinearLayout)findViewById(R.id.ll_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this holds the unchecked rows, which are the rows to keep.
                ArrayList<ResourceInfo> checkedItems = adapter.getUncheckedItems();
                // If nothing is checked, every row is unchecked. For example, with 5 rows and none
                // checked, 5 equals 5 and the toast asks for a selection. With 2 of 5 checked, the
                // 3 kept rows are sent.
                if(checkedItems.size() == adapter.getItems().size()){
                    DialogUtils.showToast(DeviceMusicPushEditActivity.this, getString(R.string.plz_select_delete_music));
                } else {
                    // The kept rows become the device's new play list.
                    updatePushList(checkedItems);
                }
            }
        });

        //收藏
        ((LinearLayout)findViewById(R.id.ll_collect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> checkedItems = adapter.getCheckedItems();
                if(checkedItems == null || checkedItems.isEmpty()){
                    DialogUtils.showToast(DeviceMusicPushEditActivity.this, getString(R.string.plz_select_collect_music));
                } else {
                    // Shows the already-collected toast only when every checked row has source 5
                    // or 6; otherwise collectMultiple sends just the other rows.
                    if (isAllCollected(checkedItems)) {
                        DialogUtils.showToast(DeviceMusicPushEditActivity.this, getString(R.string.already_in_collection));
                    } else {
                        collectMultiple(checkedItems);
                    }
                }
            }
        });

        //全选
        selectAllText = findViewById(R.id.tv_toolbar_select_all);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's current text decides the direction: if it reads cancel, everything
                // is unchecked, otherwise everything is checked.
                if(selectAllText.getText().toString().equals(getString(R.string.cancel))){
                    adapter.setAllChecked(false);
                    selectAllText.setText(R.string.select_all);
                } else {
                    adapter.setAllChecked(true);
                    selectAllText.setText(R.string.cancel);
                }
                // setAllChecked only changes the flags, so all rows are rebound here to show the
                // new check marks.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * 描述：选中的是否都已收藏（来源为5或6）
     */
    private boolean isAllCollected(ArrayList<ResourceInfo> checkedItems){
        // Stops at the first row whose source is neither 5 nor 6. For example, sources [5, 2]
        // return false on the second row, and [5, 6] return true.
        for(ResourceInfo item : checkedItems){
            if(item.getResSource() != 5 &&
                    item.getResSource() != 6){
                return false;
            }
        }
        return true;
    }

    /**
     * 描述：收藏
     */
    private void collect(final ResourceInfo item) {
        // Wraps the single row in a list because addCollections takes a list.
        ArrayList<ResourceInfo> arrayList = new ArrayList<>();
        arrayList.add(item);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Each time the task runs it checks the request state: while Getting it only shows
                // loading and returns before the finished branch.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    DeviceMusicPushEditActivity.this.showLoading();
                    return;
                }
                if (productRequest.isFinished()) {
                    DeviceMusicPushEditActivity.this.hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        // Rebinding every row re-reads isCollected for each collect icon.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        DialogUtils.showToast(DeviceMusicPushEditActivity.this, getString(R.string.collect_success, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        DialogUtils.showErrorToast(DeviceMusicPushEditActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(productRequest, arrayList);
    }

    /**
     * 描述：收藏多个
     */
    private void collectMultiple(final ArrayList<ResourceInfo> checkedItems) {
        ArrayList<ResourceInfo> arrayList = new ArrayList<>();
        boolean isAlreadyCollection = false;
        // Splits the selection: rows with source 5 or 6 only raise the flag, and all other rows
        // are sent. For example, sources [5, 1, 3] send two rows and set the flag.
        for(ResourceInfo item : checkedItems){
            if(item.getResSource() == 5 ||
                    item.getResSource() == 6){
                isAlreadyCollection = true;
            } else {
                arrayList.add(item);
            }
        }
        // The flag is copied into a final local so the anonymous task can capture it.
        final boolean alreadyCollection = isAlreadyCollection;
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    DeviceMusicPushEditActivity.this.showLoading();
                    return;
                }
                if (productRequest.isFinished()) {
                    DeviceMusicPushEditActivity.this.hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        //重置选中状态
                        adapter.resetChecked();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // If any checked row was skipped, this toast is shown instead of the
                        // success toast, even though the other rows were sent.
                        if(alreadyCollection){
                            DialogUtils.showToast(DeviceMusicPushEditActivity.this, getString(R.string.already_in_collection));
                        } else {
                            DialogUtils.showToast(DeviceMusicPushEditActivity.this, getString(R.string.collect_success, AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                        }
                    } else {
                        DialogUtils.showErrorToast(DeviceMusicPushEditActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(productRequest, arrayList);
    }

    /**
     * 描述：删除多个
     */
    private void updatePushList(final ArrayList<ResourceInfo> checkedItems) {
        DeviceInfo2 deviceRecord = AppController.getInstance().getDeviceController().getCurrentDevice();
        // With no current device, an empty device id or a null list, the method returns without
        // sending a request or showing a message.
        if (deviceRecord == null || TextUtils.isEmpty(deviceRecord.getDeviceId()) || checkedItems == null) {
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    DeviceMusicPushEditActivity.this.showLoading();
                    return;
                }
                if (productRequest.isFinished()) {
                    DeviceMusicPushEditActivity.this.hideLoading();
                    DialogUtils.showErrorToast(DeviceMusicPushEditActivity.this, productRequest.errorCode);
                    if (productRequest.errorCode == 0) {
                        // On success a fresh adapter is built from the kept rows, so every flag
                        // starts unchecked and the adapter field now points at the new list.
                        adapter = new DevicePushListEditAdapter(checkedItems);
                        recyclerView.setAdapter(adapter);
                        // The label is reset because the new adapter has nothing checked.
                        selectAllText.setText(R.string.select_all);
                    }
                }
            }
        });
        // The list is saved under the device's bind target id, while the check above tests the
        // device id.
        AppController.getInstance().getDeviceController().saveMediaList(productRequest, deviceRecord.getBindTargetId(), checkedItems);
    }


    /**
     * 描述：保存列表音乐
     */
    private void savePushListAndFinish() {
        // Despite the name, this is every row in its current dragged order, checked or not, so
        // leaving saves the reordered list.
        ArrayList<ResourceInfo> uncheckedItems = adapter.getItems();
        DeviceInfo2 deviceRecord = AppController.getInstance().getDeviceController().getCurrentDevice();
        if (deviceRecord == null || TextUtils.isEmpty(deviceRecord.getDeviceId()) || uncheckedItems == null) {
            // Without a usable device the screen closes without saving.
            finish();
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    DeviceMusicPushEditActivity.this.showLoading();
                    return;
                }
                if (productRequest.isFinished()) {
                    DeviceMusicPushEditActivity.this.hideLoading();
                    // The screen closes once the request finishes, whatever the error code, so it
                    // stays open until the request is done.
                    finish();
                }
            }
        });
        AppController.getInstance().getDeviceController().saveMediaList(productRequest, deviceRecord.getBindTargetId(), uncheckedItems);
    }

    /**
     * 使用主题资源
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setButtonStyle(this, selectAllText, "text_size_button_2", "text_color_button_11", "ic_btn_bg_corner2_1");
        ViewStyles.setImage(this, (ImageView)findViewById(R.id.iv_delete), "ic_delete");
        ViewStyles.setTextStyle((TextView)findViewById(R.id.tv_delete), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setImage(this, (ImageView)findViewById(R.id.iv_collect), "ic_collect");
        ViewStyles.setTextStyle((TextView)findViewById(R.id.tv_collect), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider), "color_line_1");

        // Rebinds all rows so each holder's updateSkin runs with the new theme; this needs the
        // adapter set in initView.
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();

        ViewStyles.setImage(this, emptyImage, "ic_without_playlist");
        ViewStyles.setTextStyle(emptyText, "text_size_label_3", "text_color_label_2");
    }

    /**
     * 描述：返回键的监听，保存当前列表
     */
    @Override
    public void onBackPressed() {
        // Saving and closing happen together; finish is called from the request's task or directly
        // when there is no device.
        savePushListAndFinish();
    }

    /**
     * 描述：播放列表编辑的适配器
     */
    protected class DevicePushListEditAdapter extends RecyclerView.Adapter<DevicePushListEditAdapter.ViewHolder> {

        /**
         * Rows in display order; moveItem swaps entries in this list.
         */
        private ArrayList<ResourceInfo> items;                //存储的数据源
        /**
         * One flag per row at the same index as items. The constructor, resetChecked and moveItem
         * keep the two lists the same length and aligned.
         */
        private ArrayList<Boolean> checkedStates;

        /**
         * Every row starts unchecked; an empty list gives two empty lists.
         */
        public DevicePushListEditAdapter(ArrayList<ResourceInfo> items) {
            this.items = items;
            checkedStates = new ArrayList<>();
            for(int i = 0; i < items.size(); i ++){
                checkedStates.add(false);
            }
        }

        public void moveItem(int source, int dest){
            // Both lists are swapped with the same indices so each flag stays with its row.
            Collections.swap(items, source, dest);
            Collections.swap(checkedStates, source, dest);
            // notifyItemMoved only moves the views without rebinding them; the index numbers are
            // refreshed when the drag ends.
            recyclerView.getAdapter().notifyItemMoved(source, dest);
        }

        /**
         * Only changes the flags; the caller must notify the adapter to redraw.
         */
        public void setAllChecked(boolean isAllChecked){
            for(int i = 0; i < checkedStates.size(); i ++){
                checkedStates.set(i, isAllChecked);
            }
        }

        private boolean isAllChecked(){
            // An empty list counts as not all checked, so the label stays select all when there
            // are no rows.
            if(checkedStates.isEmpty()){
                return false;
            }
            for(int i = 0; i < checkedStates.size(); i ++){
                if(!checkedStates.get(i)){
                    return false;
                }
            }
            return true;
        }

        public void resetChecked(){
            // Rebuilds the flags from the current item count, all unchecked, and resets the label
            // to match.
            checkedStates.clear();
            for(int i = 0; i < items.size(); i ++){
                checkedStates.add(false);
            }
            selectAllText.setText(R.string.select_all);
        }

        public ArrayList<ResourceInfo> getItems(){
            return items;
        }

        /**
         * Collects rows whose flag is set. For example, flags [true, false, true] over rows A, B,
         * C give [A, C], and getUncheckedItems gives [B]. It returns an empty list, never null,
         * when nothing is checked.
         */
        public ArrayList<ResourceInfo> getCheckedItems(){
            ArrayList<ResourceInfo> tmpItem = new ArrayList<>();
            for(int i = 0; i < checkedStates.size(); i ++){
                if(checkedStates.get(i)){
                    tmpItem.add(items.get(i));
                }
            }
            return tmpItem;
        }

        public ArrayList<ResourceInfo> getUncheckedItems(){
            ArrayList<ResourceInfo> tmpItem = new ArrayList<>();
            for(int i = 0; i < checkedStates.size(); i ++){
                if(!checkedStates.get(i)){
                    tmpItem.add(items.get(i));
                }
            }
            return tmpItem;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public DevicePushListEditAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DevicePushListEditAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_push_list_edit, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final DevicePushListEditAdapter.ViewHolder holder, final int position) {
            // Applies the theme to this holder before its data is set.
            holder.updateSkin();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the live position instead of the bound one, because rows moved by
                    // dragging are not rebound until the drag ends. -1 is RecyclerView's
                    // NO_POSITION for a holder that is not in the current layout.
                    int pos = holder.getAdapterPosition();
                    if(pos == -1){
                        return;
                    }
                    boolean tmp = checkedStates.get(pos);
                    checkedStates.set(pos, !tmp);
                    // Updates only this row's check icon and the select-all label rather than
                    // rebinding the whole list.
                    holder.checkIcon.setSelected(!tmp);
                    if(DevicePushListEditAdapter.this.isAllChecked()){
                        selectAllText.setText(R.string.cancel);
                    } else {
                        selectAllText.setText(R.string.select_all);
                    }
                }
            });
            // Shows a one-based index, so row 0 shows 1.
            holder.indexText.setText(String.valueOf(position + 1));
            holder.checkIcon.setSelected(checkedStates.get(position));
            holder.titleText.setText(items.get(position).getName());
            //设置被选中的背景
            holder.itemView.setSelected(checkedStates.get(position));
            //收藏图标
            holder.endImage.setSelected(AppController.getInstance().getUserController().isCollected(items.get(position)));
            holder.endImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if(pos == -1){
                        return;
                    }
                    ResourceInfo productRecord = items.get(pos);
                    // The icon's selected state decides the action: a collected row opens the
                    // cancel-collection dialog helper, and any other row is collected on its own.
                    if (holder.endImage.isSelected()) {
                        DialogUtils.cancelCollection(DeviceMusicPushEditActivity.this, productRecord, holder.endImage);
                    } else {
                        collect(productRecord);
                    }
                }
            });
            // Sources 5 and 6 hide the collect icon and show a type label instead; these are the
            // same codes that isAllCollected and collectMultiple treat as already collected.
            if(items.get(position).getResSource() == 5){
                holder.endImage.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(R.string.device);
            } else if(items.get(position).getResSource() == 6){
                holder.endImage.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                holder.typeText.setText(R.string.cloudy);
            } else {
                holder.endImage.setVisibility(View.VISIBLE);
                holder.typeText.setVisibility(View.GONE);
            }

        }

        /**
         * Holds the row's views, found once, and styles them from the theme in applySkin.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView checkIcon;            //选中按钮
            private final TextView indexText;              //序号文本
            private final TextView titleText;              //标题
            private final ImageView endImage;              //收藏icon
            private final TextView typeText;               //类型标签

            public ViewHolder(View itemView) {
                super(itemView);
                checkIcon = itemView.findViewById(R.id.iv_item_icon);
                indexText = itemView.findViewById(R.id.tv_item_index);
                titleText = itemView.findViewById(R.id.tv_item_title);
                endImage = itemView.findViewById(R.id.iv_item_end_image);
                typeText = itemView.findViewById(R.id.tv_item_type);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                // Selector images pair an unselected and a selected icon, which setSelected
                // switches between when rows are bound or tapped.
                ViewStyles.setSelectorImage(context, checkIcon, "ic_checkbox_unselect", "ic_multiple_select");
                ViewStyles.setTextStyle(indexText, "text_size_cell_3", "text_color_cell_3");
                ViewStyles.setTextStyle(titleText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setSelectorImage(context, endImage, "ic_content_not_collect", "ic_content_collect");
                ViewStyles.setCornerBackground(typeText, null, "radius_button_2", "color_line_5");
                ViewStyles.setTextStyle(typeText, "text_size_label_10", "text_color_label_3");
            }
        }
    }
}
