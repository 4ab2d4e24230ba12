/*
 * Binds a list of albums into rows that show a cover, name, up to three tags, play count and a
 * subtitle icon, and opens the album page when a row is tapped. The list comes in through
 * setAlbums. The four statistics values given to the four-argument constructor are copied into
 * every album-page intent. The no-argument constructor leaves them null, so those extras are then
 * sent as null.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.CountFormatter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.ObsaLinAlbumViewHolder;

import java.util.ArrayList;
import java.util.Date;

/**
 * 分类页面的专辑列表适配器
 */
public class ObsaLinCategorySubAdapter
        extends RecyclerView.Adapter<ObsaLinAlbumViewHolder>
{
    // 专辑数据集合
    private ArrayList<AlbumInfo2> albums;

    /*
     * 传递给专辑页面的统计参数
     * */
    private Date startTime;
    private Date startTimeLowerLimit;
    private Date startTimeUpperLimit;
    private Class<?> startActivity;

    /**
     * Leaves all four statistics fields null.
     */
    public ObsaLinCategorySubAdapter()
    {
    }

    /**
     * Runs for each row that is bound or rebound, so every view state (tags, subtitle icon, click
     * listener) is set on both branches; a recycled holder would otherwise keep the previous
     * album's values.
     */
    @Override
    public void onBindViewHolder(ObsaLinAlbumViewHolder holder, int position)
    {
        Context context = holder.itemView.getContext();

        // Skin is applied before the data, so a recycled row picks up the current skin.
        holder.updateSkin();

        // 数据准备
        final AlbumInfo2 albumInfo = albums.get(position);

        // 加载资源
        Glide.with(context).asBitmap().load(albumInfo.getCoverUrl())
                .placeholder(AppController.getInstance().getSkinController().getDrawable(
                        "ic_content_placeholder")).fitCenter() // 按比例缩放图像，以便图像的至少一个维度等于目标维度，另一维度小于或等于目标维度
                .into(holder.icon);

        holder.title.setText(albumInfo.getName());

        // 处理tag
        if (albumInfo.getTags() == null || albumInfo.getTags().isEmpty())
        {
            // tag为空，隐藏掉全部的tag
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.tag3.setVisibility(View.GONE);
        }
        else
        {
            // tag不为空，尽量填充每个tag
            if (albumInfo.getTags().size() > 0 &&
                    !TextUtils.isEmpty(albumInfo.getTags().get(0)))
            {
                // Slot i shows tag i only if the list has that index and the string is not empty,
                // otherwise the slot is hidden; for tags ["a", "", "c", "d"] slot 1 shows "a",
                // slot 2 is hidden, slot 3 shows "c" and "d" is not shown.
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(albumInfo.getTags().get(0));
            }
            else
            {
                holder.tag1.setVisibility(View.GONE);
            }

            if (albumInfo.getTags().size() > 1 &&
                    !TextUtils.isEmpty(albumInfo.getTags().get(1)))
            {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(albumInfo.getTags().get(1));
            }
            else
            {
                holder.tag2.setVisibility(View.GONE);
            }

            if (albumInfo.getTags().size() > 2 &&
                    !TextUtils.isEmpty(albumInfo.getTags().get(2)))
            {
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setText(albumInfo.getTags().get(2));
            }
            else
            {
                holder.tag3.setVisibility(View.GONE);
            }
        }

        // 播放次数
        holder.playCount.setText(CountFormatter.formatCount(albumInfo.getPlayCount()));

        // 设置item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Context context = v.getContext();
                Intent intent = new Intent(context, ObsaLinAlbumActivity.class);
                // The listener uses the album captured at bind time, so the intent carries the id
                // and type of the row as it was last bound.
                intent.putExtra("album_id", albumInfo.getId());
                intent.putExtra("album_type", albumInfo.getType());

                /*
                 * 统计数据传递
                 * */
                // 开始时刻
                intent.putExtra("start_time", startTime);

                // 开始时刻上下限
                intent.putExtra("start_time_lower_limit", startTimeLowerLimit);
                intent.putExtra("start_time_upper_limit", startTimeUpperLimit);

                // 启动来源页面
                intent.putExtra("start_activity", startActivity);

                // Starts the album page from the clicked view's context.
                context.startActivity(intent);
            }
        });

        // 更新字幕图标的显示情况
        if (albumInfo.hasSubtitle())
        {
            holder.setSubtitleVisibility(View.VISIBLE);
        }
        else
        {
            holder.setSubtitleVisibility(View.GONE);
        }
    }

    @Override
    public ObsaLinAlbumViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ObsaLinAlbumViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_obsalin_album, parent, false));
    }

    /**
     * 设置专辑的数据集合
     *
     * @param albums 专辑的数据集合
     */
    public void setAlbums(ArrayList<AlbumInfo2> albums)
    {
        // Stores the caller's list reference and does not notify; the caller must call a notify
        // method for the change to show.
        this.albums = albums;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows, so the adapter can be attached before setAlbums is
        // called.
        return albums == null ? 0 : albums.size();
    }

    /**
     * @param startTime           开始时刻
     * @param startTimeLowerLimit 开始时刻下限
     * @param startTimeUpperLimit 开始时刻上限
     * @param startActivity       启动来源页面的类
     */
    public ObsaLinCategorySubAdapter(Date startTime,
                                      Date startTimeLowerLimit,
                                      Date startTimeUpperLimit,
                                      Class<?> startActivity)
    {
        // Values are stored as given and only read when a row is tapped.
        this.startTime = startTime;
        this.startTimeLowerLimit = startTimeLowerLimit;
        this.startTimeUpperLimit = startTimeUpperLimit;
        this.startActivity = startActivity;
    }
}
