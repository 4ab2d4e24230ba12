/*
 * Holds one piece of operation content for Gson: a media type with its content, a click action
 * with three string parameters, and an event identifier. Each field starts from a non-null default
 * (Pic, empty strings, ClickMethod.None), and since the class has a no-argument constructor, a key
 * missing from the JSON leaves its default in place. Both nested enums tie each constant to a wire
 * value through @SerializedName and to a display label through string(); the getters and setters
 * only read and replace fields.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OperationContentInfo implements Serializable {
    /**
     * Fixed so that serialized instances still read back after the class is recompiled; changing
     * it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 4399506506573896125L;

    /**
     * The JSON keys are given explicitly and must match the peer's keys exactly, spelling
     * included.
     */
    @SerializedName("mediatype")
    private MediaType mediaType = MediaType.Pic;
    @SerializedName("mediacontent")
    private String mediaContent = "";
    @SerializedName("mediaclicktype")
    private ClickMethod clickMethod = ClickMethod.None;
    @SerializedName("clickpramone")
    private String clickParamOne = "";
    @SerializedName("clickpramtwo")
    private String clickParamTwo = "";
    @SerializedName("clickpramthree")
    private String clickParamThree = "";
    @SerializedName("event_identifier")
    private String eventIdentifier = "";

    public static enum MediaType {
        @SerializedName("图片")
        Pic,
        Video,
        Text,
        PicAndText;

        public String string() {
            switch (this) {
                case Pic:
                    return "图片";
                case Video:
                    return "视频";
                case Text:
                    return "文字";
                case PicAndText:
                    return "图文";
            }
            // Java needs a return after the switch statement; it is reached only by a constant
            // that has no case.
            return "未知";
        }
    }

    /**
     * Each constant travels as a decimal string from "0" to "9" in declaration order, so the JSON
     * value "3" reads as GotoAlbum.
     */
    public static enum ClickMethod {
        @SerializedName("0")
        None,
        @SerializedName("1")
        LoadUrlInApp,
        @SerializedName("2")
        GotoAssistant,
        @SerializedName("3")
        GotoAlbum,
        @SerializedName("4")
        LoadUrlOutApp,
        @SerializedName("5")
        GotoOtherApp,
        @SerializedName("6")
        GotoDailyRecommend,
        @SerializedName("7")
        GotoProgram,
        @SerializedName("8")
        GotoRadio,
        @SerializedName("9")
        GotoAnywhere;

        public String string() {
            switch (this) {
                case LoadUrlInApp:
                    return "app内web跳转";
                case GotoAssistant:
                    return "app内语音助手跳转";
                case GotoAlbum:
                    return "app内专辑跳转";
                case LoadUrlOutApp:
                    return "app外web跳转";
                case GotoOtherApp:
                    return "app外其他跳转";
                case GotoDailyRecommend:
                    return "app内每日推荐跳转";
                case GotoProgram:
                    return "app内节目单跳转";
                case GotoRadio:
                    return "app内电台跳转";
                case GotoAnywhere:
                    return "app内通用跳转";
            }
            // None has no case and lands here, sharing this label with any constant added later
            // without a case.
            return "无点击事件";
        }
    }

    public ClickMethod getClickMethod() {
        return clickMethod;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getClickParamOne() {
        return clickParamOne;
    }

    public String getClickParamThree() {
        return clickParamThree;
    }

    public String getClickParamTwo() {
        return clickParamTwo;
    }

    /**
     * The setters store what they get without a null check, so passing null replaces the non-null
     * default.
     */
    public void setClickMethod(ClickMethod clickMethod) {
        this.clickMethod = clickMethod;
    }

    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setClickParamOne(String clickParamOne) {
        this.clickParamOne = clickParamOne;
    }

    public void setClickParamThree(String clickParamThree) {
        this.clickParamThree = clickParamThree;
    }

    public void setClickParamTwo(String clickParamTwo) {
        this.clickParamTwo = clickParamTwo;
    }
}
