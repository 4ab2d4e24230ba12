/*
 * Lets the user edit a child's sex, age and interest tags for a device, then saves them. onCreate
 * runs initData to find the device (intent extra, else the current device) and the bound child's
 * sex and birthday. If that fails it stops; otherwise it builds two lists, applies the skin and
 * requests the tag groups. The top list holds sex and age rows that open editor activities, whose
 * results return through onActivityResult under request codes 4 and 5. The tag list flattens tag
 * groups, plus the child groups of selected tags, into title and tag rows on a three-column
 * staggered grid. The confirm button sends the selected tags with sex and birthday and closes the
 * screen on success.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.InterestTag;
import com.iflytek.hi_panda_parent.controller.device.TagGroup;
import com.iflytek.hi_panda_parent.controller.family.ChildInfo;
import com.iflytek.hi_panda_parent.controller.shared.Sex;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyBirthdayActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifySexActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.ListItem;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.BirthdayUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.LogUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * 标签-单选或多选
 */
public class DeviceInterestActivity extends BaseActivity {

    private TextView introView; // 说明文字
    private RecyclerView childRecyclerView;
    private RecyclerView tagRecyclerView;

    /**
     * Kept as fields so onActivityResult can change their titles after an edit.
     */
    private ListItem sexItem;
    private ListItem ageItem;
    private TagAdapter tagAdapter; // 标签适配器
    /**
     * Comes from the intent extra, or from the device controller's current device when the extra
     * is absent.
     */
    private DeviceInfo2 deviceInfo;
    /**
     * Set by initData from the child whose id matches the device's bind target; it stays null if
     * no child matches.
     */
    private Sex sex; // 性别
    private Date birthday;
    /**
     * Shared by the layout manager and the spacing decoration so both use the same column count.
     */
    private static final int SPAN_COUNT = 3;
    private ArrayList<ListItem> childItems = new ArrayList<>();

