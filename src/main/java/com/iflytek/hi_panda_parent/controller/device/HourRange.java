/*
 * Represents a whole-hour time window, defaulting to 0 to 24. It is read from and written back to
 * JSON as "HH:MM:SS" strings, with minutes and seconds always zero on output.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HourRange implements Serializable {

    private int startHour;
    private int endHour;

    public HourRange(){
        endHour = 24;
        startHour = 0;
    }

    /**
     * Both "start" and "end" must match the pattern: hours 00 to 24, with minutes and seconds 00
     * to 60. Only the hour is kept, e.g. "08:30:00" gives 8, and any mismatch throws.
     */
    public HourRange(JsonObject jsonObject) throws Exception{
        Pattern p = Pattern.compile("^([0-1][0-9]|2[0-4]):([0-5]\\d|60):([0-5]\\d|60)$");
        Matcher m = p.matcher(jsonObject.get("start").getAsString());
        if (m.matches()) {
            startHour = Integer.valueOf(m.group(1));
        } else {
            throw new Exception("Error Date format");
        }

        m = p.matcher(jsonObject.get("end").getAsString());
        if (m.matches()) {
            endHour = Integer.valueOf(m.group(1));
        } else {
            throw new Exception("Error Date format");
        }
    }

    public JsonObject toJson(){
        JsonObject data = new JsonObject();
        data.addProperty("start", String.format("%02d:00:00", startHour));
        data.addProperty("end", String.format("%02d:00:00", endHour));
        return data;
    }

    public int getStartHour() {
        return startHour;
    }

    /**
     * Values outside 0 to 24 are ignored without error, leaving the old hour in place.
     */
    public void setStartHour(int startHour) {
        if (startHour >= 0 && startHour <= 24) {
            this.startHour = startHour;
        }
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        if (endHour >= 0 && endHour <= 24) {
            this.endHour = endHour;
        }
    }
}
