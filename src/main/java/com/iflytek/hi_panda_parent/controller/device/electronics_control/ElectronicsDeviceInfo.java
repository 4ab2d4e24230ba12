/*
 * Appliance configured on a device, with eight string fields that Gson maps from JSON and that are
 * copied through Parcel. Field names differ from the JSON keys: vendor_ keys fill the brand fields
 * and ircode_ keys fill the model fields. Identity comes from the server id alone, so equals and
 * hashCode ignore type, brand and model.
 */
package com.iflytek.hi_panda_parent.controller.device.electronics_control;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 设备上配置的一个家电(showcome/get_device_ircode): 类型, 品牌, 型号(红外码)
 */
public class ElectronicsDeviceInfo implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("code")
    private String code;

    @SerializedName("type_id")
    private String typeId;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("vendor_id")
    private String brandId;

    @SerializedName("vendor_name")
    private String brandName;

    @SerializedName("ircode_id")
    private String modelId;

    @SerializedName("ircode_name")
    private String modelName;

    public ElectronicsDeviceInfo() {
    }

    /**
     * Sets only the type; id, code, brand and model stay null until they are set.
     */
    public ElectronicsDeviceInfo(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so a new field must go in at the
     * same position in both.
     */
    protected ElectronicsDeviceInfo(Parcel in) {
        id = in.readString();
        code = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        brandId = in.readString();
        brandName = in.readString();
        modelId = in.readString();
        modelName = in.readString();
    }

    /**
     * Parcelable looks this field up by the exact name CREATOR.
     */
    public static final Creator<ElectronicsDeviceInfo> CREATOR = new Creator<ElectronicsDeviceInfo>() {
        @Override
        public ElectronicsDeviceInfo createFromParcel(Parcel in) {
            return new ElectronicsDeviceInfo(in);
        }

        @Override
        public ElectronicsDeviceInfo[] newArray(int size) {
            return new ElectronicsDeviceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(modelId);
        dest.writeString(modelName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * 家电类型, 也是红外码的类型
     */
    public String getType() {
        return typeId;
    }

    /**
     * Returns the brand id, not its name; getBrandName gives the name.
     */
    public String getBrand() {
        return brandId;
    }

    /**
     * Returns the type name, not the brand or model name.
     */
    public String getName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries with the same non-null id are equal even if their brand or model differ.
        return o instanceof ElectronicsDeviceInfo && id != null && id.equals(((ElectronicsDeviceInfo) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
