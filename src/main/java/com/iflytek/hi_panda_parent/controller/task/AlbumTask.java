/*
 * Models an album-based task that Gson fills from keys such as album_id and res_list, and that can
 * travel between Android components as a Parcelable. Its type code is 0, which TaskInfoAdapter
 * maps back to this class when reading JSON. writeToParcel and the private Parcel constructor must
 * keep the same field order, with the parent's fields first.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;

import java.util.ArrayList;

public class AlbumTask extends TaskInfo implements Parcelable {

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("course_count_per_day")
    private int courseCountPerDay;

    @SerializedName("repeat_days_per_res")
    private int repeatDaysPerRes;

    @SerializedName("res_list")
    private ArrayList<AlbumTrack> resList;

    public String getAlbumId() {
        return albumId;
    }

    public int getCourseCountPerDay() {
        return courseCountPerDay;
    }

    public int getRepeatDaysPerRes() {
        return repeatDaysPerRes;
    }

    public ArrayList<AlbumTrack> getResList() {
        return resList;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCourseCountPerDay(int courseCountPerDay) {
        this.courseCountPerDay = courseCountPerDay;
    }

    public void setRepeatDaysPerRes(int repeatDaysPerRes) {
        this.repeatDaysPerRes = repeatDaysPerRes;
    }

    public void setResList(ArrayList<AlbumTrack> resList) {
        this.resList = resList;
    }

    /**
     * A new task starts with an empty album id, one course per day, one repeat day per resource
     * and an empty list, so getResList returns an empty list rather than null.
     */
    public AlbumTask() {
        this.albumId = "";
        this.courseCountPerDay = 1;
        this.repeatDaysPerRes = 1;
        this.resList = new ArrayList<>();
    }

    @Override
    public int getTaskType() {
        // Must match case 0 in TaskInfoAdapter.deserialize, which chooses this class by that code.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.albumId);
        dest.writeInt(this.courseCountPerDay);
        dest.writeInt(this.repeatDaysPerRes);
        // Written after the parent's fields and the two counts; the Parcel constructor reads them
        // back in exactly this order.
        dest.writeTypedList(this.resList);
    }

    private AlbumTask(Parcel in) {
        super(in);
        this.albumId = in.readString();
        this.courseCountPerDay = in.readInt();
        this.repeatDaysPerRes = in.readInt();
        // readTypedList fills an existing list, so one is created first; AlbumTrack.CREATOR builds
        // each element.
        this.resList = new ArrayList<>();
        in.readTypedList(this.resList, AlbumTrack.CREATOR);
    }

    public static final Parcelable.Creator<AlbumTask> CREATOR = new Parcelable.Creator<AlbumTask>() {
        @Override
        public AlbumTask createFromParcel(Parcel source) {
            return new AlbumTask(source);
        }

        @Override
        public AlbumTask[] newArray(int size) {
            return new AlbumTask[size];
        }
    };
}