    private void initView() {
        // toolbar
        setToolbarTitleRes(R.string.interest);
        // The toolbar's end button is the save action.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInterest();
            }
        }, R.string.confirm);

        // 说明文字
        introView = (TextView) findViewById(R.id.tv_intro);

        // 性别输入行
        sexItem = new ListItem();
        sexItem.setLabel(getString(R.string.sex));
        // Needs sex to be set already, which initData does before onCreate calls this method.
        sexItem.setTitle(sex.string(this));
        sexItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceInterestActivity.this, ModifySexActivity.class);
                intent.putExtra("modify_key_user_type", UserType.Child);
                intent.putExtra("modify_key_default_sex", sex);
                // The current sex is passed as the editor's default; request code 4 is matched in
                // onActivityResult.
                startActivityForResult(intent, 4);
            }
        });

        // 生日输入行
        ageItem = new ListItem();
        ageItem.setLabel(getString(R.string.age));
        ageItem.setTitle(BirthdayUtil.getAgeText(birthday));
        ageItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceInterestActivity.this, ModifyBirthdayActivity.class);
                intent.putExtra("modify_key_user_type", UserType.Child);
                intent.putExtra("modify_key_default_birthday", birthday);
                // Request code 5 routes the chosen birthday back to onActivityResult.
                startActivityForResult(intent, 5);
            }
        });

        childItems.add(sexItem);
        childItems.add(ageItem);

        // 性别、生日输入
        childRecyclerView = (RecyclerView) findViewById(R.id.rv_child);
        childRecyclerView.setHasFixedSize(true);
        childRecyclerView.addItemDecoration(new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, true, true));
        childRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same childItems list, so changes to sexItem and ageItem show after
        // a notify.
        childRecyclerView.setAdapter(new DeviceInterestAdapter(childItems));

        // 多级标签列表
        tagRecyclerView = (RecyclerView) findViewById(R.id.rv_tag);
        tagRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        tagAdapter = new TagAdapter();
        // Spacing uses the size_15 dimension and the same SPAN_COUNT as the grid, so gaps line up
        // with the columns.
        tagRecyclerView.addItemDecoration(new ItemSpacingDecoration(SPAN_COUNT, getResources().getDimensionPixelSize(R.dimen.size_15)));
        tagRecyclerView.setAdapter(tagAdapter);
    }

    private void loadTags() {
        final OurRequest request = new OurRequest();
        // The task checks the request state each time it runs: a loading indicator while getting,
        // and the result handling once finished.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // These two checks are independent, unlike in saveInterest, so a run that sees
                // both states does both.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }

                if (request.isFinished()) {
                    hideLoading();
                    int code = request.errorCode;
                    if (code == 0) {
                        ArrayList<TagGroup> tagList = (ArrayList<TagGroup>) request.extras.get("RESP_MAP_KEY_DEVICE_INTEREST_TAG_LIST");
                        // The device's current interest tags are the initial selection that the
                        // adapter marks on the loaded groups.
                        tagAdapter.setData(tagList, deviceInfo.getInterestTags());
                    } else {
                        DialogUtils.showError(DeviceInterestActivity.this, code);
                    }
                }
            }
        });
        // The request is sent after its task is registered, so the task sees every state.
        AppController.getInstance().getDeviceController().queryInterestTags(request, deviceInfo.getDeviceId());
    }

    // 编辑宝贝信息
    private void saveInterest() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int code = request.errorCode;
                    if (code == 0) {
                        finish();
                    } else {
                        DialogUtils.showError(DeviceInterestActivity.this, code);
                    }
                }
            }
        });
        // getSelectedTags returns null when the tag list has no rows, for example before tags
        // load. The device's existing tags are then sent unchanged, so saving early keeps the
        // current interests.
        ArrayList<InterestTag> list = tagAdapter.getSelectedTags();
        if (list == null) {
            AppController.getInstance().getDeviceController().requestUpdateInterest(request, deviceInfo.getInterestTags(), sex, birthday);
        } else {
            AppController.getInstance().getDeviceController().requestUpdateInterest(request, list, sex, birthday);
        }
    }

    // 孩子本机信息
    private void initData() {
        // A null device, family or child list throws NullPointerException here; the catch logs it
        // and finishes, and onCreate checks isFinishing.
        try {
            deviceInfo = (DeviceInfo2) getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO");
            if (deviceInfo == null) {
                deviceInfo = AppController.getInstance().getDeviceController().getCurrentDevice();
            }

            // 当前孩子信息
            for (ChildInfo temp : AppController.getInstance().getFamilyController().getFamily(deviceInfo.getBindFamilyId()).getChildList()) {
                if (temp.getChildId().equals(deviceInfo.getBindTargetId())) {
                    sex = temp.getSex();
                    birthday = temp.getBirthday();
                }
            }
        } catch (NullPointerException e) {
            LogUtil.error("DeviceInterestActivity", "internal error.");
            finish();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundColor(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextStyle(introView, "text_size_label_5", "text_color_label_3");
        ViewStyles.setBackgroundColor(introView, "color_bg_1");
        ViewStyles.setBackgroundColor(childRecyclerView, "color_bg_1");
        ViewStyles.setBackgroundColor(tagRecyclerView, "color_bg_1");

        // 刷新标签列表皮肤
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled editors return no data, so only RESULT_OK results are read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4: {
                    // The editor returns the new sex under the same key the default was sent with.
                    sex = (Sex) data.getSerializableExtra("modify_key_default_sex");
                    sexItem.setTitle(sex.string(this));
                    childRecyclerView.getAdapter().notifyDataSetChanged();
                }
                break;

                case 5: {
                    // The stored birthday and the age row are both updated, so a later save sends
                    // the new date.
                    Date newBirthday = (Date) data.getSerializableExtra("modify_key_default_birthday");
                    birthday = newBirthday;
                    ageItem.setTitle(BirthdayUtil.getAgeText(newBirthday));
                    childRecyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_interest);
        initData();
        // If initData failed and finished the activity, view setup is skipped, since initView
        // needs sex.
        if (isFinishing()) {
            return;
        }
        initView();
        refreshSkin();
        loadTags();
    }

    /**
     * Turns a tree of tag groups into a flat row list: each group's title row, then its tags, then
     * the sub-groups of its selected tags. Selection state lives on the InterestTag objects
     * themselves, and the row list is rebuilt in getItemCount. So toggling a tag and notifying
     * shows or hides its child groups.
     */
    protected class TagAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        protected static final int TYPE_TITLE = 0; // 标题
        protected static final int TYPE_TAG = 1; // 标签
        // 列表数据
        private ArrayList<TagGroup> allGroups;
        // 选中数据
        private ArrayList<InterestTag> selectedTags;
        // adapter数据
        private ArrayList<Object> items = new ArrayList<>();

        /**
         * Adds a title row, then every tag, then recurses into each selected tag's child group.
         * Selected sub-groups therefore follow all of this group's tags. Example: A = [a1
         * (selected, child B = [b1]), a2] gives rows A, a1, a2, B, b1. A null or empty group adds
         * no rows, not even a title.
         */
        private void addGroup(TagGroup tag) {
            ArrayList<InterestTag> list;
            if (tag != null) {
                list = tag.getTagList();
                if (list != null && list.size() > 0) {
                    // Whether the group has sub-levels is judged only from its first tag.
                    boolean isTag = list.get(0).getChildInfo() != null;
                    if (isTag) {
                        // 首项带下级标签时重置该组的选择模式
                        tag.setSelectMode(0);
                    }
                    items.add(tag);
                    items.addAll(list);

                    for (InterestTag tag_tag : list) {
                        if (tag_tag.isSelected() && tag_tag.getChildInfo() != null) {
                            // 当前为选中项，所有子标签都需要添加
                            addGroup(tag_tag.getChildInfo());
                        }
                    }
                }
            }
        }

        // 将孩子已有兴趣点标记为选中
        private void initSelection() {
            if (allGroups != null) {
                for (TagGroup item : allGroups) {
                    markSelection(item);
                }
            }
        }

        /**
         * Sets each tag's selected flag from membership in selectedTags (by equals). In a group
         * whose first tag has children, it stops at the first selected tag and recurses into its
         * child group. If none is selected, it selects the first tag and recurses into that.
         * Example: [x, y, z] with y chosen sets x false and y true, visits y's children, and
         * leaves z unchanged. A single-select flat group stops at its first selected tag; a
         * multi-select flat group sets every tag.
         */
        private void markSelection(TagGroup tag) {
            if (tag != null) {
                ArrayList<InterestTag> list = tag.getTagList();
                if (list != null && list.size() > 0) {
                    InterestTag firstTag = list.get(0);
                    boolean isTag = firstTag.getChildInfo() != null;
                    for (InterestTag item : list) {
                        boolean inChoose = selectedTags.contains(item);
                        item.setSelected(inChoose);

                        // 遍历到的标签，其中选中的项，则下级标签也需遍历
                        if (isTag) {
                            if (inChoose) {
                                markSelection(item.getChildInfo());
                                break;
                            } else if (list.indexOf(item) == (list.size() - 1)) {
                                // 当前项都没有选中时，则默认选中前面项中第一条数据
                                firstTag.setSelected(true);
                                markSelection(firstTag.getChildInfo());
                                break;
                            }
                        } else if (tag.isSingleSelect()){
                            // 如果标签是单选，则发现一处选中则直接退出
                            if (inChoose) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // 递归取消选中标签及其所有下级标签
        private void unselectTag(InterestTag tag) {
            if (tag != null) {
                tag.setSelected(false);
                if (tag.getChildInfo() != null && tag.getChildInfo().getTagList() != null) {
                    for (InterestTag item : tag.getChildInfo().getTagList()) {
                        unselectTag(item);
                    }
                }
            }
        }

        /**
         * Title rows span all three columns; the cast holds because this adapter is only used with
         * the StaggeredGridLayoutManager.
         */
        private void setFullSpan(RecyclerView.ViewHolder holder) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }

        // 得到选中的标签集合
        public ArrayList<InterestTag> getSelectedTags() {
            // Returns null when there are no rows. Otherwise it returns a new list of selected
            // tags in display order, taken only from visible rows; tags under an unselected parent
            // are not rows and are left out.
            if (!items.isEmpty()) {
            ArrayList<InterestTag> list = new ArrayList<InterestTag>();
            for (Object item : items) {
                if (item instanceof InterestTag) {
                    InterestTag tag = (InterestTag) item;
                    if (tag.isSelected()) {
                        list.add(tag);
                    }
                }
            }
            return list;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Skin is applied to every holder first; tag rows apply it again below, after their
            // selected flag is set.
            holder.updateSkin();

            // 填充数据
            Object object = items.get(position);
            if (holder instanceof TitleViewHolder && object instanceof TagGroup) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                TagGroup tag = (TagGroup) object;
                StringBuilder builder = new StringBuilder();
                builder.append(tag.getTitle());
                builder.append("：");
                if (tag.isSingleSelect()) {
                    builder.append(String.format("（%1$s）", getString(R.string.single_select)));
                }
                titleViewHolder.titleView.setText(builder.toString());
                // The full-span flag is set on every bind because a recycled title holder may have
                // been laid out for another row.
                setFullSpan(titleViewHolder);
            } else if (holder instanceof ViewHolder && object instanceof InterestTag) {
                ViewHolder viewHolder = (ViewHolder) holder;
                InterestTag tag = (InterestTag) object;
                // A new listener on each bind captures this row's tag and holder.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = !tag.isSelected();
                        tag.setSelected(checked);
                        if (checked) {
                            // 所属分组为单选时，取消同级其他选中项
                            for (int superiorTagPosition = holder.getAdapterPosition() - 1; superiorTagPosition >= 0; superiorTagPosition--) {
                                Object item = items.get(superiorTagPosition);
                                if (item instanceof TagGroup) {
                                    TagGroup superiorTag = (TagGroup) item;
                                    if (superiorTag.isSingleSelect()) { // 是单选
                                        // For a single-select group, this scans the consecutive
                                        // tag rows after the title and stops at the next title.
                                        // Every other selected tag is cleared together with its
                                        // subtree. Example: rows [G (single), t1 selected, t2];
                                        // clicking t2 reaches G at 0, scans 1 to 2 and clears t1.
                                        for (int i = superiorTagPosition + 1; i < items.size(); i++) {
                                            Object subItem = items.get(i);
                                            if (subItem instanceof InterestTag) {
                                                InterestTag subTag = (InterestTag) items.get(i);
                                                if (subTag.isSelected() && !subTag.equals(tag)) {
                                                    unselectTag(subTag);
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    // Only the nearest group is checked, whether or not it is
                                    // single-select.
                                    break;
                                }
                            }
                        } else {
                            // 标签未被选择时递归反选下级选中项
                            unselectTag(tag);
                        }
                        // A full refresh is needed because the row count can change when child
                        // groups appear or disappear.
                        notifyDataSetChanged();
                    }
                });
                // The view's selected flag chooses the style in ViewHolder.applySkin, so applySkin
                // is called again right after setting it.
                viewHolder.itemView.setSelected(tag.isSelected());
                viewHolder.applySkin(viewHolder.itemView.getContext());
                viewHolder.titleView.setText(tag.getTagName());
            }
        }

        @Override
        public int getItemCount() {
            // items is rebuilt from allGroups on every call, and the other methods index into it.
            // It must reflect the current selection, which is why it is rebuilt after each notify.
            items.clear();
            // 构建列表数据
            if (allGroups != null) {
                for (TagGroup item : allGroups) {
                    addGroup(item);
                }
            }
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = items.get(position);
            // Group objects are title rows; every other element is a tag row.
            return object instanceof TagGroup ? TYPE_TITLE : TYPE_TAG;
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TITLE: return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tag_title, parent, false));
                case TYPE_TAG: return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tag, parent, false));
                default: return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tag, parent, false));
            }
        }

        public void setData(ArrayList<TagGroup> tags, ArrayList<InterestTag> selectedTags) {
            allGroups = tags; // 所有标签
            // Used only by markSelection for the initial marking; later changes are made on the
            // tags themselves.
            this.selectedTags = selectedTags; // 已选中的标签

            initSelection(); // 为所有标签设置初始选中状态

            notifyDataSetChanged();
        }

        protected class TitleViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                // Title rows have only the section text style, with no background.
                ViewStyles.setTextStyle(titleView, "text_size_section_2", "text_color_section_3");
            }
        }

        // 标签
        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                // Selected and unselected tags use different text colours and background
                // drawables, read from skin keys.
                if (itemView.isSelected()) {
                    ViewStyles.setButtonStyle(context, titleView, "text_size_button_3", "text_color_button_1", "ic_btn_bg_corner2_2");
                } else {
                    ViewStyles.setButtonStyle(context, titleView, "text_size_button_3", "text_color_button_8", "ic_btn_bg_corner2_5");
                }
            }
        }
    }
}
