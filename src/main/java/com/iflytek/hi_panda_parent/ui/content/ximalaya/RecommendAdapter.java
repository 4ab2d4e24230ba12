/*
 * Builds a category's recommendation list: an optional first row with a grid of tags, then one row
 * per recommended album group. Each group row shows the group's display name, a more link and up
 * to three albums. getItemCount and getItemViewType both decide the layout from whether the tag
 * list is non-empty, and onBindViewHolder moves category positions back by one when that tag row
 * exists, so all three must agree. The tag row holds a nested RecyclerView whose TagAdapter is
 * created in the holder's applyTheme and then filled during binding. Taps on tags, the more link
 * or an album open XimalayaTagActivity or XimalayaAlbumActivity, carrying the categoryId given to
 * the constructor.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.GridSpacingDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the filtered tags for the top row. When this is null or empty there is no tag row
     * and category groups start at position 0; otherwise they start at position 1.
     */
    private List<Tag> tags;
    /**
     * These are the recommended album groups, one row each. getItemCount only counts category rows
     * when this object and its inner list are both non-null, which keeps the unchecked reads in
     * onBindViewHolder in range.
     */
    private CategoryRecommendAlbumsList categoryList;
    /**
     * This category id is sent to every XimalayaTagActivity opened from this list, including
     * through the nested TagAdapter.
     */
    private long categoryId;

    /**
     * Only the category id is set here. Tags and groups start null, so the adapter has zero rows
     * until setTagList or setCategoryList supplies data.
     */
    public RecommendAdapter(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Null clears the tags, which drops the tag row. Otherwise the list is run through the
     * settings controller's removeBlocked and the result is kept. Nothing here tells the RecyclerView
     * that data changed, so the caller has to do that.
     */
    public void setTagList(TagList tagList) {
        if (tagList == null) {
            tags = null;
        } else {
            tags = AppController.getInstance()
                    .getXimalayaController()
                    .removeBlocked(tagList.getTagList());
        }
    }

    /**
     * The list is stored as given. Each non-null album group's list is passed to removeBlocked, and
     * null groups are skipped.
     */
    public void setCategoryList(CategoryRecommendAlbumsList categoryList) {
        // The list object is stored before the loop runs, so the groups passed to removeBlocked
        // are the same objects the rows later read.
        this.categoryList = categoryList;

        if (categoryList != null) {
            for (CategoryRecommendAlbums categoryRecommendAlbums : categoryList.getCategoryRecommendAlbumses()) {
                if (categoryRecommendAlbums != null) {
                    // The return value is thrown away here, unlike in setTagList, so only changes
                    // made to the passed album list itself reach the rows.
                    AppController.getInstance()
                            .getXimalayaController()
                            .removeBlocked(categoryRecommendAlbums.getAlbumList());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the tag row and any other value is a category row. This matches
        // getItemViewType, which only ever returns 0 or 1.
        if (viewType != 0) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vh_ximalaya_category, parent, false));
        }

        return new TagListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vh_ximalaya_category_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listeners below capture this context. It is effectively final, which is what
        // lets the anonymous classes use it.
        Context context = holder.itemView.getContext();

        // This branches on the holder's class instead of the view type; both follow the same rule
        // set in getItemViewType.
        if (holder instanceof TagListViewHolder) {
            TagListViewHolder viewHolder = ((TagListViewHolder)holder);
            viewHolder.refreshTheme();

            // The cast expects the nested list to hold a TagAdapter. In this file, only
            // TagListViewHolder.applyTheme installs one, using this adapter's categoryId.
            TagAdapter tagAdapter = (TagAdapter)viewHolder.tagList.getAdapter();
            // The filtered tags are passed straight through, so the grid shows the same list that
            // decided whether this row exists.
            tagAdapter.setTags(tags);
        } else {
            CategoryViewHolder viewHolder = (CategoryViewHolder)holder;
            viewHolder.refreshTheme();

            final CategoryRecommendAlbums albums;

            // When a tag row is present it takes adapter position 0, so the group index is
            // position - 1. For example, non-empty tags and four groups give five rows, and
            // position 3 binds group 2.
            if (tags == null || tags.isEmpty()) {
                albums = categoryList.getCategoryRecommendAlbumses()
                        .get(position);
            } else {
                albums = categoryList.getCategoryRecommendAlbumses()
                        .get(position - 1);
            }

            // The header shows the display tag name, while the more link also sends the plain tag
            // name.
            viewHolder.categoryTitle.setText(albums.getDisPlayTagName());

            // This final copy lets the anonymous listener capture the group for this bind. The
            // listener is replaced on every bind.
            final CategoryRecommendAlbums albumsForClick = albums;
            viewHolder.moreLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more link opens the tag page with the category id, the group's tag name
                    // and its display name, each under its own extra.
                    Intent intent = new Intent(context, XimalayaTagActivity.class);
                    intent.putExtra("INTENT_KEY_XIMALAYA_CATEGORY_ID",
                            categoryId);
                    intent.putExtra("INTENT_KEY_XIMALAYA_TAG_NAME",
                            albumsForClick.getTagName());
                    intent.putExtra("INTENT_KEY_XIMALAYA_DISPLAY_TAG_NAME",
                            albumsForClick.getDisPlayTagName());

                    context.startActivity(intent);
                }
            });

            // Any slot left null has its container hidden below.
            Album album1 = null;
            Album album2 = null;
            Album album3 = null;

            // This picks up to three albums. Sizes 0, 1 and 2 fill that many slots, and the
            // default case covers three or more, so a group of five shows only its first three.
            switch (albums.getAlbumList()
                    .size()) {
                case 0:
                    break;

                case 1:
                    album1 = albums.getAlbumList()
                            .get(0);
                    break;

                case 2:
                    album1 = albums.getAlbumList()
                            .get(0);
                    album2 = albums.getAlbumList()
                            .get(1);
                    break;

                default:
                    album1 = albums.getAlbumList()
                            .get(0);
                    album2 = albums.getAlbumList()
                            .get(1);
                    album3 = albums.getAlbumList()
                            .get(2);
                    break;
            }

            // Each slot sets its container gone or visible on every bind, because a recycled
            // holder may still carry an earlier group's state. For example, a group of two hides
            // container 3.
            if (album1 == null) {
                viewHolder.album1Container.setVisibility(View.GONE);
            } else {
                viewHolder.album1Container.setVisibility(View.VISIBLE);
                // This reads index 0 of the list again, which is the same album held in album1.
                viewHolder.title1.setText(albums.getAlbumList()
                        .get(0)
                        .getAlbumTitle());

                // Tag parsing works as in AlbumAdapter.bindAlbum: null becomes empty, the string
                // is split on commas, and at most three non-empty pieces are shown. This local
                // String[] shadows the tags field.
                String tagStr = album1.getAlbumTags() == null ? "" : album1.getAlbumTags();
                String[] tags = tagStr.split(",");

                // This is reached only for strings made entirely of commas, because split drops
                // trailing empty strings and "" splits into one empty element.
                if (tags.length == 0) {
                    viewHolder.album1Tag1.setVisibility(View.GONE);
                    viewHolder.album1Tag2.setVisibility(View.GONE);
                    viewHolder.album1Tag3.setVisibility(View.GONE);
                } else {
                    // Tag views are set visible or gone one at a time. For example, "a,b" shows
                    // two tags and hides the third, and "a,,c" hides the middle one.
                    if (tags.length > 0 && !TextUtils.isEmpty(tags[0])) {
                        viewHolder.album1Tag1.setVisibility(View.VISIBLE);
                        viewHolder.album1Tag1.setText(tags[0]);
                    } else {
                        viewHolder.album1Tag1.setVisibility(View.GONE);
                    }

                    if (tags.length > 1 && !TextUtils.isEmpty(tags[1])) {
                        viewHolder.album1Tag2.setVisibility(View.VISIBLE);
                        viewHolder.album1Tag2.setText(tags[1]);
                    } else {
                        viewHolder.album1Tag2.setVisibility(View.GONE);
                    }

                    if (tags.length > 2 && !TextUtils.isEmpty(tags[2])) {
                        viewHolder.album1Tag3.setVisibility(View.VISIBLE);
                        viewHolder.album1Tag3.setText(tags[2]);
                    } else {
                        viewHolder.album1Tag3.setVisibility(View.GONE);
                    }
                }

                // The play count goes through the shared CountFormatter, as in AlbumAdapter.
                viewHolder.playCount1.setText(CountFormatter.formatCount(album1.getPlayCount()));

                // The cover loads as a fitCenter bitmap, with the skin's placeholder shown until
                // it arrives.
                Glide.with(context).asBitmap()
                        .load(albums.getAlbumList()
                                .get(0)
                                .getCoverUrlLarge())
                        .placeholder(AppController.getInstance()
                                .getSkinController()
                                .getDrawable("ic_content_placeholder"))
                        .fitCenter()
                        .into(viewHolder.cover1);

                // This final copy lets the listener capture this slot's album. The listener is
                // reset on every bind.
                final Album album = album1;
                viewHolder.album1Container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This opens the album page with this slot's Album under
                        // INTENT_KEY_XIMALAYA_ALBUM, the same key AlbumAdapter uses.
                        Intent intent = new Intent(context, XimalayaAlbumActivity.class);
                        intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM",
                                album);

                        context.startActivity(intent);
                    }
                });
            }

            // Slot 2 repeats slot 1's steps, using index 1 and its own views.
            if (album2 == null) {
                viewHolder.album2Container.setVisibility(View.GONE);
            } else {
                viewHolder.album2Container.setVisibility(View.VISIBLE);
                viewHolder.title2.setText(albums.getAlbumList()
                        .get(1)
                        .getAlbumTitle());

                // The local tags variable shadows the field here as well.
                String tagStr = album2.getAlbumTags() == null ? "" : album2.getAlbumTags();
                String[] tags = tagStr.split(",");

                if (tags.length == 0) {
                    viewHolder.album2Tag1.setVisibility(View.GONE);
                    viewHolder.album2Tag2.setVisibility(View.GONE);
                    viewHolder.album2Tag3.setVisibility(View.GONE);
                } else {
                    if (tags.length > 0 && !TextUtils.isEmpty(tags[0])) {
                        viewHolder.album2Tag1.setVisibility(View.VISIBLE);
                        viewHolder.album2Tag1.setText(tags[0]);
                    } else {
                        viewHolder.album2Tag1.setVisibility(View.GONE);
                    }

                    if (tags.length > 1 && !TextUtils.isEmpty(tags[1])) {
                        viewHolder.album2Tag2.setVisibility(View.VISIBLE);
                        viewHolder.album2Tag2.setText(tags[1]);
                    } else {
                        viewHolder.album2Tag2.setVisibility(View.GONE);
                    }

                    if (tags.length > 2 && !TextUtils.isEmpty(tags[2])) {
                        viewHolder.album2Tag3.setVisibility(View.VISIBLE);
                        viewHolder.album2Tag3.setText(tags[2]);
                    } else {
                        viewHolder.album2Tag3.setVisibility(View.GONE);
                    }
                }

                viewHolder.playCount2.setText(CountFormatter.formatCount(album2.getPlayCount()));

                Glide.with(context).asBitmap()
                        .load(albums.getAlbumList()
                                .get(1)
                                .getCoverUrlLarge())
                        .placeholder(AppController.getInstance()
                                .getSkinController()
                                .getDrawable("ic_content_placeholder"))
                        .fitCenter()
                        .into(viewHolder.cover2);

                final Album album = album2;
                viewHolder.album2Container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, XimalayaAlbumActivity.class);
                        intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM",
                                album);

                        context.startActivity(intent);
                    }
                });
            }

            // Slot 3 repeats the same steps for index 2 and is reached only when the group has
            // three or more albums.
            if (album3 == null) {
                viewHolder.album3Container.setVisibility(View.GONE);
            } else {
                viewHolder.album3Container.setVisibility(View.VISIBLE);
                viewHolder.title3.setText(albums.getAlbumList()
                        .get(2)
                        .getAlbumTitle());

                String tagStr = album3.getAlbumTags() == null ? "" : album3.getAlbumTags();
                String[] tags = tagStr.split(",");

                if (tags.length == 0) {
                    viewHolder.album3Tag1.setVisibility(View.GONE);
                    viewHolder.album3Tag2.setVisibility(View.GONE);
                    viewHolder.album3Tag3.setVisibility(View.GONE);
                } else {
                    if (tags.length > 0 && !TextUtils.isEmpty(tags[0])) {
                        viewHolder.album3Tag1.setVisibility(View.VISIBLE);
                        viewHolder.album3Tag1.setText(tags[0]);
                    } else {
                        viewHolder.album3Tag1.setVisibility(View.GONE);
                    }

                    if (tags.length > 1 && !TextUtils.isEmpty(tags[1])) {
                        viewHolder.album3Tag2.setVisibility(View.VISIBLE);
                        viewHolder.album3Tag2.setText(tags[1]);
                    } else {
                        viewHolder.album3Tag2.setVisibility(View.GONE);
                    }

                    if (tags.length > 2 && !TextUtils.isEmpty(tags[2])) {
                        viewHolder.album3Tag3.setVisibility(View.VISIBLE);
                        viewHolder.album3Tag3.setText(tags[2]);
                    } else {
                        viewHolder.album3Tag3.setVisibility(View.GONE);
                    }
                }

                viewHolder.playCount3.setText(CountFormatter.formatCount(album3.getPlayCount()));

                Glide.with(context).asBitmap()
                        .load(albums.getAlbumList()
                                .get(2)
                                .getCoverUrlLarge())
                        .placeholder(AppController.getInstance()
                                .getSkinController()
                                .getDrawable("ic_content_placeholder"))
                        .fitCenter()
                        .into(viewHolder.cover3);

                final Album album = album3;
                viewHolder.album3Container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, XimalayaAlbumActivity.class);
                        intent.putExtra("INTENT_KEY_XIMALAYA_ALBUM",
                                album);

                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // The count is one tag row when tags is non-empty, plus one row per group. For example,
        // three tags and two groups give 3 rows, and no tags with two groups give 2.
        if (tags != null && !tags.isEmpty()) {
            ++count;
        }

        // Category rows only count when both the list object and its inner groups list are
        // non-null.
        if (categoryList != null && categoryList.getCategoryRecommendAlbumses() != null) {
            count += categoryList.getCategoryRecommendAlbumses()
                    .size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when tags is non-empty, is type 0. This check must stay in
        // step with getItemCount and with the offset in onBindViewHolder.
        if (tags != null && !tags.isEmpty() && position == 0) {
            return 0;
        }

        // Every other position is a category row, including position 0 when there is no tag row.
        return 1;
    }

    /**
     * This holder keeps the header, the three album slots, and each slot's cover, title, three tag
     * views and play count, all looked up once when it is created.
     */
    protected class CategoryViewHolder extends BaseThemeHolder {
        private final TextView categoryTitle;
        private final TextView moreLink;
        private final RelativeLayout album1Container;
        private final RelativeLayout album2Container;
        private final RelativeLayout album3Container;
        private final ImageView cover1;
        private final ImageView cover2;
        private final ImageView cover3;
        private final TextView title1;
        private final TextView title2;
        private final TextView title3;
        private final TextView album1Tag1;
        private final TextView album1Tag2;
        private final TextView album1Tag3;
        private final TextView album2Tag1;
        private final TextView album2Tag2;
        private final TextView album2Tag3;
        private final TextView album3Tag1;
        private final TextView album3Tag2;
        private final TextView album3Tag3;
        private final TextView playCount1;
        private final TextView playCount2;
        private final TextView playCount3;

        /**
         * The header title uses the id tv_ximalaya_album_title, while slot titles use numbered
         * ids. Tag ids give the slot number then the tag number, so tag23 is album 2's third tag.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTitle = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_title);
            moreLink = (TextView)itemView.findViewById(R.id.tv_ximalaya_category_more);
            album1Container = (RelativeLayout)itemView.findViewById(R.id.rl_ximalaya_album1);
            album2Container = (RelativeLayout)itemView.findViewById(R.id.rl_ximalaya_album2);
            album3Container = (RelativeLayout)itemView.findViewById(R.id.rl_ximalaya_album3);
            cover1 = (ImageView)itemView.findViewById(R.id.iv_ximalaya_album_cover1);
            cover2 = (ImageView)itemView.findViewById(R.id.iv_ximalaya_album_cover2);
            cover3 = (ImageView)itemView.findViewById(R.id.iv_ximalaya_album_cover3);
            title1 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_title1);
            title2 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_title2);
            title3 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_title3);
            album1Tag1 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag11);
            album1Tag2 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag12);
            album1Tag3 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag13);
            album2Tag1 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag21);
            album2Tag2 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag22);
            album2Tag3 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag23);
            album3Tag1 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag31);
            album3Tag2 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag32);
            album3Tag3 = (TextView)itemView.findViewById(R.id.tv_ximalaya_album_tag33);
            playCount1 = (TextView)itemView.findViewById(R.id.tv_ximalaya_play_count1);
            playCount2 = (TextView)itemView.findViewById(R.id.tv_ximalaya_play_count2);
            playCount3 = (TextView)itemView.findViewById(R.id.tv_ximalaya_play_count3);
        }

        /**
         * Every view in the row is styled with ViewStyler keys. The three slots and their tags get
         * identical keys, and the divider lines and play-count icons are looked up by id instead
         * of being kept in fields.
         */
        @Override
        protected void applyTheme(Context context) {
            // header
            ViewStyler.styleText(categoryTitle,
                    "text_size_section_2",
                    "text_color_section_3");

            ViewStyler.styleText(moreLink,
                    "text_size_section_3",
                    "text_color_section_2");

            // texts
            ViewStyler.styleText(title1,
                    "text_size_cell_3",
                    "text_color_cell_1");

            ViewStyler.styleText(title2,
                    "text_size_cell_3",
                    "text_color_cell_1");

            ViewStyler.styleText(title3,
                    "text_size_cell_3",
                    "text_color_cell_1");

            // background
            ViewStyler.applyBackground(itemView.findViewById(R.id.ftv_ximalaya_category_line),
                    "color_line_1");

            ViewStyler.applyBackground(itemView.findViewById(R.id.ftv_ximalaya_line1),
                    "color_line_1");

            ViewStyler.applyBackground(itemView.findViewById(R.id.ftv_ximalaya_line2),
                    "color_line_1");

            ViewStyler.applyPressedBackground(album1Container,
                    "color_cell_1");

            ViewStyler.applyPressedBackground(album2Container,
                    "color_cell_1");

            ViewStyler.applyPressedBackground(album3Container,
                    "color_cell_1");

            ViewStyler.applyBackground(itemView.findViewById(R.id.ll_ximalaya_album_list),
                    "color_cell_1");

            // tags
            ViewStyler.applyBackgroundWithStroke(album1Tag1,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album1Tag2,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album1Tag3,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album2Tag1,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album2Tag2,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album2Tag3,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album3Tag1,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album3Tag2,
                    null,
                    "radius_button_2",
                    "color_line_5");

            ViewStyler.applyBackgroundWithStroke(album3Tag3,
                    null,
                    "radius_button_2",
                    "color_line_5");

            // tag text
            ViewStyler.styleText(album1Tag1,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album1Tag2,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album1Tag3,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album2Tag1,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album2Tag2,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album2Tag3,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album3Tag1,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album3Tag2,
                    "text_size_label_10",
                    "text_color_label_3");

            ViewStyler.styleText(album3Tag3,
                    "text_size_label_10",
                    "text_color_label_3");

            // play count
            ViewStyler.styleText(playCount1,
                    "text_size_cell_7",
                    "text_color_cell_2");

            ViewStyler.styleText(playCount2,
                    "text_size_cell_7",
                    "text_color_cell_2");

            ViewStyler.styleText(playCount3,
                    "text_size_cell_7",
                    "text_color_cell_2");

            // ic
            ViewStyler.loadImageResource(context,
                    (ImageView)itemView.findViewById(R.id.iv_ximalaya_play_count1),
                    "ic_headphone");

            ViewStyler.loadImageResource(context,
                    (ImageView)itemView.findViewById(R.id.iv_ximalaya_play_count2),
                    "ic_headphone");

            ViewStyler.loadImageResource(context,
                    (ImageView)itemView.findViewById(R.id.iv_ximalaya_play_count3),
                    "ic_headphone");
        }
    }

    /**
     * This row sits at position 0 and holds a nested three-column grid of tag buttons.
     */
    protected class TagListViewHolder extends BaseThemeHolder {
        private final RecyclerView tagList;

        /**
         * Only the nested list is looked up here; its layout manager, decoration and adapter are
         * attached in applyTheme.
         */
        public TagListViewHolder(View itemView) {
            super(itemView);
            tagList = (RecyclerView)itemView.findViewById(R.id.rcv_ximalaya_category_tags);
        }

        /**
         * This sets up the nested grid: three columns with common_spacing between them, and a new
         * TagAdapter using this list's categoryId, which onBindViewHolder then fills with tags.
         */
        @Override
        protected void applyTheme(Context context) {
            ViewStyler.applyBackground(tagList,
                    "color_bg_1");

            tagList.setLayoutManager(new GridLayoutManager(context, 3));

            tagList.addItemDecoration(new GridSpacingDecoration(3,
                    context.getResources()
                            .getDimensionPixelSize(R.dimen.common_spacing)));

            // A fresh TagAdapter replaces any earlier one each time this runs, so tags must be set
            // on it afterwards, as onBindViewHolder does.
            tagList.setAdapter(new TagAdapter(categoryId));
        }
    }
}
