/*
 * Parcelable request that sets a list of key/value entries on an object and names the setter and
 * the push receivers, with Gson keys for JSON. CREATOR makes an empty instance and fills it with
 * readFromParcel, which must read fields in the order writeToParcel writes them.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SetDataRequest implements Parcelable {

    @SerializedName("object_id")
    private String objectId;
    @SerializedName("setter_id")
    private String setterId;
    @SerializedName("push_receiver_list")
    private ArrayList<String> pushReceiverList;
    @SerializedName("set_data_list")
    private ArrayList<KeyValueParcel> setDataList;

    public static final Creator<SetDataRequest> CREATOR = new Creator<SetDataRequest>() {
        @Override
        public SetDataRequest createFromParcel(Parcel source) {
            SetDataRequest ret = new SetDataRequest();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public SetDataRequest[] newArray(int size) {
            return new SetDataRequest[size];
        }
    };

    public SetDataRequest() {
    }

    /**
     * Setter id comes before object id here and in writeToParcel, the reverse of the field
     * declarations. Both sides must keep that order, or the two strings swap.
     */
    private void readFromParcel(Parcel source) {
        setterId = source.readString();
        objectId = source.readString();
        pushReceiverList = source.createStringArrayList();
        // The KeyValueParcel class loader lets readArrayList resolve the element classes that
        // writeList stored. A null list that was written comes back as null.
        setDataList = source.readArrayList(KeyValueParcel.class.getClassLoader());
    }

    public String getObjectId() {
        return objectId;
    }

    public ArrayList<String> getPushReceiverList() {
        return pushReceiverList;
    }

    public ArrayList<KeyValueParcel> getSetDataList() {
        return setDataList;
    }

    public String getSetterId() {
        return setterId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPushReceiverList(ArrayList<String> pushReceiverList) {
        this.pushReceiverList = pushReceiverList;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in this request.
     */
    public void setSetDataList(ArrayList<KeyValueParcel> setDataList) {
        this.setDataList = setDataList;
    }

    public void setSetterId(String setterId) {
        this.setterId = setterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.setterId);
        dest.writeString(this.objectId);
        dest.writeStringList(this.pushReceiverList);
        dest.writeList(this.setDataList);
    }
}
