// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, closed vendor engine). See ZegoLiveRoom.
package com.zego.zegoavkit2.mixstream;

public class ZegoCompleteMixStreamInfo {
    public String outputStreamId;
    public boolean outputIsUrl;
    public int outputFps;
    public int outputBitrate;
    public int outputWidth;
    public int outputHeight;
    public ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[0];
}
