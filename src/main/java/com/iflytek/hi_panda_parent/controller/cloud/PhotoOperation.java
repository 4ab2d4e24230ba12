/*
 * Holds one album operation, as Gson builds it from the server's op list through the
 * SerializedName keys and as the app stores it locally. localPath is filled in only after a
 * successful download. The natural order sorts operations by descending serverId.
 */
package com.iflytek.hi_panda_parent.controller.cloud;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoOperation implements Serializable, Comparable {

    @SerializedName(value = "_id")
    private long serverId;

    private Long localId;

    @SerializedName("action")
    private String action;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("operatorType")
    private String operatorType;

    @SerializedName("operatorID")
    private String operatorId;

    @SerializedName("time")
    private String time;

    /**
     * Read from the JSON key "uniqueObjectName". It forms the local and album file names and the
     * object_name of delete requests.
     */
    @SerializedName("uniqueObjectName")
    private String objectName;

    @SerializedName("fileType")
    private String fileType;

    @SerializedName("tip")
    private String tip;

    private String localPath;

    /**
     * Casts the argument, so comparing with anything other than a PhotoOperation throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareServerId((PhotoOperation) another);
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getAction() {
        return action;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorID) {
        this.operatorId = operatorID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Orders in reverse, so the larger serverId comes first. For example, 5 against 3 gives -1,
     * putting 5 first. It uses explicit comparisons, so no long difference can overflow.
     */
    public int compareServerId(PhotoOperation photoOperation) {
        if (getServerId() > photoOperation.getServerId()) {
            return -1;
        } else if (getServerId() == photoOperation.getServerId()) {
            return 0;
        } else {
            return 1;
        }
    }


}
