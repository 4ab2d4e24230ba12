/*
 * Describes a voice-synthesis setup: a language number, a name, the text to speak, a speaker,
 * extra parameters as one string, and a list of speed options. The fields stay null or 0 until
 * Gson or the setters fill them.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 语音信息
 *
 */
public class VoiceInfo implements Serializable {

    @SerializedName("lan")
    private int language;  // 语言编号

    @SerializedName("name")
    private String name;   // 模式名称

    @SerializedName("text")
    private String text;   // 语音合成的文字

    @SerializedName("vcn")
    private String voice;  // 发音人

    @SerializedName("params")
    private String params; // 其他合成参数

    /**
     * The JSON key here is "speed" and holds a list of VoiceOption entries, each with its own
     * "spd" value and name.
     */
    @SerializedName("speed")
    private ArrayList<VoiceOption> speedList;

    private static final long serialVersionUID = -5294296975440923545L;

    public int getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public ArrayList<VoiceOption> getSpeedList() {
        return speedList;
    }

    public String getText() {
        return text;
    }

    public String getVoice() {
        return voice;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSpeedList(ArrayList<VoiceOption> speedList) {
        this.speedList = speedList;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
