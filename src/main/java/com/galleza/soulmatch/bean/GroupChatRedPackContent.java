/*
 * Holds the state of a red packet sent in a group chat, decoded from JSON keys that in two cases
 * differ from the field names. The status and recStatus codes are read through the boolean helpers
 * at the bottom. Those helpers test for exact values, so a code outside the documented ones makes
 * every helper return false.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 群聊红包内容
 */
public final class GroupChatRedPackContent implements ProguardKeep {

    @SerializedName("title")
    public final String title;
    /**
     * The JSON key desc fills content, and further down, status_desc fills statusContent.
     */
    @SerializedName("desc")
    public final String content;
    /**
     * 金币
     */
    @SerializedName("golds")
    public final int golds;
    /**
     * 个数
     */
    @SerializedName("num")
    public final int num;
    /**
     * 抢到的金币数
     */
    @SerializedName("rec_golds")
    public final int recGolds;
    /**
     * 抢到的个数
     */
    @SerializedName("rec_num")
    public final int recNum;
    /**
     * 状态：0正常，1红包已抢完，2红包已过期
     */
    @SerializedName("status")
    public final int status;
    @SerializedName("rec_status")
    public final int recStatus; // 状态：0自己未抢，1自己已抢
    @SerializedName("status_desc")
    public final String statusContent;
    @SerializedName("earn_golds")
    public final int earnGolds;

    public GroupChatRedPackContent(String title,
                                   String content, int golds,
                                   int num, int recGolds,
                                   int recNum, int status,
                                   int recStatus,
                                   String statusContent,
                                   int earnGolds) {
        super();
        this.title = title;
        this.content = content;
        this.golds = golds;
        this.num = num;
        this.recGolds = recGolds;
        this.recNum = recNum;
        this.status = status;
        this.recStatus = recStatus;
        this.statusContent = statusContent;
        this.earnGolds = earnGolds;
    }

    /**
     * Every number defaults to -1 and every string to empty, so on a default instance canGet,
     * isEmpty, isPastDue and hasGet all return false.
     */
    public GroupChatRedPackContent() {
        this("", "",
                -1, -1,
                -1, -1,
                -1, -1,
                "", -1);
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final int getGolds() {
        return golds;
    }

    public final int getNum() {
        return num;
    }

    public final int getRecGolds() {
        return recGolds;
    }

    public final int getRecNum() {
        return recNum;
    }

    public final int getStatus() {
        return status;
    }

    public final int getRecStatus() {
        return recStatus;
    }

    public final String getStatusContent() {
        return statusContent;
    }

    public final int getEarnGolds() {
        return earnGolds;
    }

    /**
     * True only for status 0; for example, status 2 gives false here and true from isPastDue.
     */
    public final boolean canGet() {
        return status == 0;
    }

    public final boolean isEmpty() {
        return status == 1;
    }

    public final boolean isPastDue() {
        return status == 2;
    }

    /**
     * Independent of status: with status 1 and recStatus 1, both isEmpty and hasGet are true.
     */
    public final boolean hasGet() {
        return recStatus == 1;
    }
}
