/*
 * Vendor entry with a name, code and enterprise from JSON, plus a checked flag. Equality and
 * hashing use only the three strings.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VendorInfo implements Serializable{

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("ent")
    private String enterprise;

    private boolean checked;

    public VendorInfo(String name, String code, String enterprise){
        this.name = name;
        this.code = code;
        this.enterprise = enterprise;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Hashes the three strings joined together, with nulls treated as empty, so equal vendors hash
     * alike. Different splits such as "ab","c" and "a","bc" share a hash but stay unequal.
     */
    @Override
    public int hashCode() {
        return (((name==null)?"":name)
                +((code==null)?"":code)
                +((enterprise==null)?"":enterprise)).hashCode();
    }

    /**
     * Name, code and enterprise must each match, with null matching only null; the checked flag is
     * not compared.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof VendorInfo){
            if(((getName() == null && ((VendorInfo) o).getName() == null) || (getName() != null && getName().equals(((VendorInfo) o).getName())))
                    && ((getCode() == null && ((VendorInfo) o).getCode() == null) || (getCode() != null && getCode().equals(((VendorInfo) o).getCode())))
                    && ((getEnterprise() == null && ((VendorInfo) o).getEnterprise() == null) || (getEnterprise() != null && getEnterprise().equals(((VendorInfo) o).getEnterprise())))){
                return true;
            }
        }
        return false;
    }
}
