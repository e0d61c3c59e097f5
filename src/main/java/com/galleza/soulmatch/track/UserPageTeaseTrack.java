/*
 * Click event for the chat icon on a personal page, logged in batches under personal_chat_click.
 * It extends AppTrack and adds one string field.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 个人主页点击聊天icon
 *
 * @param chat_uid 点击聊天的用户id
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "personal_chat_click", md_etype = LogType.Click)
public final class UserPageTeaseTrack extends AppTrack {
    public final String chat_uid;

    public UserPageTeaseTrack(String chat_uid) {
        this.chat_uid = chat_uid;
    }

    public final String getChat_uid() {
        return this.chat_uid;
    }
}
