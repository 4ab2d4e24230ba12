/*
 * Lets Gson turn JSON into the right TaskInfo subclass: deserialize reads the numeric task_type
 * and passes the whole object back to the context, asking for the matching concrete type.
 */
package com.iflytek.hi_panda_parent.controller.task;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TaskInfoAdapter implements JsonSerializer<TaskInfo>, JsonDeserializer<TaskInfo> {

    @Override
    public TaskInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!(json instanceof JsonObject)) {
            throw new JsonParseException("The date should be a json object");
        }

        // Requires a task_type member that holds a number. For example, {"task_type":1} becomes a
        // TemplateTask, while 3 or -1 fall through to DefaultTask.
        int taskType = ((JsonObject) json).get("task_type").getAsInt();
        switch (taskType) {
            case 0:
                return context.deserialize(json, new TypeToken<AlbumTask>() {
                }.getType());

            case 1:
                return context.deserialize(json, new TypeToken<TemplateTask>() {
                }.getType());

            case 2:
                return context.deserialize(json, new TypeToken<NotificationTask>() {
                }.getType());

            default:
                // Every unknown code lands here, so a new task type needs a new case here as well
                // as its own getTaskType value.
                return context.deserialize(json, new TypeToken<DefaultTask>() {
                }.getType());
        }
    }

    @Override
    public JsonElement serialize(TaskInfo src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return new JsonNull();
        }

        JsonObject object = new JsonObject();

        return object;
    }
}
