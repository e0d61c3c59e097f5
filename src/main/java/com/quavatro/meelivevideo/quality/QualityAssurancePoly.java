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

    public static final String KEY_INIT = "MultimediaStreamInit";
    public static final String KEY_SEND_BITRATE = "MultimediaSendBitrate";
    public static final String KEY_RECV_BITRATE = "MultimediaRecvBitrate";
    public static final String KEY_INTERRUPTION = "MultimediaStreamInterruption";
    public static final String KEY_CONTINUE = "MultimediaStreamContinue";
    public static final String KEY_VIDEO_INTERRUPTION = "MultimediaVideoInterruption";
    public static final String KEY_VIDEO_CONTINUE = "MultimediaVideoContinue";
    public static final String KEY_END = "MultimediaStreamEnd";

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
    private int bytesPerSecond;
    private String customJson = "";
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
        this.bytesPerSecond = audioBytesPerSecond + videoBytesPerSecond;
        connected = true;
        report(KEY_RECV_BITRATE, this.bytesPerSecond);
    }

    public void setInteruption() {
        interruptions++;
        connected = false;
        report(KEY_INTERRUPTION, bytesPerSecond);
    }

    public void setContinue() {
        connected = true;
        report(KEY_CONTINUE, bytesPerSecond);
    }

    public void setVideoInteruption() {
        videoInterruptions++;
        report(KEY_VIDEO_INTERRUPTION, bytesPerSecond);
    }

    public void setVideoContinue() {
        report(KEY_VIDEO_CONTINUE, bytesPerSecond);
    }

    /** Sends the end report; later calls report nothing. */
    public void _release() {
        if (!released) {
            report(KEY_END, bytesPerSecond);
            released = true;
        }
    }

    private void report(String keyName, int bitrate) {
        if (released) {
            return;
        }
        try {
            JSONObject value = new JSONObject();
            value.put("streamid", streamId);
            value.put("stream_type", isPublish ? "push" : "pull");
            value.put("server_ip", serverIp);
            value.put("timestamp", (int) (System.currentTimeMillis() / 1000));
            value.put("bitrate", bitrate * 8);
            value.put("encoder", videoBitrate);
            value.put("connect", connected ? 1 : 0);
            value.put("resolution", "");
            value.put("domain", domain);
            value.put("fps", String.valueOf(videoFrameRate));
            value.put("delaytime", "");
            value.put("capturefps", String.valueOf(captureFrameRate));
            value.put("custom", customJson);
            value.put("interruptions", interruptions);
            value.put("video_interruptions", videoInterruptions);
            JSONObject line = new JSONObject();
            line.put("keyname", keyName);
            line.put("logtype", logType);
            line.put("uid", userIdentify);
            line.put("url", streamUrl);
            line.put("value", value);
            SDKToolkit.logCallback(line.toString());
        } catch (JSONException e) {
            SDKToolkit.INKELOGE("qa", "report failed: " + e);
        }
    }
}
