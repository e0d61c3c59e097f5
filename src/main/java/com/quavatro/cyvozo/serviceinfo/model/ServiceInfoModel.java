/*
 * Response model that Gson fills with an md5, a log id and lists of switches and server entries.
 * The dm_error and error_msg values printed by toString come from BaseModel.
 */
package com.quavatro.cyvozo.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.Collections;
import java.util.List;

public class ServiceInfoModel extends BaseModel implements ProguardKeep {
	@SerializedName("md5")
	public String md5 = "";
	
	@SerializedName("logid")
	public String logId = "";
	
	/**
	 * Both lists start as the shared immutable empty list, so an absent JSON array leaves an empty
	 * list rather than null; callers must not add to that default.
	 */
	@SerializedName("switch")
	public List<SwitchModel> switchs = Collections.emptyList();
	
	@SerializedName("server")
	public List<ServerUrlModel> servers = Collections.emptyList();
	
	@Override
	public String toString() {
		return "ServiceInfoModel{" +
				"md5='" + md5 + '\'' +
				", logId='" + logId + '\'' +
				", dm_error=" + dm_error +
				", switchs=" + switchs +
				", error_msg='" + error_msg + '\'' +
				", servers=" + servers +
				'}';
	}
}
