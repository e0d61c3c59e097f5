package com.quavatro.meelivevideo;

/**
 * A player's place in a krns (Kronos) room: the room, slot and user it plays, and whether it plays.
 * The stream info that starts the krns play comes from the Kronos server through
 * {@link VideoPlayer#streamInfoCallback}; without that server no info arrives and nothing plays.
 */
public class KronosRoom {
    private static volatile int sKrnsEnv;
    private static volatile String sUserID = "";

    private final VideoPlayer mPlayer;
    private String mRoomID;
    private String mUserID;
    private String mStreamUrl;
    private int mSlot = -1;
    private int mDisSlot;
    private boolean mPlaying;
    private boolean mReleased;

    public KronosRoom(VideoPlayer player) {
        mPlayer = player;
    }

    public static void kronosSetKrnsEnv(int env) {
        sKrnsEnv = env;
    }

    public static void kronosSetUserID(String uid) {
        sUserID = uid == null ? "" : uid;
    }

    /** 0 when the room is taken, -1 for a missing room or user or a released room. */
    public int initRoomManager(String rid, String uid, int mode) {
        if (mReleased || rid == null || rid.isEmpty() || uid == null || uid.isEmpty()) {
            return -1;
        }
        mRoomID = rid;
        mUserID = uid;
        return 0;
    }

    public void kronosSetRoomInfo(String url, String rid, int slot, int disSlot) {
        mStreamUrl = url;
        mRoomID = rid;
        mSlot = slot;
        mDisSlot = disSlot;
    }

    /** Asks the Kronos server for the stream info; there is no server to ask, so none comes. */
    public void kronosStartGetInfo() {
        SDKLog("get info room:" + mRoomID + " slot:" + mSlot + " env:" + sKrnsEnv);
    }

    public void kronosStartPlay(String rid, int slot, String targetUserID) {
        if (mReleased) {
            return;
        }
        mRoomID = rid;
        mSlot = slot;
        mPlaying = true;
    }

    public void kronosRedispatch(boolean force, long ssrc) {
        SDKLog("redispatch ssrc:" + ssrc + " force:" + force);
    }

    public void kronosStopPlay() {
        mPlaying = false;
    }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    private void SDKLog(String msg) {
        com.quavatro.meelivevideo.utilities.SDKToolkit.INKELOGE("kronos", mPlayer + " " + msg);
    }
}
