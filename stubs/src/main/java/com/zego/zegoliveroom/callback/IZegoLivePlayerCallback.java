// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, closed vendor engine). See ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamID);

    void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID);

    void onVideoSizeChangedTo(String streamID, int width, int height);

    void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality);
}
