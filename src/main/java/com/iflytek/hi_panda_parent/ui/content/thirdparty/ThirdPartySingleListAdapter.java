/*
 * Lists single tracks from a third-party source and lets the user send one to a bound device. Each
 * bind builds a ResourceInfo for its track and attaches an ItemMenuClickListener, whose dialog
 * choices call back into playOnDevice or addToDevicePlayList here. Those methods build an
 * OurRequest and attach a task that shows loading while the request is in the Getting state and a
 * result dialog once it is finished, then hand the request to the device service. The activity is
 * reached through activityRef, which the menu listeners in this package also read.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThirdPartySingleListAdapter extends RecyclerView.Adapter<ThirdPartySingleListAdapter.SingleViewHolder> {

    /**
     * Package-private so the menu listeners can start activities and read strings; the task
     * callbacks return early once it has been cleared.
     */
    WeakReference<BaseActivity> activityRef;
    private ArrayList<ContentItem> items;
    /**
     * Passed into every ResourceInfo as its type; a value of 4 also selects the fallback image.
     */
    private int listType;
    private int placeholderRes;
    /**
     * Stays 0 unless listType is 4.
     */
    private int bannerRes;

    public ThirdPartySingleListAdapter(BaseActivity activity, int activityPlayListType, ArrayList<ContentItem> items) {
        activityRef = new WeakReference<BaseActivity>(activity);
        this.listType = activityPlayListType;
        this.items = items;
        placeholderRes = AppController.getInstance().getSkinManager()
                .getResourceId("ic_content_placeholder");
        if (listType == 4) {
            bannerRes = R.drawable.common_kaola_content_pic;
        }
    }

    /**
     * Sends one item to the device through loadSingleItem. Progress and the result are shown by
     * the task attached to the request.
     */
    final void playOnDevice(ResourceInfo item) {
        // The task and the service call share this request object, so the task reads state and
        // errorCode from the same object the service receives.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = activityRef.get();
                // The activity may have been destroyed before the request reports back; with no
                // activity there is nothing to show, so the task does nothing.
                if (activity == null) {
                    return;
                }
                // States other than Getting and finished fall through with no change to the UI.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    // Loading is hidden first so the result dialog is not shown under the spinner.
                    activity.hideLoading();
                    // The result code is read from errorCode. A value of 0 shows the play hint, and
                    // any other value shows the hint dialog for that code.
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        // A zero code still passes errorCode (0) to the dialog, with the text from
                        // buildPushHint.
                        DialogUtils.showDialogWithMessage(activity,
                                errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(activity, errorCode);
                    }
                }
            }
        });
        // The task is added before this call, so it is already attached when the service receives
        // the request.
        AppController.getInstance().getDeviceService()
                .loadSingleItem(productRequest, item);
    }

    /**
     * Same flow as playOnDevice, but it sends an add-to-playlist request and shows the play hint
     * when the code is 0.
     */
    final void addToDevicePlayList(ResourceInfo item) {
        // Builds a fresh request on each call, as playOnDevice does, so two taps produce two
        // independent requests and two dialogs.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        // Here the success text comes from buildPlayHint.
                        DialogUtils.showDialogWithMessage(activity,
                                errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(activity, errorCode);
                    }
                }
            }
        });
        // This path uses loadDevice instead of loadSingleItem.
        AppController.getInstance().getDeviceService()
                .loadDevice(productRequest, item);
    }

    @NonNull
    @Override
    public SingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SingleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_content_search_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SingleViewHolder holder, int position) {
        holder.updateSkin();
        // There is no header row, so position indexes items directly.
        final ContentItem item = items.get(position);
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .load(item.getCoverUrl())
                .placeholder(placeholderRes)
                .error(bannerRes)
                .fitCenter()
                .into(holder.icon);
        holder.title.setText(item.getTitle());
        // A duration of 0 hides both the clock icon and the text. Any nonzero value shows them
        // again, which is needed because recycled holders keep their previous visibility.
        if (item.getDuration() == 0) {
            holder.timeIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        } else {
            holder.timeIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(DateUtil.formatDurationMs(item.getDuration()));
        }
        holder.playCountText.setText(CountFormatter.formatCount(item.getPlayCount()));
        // Built on each bind with listType as the type, so listType 4 gives ResourceInfo(title,
        // url, 4, id).
        final ResourceInfo resourceItem = new ResourceInfo(item.getTitle(), item.getUrl(),
                listType, item.getId());
        holder.itemView.setOnClickListener(new ItemMenuClickListener(this, resourceItem));
        // Cleared on each bind so a recycled row does not keep old type text.
        holder.typeText.setText("");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class SingleViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView icon;
        private ImageView timeIcon;
        private TextView title;
        private TextView durationText;
        private TextView playCountText;
        private TextView typeText;
        private ImageView subtitleIcon;
        /**
         * Right padding from size_26, applied to the title while the subtitle icon is visible so
         * the title leaves room for it.
         */
        private int titlePaddingRight;
        /**
         * Read once from the device service when the holder is created; a later change does not
         * reach holders that already exist.
         */
        private boolean subtitleEnabled;

        public SingleViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            timeIcon = (ImageView) itemView.findViewById(R.id.iv_item_time_length);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            durationText = (TextView) itemView.findViewById(R.id.tv_item_time_length);
            playCountText = (TextView) itemView.findViewById(R.id.tv_item_play_count);
            typeText = (TextView) itemView.findViewById(R.id.tv_item_type);
            subtitleIcon = (ImageView) itemView.findViewById(R.id.iv_item_subtitle);
            titlePaddingRight = itemView.getContext().
                    getResources().getDimensionPixelSize(R.dimen.size_26);
            this.subtitleEnabled = AppController.getInstance().getDeviceService().isSubtitleInAlbum();
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(durationText, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(playCountText, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, timeIcon, "ic_album_clock");
            // Looked up on every skin update instead of being cached in the constructor.
            ImageView headphone = itemView.findViewById(R.id.iv_item_play_count);
            ViewStyles.loadImageInto(context, headphone, "ic_headphone");
            ViewStyles.setTextSizeAndColor(typeText,
                    "text_size_cell_7", "text_color_cell_2");
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.loadImageInto(context, subtitleIcon, "ic_subtitles");
        }

        /**
         * Does nothing when subtitles are disabled for this holder; otherwise it shows or hides
         * the icon and adjusts the title padding to match.
         */
        public void setSubtitleVisibility(int visibility) {
            if (!this.subtitleEnabled) {
                return;
            }
            subtitleIcon.setVisibility(visibility);
            // Reads the visibility back, so VISIBLE and INVISIBLE both keep the padding and only
            // GONE removes it.
            if (subtitleIcon.getVisibility() == View.GONE) {
                title.setPadding(0, 0, 0, 0);
            } else {
                title.setPadding(0, 0, titlePaddingRight, 0);
            }
        }
    }

}
