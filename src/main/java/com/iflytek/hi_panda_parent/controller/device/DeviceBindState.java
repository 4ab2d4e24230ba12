/*
 * Maps a device's bind state between three forms: its JSON form, where Gson reads "0" or "1", an
 * int code, and a localized label. The serialized names match the ordinals, so ordinalString gives
 * the same text that Gson writes.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.R;

public enum DeviceBindState
{

    @SerializedName("0")
    NotBind,

    @SerializedName("1")
    Bind;


    public String ordinalString()
    {
        return String.valueOf(ordinal());
    }

    public String string(Context context)
    {
        switch(this)
        {
            case Bind:
                return context.getString(R.string.bind);

            case NotBind:
            default:
                return context.getString(R.string.not_bind);
        }
    }

    /**
     * Any code other than 1, including negatives, maps to NotBind.
     */
    public static DeviceBindState valueOf(int bindState)
    {
        switch(bindState)
        {
            case 1:
                return Bind;

            case 0:
            default:
                return NotBind;
        }
    }
}
