/*
 * Parcelable request that names an object id and key prefix, a list of push receivers, a list of
 * key suffixes and a delete-all flag, with Gson keys for JSON. CREATOR is a public alias of a
 * private creator that builds an empty instance and fills it through readFromParcel. writeToParcel
 * and readFromParcel must keep the same field order.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 文件描述：删除设备数据请求。
 *
 */
public class DeleteDataRequest implements Parcelable {

    @SerializedName("object_id")
    private String objectId;
    @SerializedName("key_prefix")
    private String keyPrefix;
    @SerializedName("push_receiver_list")
    private ArrayList<String> pushReceiverList;
    @SerializedName("key_suffix_list")
    private ArrayList<String> keySuffixList;
    @SerializedName("delete_all")
    private boolean deleteAll;

    /**
     * Creates an empty request and lets readFromParcel restore the fields, so a new field has to
     * be added both there and in writeToParcel.
     */
    private static final Creator<DeleteDataRequest> creator = new Creator<DeleteDataRequest>() {
        @Override
        public DeleteDataRequest createFromParcel(Parcel source) {
            DeleteDataRequest ret = new DeleteDataRequest();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public DeleteDataRequest[] newArray(int size) {
            return new DeleteDataRequest[size];
        }
    };

    /**
     * Android looks up the public static field named CREATOR, so the private creator is reachable
     * only through this alias.
     */
    public static final Creator<DeleteDataRequest> CREATOR = creator;

    private void readFromParcel(Parcel source) {
        objectId =  source.readString();
        keyPrefix = source.readString();
        // createStringArrayList returns a new list, or null when a null list was written, so the
        // list getters can return null after unparceling.
        pushReceiverList = source.createStringArrayList();
        keySuffixList = source.createStringArrayList();
        // The boolean travels as an int; only 1 reads back as true, which matches the 1/0 written
        // by writeToParcel.
        deleteAll = source.readInt() == 1;
    }

    public ArrayList<String> getKeySuffixList() {
        return keySuffixList;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public String getObjectId() {
        return objectId;
    }

    public ArrayList<String> getPushReceiverList() {
        return pushReceiverList;
    }

    public boolean isDeleteAll() {
        return deleteAll;
    }

    public void setDeleteAll(boolean deleteAll) {
        this.deleteAll = deleteAll;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this request.
     */
    public void setKeySuffixList(final ArrayList<String> keyInfoList) {
        this.keySuffixList=keyInfoList;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPushReceiverList(ArrayList<String> pushReceiverList) {
        this.pushReceiverList = pushReceiverList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeString(this.keyPrefix);
        dest.writeStringList(this.pushReceiverList);
        dest.writeStringList(this.keySuffixList);
        dest.writeInt(this.deleteAll ? 1 : 0);
    }
}
