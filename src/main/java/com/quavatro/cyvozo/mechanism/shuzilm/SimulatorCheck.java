/*
 * Sends a real-time quality event named sm_simulator_check_kill with the logged-in user's id and
 * the smid from ShuzilmManager; each send call builds and sends one event.
 */
package com.quavatro.cyvozo.mechanism.shuzilm;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import lib.mechanism.shuzilm.ShuzilmManager;
import app.login.LoginManager;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "sm_simulator_check_kill", md_etype = LogType.Quality, isRealTime = true)
public class SimulatorCheck implements ProguardKeep {
    public int uid = 0;
    public String smid = "";


    /**
     * Reads uid and smid when send runs, so the event shows the state at that moment.
     */
    public static void send() {
        SimulatorCheck trackLog = new SimulatorCheck();
        trackLog.uid = LoginManager.getInstance().getUid();
        trackLog.smid = ShuzilmManager.getInstance().getSmid();
        Trackers.sendTrackData(trackLog);
    }
}
