/*
 * One named switch from the service info payload, with integer default and switch values; the JSON
 * keys are Java keywords, hence the mapped field names.
 */
package com.quavatro.cyvozo.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class SwitchModel implements Serializable, ProguardKeep {
	
	@SerializedName("name")
	public String name = "";
	@SerializedName("default")
	public int default_ = 0;
	@SerializedName("switch")
	public int switch_ = 0;
	
	/**
	 * Sets only the name; both values stay 0 until assigned.
	 */
	public SwitchModel(String name) {
		this.name = name;
	}
	
	public SwitchModel() {
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null || SwitchModel.class != obj.getClass())
			return false;
		
		SwitchModel that = (SwitchModel) obj;
		
		if (this.default_ != that.default_)
			return false;
		
		if (this.switch_ != that.switch_)
			return false;
		
		return this.name != null ? this.name.equals(that.name) : that.name == null;
	}
	
	/**
	 * Combines all three fields with factor 31; e.g. a null name, default_ 1 and switch_ 2 give
	 * (0*31+1)*31+2 = 33.
	 */
	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + default_;
		result = 31 * result + switch_;
		return result;
	}
	
	@Override
	public String toString() {
		return "SwitchModel{" +
				"name='" + name + '\'' +
				", default_=" + default_ +
				", switch_=" + switch_ +
				'}';
	}
}
