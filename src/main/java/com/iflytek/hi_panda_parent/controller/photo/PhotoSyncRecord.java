/*
 * Holds one photo sync record that Gson fills from keys such as "_id", "device_id" and
 * "uniqueObjectName", and that can be serialized and sorted. Records sort by recordId from highest
 * to lowest. The copy constructor builds a new instance field by field through the setters.
 */
package com.iflytek.hi_panda_parent.controller.photo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoSyncRecord implements Serializable, Comparable<PhotoSyncRecord> {
    /**
     * Code values for the action string and for operations. Nothing in this class checks a field
     * against them.
     */
    public static final String ACTION_UPDATE = "U";
    public static final String ACTION_DELETE_FLAG = "D";
    public static final String OPERATION_ADD = "add";
    public static final String OPERATION_DELETE = "delete";
    /**
     * A fixed serialization id keeps serialized records readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1008708757169449303L;
    @SerializedName("_id")
    private long recordId;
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
    @SerializedName("cloudType")

    private String cloudType;
    @SerializedName("uniqueObjectName")
    private String uniqueObjectName;
    @SerializedName("fileType")
    private String fileType;
    private String extraInfo;
    @SerializedName("tip")
    private String tip;
    private Long localId;


    /**
     * Copies every field of record through the matching getter and setter. The String fields share
     * references with the source, which is harmless because strings are immutable, and a null
     * localId is copied as null. A null record throws NullPointerException at the first getter.
     */
    public PhotoSyncRecord(PhotoSyncRecord record) {
        setRecordId(record.getRecordId());
        setAction(record.getAction());
        setDeviceId(record.getDeviceId());
        setOperatorType(record.getOperatorType());
        setOperatorId(record.getOperatorId());
        setTime(record.getTime());
        setCloudType(record.getCloudType());
        setUniqueObjectName(record.getUniqueObjectName());
        setFileType(record.getFileType());
        setExtraInfo(record.getExtraInfo());
        setTip(record.getTip());
        setLocalId(record.getLocalId());
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PhotoSyncRecord() {

    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Sorts by recordId in descending order. Example: with ids 9 and 4, 9.compareTo(4) returns -1,
     * so Collections.sort puts 9 ahead of 4. Equal ids return 0 even for different objects, so a
     * sorted set keeps only one of them.
     */
    @Override
    public int compareTo(PhotoSyncRecord another) {
        if (getRecordId() > another.getRecordId()) {
            return -1;
        } else if (getRecordId() == another.getRecordId()) {
            return 0;
        }
        return 1;
    }

    public String getAction() {
        return action;
    }

    public String getCloudType() {
        return cloudType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFileType() {
        return fileType;
    }

    public String getUniqueObjectName() {
        return uniqueObjectName;
    }

    public Long getLocalId() {
        return localId;
    }

    public String getTip() {
        return tip;
    }

    public String getTime() {
        return time;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setUniqueObjectName(String uniqueObjectName) {
        this.uniqueObjectName = uniqueObjectName;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
