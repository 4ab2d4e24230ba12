/*
 * Holds one node of a nested district tree: a name and a list of child districts filled by Gson
 * from JSON, plus a level the app sets itself, which carries no Gson annotations. Instances can be
 * passed in Android parcels, so the parcel constructor and writeToParcel must keep the same field
 * order: name, level, then the child list.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressItem implements Parcelable {
	public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
		@Override
		public AddressItem createFromParcel(Parcel in) {
			return new AddressItem(in);
		}

		@Override
		public AddressItem[] newArray(int size) {
			return new AddressItem[size];
		}
	};
	@Expose @SerializedName("name") private String name;
	private int level;
	@Expose @SerializedName("districts") private ArrayList<AddressItem> districts;

	public AddressItem() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Children are rebuilt
	 * recursively through CREATOR, and a null list written by writeTypedList comes back as null.
	 */
	protected AddressItem(Parcel in) {
		name = in.readString();
		level = in.readInt();
		districts = in.createTypedArrayList(CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(level);
		dest.writeTypedList(districts);
	}

	/**
	 * 得到地址项的名称
	 * @return 获得的地址项名称
	 */
	public String getName() {
		return name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 获得地址项下的地址列表
	 * @return 返回的地址列表
	 */
	public ArrayList<AddressItem> getDistricts() {
		return districts;
	}
}
