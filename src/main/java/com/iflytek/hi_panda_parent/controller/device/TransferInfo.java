/*
 * Describes a transfer from a source to a target, each with a name, a code and an enterprise
 * value. The class has no logic of its own; its getters and setters map one-to-one to the six
 * fields.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 调岗信息
 *
 */
public class TransferInfo implements Serializable {

    @SerializedName("source_name")
    private String sourceName;

    /**
     * When reading, Gson accepts either "source" or "source_code"; when writing, it always uses
     * "source".
     */
    @SerializedName(value="source", alternate = {"source_code"})
    private String sourceCode;

    @SerializedName("source_ent")
    private String sourceEnt;

    @SerializedName("target_name")
    private String targetName;

    /**
     * Follows the same rule as the source code: "target" or "target_code" in, "target" out.
     */
    @SerializedName(value="target", alternate = {"target_code"})
    private String targetCode;

    @SerializedName("target_ent")
    private String targetEnt;

    private static final long serialVersionUID = 4364546201444145282L;

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSourceEnt() {
        return sourceEnt;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public String getTargetEnt() {
        return targetEnt;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSourceEnt(String sourceEnt) {
        this.sourceEnt = sourceEnt;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }

    public void setTargetEnt(String targetEnt) {
        this.targetEnt = targetEnt;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
