/*
 * Click event "public_chat_click" on AppTrack, recording the uid of the chat that was tapped. The
 * value is set once, and a null is rejected.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "public_chat_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class PublicChatTeaseTrack extends AppTrack {
    public final String chat_uid;

    public PublicChatTeaseTrack(String chat_uid) {
        Intrinsics.checkParameterIsNotNull(chat_uid, "chat_uid");
        this.chat_uid = chat_uid;
    }

    public final String getChat_uid() {
        return this.chat_uid;
    }
}
