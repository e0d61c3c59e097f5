/*
 * Collects request log records in one process-wide list and uploads them as a single tracking
 * event once 30 have built up. The shared instance holds the list and one reused event object. The
 * first record of each batch stamps its start time, and a full batch fills in its end time and
 * JSON payload.
 */
package com.quavatro.cyvozo.network.quality.track;

import com.quavatro.cyvozo.mechanism.track.Trackers;

import app.json.JsonUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkLogManager {

    public static final NetworkLogManager sInstance = new NetworkLogManager();
    public CopyOnWriteArrayList<NetworkLogModel> networkLogList = new CopyOnWriteArrayList<>();
    public TrackMoniNetwork trackMoniNetwork = new TrackMoniNetwork();
    public static final int mLimit = 30;

    public static NetworkLogManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that the add, size check, upload and clear act as one step. For example, the
     * 30th add serializes all 30 records and sends them. The clear then makes the next add see
     * size 1, which restarts the start time.
     */
    public synchronized void addNetworkLogModel(NetworkLogModel networkLogModel) {
        networkLogList.add(networkLogModel);
        int size = networkLogList.size();
        if (size <= 1) {
            trackMoniNetwork.start_time = String.valueOf(System.currentTimeMillis());
        } else if (networkLogList.size() >= mLimit) {
            CopyOnWriteArrayList<NetworkLogModel> logList = NetworkLogManager.getInstance().getNetworkLogList();
            if (logList != null) {
                trackMoniNetwork.net_infos = JsonUtils.toJson(logList);
                trackMoniNetwork.end_time = String.valueOf(System.currentTimeMillis());
                if (Trackers.getInstance().getTrackerConfig() != null) {
                    Trackers.getInstance().sendTrackData(trackMoniNetwork, "moni_network", "quality");
                }
            }
            networkLogList.clear();
        }
    }

    public CopyOnWriteArrayList<NetworkLogModel> getNetworkLogList() {
        return networkLogList;
    }

}
