/*
 * Holds one area's name, code and enterprise value as read from JSON by Gson, plus a local checked
 * flag for selection. Identity comes from the three JSON fields: equals and hashCode both use
 * name, code and ent, and both ignore checked. So a selected and an unselected copy of the same
 * area count as equal in sets and maps.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 区域信息
 *
 */
public class AreaInfo implements Serializable {

    @SerializedName("name")
    private String name;  // 区域名称

    @SerializedName("code")
    private String code;  // 区域编号

    @SerializedName("ent")
    private String ent;   // 区域所在企业号

    /**
     * Not annotated but not transient either, so Gson still maps it under its field name
     * "checked".
     */
    private boolean checked; // 是否选中

    private static final long serialVersionUID = -8731086216034599369L;

    public AreaInfo(String name, String code, String ent) {
        this.name = name;
        this.code = code;
        this.ent = ent;
    }

    public String getCode() {
        return code;
    }

    public String getEnt() {
        return ent;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o)
    {
        // Each field matches when both sides are null or both hold equal strings, and all three
        // fields must match.
        return (o instanceof AreaInfo)
                && (((name == null && ((AreaInfo)o).getName() == null) || (name != null && name.equals(((AreaInfo)o).getName()))) && ((code == null && ((AreaInfo)o).getCode() == null) || (code != null && code.equals(((AreaInfo)o).getCode()))) && ((ent == null && ((AreaInfo)o).getEnt() == null) || (ent != null && ent.equals(((AreaInfo)o).getEnt()))));
    }

    public void setEnt(String ent) {
        this.ent = ent;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Null fields count as empty strings, so name "A", code null and ent "E" hash as "AE";
        // equal objects always build the same seed.
        String seed = (this.name == null ? "" : this.name)
                + (this.code == null ? "" : this.code)
                + (this.ent == null ? "" : this.ent);
        return seed.hashCode();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
