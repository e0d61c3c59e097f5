/*
 * Carries the payload of the action event live_view, flagged both real-time and path-carrying; all
 * its fields are strings defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "live_view", isRealTime = true, isCarryPathInfo = true)
public class TrackLiveView implements ProguardKeep {
    public String live_id = "";
    public String show_id = "";
    public String live_uid = "";
    public String enter = "";
    public String live_type = "";
    public String timestamp = "";
    public String action = "";
    /**
     * Together with live_id, live_uid, timestamp and card_token, this field also exists under the
     * same name in TrackLiveViewQuit.
     */
    public String token = "";
    public String distance = "";
    public String fliter = "";
    public String rec_text = "";
    public String card_token = "";
    public String pos = "";
    public String owner_id = "";
    public String start = "";
    public String end = "";
    /**
     * stime and etime sit beside start and end as separate fields, all four stored as strings.
     */
    public String stime = "";
    public String etime = "";
    public String room_title = "";
    public String tagid = "";
    public String tag_name = "";
}
