/*
 * Shows a list of content items as rows with a cover image, title, optional duration and play
 * count. Tapping a row opens a list dialog with a download entry and a save entry. Each entry
 * either hands the item to the device controller or, when no device is bound, opens the content
 * guide screen. Each controller call carries a fresh OurRequest whose one task reads the request's
 * state when it runs: while Getting it shows loading, and once finished it hides loading and shows
 * a result dialog. The activity is reached only through a weak reference.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 专辑儿歌列表适配器
 */
public class SinglesAdapter extends RecyclerView.Adapter<SinglesAdapter.ContentViewHolder> {
    /**
     * Held weakly so the adapter does not keep the activity alive; every use calls get(), and the
     * request tasks return early when it has been cleared.
     */
    private WeakReference<BaseActivity> activityRef;
    private ArrayList<ContentItem> items;  // 内容列表
    private int contentType;  // 内容类型
    /**
     * Assigned only when contentType is 4; for any other type it keeps the int default of 0, and
     * that value is what Glide receives as its error image.
     */
    private int errorRes;  // 加载出错时显示的图片
    private int placeholderRes;  // 加载中显示的图片

    /**
     * 构造方法
     */
    public SinglesAdapter(BaseActivity activity, int contentType, ArrayList<ContentItem> items) {
        this.activityRef = new WeakReference<>(activity);
        this.contentType = contentType;
        this.items = items;
        // Resolved by name through the skin controller when the adapter is built, so the
        // placeholder follows the skin active at construction time.
        placeholderRes = AppController.getInstance().getSkinController().getDrawableId("ic_content_placeholder");
        if (contentType == 4) {
            errorRes = R.drawable.thirdparty_player_loading_fail_bg;
        }
    }

