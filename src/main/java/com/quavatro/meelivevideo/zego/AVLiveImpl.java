package com.quavatro.meelivevideo.zego;

/**
 * The audio + video live room: the same room, publish and play flow as AudioLiveImpl on its own
 * engine instance; initSDK with env 2 gives it the video settings.
 */
public class AVLiveImpl extends AudioLiveImpl {
}
