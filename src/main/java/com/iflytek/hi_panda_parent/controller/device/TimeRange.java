/*
 * Holds a range of whole hours between 0 and 24, written to JSON as "HH:00:00" strings and parsed
 * back from "HH:MM:SS" strings. Nothing here keeps start before end.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间区间
 *
 */

public class TimeRange implements Serializable {
    private static final long serialVersionUID = -7635744411330574280L;

    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 24;

    private static final String TIME_PATTERN = "^([0-1][0-9]|2[0-4]):([0-5]\\d|60):([0-5]\\d|60)$";
    private static final String HOUR_FORMAT = "%02d:00:00";

    private int start;
    private int end;

    /**
     * The default covers the full day, 0 to 24.
     */
    public TimeRange() {
        start = MIN_HOUR;
        end = MAX_HOUR;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    /**
     * Out-of-range values are dropped without error and the old value stays; for example,
     * setEnd(25) on a default range leaves end at 24.
     */
    public void setEnd(int end) {
        if (end < MIN_HOUR || end > MAX_HOUR)
            return;
        this.end = end;
    }

    public void setStart(int start) {
        if (start < MIN_HOUR || start > MAX_HOUR)
            return;
        this.start = start;
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // With start 7 this writes "07:00:00".
        jsonObject.addProperty("start", String.format(HOUR_FORMAT, start));
        jsonObject.addProperty("end", String.format(HOUR_FORMAT, end));
        return jsonObject;
    }

    /**
     * Only the hour group is used: minutes and seconds must match the pattern but are discarded,
     * so "08:30:00" gives 8. The fields are set directly, bypassing the setters, and the pattern
     * already limits hours to 00 through 24. If a key is absent, get returns null, and the
     * getAsString call on it throws a NullPointerException instead of the format exception.
     */
    public TimeRange(JsonObject jsonObject) throws Exception {
        Pattern pattern = Pattern.compile(TIME_PATTERN);
        Matcher match = pattern.matcher(jsonObject.get("start").getAsString());
        if (!match.matches()) {
            throw new Exception("Error Date format");
        }
        start = Integer.valueOf(match.group(1));

        match = pattern.matcher(jsonObject.get("end").getAsString());
        if (!match.matches()) {
            throw new Exception("Error Date format");
        }
        end = Integer.valueOf(match.group(1));
    }
}
