/*
 * Maps a sex between Gson codes "0", "1" and "2", int codes and localized labels.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.R;

public enum Sex {

    @SerializedName("0")
    Unknown,
    @SerializedName("1")
    Man,
    @SerializedName("2")
    Woman;

    /**
     * Relies on declaration order matching the serialized names, so Man gives "1". Reordering the
     * constants breaks this.
     */
    public String ordinalString() {
        return String.valueOf(ordinal());
    }

    public  String string(Context context) {
        switch (this) {
            case Man:
                return context.getString(R.string.man);
            case Woman:
                return context.getString(R.string.woman);
            case Unknown:
            default:return context.getString(R.string.unknown);
        }
    }

    /**
     * Overloads the built-in valueOf(String) for int codes. Any code other than 1 or 2, such as 7,
     * gives Unknown.
     */
    public static Sex valueOf(int sex) {
        switch (sex) {
            case 1:
                return Man;
            case 2:
                return Woman;
            case 0:
            default:
                return Unknown;
        }
    }
}
