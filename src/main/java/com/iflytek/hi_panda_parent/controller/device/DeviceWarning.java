/*
 * Holds one device warning parsed from JSON, whose single data string is exposed as a message or
 * as a detail depending on the numeric type. Equality and hashing rest on the warning id alone.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceWarning implements Serializable{

    @SerializedName("warning_id")
    private String warningId;

    @SerializedName("type")
    private int type;

    @SerializedName("time")
    private String time;

    @SerializedName("data")
    private String data;

    private String displayTime;
    private int readState;
    private String note;

    public DeviceWarning(){
        readState = 0;
        note = "";
    }

    public String getWarningId() {
        return warningId;
    }

    /**
     * Computes once and caches the result: every "T" in the time text becomes a space, e.g.
     * "12T30" becomes "12 30". A null time leaves the result null, and the conversion is tried
     * again on the next call.
     */
    public String getDisplayTime() {
        if(displayTime == null &&  time != null){
            displayTime = time.replace("T", " ");
        }
        return displayTime;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note){
        this.note = note;
    }

    public String getMessage(){
        if(type == 1 || type == 8){
            // only warning types 1 and 8 carry a message in data
            return data;
        }else{
            return "";
        }
    }

    public String getDetail(){
        if(type == 2){
            // only warning type 2 carries details in data
            return data;
        }else{
            return "";
        }
    }

    /**
     * Equality and hash both use only warningId, so read state and note never separate two
     * warnings. A null id hashes like an empty one and equals only another null id.
     */
    @Override
    public int hashCode() {
        if(warningId == null){
            return "".hashCode();
        }else{
            return warningId.hashCode();
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof DeviceWarning){
            if(warningId == null){
                return ((DeviceWarning)o).warningId == null;
            }else{
                return warningId.equals(((DeviceWarning)o).warningId);
            }
        }
        return false;
    }
}
