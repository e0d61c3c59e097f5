package com.galleza.soulmatch.business.push.notify;

/**
 * A push shown as a system notification, copied from its PushModel for the click report.
 */
public class NotifyPushModel {
    public String taskid;
    public String type = "";
    public String link = "";
    public int timestamp;
    public String busi_type = "";
}
