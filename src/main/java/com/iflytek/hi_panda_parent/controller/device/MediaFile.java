/*
 * Media file entry with an id, key, name, source, resource id and a duration in milliseconds, read
 * from JSON by Gson and passed as a Parcelable. Identity rests on the key alone: equals and
 * hashCode compare only the key, so entries with the same key match in collections whatever their
 * other fields hold. The private parcel constructor reads fields in writeToParcel's order.
 * getFormattedDuration turns the stored milliseconds into clock text.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * 文件描述：媒体文件实体类
 *
 */
public class MediaFile implements Parcelable {
    @SerializedName("id")
    private long id = 0L;
    @SerializedName("key")
    private String key = "";
    @SerializedName("name")
    private String name = "";
    @SerializedName("source")
    private String source = "";
    @SerializedName("res_id")
    private String resId = "";
    /**
     * The JSON key durationMs holds milliseconds, and formatTime treats the value that way.
     */
    @SerializedName("durationMs")
    private int duration = 0;

    public int getDuration() {
        return duration;
    }

    public String getFormattedDuration() {
        return formatTime(duration);
    }

    /**
     * Formats milliseconds as HH:mm:ss in a zero-offset zone, so the device's own time zone adds
     * no hours. For example, 3723000 ms is 1 h 2 min 3 s and gives "01:02:03".
     */
    private String formatTime(int time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return simpleDateFormat.format(date);
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getResId() {
        return resId;
    }

    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // Subclasses count as MediaFile too; null or any other type is unequal.
        if (!(o instanceof MediaFile))
            return false;
        else
            return key.equals(((MediaFile) o).key);
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Sets only the key, which is all equals and hashCode look at, so such an instance can be used
     * to find matching entries.
     */
    public MediaFile(String key) {
        this.key = key;
    }

    public MediaFile() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(source);
        dest.writeString(resId);
        dest.writeInt(duration);

    }

    /**
     * Reads a long, four strings and an int, matching writeToParcel exactly.
     */
    private MediaFile(Parcel in) {
        this.id = in.readLong();
        this.key = in.readString();
        this.name = in.readString();
        this.source = in.readString();
        this.resId = in.readString();
        this.duration = in.readInt();
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
