/*
 * Keeps one stream's identity, settings and counters in fields and turns each event call into one
 * JSON line passed to SDKToolkit.logCallback. Plain setters (stream id, URL, frame rates, encoder
 * bitrate, custom JSON, extra facts) should run before the reporting calls, because report reads
 * the fields at the moment it is called. Event methods such as setSendBytesPerSecond,
 * setInteruption and setContinue first update the connected flag and counters, then report at
 * once. resetData clears per-stream counters and extra facts but keeps the identity fields and
 * start time.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality report of one stream (one per published or played stream). It gathers the stream's
 * settings and counters and hands each report to the SDK log listener as
 * {"keyname": ..., "value": {streamid, stream_type, server_ip, timestamp, bitrate, encoder, connect,
 * resolution, domain, fps, delaytime, capturefps, custom}}. After _release nothing is reported.
 */
public class QualityAssurancePoly {

    /**
     * Each reporting method puts exactly one of these names into the line's "keyname" field.
     */
    public static final String KEY_INIT = "MultimediaStreamInit";
    public static final String KEY_SEND_BITRATE = "MultimediaSendBitrate";
    public static final String KEY_RECV_BITRATE = "MultimediaRecvBitrate";
    public static final String KEY_INTERRUPTION = "MultimediaStreamInterruption";
    public static final String KEY_CONTINUE = "MultimediaStreamContinue";
    public static final String KEY_VIDEO_INTERRUPTION = "MultimediaVideoInterruption";
    public static final String KEY_VIDEO_CONTINUE = "MultimediaVideoContinue";
    public static final String KEY_END = "MultimediaStreamEnd";

    /**
     * Copied as given into each line's "logtype"; no value is checked.
     */
    private int logType;
    private String streamId = "";
    private String userIdentify = "";
    private boolean isPublish;
    private String streamUrl = "";
    private String serverIp = "";
    private String domain = "";
    private boolean connected;
    private int captureFrameRate;
    private int videoFrameRate;
    private int videoBitrate;
    /**
     * Last byte rate stored by setSendBytesPerSecond or setStreamBitrate; reports multiply it by
     * 8, so 16000 bytes/s is sent as bitrate 128000.
     */
    private int bytesPerSecond;
    private String customJson = "";
    /**
     * Both counters only grow; a continue call does not lower them, and only resetData sets them
     * back to 0.
     */
    private int interruptions;
    private int videoInterruptions;
    private boolean released;

    public void changeLogType(int type) {
        logType = type;
    }

    public void setCustomStreamId(String streamId, String userIdentify) {
        this.streamId = streamId == null ? "" : streamId;
        this.userIdentify = userIdentify == null ? "" : userIdentify;
    }

    /**
     * The stream's URL and server; the domain is the URL's host. isConnected says whether the
     * stream is already connected.
     */
    public void setStreamURL(boolean isPublish, String url, String serverIp, String domain, boolean isConnected) {
        this.isPublish = isPublish;
        this.streamUrl = url == null ? "" : url;
        this.serverIp = serverIp == null ? "" : serverIp;
        this.domain = domain == null ? "" : domain;
        this.connected = isConnected;
    }

    public void setCaptureFrameRate(int fps) {
        captureFrameRate = fps;
    }

