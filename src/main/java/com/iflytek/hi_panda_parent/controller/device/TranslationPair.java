/*
 * Holds a source and target language pair from JSON, each with a display name, a code and an ent
 * value. The codes and ent values can be reset through setters, but the names cannot.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：源语言和目标语言对
 */
public class TranslationPair implements Serializable
{
    /** 源语言 */
    @SerializedName("source_name")
    private String sourceName;

    /**
     * Reads from either source or source_code in JSON but always writes source. If both keys
     * appear, Gson keeps the last one it reads.
     */
    @SerializedName(value = "source", alternate = {"source_code"})
    private String sourceCode;

    @SerializedName("source_ent")
    private String sourceEnt;

    @SerializedName("target_name")
    private String targetName;

    /**
     * Same rule as sourceCode: reads target or target_code, always writes target.
     */
    @SerializedName(value = "target", alternate = {"target_code"})
    private String targetCode;
    @SerializedName("target_ent")
    private String targetEnt;

    public String getSourceName()
    {
        return sourceName;
    }

    public String getSourceCode()
    {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode)
    {
        this.sourceCode = sourceCode;
    }

    public String getSourceEnt()
    {
        return sourceEnt;
    }

    public void setSourceEnt(String sourceEnt)
    {
        this.sourceEnt = sourceEnt;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public String getTargetCode()
    {
        return targetCode;
    }

    public void setTargetCode(String targetCode)
    {
        this.targetCode = targetCode;
    }

    public String getTargetEnt()
    {
        return targetEnt;
    }

    public void setTargetEnt(String targetEnt)
    {
        this.targetEnt = targetEnt;
    }
}
