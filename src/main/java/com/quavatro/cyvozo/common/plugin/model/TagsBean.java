/*
 * Holds three optional text tags, each in its own small Serializable holder, and parcels the
 * holders as serialized objects.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class TagsBean extends BaseModel implements Parcelable {
	public PosaBean posa;
	public PosbBean posb;
	public PoscBean posc;

	public PosaBean getPosa() {
		return posa;
	}

	public PosbBean getPosb() {
		return posb;
	}

	public PoscBean getPosc() {
		return posc;
	}

	public void setPosa(PosaBean posa) {
		this.posa = posa;
	}

	public void setPosb(PosbBean posb) {
		this.posb = posb;
	}

	public void setPosc(PoscBean posc) {
		this.posc = posc;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All three holders travel by Java serialization, including PosaBean even though it is
		// also Parcelable, so its writeToParcel is not used on this path. A null holder writes a
		// null marker and reads back as null.
		dest.writeSerializable(this.posa);
		dest.writeSerializable(this.posb);
		dest.writeSerializable(this.posc);
	}
	
	public TagsBean()
	{
		
	}
	
	public TagsBean(Parcel src)
	{
		// The casts must match the write order above. Each holder is a distinct class, so swapping
		// two lines would throw ClassCastException on read.
		this.posa = (PosaBean)src.readSerializable();
		this.posb = (PosbBean)src.readSerializable();
		this.posc = (PoscBean)src.readSerializable();
	}

	public static final Creator<TagsBean> CREATOR = new Parcelable.Creator<TagsBean>() {
		public TagsBean createFromParcel(Parcel source) {
			return new TagsBean(source);
		}

		public TagsBean[] newArray(int size) {
			return new TagsBean[size];
		}
	};
	
	/**
	 * This holder and PosbBean are only Serializable, so serialization is the only way they can
	 * enter a Parcel.
	 */
	public static class PoscBean implements ProguardKeep, Serializable {
		public String text;

		public String getText() {
			return this.text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	public static class PosbBean implements ProguardKeep, Serializable {
		public String text;

		public String getText() {
			return this.text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * The only one of the three holders that also implements Parcelable. It writes just its text
	 * string, so it can be parcelled on its own.
	 */
	public static class PosaBean implements ProguardKeep, Serializable,Parcelable {
		public String text;

		public String getText() {
			return this.text;
		}

		public void setText(String text) {
			this.text = text;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.text);
			
		}
		
		public PosaBean(){}
		
		public PosaBean(Parcel src)
		{
			this.text = src.readString();
		}
		
		public static final Creator<PosaBean> CREATOR = new Parcelable.Creator<PosaBean>() {
			public PosaBean createFromParcel(Parcel source) {
				return new PosaBean(source);
			}

			public PosaBean[] newArray(int size) {
				return new PosaBean[size];
			}
		};
	}
}
