package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import java.util.List;

/**
 * 首页直播推荐位曝光事件
 * 是否携带路径 :no, 是否实时: no
 * 推荐为主播列表 : infos: List
 */
@TrackLogAnnotation(md_eid = "home_rec_show", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Action)
public class TrackHomeRecommendShow implements ProguardKeep {
	// 推荐为主播列表
	public static class Info implements ProguardKeep {
		// 推荐的排位
		public String pos = "";
		// 起始时间1
		public String start = "";
		// 停止时间1
		public String end = "";
		// 起始时间2
		public String stime = "";
		// 停止时间2
		public String etime = "";
		// 主播直播title
		public String room_title = "";
		// 推荐直播的标签id
		public String tagid = "";
		// 推荐直播的标签名称
		public String tag_name = "";

		/**
		 * Unlike the fields above, live_id and live_uid have no initial value and stay null unless
		 * set.
		 */
		public String live_id;
		public String live_uid;
	}

	/**
	 * Starts null; no empty list is created here.
	 */
	public List<Info> infos;
}
