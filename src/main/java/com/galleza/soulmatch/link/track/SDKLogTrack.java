/*
 * Real-time quality event named live_stream_push that gathers SDK stream output as seventeen
 * string fields. Every field starts as an empty string, so an instance that has had no setter
 * called still holds no null values. Each field has a plain getter and a setter that rejects null.
 * Only direct assignment to the public fields can put null into one.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.Intrinsics;

/**
 * 各种数据采集 主要是指sdk的日志输出
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "live_stream_push", md_etype = LogType.Quality)
public final class SDKLogTrack implements ProguardKeep {

    /**
     * All fields are public and mutable; assigning one directly skips the null check in its
     * setter.
     */
    public String live_id = "";

    public String timestamp = "";

    public String bitrate = "";

    public String encoder = "";

    public String connect = "";

    public String stream_type = "";

    public String server_ip = "";

    public String domain = "";

    public String resolution = "";

    public String fps = "";

    public String delaytime = "";

    public String capturefps = "";

    public String expos_value = "";

    public String expos_point = "";

    public String pk_fighting = "";

    public String pk_status = "";

    /**
     * The last field; like the others, it defaults to "" and has a matching getter and setter.
     */
    public String custom = "";


    /**
     * Getters return the stored string as it is, which stays "" until a setter or a direct
     * assignment changes it.
     */
    public final String getBitrate() {
        return this.bitrate;
    }

    public final String getCapturefps() {
        return this.capturefps;
    }

    public final String getConnect() {
        return this.connect;
    }

    public final String getCustom() {
        return this.custom;
    }

    public final String getDelaytime() {
        return this.delaytime;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getEncoder() {
        return this.encoder;
    }

    /**
     * Getters and setters pair by field name, underscores kept, for example getExpos_point with
     * setExpos_point.
     */
    public final String getExpos_point() {
        return this.expos_point;
    }

    public final String getExpos_value() {
        return this.expos_value;
    }

    public final String getFps() {
        return this.fps;
    }

    public final String getLive_id() {
        return this.live_id;
    }

    public final String getPk_fighting() {
        return this.pk_fighting;
    }

    public final String getPk_status() {
        return this.pk_status;
    }

    public final String getResolution() {
        return this.resolution;
    }

    public final String getServer_ip() {
        return this.server_ip;
    }

    public final String getStream_type() {
        return this.stream_type;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    /**
     * Each setter checks for null before assigning, so a null argument throws and leaves the old
     * value in place.
     */
    public final void setBitrate(String bitrate) {
        Intrinsics.checkParameterIsNotNull(bitrate, "<set-?>");
        this.bitrate = bitrate;
    }

    public final void setCapturefps(String capturefps) {
        Intrinsics.checkParameterIsNotNull(capturefps, "<set-?>");
        this.capturefps = capturefps;
    }

    public final void setConnect(String connect) {
        Intrinsics.checkParameterIsNotNull(connect, "<set-?>");
        this.connect = connect;
    }

    public final void setCustom(String custom) {
        Intrinsics.checkParameterIsNotNull(custom, "<set-?>");
        this.custom = custom;
    }

    public final void setDelaytime(String delaytime) {
        Intrinsics.checkParameterIsNotNull(delaytime, "<set-?>");
        this.delaytime = delaytime;
    }

    public final void setDomain(String domain) {
        Intrinsics.checkParameterIsNotNull(domain, "<set-?>");
        this.domain = domain;
    }

    public final void setEncoder(String encoder) {
        Intrinsics.checkParameterIsNotNull(encoder, "<set-?>");
        this.encoder = encoder;
    }

    public final void setExpos_point(String expos_point) {
        Intrinsics.checkParameterIsNotNull(expos_point, "<set-?>");
        this.expos_point = expos_point;
    }

    public final void setExpos_value(String expos_value) {
        Intrinsics.checkParameterIsNotNull(expos_value, "<set-?>");
        this.expos_value = expos_value;
    }

    public final void setFps(String fps) {
        Intrinsics.checkParameterIsNotNull(fps, "<set-?>");
        this.fps = fps;
    }

    /**
     * No setter checks the content, so an empty string is accepted and cannot be told apart from
     * the unset default.
     */
    public final void setLive_id(String live_id) {
        Intrinsics.checkParameterIsNotNull(live_id, "<set-?>");
        this.live_id = live_id;
    }

    public final void setPk_fighting(String pk_fighting) {
        Intrinsics.checkParameterIsNotNull(pk_fighting, "<set-?>");
        this.pk_fighting = pk_fighting;
    }

    public final void setPk_status(String pk_status) {
        Intrinsics.checkParameterIsNotNull(pk_status, "<set-?>");
        this.pk_status = pk_status;
    }

    public final void setResolution(String resolution) {
        Intrinsics.checkParameterIsNotNull(resolution, "<set-?>");
        this.resolution = resolution;
    }

    public final void setServer_ip(String server_ip) {
        Intrinsics.checkParameterIsNotNull(server_ip, "<set-?>");
        this.server_ip = server_ip;
    }

    public final void setStream_type(String stream_type) {
        Intrinsics.checkParameterIsNotNull(stream_type, "<set-?>");
        this.stream_type = stream_type;
    }

    /**
     * The timestamp is a string like every other field, so no format or unit is enforced here.
     */
    public final void setTimestamp(String timestamp) {
        Intrinsics.checkParameterIsNotNull(timestamp, "<set-?>");
        this.timestamp = timestamp;
    }
}
