/*
 * Shows one album as a RecyclerView list. Row 0 is a banner built from the album, and each later
 * row is a track drawn as either a single-track row or a dictation row, chosen by the album's
 * type. Track row n reads items.get(n - 1), so the index shown on track rows starts at 1. The
 * adapter's expanded flag decides whether the banner description is shown in full, and toggling it
 * rebinds only row 0. Tapping an unselected heart sends a collection request whose task shows and
 * hides the activity's loading view and rebinds the whole list on success.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SingleViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ObsaLinAlbumAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder>{

    /**
     * The activity is held weakly. The request task and the heart-removal dialog both read it, and
     * it can be null once the activity is gone.
     */
    private WeakReference<BaseActivity> activityRef;
    private AlbumInfo2 album;
    private ArrayList<AlbumTrack> items;
    /**
     * May be null; both track-row click handlers check it before calling onItem.
     */
    private ObsaLinItemCallback itemClickListener;
    /**
     * A null listener hides the banner's add-plan button.
     */
    private View.OnClickListener addPlanListener;
    /**
     * Shared by every bind of the banner row. It starts collapsed, is set only by the expand and
     * collapse clicks, and lasts as long as this adapter.
     */
    private boolean expanded = false;

    /**
     * Row 0 is always the banner. Every track row uses the dictation type when album.getType() is
     * 1, and the single type otherwise.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_DICTATION = 2;

    public ObsaLinAlbumAdapter(
            BaseActivity context,
            AlbumInfo2 album,
            ArrayList<AlbumTrack> items,
            ObsaLinItemCallback itemClickListener,
            View.OnClickListener addPlanListener
    ) {
        this.activityRef = new WeakReference<>(context);
        this.album = album;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.addPlanListener = addPlanListener;
    }

    private boolean isEllipsized(TextView textView) {
        if (textView == null) {
            return false;
        }
        TextUtils.TruncateAt ellipsize = textView.getEllipsize();
        if (ellipsize == null || TextUtils.TruncateAt.MARQUEE.equals(ellipsize)) {
            return false;
        }
        // getLayout is null until the view has been laid out, and in that case the method reports
        // false. For this reason the banner calls it from a posted Runnable.
        Layout layout = textView.getLayout();
        boolean isEllipsized = false;
        if (layout != null) {
            for (int i = 0; i < layout.getLineCount(); i++) {
                int ellipsisCount = layout.getEllipsisCount(i);
                if (ellipsisCount > 0) {
                    isEllipsized = true;
                } else {
                    isEllipsized = false;
                }
                if (isEllipsized) {
                    break;
                }
            }
            return isEllipsized;
        }
        return isEllipsized;
    }

    /**
     * Wraps the single resource in a one-element list because the collection request takes a list.
     */
    private void addGrowthPlan(ResourceInfo resInfo) {
        ArrayList<ResourceInfo> reqList = new ArrayList<>();
        reqList.add(resInfo);
        sendAddPlanRequest(reqList);
    }

    /**
     * The task can run more than once for the same request. While the request is Getting, it shows
     * loading and returns. It does nothing until the request is finished, and only then does it
     * hide loading and handle the result.
     */
    private void sendAddPlanRequest(final ArrayList<ResourceInfo> checkedResList) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity context = activityRef.get();
                // Stops without touching UI when the weakly held activity has been collected or is
                // finishing.
                if (context == null || context.isFinishing()) {
                    return;
                }

                // Returning here keeps hideLoading and the result handling for the finished state
                // only.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    context.showLoading();
                    return;
                }

                if (!productRequest.isFinished()) {
                    return;
                }
                // Hides loading before branching, so both success and failure clear it.
                context.hideLoading();
                // errorCode == 0 means success. Any other value is passed unchanged to the hint
                // dialog.
                if (productRequest.errorCode == 0) {
                    // 成功后通知列表刷新
                    notifyDataSetChanged();
                } else {
                    // On success, notifyDataSetChanged rebinds every row, and each heart re-reads
                    // isCollected, so the tapped heart picks up its new state.
                    DialogUtils.showHintDialog(context, productRequest.errorCode);
                }
            }
        });
        // The task is added before the request is handed to the collection controller, so it is in
        // place for the state changes the controller reports.
        AppController.getInstance().getCollectionController().addCollections(productRequest, checkedResList);
    }

    /**
     * Example: with album type 1, position 3 gives TYPE_DICTATION and position 0 gives
     * TYPE_BANNER. The banner row does not depend on items, so it appears even when the track list
     * is null.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        } else if (album.getType() == 1) {
            return TYPE_DICTATION;
        } else {
            return TYPE_SINGLE;
        }
    }

    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than banner or dictation falls through to the single-track layout.
        switch (viewType) {
            case TYPE_BANNER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_obsalin_album_banner, parent, false);
                return new AlbumBannerViewHolder(view);
            }
            case TYPE_DICTATION: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_obsalin_dictation, parent, false);
                return new DictationViewHolder(view);
            }
            case TYPE_SINGLE:
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_obsalin_single, parent, false);
                return new SingleViewHolder(view);
            }
        }
    }

    /**
     * The skin is re-applied on every bind before any data is set. The branches below pick the
     * binding by holder class rather than by view type.
     */
    @Override
    public void onBindViewHolder(RecyclerViewSkinViewHolder holder, final int position) {
        holder.updateSkin();

        if (holder instanceof AlbumBannerViewHolder) {
            final AlbumBannerViewHolder bannerViewHolder = (AlbumBannerViewHolder) holder;
            // Loads the album cover as a bitmap, with a skin-provided placeholder shown until the
            // image arrives.
            Glide.with(bannerViewHolder.itemView.getContext())
                    .asBitmap()
                    .load(this.album.getCoverUrl()) // 封面url
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .into(bannerViewHolder.iconView);
            // A null or empty tag list hides the whole tag row. Otherwise only the first three
            // tags are used, and each is shown only when non-empty. For example, tags ["a", "",
            // "c"] show tag 1 as "a", hide tag 2, and show tag 3 as "c".
            if (this.album.getTags() == null || this.album.getTags().isEmpty()) {
                bannerViewHolder.tagLayout.setVisibility(View.GONE);
            } else {
                bannerViewHolder.tagLayout.setVisibility(View.VISIBLE);
                if (this.album.getTags().size() > 0 && !TextUtils.isEmpty(this.album.getTags().get(0))) {
                    bannerViewHolder.tagView1.setVisibility(View.VISIBLE);
                    bannerViewHolder.tagView1.setText(this.album.getTags().get(0));
                } else {
                    bannerViewHolder.tagView1.setVisibility(View.GONE);
                }
                if (this.album.getTags().size() > 1 && !TextUtils.isEmpty(this.album.getTags().get(1))) {
                    bannerViewHolder.tagView2.setVisibility(View.VISIBLE);
                    bannerViewHolder.tagView2.setText(this.album.getTags().get(1));
                } else {
                    bannerViewHolder.tagView2.setVisibility(View.GONE);
                }
                if (this.album.getTags().size() > 2 && !TextUtils.isEmpty(this.album.getTags().get(2))) {
                    bannerViewHolder.tagView3.setVisibility(View.VISIBLE);
                    bannerViewHolder.tagView3.setText(this.album.getTags().get(2));
                } else {
                    bannerViewHolder.tagView3.setVisibility(View.GONE);
                }
            }
            // Author and play count are put into the string resource formats with String.format.
            // The play count here is not passed through CountFormatter, unlike on the track rows.
            bannerViewHolder.announcerView.setText(String.format(bannerViewHolder.itemView.getContext().getString(R.string.author_is), this.album.getAuthor()));
            bannerViewHolder.playCountView.setText(String.format(bannerViewHolder.itemView.getContext().getString(R.string.count_is), this.album.getPlayCount()));
            // The add-plan button appears only when all three hold: a listener was given, the
            // device has the Task function enabled, and the album can be studied.
            if (addPlanListener == null || !AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.Task) || !this.album.canStudy()) {
                bannerViewHolder.addPlanView.setVisibility(View.GONE);
            } else {
                bannerViewHolder.addPlanView.setVisibility(View.VISIBLE);
                // In the already-added state the button gets a different style, and its click
                // listener is cleared so taps do nothing.
                if (this.album.isAddedToStudyPlan()) {
                    bannerViewHolder.addPlanView.setText(R.string.study_plan_already_added);
                    ViewStyles.setTextStyleAndBackground(bannerViewHolder.itemView.getContext(), bannerViewHolder.addPlanView, "text_size_button_3", "text_color_button_9", "ic_btn_bg_corner2_5");
                    bannerViewHolder.addPlanView.setOnClickListener(null);
                } else {
                    bannerViewHolder.addPlanView.setText(R.string.add_growth_plan);
                    ViewStyles.setTextStyleAndBackground(bannerViewHolder.itemView.getContext(), bannerViewHolder.addPlanView, "text_size_button_3", "text_color_button_1", "ic_btn_bg_corner2_2");
                    bannerViewHolder.addPlanView.setOnClickListener(addPlanListener);
                }
            }
            // An empty or null description hides the whole abstract section, including the expand
            // control.
            if (TextUtils.isEmpty(this.album.getDescription())) {
                bannerViewHolder.abstractLayout.setVisibility(View.GONE);
            } else {
                bannerViewHolder.abstractLayout.setVisibility(View.VISIBLE);
                bannerViewHolder.abstractView.setText(this.album.getDescription());

                // When expanded, the text allows up to 100 lines and the collapse control is
                // always shown. Collapsing clears the flag and rebinds row 0 only.
                if (expanded) {
                    bannerViewHolder.abstractView.setMaxLines(100);
                    bannerViewHolder.expandLayout.setVisibility(View.VISIBLE);
                    bannerViewHolder.expandView.setText(R.string.collapse);
                    ViewStyles.setSelectedStateBackground(bannerViewHolder.itemView.getContext(), bannerViewHolder.arrowView, "ic_folder");
                    bannerViewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expanded = false;
                            notifyItemChanged(0);
                        }
                    });
                } else {
                    // When collapsed, the text is limited to two lines. The truncation check is
                    // posted so it runs after layout, when getLayout is available. The expand
                    // control appears only if the two lines actually cut the text off.
                    bannerViewHolder.abstractView.setMaxLines(2);
                    bannerViewHolder.abstractView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isEllipsized(bannerViewHolder.abstractView)) {
                                bannerViewHolder.expandLayout.setVisibility(View.VISIBLE);
                                bannerViewHolder.expandView.setText(R.string.expand);
                                ViewStyles.setSelectedStateBackground(bannerViewHolder.itemView.getContext(), bannerViewHolder.arrowView, "ic_unfolder");
                                bannerViewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        expanded = true;
                                        notifyItemChanged(0);
                                    }
                                });
                            } else {
                                bannerViewHolder.expandLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof SingleViewHolder) {
            // Row 0 is the banner, so track rows are offset by one. The first track sits at
            // position 1, reads items.get(0), and shows "1" as its index.
            final SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            final AlbumTrack track = items.get(position - 1);
            singleViewHolder.index.setText(String.valueOf(position));
            singleViewHolder.title.setText(track.getName());
            // An empty duration hides both the duration icon and the duration text.
            if (TextUtils.isEmpty(track.getDuration())) {
                singleViewHolder.durationIcon.setVisibility(View.GONE);
                singleViewHolder.duration.setVisibility(View.GONE);
            } else {
                singleViewHolder.durationIcon.setVisibility(View.VISIBLE);
                singleViewHolder.duration.setVisibility(View.VISIBLE);
                singleViewHolder.duration.setText(track.getDuration()); // 展示时长
            }
            singleViewHolder.playCount.setText(CountFormatter.formatCount(track.getPlayCount())); // 播放次数
            // Built once per bind. The same ResourceInfo feeds the collected-state check and both
            // heart actions, so they all refer to the same track.
            final ResourceInfo resInfo = new ResourceInfo(track.getName(), track.getUrl(), 1, track.getResId());
            singleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItem(track);
                    }
                }
            });
            // The heart's selected state reflects the collection state at bind time. It changes
            // only through a rebind or through the removal dialog, which receives the heart view.
            singleViewHolder.heart.setSelected(AppController.getInstance().getCollectionController().isCollected(resInfo));
            singleViewHolder.heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected heart opens the removal confirmation. An unselected heart sends
                    // an add request, and after that succeeds the list rebinds and reselects the
                    // heart.
                    if (singleViewHolder.heart.isSelected()) {
                        // 已选中，点击则取消
                        DialogUtils.confirmRemoveCollectionItem(activityRef.get(),
                                resInfo, singleViewHolder.heart);
                    } else {
                        addGrowthPlan(resInfo);
                    }
                }
            });
            // Visibility follows hasSubtitle, but the holder ignores the call when subtitles are
            // disabled for the device.
            if (track.hasSubtitle()) {
                singleViewHolder.setSubtitleVisibility(View.VISIBLE);
            } else {
                singleViewHolder.setSubtitleVisibility(View.GONE);
            }
        } else if (holder instanceof DictationViewHolder) {
            // Uses the same one-row offset as the single rows. This row shows a page value instead
            // of duration, and has no heart.
            final DictationViewHolder dictationViewHolder = (DictationViewHolder) holder;
            final AlbumTrack track = items.get(position - 1);
            dictationViewHolder.indexView.setText(String.valueOf(position));
            dictationViewHolder.titleView.setText(track.getName());
            dictationViewHolder.playCountView.setText(CountFormatter.formatCount(track.getPlayCount())); // 播放次数
            dictationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItem(track);
                    }
                }
            });
            dictationViewHolder.pageView.setText(track.getPage());
            if (track.hasSubtitle()) {
                dictationViewHolder.setSubtitleVisibility(View.VISIBLE);
            } else {
                dictationViewHolder.setSubtitleVisibility(View.GONE);
            }
        }
    }

    // one banner row followed by the tracks
    @Override
    public int getItemCount() {
        // A null track list still gives a count of 1, so the banner shows alone.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * Looks up the banner's child views once at creation, so onBindViewHolder can set them without
     * searching the view tree again.
     */
    private class AlbumBannerViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView decorationView;
        private final ImageView iconView;
        private final TextView tagView1;
        private final TextView tagView2;
        private final TextView tagView3;
        private final TextView announcerView;
        private final TextView playCountView;
        private final TextView abstractView;
        private final TextView expandView;
        private final ImageView arrowView;
        private final TextView addPlanView;
        private final LinearLayout tagLayout;
        private final LinearLayout abstractLayout;
        private final FrameLayout expandLayout;

        private AlbumBannerViewHolder(View itemView) {
            super(itemView);
            this.decorationView = (ImageView) itemView.findViewById(R.id.iv_item_icon_decoration);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            this.arrowView = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
            this.tagView1 = (TextView) itemView.findViewById(R.id.tv_item_tag_1);
            this.tagView2 = (TextView) itemView.findViewById(R.id.tv_item_tag_2);
            this.tagView3 = (TextView) itemView.findViewById(R.id.tv_item_tag_3);
            this.announcerView = (TextView) itemView.findViewById(R.id.tv_item_announcer);
            this.playCountView = (TextView) itemView.findViewById(R.id.tv_item_play_count);
            this.addPlanView = (TextView) itemView.findViewById(R.id.tv_item_add_study_plan);
            this.abstractView = (TextView) itemView.findViewById(R.id.tv_item_abstract);
            this.expandView = (TextView) itemView.findViewById(R.id.tv_item_expand);
            this.tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_tag);
            this.abstractLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_abstract);
            this.expandLayout = (FrameLayout) itemView.findViewById(R.id.fl_item_expand);
        }

        /**
         * The three tag views share a text style but get strokes in three different button colors.
         * The abstract title has no field and is looked up from the view on each skin pass.
         */
        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSolidBackground(itemView, "color_bg_1");
            ViewStyles.loadImageInto(context, decorationView, "ic_ximalaya_album_decoration");

            ViewStyles.setTextSizeAndColor(tagView1, "text_size_label_10", "text_color_label_9");
            ViewStyles.setTextSizeAndColor(tagView2, "text_size_label_10", "text_color_label_9");
            ViewStyles.setTextSizeAndColor(tagView3, "text_size_label_10", "text_color_label_9");
            ViewStyles.setStrokedBackground(tagView1, "color_button_1", "radius_button_2");
            ViewStyles.setStrokedBackground(tagView2, "color_button_2", "radius_button_2");
            ViewStyles.setStrokedBackground(tagView3, "color_button_3", "radius_button_2");

            ViewStyles.setTextSizeAndColor(announcerView, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(playCountView, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_item_abstract_title), "text_size_cell_6", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(abstractView, "text_size_cell_6", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_item_expand), "text_size_cell_6", "text_color_cell_2");
        }
    }

    /**
     * Reads the subtitle setting and the right padding once when the holder is created. A change
     * to the device's subtitle setting therefore reaches only holders created after it.
     */
    protected class DictationViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView indexView;
        private final TextView titleView;
        private final TextView playCountView;
        private final ImageView subtitleView;
        private final TextView pageView;
        private int rightPadding;
        private boolean subtitleEnabled;

        public DictationViewHolder(View itemView) {
            super(itemView);
            this.indexView = (TextView) itemView.findViewById(R.id.tv_item_index);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            this.playCountView = (TextView) itemView.findViewById(R.id.tv_item_play_count);
            this.pageView = (TextView) itemView.findViewById(R.id.tv_item_page);
            this.subtitleView = (ImageView) itemView.findViewById(R.id.iv_item_subtitle);
            // The padding reserved on the title's right when the subtitle icon is not GONE, so the
            // title does not run under the icon.
            this.rightPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_26);
            this.subtitleEnabled = AppController.getInstance().getDeviceController().isSubtitleInAlbum();
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(indexView, "text_size_cell_1",
                    "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3",
                    "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(playCountView, "text_size_cell_5",
                    "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(playCountView, "text_size_cell_5",
                    "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(pageView, "text_size_cell_6",
                    "text_color_cell_2");
            ViewStyles.loadImageInto(context,
                    (ImageView) itemView.findViewById(R.id.iv_item_play_count),
                    "ic_headphone");

            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.loadImageInto(context, subtitleView, "ic_subtitles");
        }

        /**
         * Does nothing when subtitles are disabled, leaving the icon and padding as the layout
         * defines them. Otherwise it sets the icon's visibility and pads the title: 0 when GONE,
         * and rightPadding for VISIBLE or INVISIBLE. For example, INVISIBLE still keeps the
         * padding.
         */
        public void setSubtitleVisibility(int subtitleVisibility) {
            if (!subtitleEnabled) {
                return;
            }
            subtitleView.setVisibility(subtitleVisibility);
            if (subtitleView.getVisibility() == View.GONE) {
                titleView.setPadding(0, 0, 0, 0);
            } else {
                titleView.setPadding(0, 0, rightPadding, 0);
            }
        }
    }
}
