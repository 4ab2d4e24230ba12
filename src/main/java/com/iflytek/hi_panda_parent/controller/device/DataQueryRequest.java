/*
 * Parcelable request that names an object id, a key prefix and a start/count window, with Gson
 * keys for JSON. CREATOR builds an empty instance and then fills it with readFromParcel, which
 * reads fields in the order writeToParcel writes them.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataQueryRequest implements Parcelable {

    @SerializedName("object_id")
    private String objectId;
    @SerializedName("key_prefix")
    private String keyPrefix;
    @SerializedName("start")
    private long start;
    @SerializedName("count")
    private int count;

    public static final Creator<DataQueryRequest> CREATOR = new Creator<DataQueryRequest>() {
        @Override
        public DataQueryRequest createFromParcel(Parcel source) {
            DataQueryRequest ret = new DataQueryRequest();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public DataQueryRequest[] newArray(int size) {
            return new DataQueryRequest[size];
        }
    };

    /**
     * Order must match writeToParcel: two strings, a long, then an int.
     */
    private void readFromParcel(Parcel source) {
        objectId = source.readString();
        keyPrefix = source.readString();
        start = source.readLong();
        count = source.readInt();
    }

    public int getCount() {
        return count;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getStart() {
        return start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Appends an underscore, so setKeyPrefix("abc") stores "abc_". getKeyPrefix and the JSON field
     * return that suffixed form. A parcel round trip keeps it without adding a second underscore,
     * because readFromParcel assigns the field directly instead of calling this setter.
     */
    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix + '_';
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setStart(long start) {
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeString(this.keyPrefix);
        dest.writeLong(this.start);
        dest.writeInt(this.count);
    }
}
