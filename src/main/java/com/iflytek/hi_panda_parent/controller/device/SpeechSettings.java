/*
 * Holds a language number and a speech speed, mapped to the JSON keys "lan" and "spd".
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 语音设置类
 *
 */
public class SpeechSettings implements Serializable {

    @SerializedName("lan")
    private int language;  // 语言编号

    @SerializedName("spd")
    private int speed;     // 语速

    private static final long serialVersionUID = -506219616445984459L;

    public int getLanguage() {
        return language;
    }

    public int getSpeed() {
        return speed;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Compares language only, so (1, 50) equals (1, 70); a set of these keeps one entry per
     * language whatever the speed.
     */
    @Override
    public boolean equals(Object o)
    {
        return (o instanceof SpeechSettings)
                && (((SpeechSettings) o).getLanguage() == language);
    }

    /**
     * Returns language alone, which keeps equal objects on equal hashes because equals ignores
     * speed too.
     */
    @Override
    public int hashCode()
    {
        return language;
    }

    public SpeechSettings() {

    }

    public SpeechSettings(int language, int speed) {

        this.language = language;
        this.speed = speed;
    }
}
