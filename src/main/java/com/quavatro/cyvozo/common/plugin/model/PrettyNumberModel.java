/*
 * Parcels an int id and three strings for background color, font color and a picture, in a fixed
 * order that the Parcel constructor reads back one for one.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrettyNumberModel extends BaseModel implements Parcelable 
{
	public int id;
	public String background_color;
	public String font_color;
	public String hang_pic;
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The order is one int, then three strings. A new field has to go in at the same position
		// in the Parcel constructor, or every later read shifts.
		dest.writeInt(id);
		dest.writeString(background_color);
		dest.writeString(font_color);
		dest.writeString(hang_pic);
	}
	
	public PrettyNumberModel()
	{
		
	}
	
	public PrettyNumberModel(Parcel src)
	{
		this.id = src.readInt();
		this.background_color = src.readString();
		this.font_color = src.readString();
		this.hang_pic = src.readString();
	}
	
	public static final Creator<PrettyNumberModel> CREATOR = new Parcelable.Creator<PrettyNumberModel>() {
		public PrettyNumberModel createFromParcel(Parcel source) {
			return new PrettyNumberModel(source);
		}

		public PrettyNumberModel[] newArray(int size) {
			return new PrettyNumberModel[size];
		}
	};
}
