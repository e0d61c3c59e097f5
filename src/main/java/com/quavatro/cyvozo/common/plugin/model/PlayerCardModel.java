/*
 * Holds an int status, a description string and three filter items, and carries them across
 * Android Parcel boundaries. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel is read by position with no field names.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayerCardModel implements Serializable,Parcelable{
	public int status;
	public GameNearbyFilterItem game_area;
	public GameNearbyFilterItem purpose;
	public GameNearbyFilterItem dan_grading;
	public String discrib;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.status);
		dest.writeString(this.discrib);
		// The three filter items go through Java serialization, so GameNearbyFilterItem must stay
		// Serializable; a null item writes a null marker and reads back as null.
		dest.writeSerializable(this.game_area);
		dest.writeSerializable(this.purpose);
		dest.writeSerializable(this.dan_grading);
	}
	
	public PlayerCardModel()
	{
		
	}
	
	public PlayerCardModel(Parcel src)
	{
		this.status = src.readInt();
		this.discrib = src.readString();
		this.game_area = (GameNearbyFilterItem)src.readSerializable();
		this.purpose = (GameNearbyFilterItem)src.readSerializable();
		this.dan_grading = (GameNearbyFilterItem)src.readSerializable();
	}
	
	public static final Creator<PlayerCardModel> CREATOR = new Parcelable.Creator<PlayerCardModel>() {
		public PlayerCardModel createFromParcel(Parcel source) {
			return new PlayerCardModel(source);
		}

		public PlayerCardModel[] newArray(int size) {
			return new PlayerCardModel[size];
		}
	};
}
