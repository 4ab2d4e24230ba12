/*
 * Writes a ScheduleInfo to JSON by hand, using the same keys as the class's @SerializedName
 * values, so type is never written and music is left out when null. Each value goes through the
 * context, so Gson's own handling of strings, numbers and ResourceInfo applies.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ScheduleInfoSerializer implements JsonSerializer<ScheduleInfo> {
    @Override
    public JsonElement serialize(ScheduleInfo src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.add("set_time", context.serialize(src.getSetTime()));
        // Skipping the call keeps the "music" key out of the object entirely when there is no
        // music.
        if (src.getMusic() != null) {
            // The TypeToken passes ResourceInfo as the declared type, so Gson serializes music by
            // that class even if the object's runtime class is a subclass.
            object.add("music", context.serialize(src.getMusic(), new TypeToken<ResourceInfo>(){}.getType()));
        }
        object.add("theme", context.serialize(src.getTheme()));
        object.add("status", context.serialize(src.getStatus()));
        object.add("repeat_type", context.serialize(src.getRepeatType()));
        object.add("repeat_weekday", context.serialize(src.getRepeatWeekday()));
        object.add("date", context.serialize(src.getDate()));
        object.add("time", context.serialize(src.getTime()));
        object.add("text", context.serialize(src.getText()));

        return object;
    }
}
