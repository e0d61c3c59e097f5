/*
 * Holds one pass-through push message as a Serializable model with public fields, plus named
 * string constants for push types. Most string fields start as empty strings. taskid,
 * push_channel, title, subtitle, image_url, app_id, live_info and alert start null, and rand
 * starts as an empty list. The nested Alert and LiveInfo classes carry optional alert content and
 * live details.
 */
package com.galleza.soulmatch.business.push.passthrough;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 透传消息数据 Model
 */
public class PushModel implements Serializable, ProguardKeep {
    /**
     * A fixed serialVersionUID keeps previously serialised instances readable after fields are
     * added; changing it makes those instances fail to deserialise.
     */
    public static final long serialVersionUID = -8268152195856307222L;
    public static final String PUSH_AUTO_LINK_RESULT = "auto_link_result";
    public static final String PUSH_TYPE_CARD_LIKE = "card_like";
    public static final String PUSH_TYPE_LINK = "link";
    public static final String PUSH_TYPE_LINK_NEW = "link_new";
    public static final String PUSH_TYPE_MESSAGE = "msg";
    public static final String PUSH_TYPE_TASK = "task";
    public static final String PUSH_TYPE_VIDEO_CALLING = "video.call";
    public static final String PUSH_TYPE_CALLING = "call";
    public static final String PUSH_TYPE_DIAGNOSIS = "diagnosis";
    public static final String PUSH_TYPE_SERVICE = "service";
    public static final String PUSH_TYPE_FEED_NOTIFY = "feed_notify";
    public static final String PUSH_TYPE_USER = "user";
    public static final String PUSH_TYPE_VIDEO = "video";
    public static final String PUSH_TYPE_POP = "popup";

    @Deprecated
    public boolean needack;

    public String client_config = "";
    public int status;
    @Deprecated
    public String logid = "";
    public int timestamp;
    public String taskid;
    public String push_channel;
    public String cmd = "";
    /**
     * This is the only instance field that toString leaves out.
     */
    public boolean isMoni = false;
    public String type = "";   // 推送类型
    public String abs = "";
    public String link = "";
    public int sys;

    @Deprecated
    public String badge = "";
    public String user = "";

    @Deprecated
    public String msgid = "";
    public String title;

    public static final String PUSH_TYPE_SDK = "sdk";

    @Override
    public String toString() {
        // Quotes string fields and prints numbers, flags and nested objects bare. Null strings
        // show as 'null', and live_info prints Object's default text because LiveInfo has no
        // toString.
        return "PushModel{" +
                "push_channel='" + push_channel + '\'' +
                ", client_config='" + client_config + '\'' +
                ", cmd='" + cmd + '\'' +
                ", type='" + type + '\'' +
                ", abs='" + abs + '\'' +
                ", link='" + link + '\'' +
                ", sys=" + sys +
                ", badge='" + badge + '\'' +
                ", user='" + user + '\'' +
                ", msgid='" + msgid + '\'' +
                ", status=" + status +
                ", logid='" + logid + '\'' +
                ", timestamp=" + timestamp +
                ", taskid='" + taskid + '\'' +
                ", needack=" + needack +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", image_url='" + image_url + '\'' +
                ", live_info=" + live_info +
                ", alert=" + alert +
                ", peerid=" + peerid +
                ", sender=" + sender +
                ", app_id='" + app_id + '\'' +
                ", rand=" + rand +
                ", busi_type='" + busi_type + '\'' +
                '}';
    }

    public String subtitle;
    public String image_url;
    public LiveInfo live_info;
    public Alert alert;
    public int peerid;
    public int sender;
    public String app_id;
    public ArrayList<String> rand = new ArrayList<>();

    public String busi_type = ""; // 业务类型
    /**
     * Its toString separates fields with spaces rather than commas, e.g. 'Alert{image: a title: b
     * body: c}'.
     */
    public static class Alert implements Serializable,ProguardKeep {
        public String image;
        public String title;
        public String body;

        @Override
        public String toString() {
            return "Alert{" +
                    "image: " + image +
                    " title: " + title +
                    " body: " + body + '}';
        }
    }

    /**
     * Must stay Serializable because a PushModel holds it in a field; a non-serializable value
     * there would make serialising the whole model fail.
     */
    public static class LiveInfo implements Serializable, ProguardKeep {
        public int id;

        public String liveid;

        public String portrait;

        public int gender;

        public String nick;

        public int agree;

        public String friend_rand_id;
    }
}
