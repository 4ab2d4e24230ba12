/*
 * Raw Gson TypeAdapter for String values. On reading, a JSON null becomes an empty string instead
 * of Java null, and any other token goes through nextString. On writing, a Java null becomes a
 * JSON null, so a null field written out reads back as "".
 */
package com.iflytek.hi_panda_parent.utility.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullSafeStringAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        // The cast means that a non-String object throws ClassCastException.
        writeString(writer, (String) object);
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }


    public String readString(JsonReader reader) throws IOException {
        // Returns an empty string for null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        }
        return reader.nextString();
    }

}