    @Override
    public SinglesAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SinglesAdapter.ContentViewHolder holder, final int position) {
        bindContentViewHolder(holder, position);
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row view itself; passing
     * the parent still lets the row's layout params be read.
     */
    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thirdparty_singles, parent, false));
    }

    public void bindContentViewHolder(SinglesAdapter.ContentViewHolder holder, int position) {
        // 刷新主题
        holder.refreshTheme();

        // Binding runs only for positions below getItemCount, which is 0 when items is null, so
        // this lookup never runs on a null list.
        final ContentItem contentInfo = items.get(position);

        // The cover loads as a bitmap, shows the placeholder while loading and errorRes on
        // failure, and is scaled with fitCenter.
        Glide.with(holder.itemView.getContext()).asBitmap().load(contentInfo.getCoverUrl())
                .placeholder(placeholderRes)
                .error(errorRes)
                .fitCenter()
                .into(holder.thumbnail);
        holder.titleText.setText(contentInfo.getTitle());
        // 设置音频时长
        if (contentInfo.getDuration() == 0) {  // 时间为 0 时，隐藏时钟图标和时间数字
            holder.clockIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        } else {  // 否则，显示图标和时间数字
            // Both branches set visibility explicitly because a recycled holder may still have
            // these views hidden from an earlier item whose duration was 0.
            holder.clockIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            String dur = TimeFormatter.formatDuration(contentInfo.getDuration());
            holder.durationText.setText(dur);
        }
        // 设置收听次数
        holder.sizeText.setText(CountFormatter.formatCount(contentInfo.getPlayCount()));
        /**
         * 弹出对话框
         */
        final ResourceInfo item = new ResourceInfo(contentInfo.getTitle(), contentInfo.getUrl(), contentType, contentInfo.getId());
        // The ResourceInfo is built once per bind and shared by both dialog actions; a new dialog
        // and item list are built on every tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries appear in the order added: download first, then save.
                ArrayList<ListDialog.DialogItemAdapter.DialogItem> itemList = new ArrayList<>();
                String str = activityRef.get().getString(R.string.button_download);
                itemList.add(new ListDialog.DialogItemAdapter.DialogItem(str,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Whether a device is bound is checked when the entry is clicked,
                                // not when the row was bound, so the state at click time decides
                                // between the request and the guide screen.
                                if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                    downloadItem(item);
                                } else {
                                    // The intent takes the clicked view's context, but it is
                                    // started through the activity held by the weak reference.
                                    Intent intent = new Intent(view.getContext(), ContentGuideActivity.class);
                                    activityRef.get().startActivity(intent);
                                }
                            }
                        }));
                // The same str variable is reused for the second label; the first entry already
                // holds its own text.
                str = activityRef.get().getString(R.string.button_save);
                itemList.add(new ListDialog.DialogItemAdapter.DialogItem(str,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AppController.getInstance().getDeviceController().isDeviceBound()) {
                                    saveItem(item);
                                } else {
                                    Intent intent = new Intent(view.getContext(), ContentGuideActivity.class);
                                    activityRef.get().startActivity(intent);
                                }
                            }
                        }));
                // The dialog shows the entries as a vertical list with dividers between them.
                new ListDialog.Builder(view.getContext())
                        .setLayoutManager(new LinearLayoutManager(view.getContext()))
                        .addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new ListDialog.DialogItemAdapter(itemList))
                        .showDialog();
            }
        });

        // 隐藏字幕
        holder.subtitleText.setText("");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Each row view's children are looked up once in the constructor, so binding reuses these
     * fields instead of searching the view tree on every bind.
     */
    public class ContentViewHolder extends BaseThemeHolder {
        private final ImageView thumbnail;  // 图片
        private final ImageView clockIcon;   // 时间
        private final TextView titleText;   // 音频名称
        private final TextView durationText; // 时间
        private final TextView sizeText;    // 数量
        private final TextView subtitleText;    // 字幕
        private final ImageView subtitleIcon;    // 字幕
        private int cellPadding;
        private boolean vipEnabled;

        public ContentViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.item_thirdparty_singles_image_view_image);
            clockIcon = (ImageView) itemView.findViewById(R.id.item_thirdparty_singles_image_view_clock_icon);
            titleText = (TextView) itemView.findViewById(R.id.item_thirdparty_singles_text_view_name);
            durationText = (TextView) itemView.findViewById(R.id.item_thirdparty_singles_text_view_duration);
            sizeText = (TextView) itemView.findViewById(R.id.item_thirdparty_singles_text_view_singles_size);
            subtitleText = (TextView) itemView.findViewById(R.id.item_thirdparty_singles_text_view_subtitle);
            subtitleIcon = (ImageView) itemView.findViewById(R.id.item_thirdparty_singles_image_view_subtitle);
            // Read in pixels from the cell_padding dimension resource.
            cellPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cell_padding);
        }

        /**
         * Styling goes through resource names that ViewStyler resolves. The bind method calls
         * refreshTheme on every bind, before any content is set.
         */
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(titleText, "text_size_cell_3", "text_color_cell_1");  // 标题
            ViewStyler.styleText(durationText, "text_size_cell_5", "text_color_cell_2");  // 时间
            ViewStyler.styleText(sizeText, "text_size_cell_5", "text_color_cell_2");  // 大小
            ViewStyler.loadImageResource(context, clockIcon, "ic_album_clock");
            // The headphone icon has no field and is looked up in the row view each time the theme
            // is applied.
            ViewStyler.loadImageResource(context, (ImageView)
                    itemView.findViewById(R.id.item_thirdparty_singles_image_view_headphone_icon), "ic_headphone");
            ViewStyler.styleText(subtitleText, "text_size_cell_7", "text_color_cell_2");  // 字幕文本

            // Gives the whole row a background that shows a pressed state when tapped.
            ViewStyler.applyPressedBackground(itemView, "color_cell_1");
            ViewStyler.loadImageResource(context, subtitleIcon, "ic_subtitles");
        }

    }

    /**
     * 下载资源
     */
    private void downloadItem(final ResourceInfo item) {
        // The request is final so the task below can read its state and errorCode; the controller
        // receives this same object, which links the task to the call's progress.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = activityRef.get();
                // If the activity has been cleared, the task does nothing, so no loading indicator
                // or dialog is shown.
                if (activity == null) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    // An errorCode of 0 takes the success path, which shows a dialog for code 0
                    // with the device name hint appended. Any other code shows the dialog chosen
                    // for that code alone.
                    if (request.errorCode == 0) {
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, FaultTextResolver.getDeviceNameHint());
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });
        // The task is added before the request is handed to the controller, so it is already
        // registered when the controller starts working with the request.
        AppController.getInstance().getDeviceController().loadDevice(request, item);
    }

    /**
     * 保存资源
     */
    private void saveItem(final ResourceInfo item) {
        // Same flow as downloadItem. The differences are the controller method called and the
        // model hint shown when errorCode is 0.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (request.isFinished()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        DialogHelper.showDialogWithMessage(activity, request.errorCode, FaultTextResolver.getDeviceModelHint());
                    } else {
                        DialogHelper.showDialog(activity, request.errorCode);
                    }
                }
            }
        });
        // As with the download path, the task is added before this call hands over the request.
        AppController.getInstance().getDeviceController().loadSingleItem(request, item);
    }
}
