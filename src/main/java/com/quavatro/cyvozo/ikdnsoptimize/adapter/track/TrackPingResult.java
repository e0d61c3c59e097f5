/*
 * Serializable payload for ping reporting: a list of host, IP and round-trip-time entries, with
 * all three fields kept as strings.
 */
package com.quavatro.cyvozo.ikdnsoptimize.adapter.track;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackPingResult implements Serializable {

    public List<Info> infos = new ArrayList<Info>();

    public static class Info implements Serializable {
        public String host = "";
        public String ip = "";
        /**
         * Round-trip time in its decimal string form.
         */
        public String cost = "";

        public Info(String host, String ip, String cost) {
            this.host = host;
            this.ip = ip;
            this.cost = cost;
        }
    }
}
