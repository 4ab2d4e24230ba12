/*
 * Bundles a string key with an untyped value so the pair can be built from JSON by Gson or passed
 * between Android components as a Parcelable. CREATOR creates an empty instance and fills it
 * through readFromParcel, which reads the fields in the same order writeToParcel writes them.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyValueParcel implements Parcelable {

    public static final Creator<KeyValueParcel> CREATOR = new Creator<KeyValueParcel>() {
        @Override
        public KeyValueParcel createFromParcel(Parcel source) {
            KeyValueParcel kvParcel = new KeyValueParcel();
            kvParcel.readFromParcel(source);
            return kvParcel;
        }

        @Override
        public KeyValueParcel[] newArray(int size) {
            return new KeyValueParcel[size];
        }
    };

    @SerializedName("key")
    private String key;

    /**
     * Declared as Object, so Gson fills it with its generic types; a JSON number, for example,
     * arrives as a Double.
     */
    @SerializedName("value")
    private Object value;


    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // writeValue records a type tag with the value, so only types that Parcel.writeValue
        // supports can be written.
        dest.writeValue(value);
    }

    private void readFromParcel(Parcel source) {
        key = source.readString();
        // Must read the key first and then the value, matching the order in writeToParcel.
        value = source.readValue(Object.class.getClassLoader());
    }
}
