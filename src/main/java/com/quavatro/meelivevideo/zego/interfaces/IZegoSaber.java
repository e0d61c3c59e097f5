/*
 * Declares the contract for a live audio and video engine wrapper. It covers SDK setup and
 * credentials, room login and logout, publishing a local stream with preview, capture, beauty and
 * audio settings, playing remote streams onto surfaces, background and gift music, audio
 * recording, and event listeners. It holds no state or code of its own, so the order of calls is
 * left to the implementing class. Methods keyed by a String tie calls for the same stream or user
 * together.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

public interface IZegoSaber {
    void initSDK(Context context, int appid);

    void doRealLogin(String uid, String rid, int mode);

    void setFourVideo(boolean isFourVideo);

    void setIsFastPull(boolean isFastPull);

    /**
     * Takes an int despite its parameter name; setIsFastPull is the boolean form.
     */
    void setCommunicationMode(int isFastPull);

    void setTestEnv(boolean testEnv);

    void acceptJoinLive(int requestId, String uid, String uname, String viewExtraInfo);

    void cancelJoinLive(int requestId, String uid, String uname, String viewExtraInfo);

    void requestJoinLive();

    void addPlayStreamReporter(String steamId);

    int getNetWorkStateValue();

    boolean isPlayingStream(String steamId);

    void setBeautyParams(float smoothLevel, float whitenLevel, float rosyLevel);

    void setFaceParams(float thinJawLevel, float bigEyeLevel, float thinNoseLevel);

    void setVoiceGain(int value);

    void setMusicGain(int value);

    void setAACType(int value);

    void setAACBitrate(int value);

    void setAlScale(float atLeastOneBackgroundFraction);

    long getMusicPos();

    int getFPS();

    void enableVAD(boolean needNoise);

    void setUseSpeaker(boolean isEar);

    void setNeedReplayAfterPub(boolean result);

    void switchCamera();

    boolean isPublishingStream();

    void setAudioEffectParams(String forward_url);

    void setForwardUrl(String forward_url);

    String getCurBGMusic();

    void pauseBgMusic();

    void resumeBgMusic();

    void stopPlayBgMusic();

    void startPlayBgMusic(String filePaht, boolean needPlayRepeat, long seek);

    void startPlayGiftMusic(String filePath);

    void stopLinkPlay();

    void setMeetStream(boolean isMeetStream);

    void setNeParamBeauty(int keyIndex, float value);

    void setNeParamFaceReshape(int keyIndex, float value);

    void setMixBGImg(String filePath);

    void setOriginUrl(String origin_url);

    /**
     * The two setSDKInfo overloads take the same uid and sign bytes; only this one also passes an
     * appid.
     */
    void setSDKInfo(int appid, long uid, byte[] sign);

    void setSDKInfo(long uid, byte[] sign);

    void setSendPicture(boolean result, String host, String url);

    void enableSendMirror(boolean enableMirror);

    void enableTorch(boolean enable);

    void enableBeauty(boolean enable);

    String getUID();

    void release();

    void stopRecordAudio();

    void startRecordAudio(String filePath, int audioCodecId, boolean isMono);

    void setCaptureParams(int width, int height, int bitRate, int frameRate, int deviation);

    void startPreview();

    void stopPreview();

    void setPublishMute(boolean mute);

    /**
     * Pairs a Surface with a stream id and an extra info string, while startPlay and stopPlay take
     * a uid instead.
     */
    void setPlayViewFor(Surface surface, String steamId, String extraInfo);

    void setVideoParam(int width, int height, int bitrate, int codecId);

    void setVideoEventListener(VideoEvent.EventListener eventListener);

    /**
     * Takes back a listener given to setVideoEventListener or setPublisherEventCallback.
     */
    void removeVideoEventListener(VideoEvent.EventListener eventListener);

    void setPreviewView(Surface view);

    void startPublish(String title);

    void stopPublish();

    void loginToLongTimeRoom(String roomId, String uid, int newUser);

    void loginRoom(String voiceRoomId, String uid, int newUser);

    void logoutRoom();

    void startPlay(String uid);

    void stopPlay(String uid);

    /**
     * Binds a listener to one uid, whereas setPublisherEventCallback takes a single listener with
     * no key.
     */
    void setPlayerEventCallback(VideoEvent.EventListener listener, String uid);

    void setPublisherEventCallback(VideoEvent.EventListener listener);

    void setVolume(String uid, int number);

    /**
     * Both sound level getters return an int: one for the stream named by pushUid, one for local
     * capture.
     */
    int getSoundLevelOfStream(String pushUid);

    int getCaptureSoundLevel();

}
