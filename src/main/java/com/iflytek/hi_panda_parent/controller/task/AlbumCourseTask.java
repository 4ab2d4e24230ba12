/*
 * Holds an album-based course task: the album id, how many courses run per day, how many days each
 * resource repeats, and the track list. Gson annotations map these fields to JSON keys, and the
 * class is passed between Android components as a Parcel. The private Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, after the TaskInfo part handled by the
 * superclass, so adding or reordering a field must change both together.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;

import java.util.ArrayList;

public class AlbumCourseTask extends TaskInfo implements Parcelable{
    @SerializedName("album_id")
    private String albumId = "";
    @SerializedName("course_count_per_day")
    private int courseCountPerDay = 1;
    @SerializedName("repeat_days_per_res")
    private int repeatDaysPerRes = 1;
    @SerializedName("res_list")
    private ArrayList<AlbumTrack> resList = new ArrayList<>();

    /**
     * Rebuilds instances through the private Parcel constructor; Android looks up this public
     * static field by name when unparcelling.
     */
    public static final Creator<AlbumCourseTask> CREATOR = new Creator<AlbumCourseTask>() {
        @Override
        public AlbumCourseTask createFromParcel(Parcel source) {
            return new AlbumCourseTask(source);
        }

        @Override
        public AlbumCourseTask[] newArray(int size) {
            return new AlbumCourseTask[size];
        }
    };

    public AlbumCourseTask() {
    }

    @Override
    public int getTaskType() {
        // Fixed type code 0 for this subclass, unlike StatusTask, which reports its stored status.
        return 0;
    }

    private AlbumCourseTask(Parcel src) {
        // Superclass fields come first in the parcel, matching the super.writeToParcel call at the
        // start of writeToParcel.
        super(src);

        this.albumId = src.readString();
        this.courseCountPerDay = src.readInt();
        this.repeatDaysPerRes = src.readInt();

        // Appends into the list created by the field initializer. AlbumTrack.CREATOR must read
        // what writeTypedList wrote.
        src.readTypedList(this.resList, AlbumTrack.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.albumId);
        dest.writeInt(this.courseCountPerDay);
        dest.writeInt(this.repeatDaysPerRes);

        dest.writeTypedList(this.resList);
    }

    public String isStartedRecently() {
        return albumId;
    }
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
    public int getCourseCountPerDay() {
        return courseCountPerDay;
    }

    public void setCourseCountPerDay(int courseCountPerDay) {
        this.courseCountPerDay = courseCountPerDay;
    }

    public void setRepeatDaysPerRes(int repeatDaysPerRes) {
        this.repeatDaysPerRes = repeatDaysPerRes;
    }

    public int getRepeatDaysPerRes() {
        return repeatDaysPerRes;
    }

    public ArrayList<AlbumTrack> isDismissed() {
        return resList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
