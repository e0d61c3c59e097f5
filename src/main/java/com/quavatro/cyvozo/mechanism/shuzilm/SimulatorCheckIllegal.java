/*
 * Sends a real-time quality event named sm_simulator_check_illegal with the current user's id, the
 * smid from ShuzilmManager and a code from the caller; each send call builds and sends one event.
 */
package com.quavatro.cyvozo.mechanism.shuzilm;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import lib.mechanism.shuzilm.ShuzilmManager;
import app.login.LoginManager;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "sm_simulator_check_illegal", md_etype = LogType.Quality, isRealTime = true)
public class SimulatorCheckIllegal implements ProguardKeep {
    public int uid = 0;
    public String smid = "";
    /**
     * Stays 0 until send copies codev into it unchanged.
     */
    public int code = 0;

    public static void send(int codev) {
        SimulatorCheckIllegal trackLog = new SimulatorCheckIllegal();
        trackLog.uid = LoginManager.getInstance().getUid();
        trackLog.smid = ShuzilmManager.getInstance().getSmid();
        trackLog.code = codev;
        Trackers.sendTrackData(trackLog);
    }
}
