/*
 * Video entry that adds a title, file path, actor, duration text and size text to the keyed base
 * entity, with Gson keys for JSON and Parcelable support. Duration and size are stored already
 * formatted: setDuration turns milliseconds into HH:mm:ss, and setSize formats a number through
 * AppUtils. Parceling writes the base entity's fields first and then this class's own, and the
 * private parcel constructor reads them back in that order. equals and hashCode use only the key
 * from the base class.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.utility.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * 文件描述：视频实体类
 *
 */
public class VideoItem extends KeyedEntity implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("filePath")
    private String filePath;
    @SerializedName("actor")
    private String actor;
    /**
     * A String despite the durationMs key, because it holds display text; values set through
     * setDuration are HH:mm:ss strings.
     */
    @SerializedName("durationMs")
    private String durationText;
    @SerializedName("size")
    private String size;

    /**
     * Treats time as milliseconds in a zero-offset zone, so 90000 ms gives "00:01:30" whatever the
     * device's time zone.
     */
    private String formatDuration(int time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return simpleDateFormat.format(date);
    }

    public String getActor() {
        return actor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof VideoItem) {
            // Casting to the base type is enough, since only getKey is needed.
            KeyedEntity item = (KeyedEntity) obj;
            return getKey().equals(item.getKey());
        }
        return false;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public String getTitle() {
        return title;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setDuration(int duration) {
        durationText = formatDuration(duration);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(int size) {
        this.size = AppUtils.formatFileSize(size, 2);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Package-private, so only code in this package can create an empty item.
     */
    VideoItem() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, so the constructor, which calls super(in), reads them before this
        // class's five strings.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(actor);
        dest.writeString(durationText);
        dest.writeString(size);
    }

    private VideoItem(Parcel in) {
        super(in);
        this.title = in.readString();
        this.filePath = in.readString();
        this.actor = in.readString();
        this.durationText = in.readString();
        this.size = in.readString();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
