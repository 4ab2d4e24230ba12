package com.iflytek.hi_panda_parent.controller.shared;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filled by Gson from the version response through the SerializedName keys, so the Java field
 * names can change but the keys must match the response. ShareController puts instances into
 * request extras.
 */
public class AppVersionInfo implements Serializable{


    /**
     * Kept fixed so that instances serialized before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = -8885007675962814312L;

    /** 版本ID  */
    @SerializedName("VersionId")
    private String versionId;

    /** 版本号 */
    @SerializedName("VersionCode")
    private String versionCode;

    /** 软件ID  */
    @SerializedName("SoftId")
    private String softId;

    /** 软件名称  */
    @SerializedName("SoftName")
    private String softName;

    /** 软件的包名  */
    @SerializedName("PackageName")
    private String packageName;

    /** 软件的下载地址  */
    @SerializedName("SoftUrl")
    private String softUrl;

    /** 图标地址 */
    @SerializedName("IconUrl")
    private String iconUrl;

    /** 更新时间  */
    @SerializedName("UpdateDate")
    private String updateDate;

    /** 文件大小 */
    @SerializedName("Size")
    private String size;

    /** 软件的描述  */
    @SerializedName("Description")
    private String description;

    /**
     *
     * <p>获取描述</p>
     * @return 描述
     **/
    public String getDescription() {
        return description;
    }

    /**
     *
     * <p>获取图标的地址</p>
     * @return 图标的地址
     **/
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     *
     * <p>获取包名</p>
     * @return 包名
     **/
    public String getPackageName() {
        return packageName;
    }

    /**
     *
     * <p>获取大小</p>
     * @return 大小
     **/
    public String getSize() {
        // This is the raw string from the response; no unit or format is enforced here.
        return size;
    }

    /**
     *
     * <p>获取SoftId</p>
     * @return SoftId
     **/
    public String getSoftId() {
        return softId;
    }

    /**
     *
     * <p>获取软件名</p>
     * @return 软件名
     **/
    public String getSoftName() {
        return softName;
    }

    /**
     *
     * <p>获取软件地址</p>
     * @return 软件地址
     **/
    public String getSoftUrl() {
        return softUrl;
    }

    /**
     *
     * <p>获取更新日期</p>
     * @return 更新日期
     **/
    public String getUpdateDate() {
        // This is the raw string from the response and is not parsed as a date here.
        return updateDate;
    }

    /**
     *
     * <p>获取版本号</p>
     * @return 版本号
     **/
    public String getVersionCode() {
        // Kept as a string. requestVersionCheck parses it with Integer.parseInt, so it must hold a
        // decimal integer, or the check fails with -90002.
        return versionCode;
    }

    /**
     *
     * <p>获取版本id</p>
     * @return 版本id
     **/
    public String getVersionId() {
        return versionId;
    }

    /**
     *
     * <p>设置描述</p>
     * @param description  描述
     **/
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * <p>设置图标地址</p>
     * @param iconUrl  图标地址
     **/
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     *
     * <p>设置包名</p>
     * @param packageName  包名
     **/
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     *
     * <p>设置大小</p>
     * @param size  大小
     **/
    public void setSize(String size) {
        this.size = size;
    }

    /**
     *
     * <p>设置SoftId</p>
     * @param softId  SoftId
     **/
    public void setSoftId(String softId) {
        this.softId = softId;
    }

    /**
     *
     * <p>设置软件名</p>
     * @param softName  软件名
     **/
    public void setSoftName(String softName) {
        this.softName = softName;
    }

    /**
     *
     * <p>设置软件地址</p>
     * @param softUrl  软件地址

     **/
    public void setSoftUrl(String softUrl) {
        this.softUrl = softUrl;
    }

    /**
     *
     * <p>设置更新时间</p>
     * @param updateDate  更新时间
     **/
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     *
     * <p>设置版本号</p>
     * @param versionCode  版本号
     **/
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     *
     * <p>设置版本ID</p>
     * @param versionId  版本id
     **/
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