    public void setVideoFrameRate(int fps) {
        videoFrameRate = fps;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setCustomJsonString(String json) {
        customJson = json == null ? "" : json;
    }

    public void submitInitStreamLog() {
        report(KEY_INIT, bytesPerSecond);
    }

    /** The publisher's sent bytes per second, reported at once. */
    public void setSendBytesPerSecond(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
        connected = true;
        report(KEY_SEND_BITRATE, bytesPerSecond);
    }

    /** The player's received audio and video bytes per second, reported at once. */
    public void setStreamBitrate(int audioBytesPerSecond, int videoBytesPerSecond) {
        // The receive report carries the sum: 4000 audio plus 60000 video gives 64000 bytes/s,
        // sent as bitrate 512000.
        this.bytesPerSecond = audioBytesPerSecond + videoBytesPerSecond;
        connected = true;
        report(KEY_RECV_BITRATE, this.bytesPerSecond);
    }

    public void setInteruption() {
        interruptions++;
        // This and later reports show connect 0 until a bitrate, continue or connection-finish
        // call sets it back.
        connected = false;
        report(KEY_INTERRUPTION, bytesPerSecond);
    }

    public void setContinue() {
        connected = true;
        report(KEY_CONTINUE, bytesPerSecond);
    }

    public void setVideoInteruption() {
        // Video interruptions leave connected alone, so a report can show connect 1 while the
        // video is stopped.
        videoInterruptions++;
        report(KEY_VIDEO_INTERRUPTION, bytesPerSecond);
    }

    public void setVideoContinue() {
        report(KEY_VIDEO_CONTINUE, bytesPerSecond);
    }

    public static final String KEY_PLAYER_OPEN = "MultimediaPlayerOpen";
    public static final String KEY_EXCEPTION = "MultimediaStreamException";
    public static final String KEY_NORMAL = "MultimediaStreamNormal";
    public static final String KEY_SHORT_VIDEO = "MultimediaShortVideo";

    /** Player and short-video facts, sent under "extra" with each report. */
    private JSONObject extra = new JSONObject();
    /**
     * Stays 0 until setStartTimeNode; setConnectionFinish then stores connect_time 0 rather than a
     * time measured from the epoch.
     */
    private long startTime;
    private long connectTime;

    private void putExtra(String key, Object value) {
        try {
            // Null is stored as "" so the key stays in extra; org.json's put with a null value
            // removes the key instead.
            extra.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            SDKToolkit.INKELOGE("qa", "extra failed: " + e);
        }
    }

    public void setServerIP(String ip) {
        serverIp = ip == null ? "" : ip;
    }

    public void setPlayerOpenDetailTimeInfo(String detail) {
        putExtra("open_detail", detail);
    }

    public void submitPlayerOpenInfo() {
        report(KEY_PLAYER_OPEN, bytesPerSecond);
    }

    /** The stream connected: the time since setStartTimeNode is kept as connect_time (ms). */
    public void setConnectionFinish() {
        connected = true;
        // Example: start node at 1000 ms and finish at 1350 ms gives connect_time 350.
        connectTime = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        putExtra("connect_time", connectTime);
    }

    public void setVideoSize(int width, int height) {
        putExtra("resolution", width + "x" + height);
    }

    public void submitExceptionInfo() {
        report(KEY_EXCEPTION, bytesPerSecond);
    }

    public void submitNormalInfo() {
        report(KEY_NORMAL, bytesPerSecond);
    }

    public void setNetworkBitrate(int bitrate) {
        putExtra("network_bitrate", bitrate);
    }

    public void setCdnCacheInfo(long info100, long info102, long info103, long info104, long info105, long info106) {
        // The six values are joined in argument order, e.g. "1,2,3,4,5,6", so readers must split
        // them by position.
        putExtra("cdn_cache", info100 + "," + info102 + "," + info103 + "," + info104 + "," + info105 + "," + info106);
    }

    public void setKronosPlayInfo(String info) {
        putExtra("kronos_info", info);
    }

    public void setPowerInfoDiffTime(int ms) {
        putExtra("pw_diff_time", ms);
    }

    public void setPowerInfoBuffTime(int ms) {
        putExtra("pw_buff_time", ms);
    }

    /** Clears the counters and facts of the previous stream. */
    public void resetData() {
        // Replacing the object drops every fact set through putExtra for the previous stream;
        // streamId, URL, server ip, startTime and released are kept.
        extra = new JSONObject();
        bytesPerSecond = 0;
        interruptions = 0;
        videoInterruptions = 0;
        connected = false;
        connectTime = 0;
    }

    public void setStartTimeNode() {
        startTime = System.currentTimeMillis();
    }

    public void setShortVideoDownloadInfo(String ip, String speed, String size, String vid, String playType) {
        // Overwrites any server ip stored earlier by setStreamURL or setServerIP.
        serverIp = ip == null ? "" : ip;
        putExtra("speed", speed);
        putExtra("fsize", size);
        putExtra("vid", vid);
        putExtra("play_type", playType);
    }

    public void setShortVideoPlayInfo(String bitrate, String duration) {
        putExtra("video_bitrate", bitrate);
        putExtra("video_duration", duration);
    }

    public void setShortVideoPlayCacheDuration(String duration) {
        putExtra("cache_duration", duration);
    }

    public void submitShortVideoInfo() {
        report(KEY_SHORT_VIDEO, bytesPerSecond);
    }

    /** Sends the end report; later calls report nothing. */
    public void _release() {
        // released is set only after the end report, so KEY_END itself still passes the guard in
        // report.
        if (!released) {
            report(KEY_END, bytesPerSecond);
            released = true;
        }
    }

    private void report(String keyName, int bitrate) {
        // This single guard silences every reporting method once _release has run.
        if (released) {
            return;
        }
        try {
            JSONObject value = new JSONObject();
            value.put("streamid", streamId);
            value.put("stream_type", isPublish ? "push" : "pull");
            value.put("server_ip", serverIp);
            // Seconds since the epoch, cut to an int.
            value.put("timestamp", (int) (System.currentTimeMillis() / 1000));
            // Stored values are bytes per second; the report carries bits per second.
            value.put("bitrate", bitrate * 8);
            value.put("encoder", videoBitrate);
            value.put("connect", connected ? 1 : 0);
            // resolution and delaytime are always empty here; the size given to setVideoSize
            // travels inside extra instead.
            value.put("resolution", "");
            value.put("domain", domain);
            // fps and capturefps are sent as strings while the other counts stay numbers.
            value.put("fps", String.valueOf(videoFrameRate));
            value.put("delaytime", "");
            value.put("capturefps", String.valueOf(captureFrameRate));
            value.put("custom", customJson);
            value.put("interruptions", interruptions);
            value.put("video_interruptions", videoInterruptions);
            // extra goes in as the live object; it is serialized by toString below, so later
            // putExtra calls do not change this line.
            value.put("extra", extra);
            JSONObject line = new JSONObject();
            line.put("keyname", keyName);
            line.put("logtype", logType);
            line.put("uid", userIdentify);
            line.put("url", streamUrl);
            line.put("value", value);
            // The line holds keyname, logtype, uid, url and value, serialized to one string.
            SDKToolkit.logCallback(line.toString());
        } catch (JSONException e) {
            // A line that cannot be built is logged and dropped; nothing is retried.
            SDKToolkit.INKELOGE("qa", "report failed: " + e);
        }
    }
}
