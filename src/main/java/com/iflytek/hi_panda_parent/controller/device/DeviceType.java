/*
 * Describes a device type by numeric id, display name and icon path, filled from JSON or built
 * directly with the three-argument constructor.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备类型定义
 *
 */
public class DeviceType implements Serializable {

    @SerializedName("type_id")
    private int typeId;  // 类型编号

    @SerializedName("type_name")
    private String typeName; // 类型名称

    /**
     * Unlike the snake_case keys beside it, this key is read and written exactly as "IconUrl",
     * capitals included.
     */
    @SerializedName("IconUrl")
    private String iconUrl; // 图标路径

    private static final long serialVersionUID = 7952306387160857264L;

    public String getIconUrl() {
        return iconUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Leaves typeId at 0 and both strings null until setters or Gson fill them.
     */
    public DeviceType() {

    }

    public DeviceType(int typeId, String typeName, String iconUrl) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.iconUrl = iconUrl;
    }
}
