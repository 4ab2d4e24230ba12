/*
 * Shows albums as cells with a cover and a title; tapping a cell opens ThirdPartyAlbumActivity
 * with the tapped AlbumInfo4 in the intent extra "INTENT_KEY_ALBUM_INFO". Covers load through
 * Glide, centre-cropped, into a PressedDarkImageViewTarget. They use a placeholder resolved from
 * the skin and an error drawable that the constructor picks from the source number. The album list
 * is kept as passed in, and a null list shows no rows.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.glide.PressedDarkImageViewTarget;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    private WeakReference<BaseActivity> activityRef;
    /**
     * Source number passed in by the caller; here it only decides the error drawable.
     */
    private int sourceType;
    private int placeholderRes;
    private int errorRes;
    private ArrayList<AlbumInfo4> albums;

    public AlbumListAdapter(BaseActivity activity, int source, ArrayList<AlbumInfo4> albums) {
        this.activityRef = new WeakReference<>(activity);
        this.sourceType = source;
        this.albums = albums;
        placeholderRes = AppController.getInstance().getSkinController().getDrawableId(
                "ic_content_placeholder");
        // Only source 4 gets an error drawable; other values leave the field at its default.
        if (sourceType == 4) {
            errorRes = R.drawable.ic_iflytek_like;
        }
    }

    @
    Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.album_cell_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Reapplied on every bind because holders are recycled.
        holder.refreshTheme();
        // Final so the click handler opens the album bound to this row at bind time.
        final AlbumInfo4 album = albums.get(position);
        // The image goes into a PressedDarkImageViewTarget that wraps the cover view, rather than
        // into the view directly.
        Glide.with(holder.itemView.getContext())
             .load(album.getCoverUrl())
             .placeholder(placeholderRes)
             .error(errorRes)
             .centerCrop()
             .into(new PressedDarkImageViewTarget(holder.coverImage));
        holder.titleView.setText(album.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity is started from the clicked view's context.
                Context context = v.getContext();
                Intent intent = new Intent(context, ThirdPartyAlbumActivity.class);
                // The album object itself is put in the intent, so AlbumInfo4 must be Serializable
                // or Parcelable for this putExtra overload to apply.
                intent.putExtra("INTENT_KEY_ALBUM_INFO", album);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty.
        return albums == null ? 0 : albums.size();
    }

    /**
     * Holder for one album cell; only the title text is themed, and the cover is styled by the
     * image load.
     */
    public class AlbumViewHolder extends BaseThemeHolder {

        private final ImageView coverImage;
        private final TextView titleView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView)itemView.findViewById(R.id.image);
            titleView = (TextView)itemView.findViewById(R.id.label_view);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(titleView, "text_size_label_5", "text_color_label_2");
        }
    }
}
