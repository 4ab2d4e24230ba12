/*
 * Lock-screen scene item that Gson fills from JSON and that is Java-serialized by hand.
 * serialPersistentFields declares the stream layout with extra typed as a String. writeObject
 * stores extra as its JSON text, and readObject parses that text back into a JsonObject. All three
 * must agree on field names and types.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

/**
 * 锁屏的生活场景, 来自设备配置 function_config 的 lock_screen_scene
 */
public class AlarmItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("extra")
    private JsonObject extra;

    /**
     * These names, not the JSON keys, form the serialized layout, so the image field is stored as
     * imageUrl, not image_url.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("id", String.class),
            new ObjectStreamField("key", String.class),
            new ObjectStreamField("name", String.class),
            new ObjectStreamField("imageUrl", String.class),
            new ObjectStreamField("extra", String.class)
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("id", id);
        fields.put("key", key);
        fields.put("name", name);
        fields.put("imageUrl", imageUrl);
        // A null extra is written as null and read back as null without parsing.
        fields.put("extra", extra == null ? null : extra.toString());
        out.writeFields();
    }

    /**
     * Missing fields default to null, so a stream without extra gives a null extra.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        id = (String) fields.get("id", null);
        key = (String) fields.get("key", null);
        name = (String) fields.get("name", null);
        imageUrl = (String) fields.get("imageUrl", null);
        String extraJson = (String) fields.get("extra", null);
        // toString of a JsonObject is object JSON text, so what writeObject stored parses back as
        // an object.
        extra = extraJson == null ? null : new JsonParser().parse(extraJson).getAsJsonObject();
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
