/*
 * Lists the roles a parent or child can hold in a family, each tied to the numeric code that Gson
 * reads through @SerializedName, and turns a role into a localized label. valueOf(int) maps codes
 * back to constants and falls back to None. None has no annotation, so Gson matches it only by its
 * constant name.
 */
package com.iflytek.hi_panda_parent.controller.family;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.R;

/**
 * 
 * 功能：家庭角色
 */
public enum FamilyRole {

    //成员
    @SerializedName("11")
    Normal(11),
    //创建者
    @SerializedName("12")
    Creator(12),
    //管理员
    @SerializedName("13")
    Admin(13),
    // 孩子-成员
    @SerializedName("21")
    ChildNormal(21),
    //未知
    None(0);

    int value;

    FamilyRole(int value) {
        this.value = value;
    }


    /**
     * Looks up the label through valueOf(value), which gives back this same constant. Normal and
     * ChildNormal share the normal_member text, while None gets no_authority. The context must be
     * non-null.
     */
    public String string(Context context) {
        switch (valueOf(value)) {
            case Creator: {
                return context.getResources().getString(R.string.creator);
            }

            case Admin: {
                return context.getResources().getString(R.string.admin);
            }

            case Normal: {
                return context.getResources().getString(R.string.normal_member);
            }

            case ChildNormal: {
                return context.getResources().getString(R.string.normal_member);
            }

            case None:
            default: {
                return context.getResources().getString(R.string.no_authority);
            }

        }
    }


    public int value() {
        return value;
    }

    /**
     * Unknown codes, such as 0 or 22, give None.
     */
    public static FamilyRole valueOf(int value) {
        switch (value) {
            case 11:
                return Normal;
            case 12:
                return Creator;
            case 13:
                return Admin;
            case 21:
                return ChildNormal;

            default: {
                return None;
            }

        }
    }


}
