package com.quavatro.cyvozo.network.quality.track;

import java.io.Serializable;

/**
 * Payload of the moni_network quality event: one batch of request logs (JSON) and when the batch
 * began and ended (ms).
 */
public class TrackMoniNetwork implements Serializable {
    public String start_time;
    public String end_time;
    public String net_infos;
}
