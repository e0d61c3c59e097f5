/*
 * Pairs an int id with an icon string that Gson reads from JSON, and can be transferred either by
 * Java serialization or through a Parcel.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Resource implements Serializable,Parcelable
{
	/**
	 * Fixed so that serialized instances still deserialize after compatible changes to the class.
	 */
	public static final long serialVersionUID = 1L;
	@SerializedName("id")
    public int id;
    @SerializedName("icon")
    public String icon;
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Read back in the Parcel constructor as an int and then a string, so the two methods must
		// stay in step.
		dest.writeInt(this.id);
		dest.writeString(this.icon);
	}
	
	public Resource()
	{
		
	}
	
	public Resource(Parcel src)
	{
		this.id = src.readInt();
		this.icon = src.readString();
	}
	
	public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
		public Resource createFromParcel(Parcel source) {
			return new Resource(source);
		}

		public Resource[] newArray(int size) {
			return new Resource[size];
		}
	};
}
