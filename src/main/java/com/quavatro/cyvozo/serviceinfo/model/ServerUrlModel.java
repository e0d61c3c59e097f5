/*
 * Holds one server entry from a Gson-parsed payload: a url and a key read from JSON fields of the
 * same names, both defaulting to empty strings.
 */
package com.quavatro.cyvozo.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class ServerUrlModel implements Serializable, ProguardKeep {
	
	@SerializedName("url")
	public String url = "";
	
	@SerializedName("key")
	public String key = "";
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null || ServerUrlModel.class != obj.getClass())
			return false;
		
		ServerUrlModel that = (ServerUrlModel) obj;
		
		if (this.url != null ? !this.url.equals(that.url) : that.url != null)
			return false;
		
		return this.key != null ? this.key.equals(that.key) : that.key == null;
	}
	
	/**
	 * Hashes on key alone while equals also compares url; any two equal objects share a key, so
	 * they still hash alike.
	 */
	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}
	
	@Override
	public String toString() {
		return "ServerUrlModel{" +
				"url='" + url + '\'' +
				", key='" + key + '\'' +
				'}';
	}
}
