/*
 * Shows albums from one third-party source as rows, each with a cover and a title. A tap opens
 * ThirdPartyAlbumActivity with that album passed in the intent. The source type given to the
 * constructor only picks the fallback image for failed cover loads.
 */
package com.iflytek.hi_panda_parent.ui.content.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThirdPartyAlbumListAdapter extends RecyclerView.Adapter<ThirdPartyAlbumListAdapter.AlbumViewHolder> {

    private WeakReference<BaseActivity> activityRef;
    private ArrayList<AlbumInfo4> albums;
    private int sourceType;
    private int placeholderRes;
    /**
     * Fallback image resource, set only when sourceType is 4; for any other value it keeps the
     * default 0.
     */
    private int bannerRes;

    public ThirdPartyAlbumListAdapter(BaseActivity activity, int sourceType, ArrayList<AlbumInfo4> albums) {
        activityRef = new WeakReference<BaseActivity>(activity);
        this.sourceType = sourceType;
        this.albums = albums;
        placeholderRes = AppController.getInstance().getSkinManager()
                .getResourceId("ic_content_placeholder");
        if (sourceType == 4) {
            bannerRes = R.drawable.common_kaola_content_pic;
        }
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_third_party_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThirdPartyAlbumListAdapter.AlbumViewHolder holder, int position) {
        holder.updateSkin();
        // Position maps straight to the album list, since there is no header row here.
        final AlbumInfo4 album = albums.get(position);
        Glide.with(holder.itemView.getContext())
                .load(album.getCoverUrl())
                .placeholder(placeholderRes)
                .error(bannerRes)
                .centerCrop()
                .into(holder.icon);
        holder.title.setText(album.getTitle());
        // The final album is captured by the listener, so each bind replaces the listener to match
        // the recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ThirdPartyAlbumActivity.class);
                // The album travels as an intent extra under this key, so AlbumInfo4 must be
                // Parcelable or Serializable for putExtra to accept it, and the receiving activity
                // has to read the same key.
                intent.putExtra("INTENT_KEY_ALBUM_INFO", album);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return albums == null ? 0 : albums.size();
    }

    /**
     * Caches the icon and title views; applySkin styles only the title text.
     */
    public class AlbumViewHolder extends RecyclerViewSkinViewHolder {

        private ImageView icon;
        private TextView title;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_icon);
            title = itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
        }

    }

}
