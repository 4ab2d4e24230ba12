/*
 * Shows an album detail screen as one list: position 0 is a header with cover, up to three tags,
 * announcer, play count and a collapsible intro, and each later position is one track of the
 * album. Tapping a track goes to the supplied listener. The collect icon either opens the favorite
 * dialog or sends an add-collection request whose task drives the loading indicator and the icon
 * state. The adapter-wide isExpanded flag is read by every header bind and is flipped only by the
 * expand button, which then rebinds position 0.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.DetailCellHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Held weakly so a pending collect request does not keep the activity alive; collectTrack's
     * task reads it and skips all UI work once it is gone or finishing.
     */
    private WeakReference<BaseActivity> activityRef;
    /**
     * May be null, in which case the list holds only the header; index i here is shown at adapter
     * position i + 1.
     */
    private List<Track> tracks;
    /**
     * May be null; the header then falls back to empty or zero values, and the tags and intro
     * sections are hidden.
     */
    private Album album;
    /**
     * May be null; track taps are then ignored.
     */
    private TrackClickListener trackClickListener;
    /**
     * One flag for the whole adapter rather than per holder, so the header keeps its expanded or
     * collapsed state across rebinds and recycling.
     */
    private boolean isExpanded = false;

    /**
     * Replaces the album without notifying, so a caller must refresh position 0 or the whole list
     * for the header to show it.
     */
    public void setAlbum(Album album)
    {
        this.album = album;
    }

    public AlbumDetailAdapter(BaseActivity activity, Album album, List<Track> tracks, TrackClickListener trackClickListener)
    {
        activityRef = new WeakReference<>(activity);
        this.album = album;
        this.tracks = tracks;
        this.trackClickListener = trackClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // View type 0 comes only from position 0 in getItemViewType; any other type gets a track
        // cell.
        switch (viewType)
        {
            case 0:
                return new AlbumHeaderHolder(
                        LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.brick_ximalaya_album_header, parent, false));

            default:
                return new DetailCellHolder(
                        LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.brick_detail_cell, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        switch (position)
        {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getItemCount()
    {
        // The header row is always counted, so an empty or null track list still yields 1; with 10
        // tracks the count is 11.
        return tracks != null ? 1 + tracks.size() : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        // Passes straight to the base class, which binds through the two-argument overload below,
        // so payloads are never used for partial updates.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Context context = holder.itemView.getContext();
        if(holder instanceof AlbumHeaderHolder)
        {
            final AlbumHeaderHolder headerHolder = (AlbumHeaderHolder)holder;

            headerHolder.refreshTheme();

            Glide.with(context).asBitmap().
                    load(album == null ? "" : album.getCoverUrlLarge()).
                    placeholder(AppController.getInstance().getSkinController().getImage("ic_content_placeholder")).
                    centerCrop().
                    into(headerHolder.coverImage);
            if(album == null || album.getAlbumTags() == null || album.getAlbumTags().isEmpty())
                headerHolder.tagsContainer.setVisibility(View.GONE);
            else
            {
                // Tags arrive as one comma-separated string; only the first three entries are
                // shown and an empty entry hides its slot, so "a,,c" shows a and c with the middle
                // slot gone.
                String[] tags = album.getAlbumTags().split(",");
                // String.split drops trailing empty strings, so a value like ",," yields no
                // entries and hides the whole container.
                if(tags.length == 0)
                    headerHolder.tagsContainer.setVisibility(View.GONE);
                else
                {
                    headerHolder.tagsContainer.setVisibility(View.VISIBLE);
                    if(tags.length > 0 && !TextUtils.isEmpty(tags[0]))
                    {
                        headerHolder.tag1Text.setVisibility(View.VISIBLE);
                        headerHolder.tag1Text.setText(tags[0]);
                    }
                    else
                    {
                        headerHolder.tag1Text.setVisibility(View.GONE);
                    }
                    if(tags.length > 1 && !TextUtils.isEmpty(tags[1]))
                    {
                        headerHolder.tag2Text.setVisibility(View.VISIBLE);
                        headerHolder.tag2Text.setText(tags[1]);
                    }
                    else
                    {
                        headerHolder.tag2Text.setVisibility(View.GONE);
                    }
                    if(tags.length > 2 && !TextUtils.isEmpty(tags[2]))
                    {
                        headerHolder.tag3Text.setVisibility(View.VISIBLE);
                        headerHolder.tag3Text.setText(tags[2]);
                    }
                    else
                    {
                        headerHolder.tag3Text.setVisibility(View.GONE);
                    }
                }
            }
            headerHolder.announcerText.setText(String.format(context.getString(R.string.announcer_text_pattern), album == null ? "" : album.getAnnouncer().getNickname()));
            // A null album shows a play count of 0.
            long count = album != null ? album.getPlayCount() : 0;
            headerHolder.playCountText.setText(String.format(context.getString(R.string.play_count_pattern), CountFormatter.formatCount(count)));
            if(album == null || TextUtils.isEmpty(album.getAlbumIntro()))
                headerHolder.introContainer.setVisibility(View.GONE);
            else
            {
                headerHolder.introContainer.setVisibility(View.VISIBLE);
                headerHolder.introText.setText(album.getAlbumIntro());
                if(isExpanded)
                {
                    // The expanded state lifts the two-line cap to 100 lines and always shows the
                    // button as a retract control, without measuring the text.
                    headerHolder.introText.setMaxLines(100);
                    headerHolder.expandButton.setVisibility(View.VISIBLE);
                    headerHolder.expandToggleText.setText(R.string.label_retract);
                    ViewStyler.loadBackgroundImage(headerHolder.itemView.getContext(), headerHolder.iconImage, "ic_folder");

                    headerHolder.expandButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Only the flag changes here; notifyItemChanged(0) rebinds the header
                            // so the collapsed branch runs again.
                            isExpanded = false;
                            notifyItemChanged(0);
                        }
                    });
                }
                else
                {
                    // The collapsed state caps the intro at two lines. Whether the button is
                    // needed depends on the laid-out text, so the check is posted to run after the
                    // view is laid out; isTextEllipsized returns false while getLayout is still
                    // null.
                    headerHolder.introText.setMaxLines(2);
                    headerHolder.introText.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(isTextEllipsized(headerHolder.introText))
                            {
                                headerHolder.expandButton.setVisibility(View.VISIBLE);
                                headerHolder.expandToggleText.setText(R.string.label_expand);
                                ViewStyler.loadBackgroundImage(headerHolder.itemView.getContext(), headerHolder.iconImage, "ic_unfolder");

                                headerHolder.expandButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        isExpanded = true;
                                        notifyItemChanged(0);
                                    }
                                });
                            }
                            else
                            {
                                // Set explicitly because a recycled header may still show the
                                // button from an earlier bind.
                                headerHolder.expandButton.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
        else if(holder instanceof DetailCellHolder)
        {
            final DetailCellHolder trackHolder = (DetailCellHolder)holder;

            trackHolder.refreshTheme();

            // Adapter position 1 maps to tracks index 0, and the label shows the 1-based position,
            // so the first track reads 1.
            final Track track = tracks.get(position - 1);
            trackHolder.label.setText(String.valueOf(position));
            trackHolder.title.setText(track.getTrackTitle());
            trackHolder.value.setText(TimeFormatter.formatDuration(track.getDuration()));
            trackHolder.extra.setText(CountFormatter.formatCount(track.getPlayCount()));
            // Built on every bind from getTrackTitle, getPlayUrl64 and getDataId; the same object
            // feeds the collected check, the favorite dialog and the collect request.
            final ResourceInfo controlItem = new ResourceInfo(track.getTrackTitle(), track.getPlayUrl64(), 2, String.valueOf(track.getDataId()));
            trackHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(trackClickListener != null)
                        trackClickListener.onTrackClick(track);
                }
            });
            // The icon's selected state stands for collected. A selected icon opens the favorite
            // dialog with this item and icon, and an unselected one sends a collect request that
            // selects it on success.
            trackHolder.collectIcon.setSelected(AppController.getInstance().getUserController().isCollected(controlItem));
            trackHolder.collectIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(trackHolder.collectIcon.isSelected())
                        DialogHelper.showFavoriteDialog((BaseActivity)context, controlItem, trackHolder.collectIcon);
                    else
                        collectTrack(controlItem, trackHolder.collectIcon);
                }
            });
        }
    }

    private boolean isTextEllipsized(TextView textView)
    {
        // 如果 textView 或 textView.getEllipsize() 为 null，返回 false
        if (textView == null || textView.getEllipsize() == null)
        {
            return false;
        }

        if (!TextUtils.TruncateAt.MARQUEE.equals(textView.getEllipsize()))
        {
            if (textView.getLayout() != null)
            {
                // layout.getEllipsisCount(int) 返回 > 0 如果该特定文本有隐藏字符（可能是一个省略号 "..."）
                boolean isEllipsized = false;
                Layout layout = textView.getLayout();
                // Stops at the first line with an ellipsis; the flag is reset on each line without
                // one, so reaching the end means no line was cut.
                for (int line = 0; line < layout.getLineCount(); line++) {
                    if (layout.getEllipsisCount(line) > 0) {
                        isEllipsized = true;
                    } else {
                        isEllipsized = false;
                    }
                    if (isEllipsized) {
                        return isEllipsized;
                    }
                }
                return isEllipsized;
            }
        }
        return false;
    }

    /**
     * Sends a one-item add-collection request. Each time the attached task executes it checks the
     * request state: it shows loading while Getting, and once the request is finished it hides
     * loading and either selects the icon on errorCode 0 or shows an error dialog for that code.
     */
    private void collectTrack(final ResourceInfo controlItem, ImageView collectIcon)
    {
        ArrayList<ResourceInfo> controlItems = new ArrayList<>();
        controlItems.add(controlItem);
        // Held weakly so a recycled or detached icon is not kept by the pending request; if it is
        // gone, success has no icon to update.
        final WeakReference<ImageView> iconRef = new WeakReference<ImageView>(collectIcon);

        final OurRequest apiRequest = new OurRequest();
        apiRequest.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                BaseActivity activity = activityRef.get();
                // All UI work is skipped once the activity is collected or finishing, including
                // hiding the loading view.
                if(activity != null && !activity.isFinishing())
                {
                    if(apiRequest.state == OurRequest.ResRequestState.Getting)
                        activity.showLoading();
                    else if(apiRequest.isFinished())
                    {
                        activity.hideLoading();
                        if(apiRequest.errorCode == 0)
                        {
                            ImageView collectIcon = iconRef.get();
                            if(collectIcon != null)
                                collectIcon.setSelected(true);
                        }
                        else
                            DialogHelper.showDialog(activity, apiRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(apiRequest, controlItems);
    }


    /**
     * Holder for the header row; every view is looked up once in the constructor, so binds only
     * set content and visibility.
     */
    private class AlbumHeaderHolder extends BaseThemeHolder
    {
        private final ImageView decorationImage;
        private final ImageView coverImage;
        private final ImageView iconImage;
        private final TextView tag1Text;
        private final TextView tag2Text;
        private final TextView tag3Text;
        private final TextView announcerText;
        private final TextView playCountText;
        private final TextView introText;
        private final TextView expandToggleText;
        private final LinearLayout tagsContainer;
        private final LinearLayout introContainer;
        private final FrameLayout expandButton;

        private AlbumHeaderHolder(View itemView)
        {
            super(itemView);
            decorationImage = itemView.findViewById(R.id.decoration_image);
            coverImage = itemView.findViewById(R.id.cover_image);
            iconImage = itemView.findViewById(R.id.icon_image);
            tag1Text = itemView.findViewById(R.id.tag_1_text);
            tag2Text = itemView.findViewById(R.id.tag_2_text);
            tag3Text = itemView.findViewById(R.id.tag_3_text);
            announcerText = itemView.findViewById(R.id.announcer_text);
            playCountText = itemView.findViewById(R.id.play_count_text);
            introText = itemView.findViewById(R.id.intro_text);
            expandToggleText = itemView.findViewById(R.id.expand_toggle_text);
            tagsContainer = itemView.findViewById(R.id.tags_container);
            introContainer = itemView.findViewById(R.id.intro_container);
            expandButton = itemView.findViewById(R.id.expand_button);
        }

        /**
         * Styles the header purely by skin key names; each tag slot gets its own button color key
         * while sharing the text and radius keys. The intro label has no field and is looked up by
         * id here.
         */
        @Override
        protected void applyTheme(Context context)
        {
            ViewStyler.applyBackground(itemView, "color_bg_1");

            ViewStyler.loadImageResource(context, decorationImage, "ic_ximalaya_album_decoration");

            ViewStyler.styleText(tag1Text, "text_size_label_10", "text_color_label_9");
            ViewStyler.styleText(tag2Text, "text_size_label_10", "text_color_label_9");
            ViewStyler.styleText(tag3Text, "text_size_label_10", "text_color_label_9");

            ViewStyler.applyBackgroundWithRadius(tag1Text, "color_button_1", "radius_button_2");
            ViewStyler.applyBackgroundWithRadius(tag2Text, "color_button_2", "radius_button_2");
            ViewStyler.applyBackgroundWithRadius(tag3Text, "color_button_3", "radius_button_2");

            ViewStyler.styleText(announcerText, "text_size_cell_5", "text_color_cell_2");
            ViewStyler.styleText(playCountText, "text_size_cell_5", "text_color_cell_2");
            ViewStyler.styleText((TextView)itemView.findViewById(R.id.intro_text_label), "text_size_cell_6", "text_color_cell_2");
            ViewStyler.styleText(introText, "text_size_cell_6", "text_color_cell_2");
            ViewStyler.styleText((TextView)itemView.findViewById(R.id.expand_toggle_text), "text_size_cell_6", "text_color_cell_2");
        }
    }
}
