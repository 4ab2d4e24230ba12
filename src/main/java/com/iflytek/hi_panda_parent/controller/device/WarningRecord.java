/*
 * Holds one warning record read from JSON: id, time string, data, source type, period and event
 * type, plus local flag and note values. The source type decides which accessor exposes the data,
 * and getFormattedTime caches a display form of the time. equals and hashCode use warningId alone,
 * so two records with the same id count as the same record whatever their other fields hold.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 单条报警记录
 *
 */
public class WarningRecord implements Serializable {

    /**
     * Has source retention only, so these constants exist at compile time as named values for the
     * type field; nothing checks them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_8 = 8;
    }

    /**
     * Named status values; nothing in this class applies them to a field.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @SerializedName("warning_id")
    private String warningId;     // 消息ID

    @SerializedName("time")
    private String time;          // 消息产生时间

    @SerializedName("data")
    private String data;          // 消息内容

    @SerializedName("type")
    private int type;             // 消息来源 @SourceType

    @SerializedName("period")
    private String period;        // 持续时间

    @SerializedName("event_type")
    private String eventType;

    /**
     * Has no SerializedName, so Gson uses "flag" and "note" as the keys; note starts empty rather
     * than null.
     */
    private int flag = 0;         // 消息状态
    private String note = "";     // 处理后的留言

    /**
     * A cache filled by getFormattedTime; it is neither annotated nor transient, so Gson can also
     * carry it under its field name.
     */
    private String formattedTime;

    private static final long serialVersionUID = 3661381165987196072L;

    /**
     * Returns data only for source 2; any other type, including the default 0, gets an empty
     * string.
     */
    public String getDisplayData()
    {
        if (type == SourceType.VALUE_2)
        {
            return data;
        }
        return "";
    }

    public String getData() {
        return data;
    }

    public String getEventType() {
        return eventType;
    }

    public String getWarningId() {
        return warningId;
    }

    public String getNote() {
        return note;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WarningRecord))
            return false;
        if (warningId == null)
            return ((WarningRecord) o).warningId == null;
        return warningId.equals(((WarningRecord) o).warningId);
    }

    /**
     * Complements getDisplayData: data comes back only for sources 1 and 8, so for a given record
     * at most one of the two methods can return it.
     */
    public String getAlternateData()
    {
        if (type == SourceType.VALUE_1 || type == SourceType.VALUE_8)
        {
            return data;
        }
        return "";
    }

    public String getPeriod() {
        return period;
    }

    @Override
    public int hashCode() {
        if (warningId == null)
            return 0;
        return warningId.hashCode();
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Replaces every "T" in time with a space and keeps the result; a later setTime does not
     * refresh the cached value. A null time returns null and is retried on the next call.
     */
    public String getFormattedTime()
    {
        if (formattedTime == null && time != null)
        {
            formattedTime = time.replace("T", " ");
        }

        return formattedTime;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setWarningId(String warningId) {
        this.warningId = warningId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
