/*
 * Runs an audio live session on the Zego live-room SDK, either publishing as role 1 (the room
 * owner) or playing as role 2, and feeds stream quality into QualityAssurancePoly reporters.
 * initSDK must run first. Until it finishes, doRealLogin only records the room, role and stream,
 * and startPlay queues stream ids; onInitSDK then replays the login and the queued plays. After
 * login, the publisher, player and room callbacks drive the session: they republish or replay on
 * failure, add streams to a server-side mix for the owner, and post numeric VideoEvent codes to
 * listeners. Shared flags (isInitSDK, preLoginRoom, isLoginRoom, mIsPublishing, mLoginStep) and
 * mOldSavedStreamList, the streams to keep playing, link these paths, and mLock serialises login,
 * play and the pending queue.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.error.ZegoError;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most of the state used here lives in BaseLiveImpl fields (mZegoLiveRoom, mLock, mEventLock,
 * mEventList, mPlayerEventListener and others), and both the public methods and the SDK callbacks
 * read and write it. Most listener notifications are posted to mMainHandler rather than delivered
 * inside the callback.
 */
public class AudioLiveImpl extends BaseLiveImpl {
    /**
     * Play requests that arrive before the SDK is initialised or a login has been attempted.
     * onInitSDK takes them out of the list and then replays them.
     */
    public ArrayList<String> mPendingList = new ArrayList<>();
    /**
     * Maps each stream id to the System.currentTimeMillis() value recorded when startPlay last
     * started it. onPlayStateUpdate reads it to log how long a play took to change state, and
     * stopLinkPlay empties it.
     */
    public HashMap<String, Long> playStartTimes = new HashMap<String, Long>();

    /**
     * Runs once per real login attempt, just before loginRoom. For role 1 it creates and submits
     * the initial QualityAssurancePoly publish log and builds the mix-stream description. For role
     * 2 it sets the ultra-source play preference and creates the play reporter. It does nothing
     * while mIsDisconnect is set, so on a reconnect the existing sender and mix description are
     * kept.
     */
    private void initBeforeLogin(int role, String streamID, String roomID) {
        if (mIsDisconnect) {
            return;
        }
        mRoomID = roomID;
        if (role == 1) {
            if (TextUtils.isEmpty(mUserIdentify)) {
                // A publisher without an identity gets a generated one here, before the reporter
                // uses it as the custom stream user.
                mUserIdentify = "App-android-" + getUUID();
            }
            mPublishStreamID = streamID;
            mQAPSender = new QualityAssurancePoly();
            mQAPSender.setCaptureFrameRate(15);
            mQAPSender.changeLogType(256);
            mQAPSender.setCustomStreamId(streamID, mUserIdentify);
            mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-nologin", false);
            mQAPSender.submitInitStreamLog();
        } else if (role == 2) {
            // setConfig is a static ZegoLiveRoom call, so the fast-pull preference is applied
            // before the login that follows.
            if (isFastPull) {
                SDKToolkit.INKELOGE("dbg", "use fast pull");
                ZegoLiveRoom.setConfig("prefer_play_ultra_source=1");
            }
            mPlayStreamId = streamID;
            if (streamID != null) {
                addPlayStreamReporter(streamID);
            }
        }

        // isRoomOwner is derived only from role 1. The publisher and player callbacks later use it
        // to decide whether to add streams to the mix.
        isRoomOwner = (role == 1);
        // the anchor forwards a mixed stream to the forward url of the room
        if (isRoomOwner && info == null) {
            // A url that already has a query gets "&roomid=" plus the room id. A url with no '?'
            // gets "?roomid=" instead. For room id R the result ends in roomid=R either way.
            if (mForwardUrl.contains("?")) {
                mForwardUrl = mForwardUrl + "&roomid=" + roomID;
            } else {
                mForwardUrl = mForwardUrl + "?roomid=" + roomID;
            }
            // The mix output is a tiny 16x16, 1 fps, bitrate-1 stream whose output is a url
            // (outputIsUrl) pointing at the forward url. Its only use is to carry the mixed audio
            // to that address.
            info = new ZegoCompleteMixStreamInfo();
            info.outputFps = 1;
            info.outputWidth = 16;
            info.outputHeight = 16;
            info.outputIsUrl = true;
            info.outputBitrate = 1;
            info.outputStreamId = mForwardUrl;
            ZegoLog.i("Anchor login room set mix stream information!");
        }
    }

    @Override
    public void doRealLogin(String roomID, String streamID, int role) {
        synchronized (mLock) {
            mRole = role;
            mRoomID = roomID;
            if (role == 2) {
                mPlayStreamId = streamID;
            } else if (role == 1) {
                mPublishStreamID = streamID;
            }

            // Without an initialised SDK the request stays recorded but nothing is sent. onInitSDK
            // later calls loginRoom with mRoomID, mRole and the matching stream id.
            if (!isInitSDK)
                return;

            // When already logged in and not recovering from a disconnect, a new call does not log
            // in again. A role 2 call just starts playing the given stream.
            if (isLoginRoom && !mIsDisconnect) {
                ZegoLog.w("You have been login room!");
                if (role == 2) {
                    SDKToolkit.INKELOGE("dbg", "login direct play streamId:" + streamID);
                    if (streamID != null)
                        startPlay(streamID);
                }
                return;
            }

            // mLoginStep is 1 while a login is in flight and 2 after a successful one. A nonzero
            // value makes this method return, which blocks overlapping logins. It is set back to 0
            // when loginRoom returns false or when the completion reports an error.
            if (mLoginStep > 0)
                return;

            mLoginStep = 1;
            // Copies taken into final locals so the completion callback uses the role and stream
            // of this attempt, even if the fields change before it fires.
            final int loginedRole = role;
            final String loginedPublishStreamID = streamID;

            long starttime = System.currentTimeMillis();
            initBeforeLogin(role, streamID, roomID);

            // The room id is passed as both the room id and the room name. The completion runs
            // later, with errorCode 0 on success and the streams already present in the room.
            boolean result = mZegoLiveRoom.loginRoom(roomID, roomID, role, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errorCode, ZegoStreamInfo zegoStreamInfoArray[]) {
                    ZegoLog.e("Zego login room completed! ResultCode: " + errorCode);
                    SDKToolkit.INKELOGE("dbg", " login time:" + (System.currentTimeMillis() - starttime));
                    if (errorCode == 0) {
                        // Role 1 publishes its own stream, then plays every stream already in the
                        // room. Each one is added to the mix, and a new mix request goes out with
                        // the next mixSeq, but only while the mix output id is longer than 37
                        // characters.
                        if (loginedRole == 1) {
                            isLoginRoom = true;
                            /**
                             * 开始推流
                             */
                            startPublish(loginedPublishStreamID);
                            /**
                             * 登录成功，拉已有的流
                             */
                            for (ZegoStreamInfo item : zegoStreamInfoArray) {
                                startPlay(item.streamID);
                                addMixStream(item.streamID);
                                if(info.outputStreamId.length() > 37) {
                                    mZegoLiveRoom.mixStream(info, mixSeq++);
                                }
                            }
                            ZegoLog.i("Anchor login room success and start publishing stream!");
                        } else if (loginedRole == 2) {
                            isLoginRoom = true;
                            // A publish requested by a role 2 user before login finished was saved
                            // in pengdingPublishID by startPublish. It is published now and the
                            // slot is cleared so it is not published twice.
                            if (pengdingPublishID != null) {
                                startPublish(pengdingPublishID);
                                pengdingPublishID = null;
                            }
                            // After a disconnect, role 2 replays only the room streams it was
                            // already playing (those in mOldSavedStreamList), not every stream in
                            // the room.
                            if (mIsDisconnect) {
                                for (ZegoStreamInfo item : zegoStreamInfoArray) {
                                    if (mOldSavedStreamList.contains(item.streamID)) {
                                        ZegoLog.e("dbg,onLoginCompletion to play " + item.streamID);
                                        startPlay(item.streamID);
                                    }
                                }
                            }
                            ZegoLog.i("Audience login room success and start playing stream! num:" + zegoStreamInfoArray.length);
                        }
                        // Success clears the disconnect state and sets isLoginRoom for both roles,
                        // which lets startPublish and direct plays proceed.
                        mIsDisconnect = false;
                        isLoginRoom = true;
                        mLoginStep = 2;
                    } else {
                        ZegoLog.e("login room failed, the error code is : " + errorCode);
                        isLoginRoom = false;
                        mLoginStep = 0;
                        // On failure, a publish still waiting is copied into curPublishID before
                        // doReConnect, so the publish id is kept across the reconnect.
                        if (pengdingPublishID != null) {
                            curPublishID = pengdingPublishID;
                        }
                        doReConnect();
                    }
                }
            });
            // preLoginRoom becomes true as soon as loginRoom has been called, whatever it
            // returned. From then on startPlay plays directly instead of queueing, and onInitSDK
            // will not log in again.
            preLoginRoom = true;

            if (!result) {
                mLoginStep = 0;
            }

            ZegoLog.i("Login room  result: " + result + " roomId:" + roomID + " streamId:" + streamID);

            // The callbacks are registered on every login attempt, after loginRoom is called but
            // still under mLock.
            mZegoLiveRoom.setZegoLivePublisherCallback(mPublisherCallback);
            mZegoLiveRoom.setZegoLivePlayerCallback(mPlayerCallback);
            mZegoLiveRoom.setZegoRoomCallback(mRoomCallback);

            mZegoLiveRoom.setZegoAudioPrepCallback2(audioPrepCallback2);
        }
    }

    /**
     * Handles publish-side SDK events: it restarts publishing on network or DNS errors, adds the
     * owner's own stream to the mix once publishing succeeds, and forwards quality numbers to
     * mQAPSender.
     */
    public IZegoLivePublisherCallback mPublisherCallback = new IZegoLivePublisherCallback() {
        // Counts quality updates so that only every second one is reported. For example, updates 1
        // to 4 report on 2 and 4.
        public int mHeartCounter = 0;

        @Override
        public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> extraInfo) {
            SDKToolkit.INKELOGE("dbg", "streamID:" + streamID + " pub stateCode:" + stateCode);
            // mIsPublishing is cleared before calling startPublish, because startPublish returns
            // early while it is set. The same stream id is then republished.
            if ((ZegoError.isMediaServerNetWorkError(stateCode) || ZegoError.isDNSResolveError(stateCode))) {
                ZegoLog.e("1 Media server connect failed or DNS error! Do republish! streamId : " + streamID);
                mIsPublishing = false;
                startPublish(streamID);
            } else if (stateCode == 0) {
                ZegoLog.i("onPublishStateUpdate ok! stateCode: " + stateCode + " streamID: " + streamID);
                // Only the room owner mixes its own stream, and only after the publish state
                // reaches 0. This sends a fresh mix request with the next mixSeq, subject to the
                // same 37-character length check.
                if (isRoomOwner) {
                    addMixStream(streamID);
                    if(info.outputStreamId.length() > 37) {
                        mZegoLiveRoom.mixStream(info, mixSeq++);
                    }
                }
            } else {
                mIsPublishing = false;
                // Besides clearing mIsPublishing, state code 9 also clears isLoginRoom. Any
                // nonzero code outside the network and DNS errors posts event 9 to the publisher
                // listener.
                if (stateCode == 9) {
                    isLoginRoom = false;
                }
                if (mPublisherEventListener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked again inside the Runnable because it may be
                            // cleared between posting and running on the main handler.
                            if (mPublisherEventListener != null) {
                                mPublisherEventListener.onVideoEvent(9);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onJoinLiveRequest(final int seq, String fromUserID, String fromUserName, String roomID) {
            ZegoLog.i("Someone is requesting join live!");
        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
            // The VAD score is taken from effect only when VAD is enabled and an effect exists,
            // and is 0 otherwise.
            int vadScore = 0;
            if(enableVAD && effect != null) {
                vadScore = effect.getVADResult();

            }
            // Each value is written as a quoted string, giving for example
            // {"ABR":"64.0",...,"VAD":"0"}.
            String json = "{\"ABR\":\"" + quality.akbps + "\","
                    + "\"VBR\":\"" + quality.vkbps + "\","
                    + "\"FPS\":\"" + quality.vnetFps + "\","
                    + "\"QA\":\"" + quality.quality + "\","
                    + "\"RTT\":\"" + quality.rtt + "\","
                    + "\"PLR\":\"" + quality.pktLostRate + "\","
                    + "\"VAD\":\"" + vadScore + "\"}";
            SDKToolkit.INKELOGE("dbg33", " " + quality.akbps + " " + quality.vkbps + " " + quality.vnetFps + " " + quality.rtt + " " + quality.pktLostRate);
            ZegoLog.i("onPublishQualityUpdate streamID: " + streamID + " ABR:" + quality.akbps);
            // The latest RTT and network fps are kept in fields on every update, even when this
            // update is not reported.
            curPublishRtt = quality.rtt;
            mCurFPS = (int)quality.vnetFps;
            mHeartCounter++;
            if (mHeartCounter % 2 == 0) {
                if (mQAPSender != null) {
                    mQAPSender.setCaptureFrameRate(mCurFPS);
                    mQAPSender.setCustomJsonString(json);
                    // The audio kbps value divided by 8 is passed as the send rate, cast to int.
                    // For example, 128.0 becomes 16.
                    mQAPSender.setSendBytesPerSecond((int) (quality.akbps / 8));
                    ZegoLog.i("Zego publish data report success!");
                }

                // Every second update also posts event 4096 to all registered listeners, which
                // gives them a periodic signal while publishing.
                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mEventLock) {
                                if (mEventList != null) {
                                    for (VideoEvent.EventListener eventListener : mEventList) {
                                        if (eventListener != null) {
                                            eventListener.onVideoEvent(4096);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onMixStreamConfigUpdate(final int errorCode, final String streamID, final HashMap<String, Object> extraInfo) {
            ZegoLog.i("onMixStreamConfigUpdate errorCode: " + errorCode + " streamID: " + streamID);
            // A failed mix configuration is retried at once with a new mixSeq, provided the SDK
            // instance still exists and the output id passes the length check. A successful one
            // (errorCode 0) needs no action.
            if (errorCode != 0) {
                ZegoLog.i("onMixStream fail re mix mZegoLiveRoom:" + mZegoLiveRoom);
                if(mZegoLiveRoom != null && info.outputStreamId.length() > 37) {
                    mZegoLiveRoom.mixStream(info, mixSeq++);
                }
            }
        }


        @Override
        public AuxData onAuxCallback(int dataLen) {
            return null;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int width, int height) {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

    };

    /**
     * Handles play-side SDK events: it retries failed plays after a delay, applies a volume saved
     * before the stream opened, and reports play bitrate to each stream's reporter.
     */
    public IZegoLivePlayerCallback mPlayerCallback = new IZegoLivePlayerCallback() {

        @Override
        public void onPlayStateUpdate(final int stateCode, final String streamID) {
            long play_time = 0;
            // When no start time is recorded, play_time stays 0, so the logged duration is the raw
            // current time in milliseconds rather than an elapsed time.
            Long ts = playStartTimes.get(streamID);
            if (ts != null) {
                play_time = ts;
            }
            ZegoLog.e("dbg,onPlayStateUpdate:stateCode:" + stateCode + " streamId:" + streamID + " play time:" + (System.currentTimeMillis() - play_time));
            if (stateCode != 0) {
                // A not-logged-in error also clears isLoginRoom. That makes the next doRealLogin
                // perform a real login instead of the direct-play path.
                if (ZegoError.isNotLoginError(stateCode)) {
                    isLoginRoom = false;
                }
                ZegoLog.e("Media server connect failed! Do replay! streamId: " + streamID);
                final int sleepTime = 3000;

                // The retry runs 3000 ms later on a Handler bound to the current thread's Looper.
                // It replays only if the stream is still in mOldSavedStreamList, so a stopPlay in
                // between cancels it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mZegoLiveRoom != null && mOldSavedStreamList.contains(streamID)) {
                            ZegoLog.e("real replay streamId: " + streamID);
                            startPlay(streamID);
                        }
                    }
                }, sleepTime);
                // Every nonzero state also posts event 110 to the listener registered for that
                // stream id, if there is one.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mPlayerEventListener != null) {
                                VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                                if (eventListener != null) {
                                    eventListener.onVideoEvent(110);
                                }
                            }
                        }
                    }
                });
            } else {
                isStreamOpen = true;
                // A volume set before the stream opened is stored in volBeforeOpen, with -1
                // meaning none. It is applied here once the stream plays. stopPlay resets it to
                // -1.
                if (volBeforeOpen != -1) {
                    setVolume(streamID, volBeforeOpen);
                    ZegoLog.e("dbg,setVolBeforeOpen,streamID:" + streamID + ",volBeforeOpen=" + volBeforeOpen);
                }

                // Event 604 is posted only when mEventList is non-empty, but it goes to the
                // per-stream listener in mPlayerEventListener, not to mEventList.
                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mEventLock) {
                                if (mPlayerEventListener != null) {
                                    VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                                    if (eventListener != null) {
                                        ZegoLog.e("dbg,streamID:" + streamID+" PLAYER_AUDIO_LINK_OPEN");
                                        eventListener.onVideoEvent(604);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
            ZegoLog.i("onInviteJoinLiveRequest");
        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
            ZegoLog.i("onRecvEndJoinLiveCommand");
        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int width, int height) {
            ZegoLog.i("onVideoSizeChangedTo");
        }

        /**
         * 拉流质量更新
         *
         * @param streamID 视频流id
         * @param quality  当前的拉流质量
         */
        @Override
        public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
            StringBuilder logSb = new StringBuilder();
            logSb.append("Abitrate: ").append(quality.akbps)
                    .append("Vbiterate: ").append(quality.vkbps)
                    .append("FPS: ").append(quality.vnetFps)
                    .append(" RTT: ").append(quality.rtt)
                    .append(" quality: ").append(quality.quality)
                    .append(" pktLostRate: ").append(quality.pktLostRate);
            // Unlike the other listener calls, event 110 is sent here directly on the callback's
            // thread, under mEventLock, whenever the reported quality value is above 3.
            synchronized (mEventLock) {
                if (mPlayerEventListener != null) {
                    VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                    if (eventListener != null) {
                        if(quality.quality > 3) {
                            eventListener.onVideoEvent(110);
                        }
                    }
                }
            }

            // The play reporter gets the audio kbps divided by 8 and a second argument of 0.
            // Streams without a ReportHolder in mQAPRecivers are skipped.
            if (mQAPRecivers != null) {
                ReportHolder reporter = mQAPRecivers.get(streamID);
                if (reporter != null) {
                    reporter.getReporter().setStreamBitrate((int) (quality.akbps  / 8), 0);
                }
                ZegoLog.i("Zego play data report success! streamID:" + streamID + " abr:" + quality.akbps);
            }
        }
    };

    /**
     * Handles room-level SDK events. Only disconnects and stream additions or removals change
     * state; the other events are only logged.
     */
    public IZegoRoomCallback mRoomCallback = new IZegoRoomCallback() {

        @Override
        public void onKickOut(int reason, String roomID) {
            ZegoLog.e("onKickOut Reason: " + reason + "  RoomID: " + roomID);
        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {
            ZegoLog.e("The connection has interrupted! errorCode: " + errorCode + " roomId: " + roomID);

            // Both flags are cleared before doReConnect so that the later login and publish are
            // not skipped by their guards. Event 3 then goes to every listener.
            isLoginRoom = false;
            mIsPublishing = false;
            doReConnect();

            if (mEventList != null && !mEventList.isEmpty()) {

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mEventList != null) {
                                for (VideoEvent.EventListener eventListener : mEventList) {
                                    if (eventListener != null) {
                                        eventListener.onVideoEvent(3);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
            ZegoLog.e("onStreamUpdated!  type: " + type);

            // While isMeetStream is set, room stream changes are ignored entirely.
            if (isMeetStream) {
                ZegoLog.e("onStreamUpdated!  play flowing Stream");
                return;
            }

            // Type 2001 goes to handleStreamAdded and 2002 to handleStreamDeleted. Other types,
            // and null or empty lists, are ignored.
            if (streamList != null && streamList.length > 0) {
                switch (type) {
                    case 2001: {
                        handleStreamAdded(streamList, roomID);
                        break;
                    }

                    case 2002: {
                        handleStreamDeleted(streamList, roomID);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }

        @Override
        public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
            ZegoLog.i("onRecvCustomCommand");
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomID) {
            ZegoLog.i("onStreamExtraInfoUpdated");
        }

        @Override
        public void onReconnect(int errorCode, String roomID) {
            ZegoLog.i("onReconnect invoked errorCode: " + errorCode + " " + roomID);
        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {
            ZegoLog.e("onTempBroken errorCode: " + errorCode + " " + roomID);
        }
    };

    @Override
    public void initSDK(Context context, int env) {
        if (isInitSDK) {
            ZegoLog.w("The zego sdk has been inited!");
            return;
        }

        ZegoLog.i("Initialize zego sdk CmMode:" + mCommunicationMode);

        // Communication mode 1 selects audio device mode 1. Every other mode selects 2.
        if (mCommunicationMode == 1)
            ZegoLiveRoom.setAudioDeviceMode(1);
        else
            ZegoLiveRoom.setAudioDeviceMode(2);

        String uid = SDKToolkit.getUID();
        if (!TextUtils.isEmpty(uid)) {
            mPublishTitle = uid;
        }

        // The filter factory is created only if none exists yet. It takes the current mute state,
        // and the beauty and reshape setters below rely on it.
        if (mFilterFactory == null) {
            mFilterFactory = new VideoFilterFactoryDemo();
            mFilterFactory.setZegoLiveRoom(mZegoLiveRoom);
            mFilterFactory.setAudioMute(isPublishMute);

        }
        ZegoLiveRoom.setVideoFilterFactory(mFilterFactory);

        // Env 1 and env 2 select different app id and key pairs. Any other value leaves mAppId and
        // mAppKey as they were.
        if (env == 1) {
            mAppId = APP_ID;
            mAppKey = APP_KEY;
        } else if (env == 2) {
            mAppId = APP_ID2;
            mAppKey = APP_KEY2;
        }
        this.mAppEnvID = env;

        SDKToolkit.INKELOGE("dbg", "zego isTestEnv:" + isTestEnv);

        if (isTestEnv) {
            ZegoLiveRoom.setTestEnv(true);
            ZegoLiveRoom.setBusinessType(0);
        } else {
            ZegoLiveRoom.setBusinessType(0);
            ZegoLiveRoom.setTestEnv(false);
        }

        if(effect != null) {
            effect.enableVAD(enableVAD);
            //put default sampleRate 44100 and channel 2
            effect.setAudioParam(44100,2);
        }
        ZegoLiveRoom.setUser(mUserIdentify, mUserIdentify);
        ZegoLog.i("UserID: " + mUserIdentify);

        // Env 1 uses preset 3 unchanged. Env 2 overrides it with the mV* fields only when all four
        // are valid (width and height above 0, bitrate above 100, fps above 9). Otherwise it falls
        // back to 576x1024 at 800 and 15 fps.
        if (mAppEnvID == 1) {
            mZegoAvConfig = new ZegoAvConfig(3);
            mZegoLiveRoom.setAVConfig(mZegoAvConfig);
        } else if (mAppEnvID == 2) {
            mZegoAvConfig = new ZegoAvConfig(3);
            if (mVWidth > 0 && mVHeight > 0 &&
                    mVBitrate > 100 && mVFPS > 9) {
                mZegoAvConfig.setVideoBitrate(mVBitrate);
                mZegoAvConfig.setVideoCaptureResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoEncodeResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoFPS(mVFPS);
            } else {
                // The defaults are written back to the fields as well, because startPublish later
                // passes mVBitrate and mVFPS to the publish reporter.
                mVWidth = 576;
                mVHeight = 1024;
                mVBitrate = 800;
                mVFPS = 15;
                mZegoAvConfig.setVideoBitrate(800);
                mZegoAvConfig.setVideoCaptureResolution(576, 1024);
                mZegoAvConfig.setVideoEncodeResolution(576, 1024);
                mZegoAvConfig.setVideoFPS(15);
            }
            mZegoLiveRoom.setAVConfig(mZegoAvConfig);
        }

        // Latency mode 2 is set unless mAACType is 1 or 2, in which case the SDK's current mode is
        // left unchanged. startPublish repeats this rule.
        if (mAACType == 1 || mAACType == 2) {
        } else {
            mZegoLiveRoom.setLatencyMode(2);
        }

        // A positive mAACBitrate is used as given. Zero or a negative value falls back to 131072.
        if (mAACBitrate > 0) {
            mZegoLiveRoom.setAudioBitrate(mAACBitrate);
        } else {
            mZegoLiveRoom.setAudioBitrate(131072);
        }

        mZegoLiveRoom.setAudioChannelCount(2);

        setUseHardwareEncode(mUseHardwareEncode);
        setUseHardwareDecode(mUseHardwareDecode);

        setUseRateControl(mUseRateControl);
        mZegoLiveRoom.enableAEC(true);

        // isInitSDK is set before the asynchronous init so that doRealLogin and startPlay treat
        // the SDK as ready. It is cleared again if initSDK returns false or the completion reports
        // an error.
        isInitSDK = true;

        mZegoLiveRoom.setZegoLiveEventCallback(new IZegoLiveEventCallback() {

            @Override
            public void onLiveEvent(int evt, HashMap<String, String> info) {
                // Live events are matched to a play reporter through the StreamID entry. Codes 9
                // and 7 mark an interruption and set the holder's quality flag, while codes 10 and
                // 8 mark a continuation and clear it. Other codes are only logged.
                if (mQAPRecivers != null) {
                    String streamID = info.get("StreamID");

                    ReportHolder holder = mQAPRecivers.get(streamID);
                    if (holder != null) {
                        if (evt == 9) {
                            holder.getReporter().setInteruption();
                            holder.setQuality(true);
                        } else if (evt == 10) {
                            holder.getReporter().setContinue();
                            holder.setQuality(false);
                        } else if (evt == 7) {
                            holder.getReporter().setVideoInteruption();
                            holder.setQuality(true);
                        } else if (evt == 8) {
                            holder.getReporter().setVideoContinue();
                            holder.setQuality(false);
                        }
                    }

                    ZegoLog.i("Zego play onLiveEvent streamID:" + streamID + " evt:" + evt);
                }
            }
        });

        boolean ret = mZegoLiveRoom.initSDK(mAppId, mAppKey, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                if (errorCode != 0 || mZegoLiveRoom == null) {
                    ZegoLog.e("Zego SDK init failed!");
                    isInitSDK = false;
                } else {
                    if (mCommunicationMode == 1) {
                        mZegoLiveRoom.enableAECWhenHeadsetDetected(true);
                    }

                    // If no login was attempted yet and a room id has been recorded, the login
                    // saved earlier is replayed. The stream id is the play id for role 2 and the
                    // publish id otherwise.
                    if (!preLoginRoom && !"".equals(mRoomID)) {
                        loginRoom(mRoomID, mRole == 2 ? mPlayStreamId : mPublishStreamID, mRole);
                        SDKToolkit.INKELOGE("dbg", "onInitSDK=>loginRoom");
                    }

                    synchronized (mLock) {
                        if (mPendingList != null && !mPendingList.isEmpty()) {
                            // The queue is copied and cleared before replaying. startPlay can add
                            // to mPendingList again if preLoginRoom is still false, and adding to
                            // the list being iterated would throw a
                            // ConcurrentModificationException. startPlay takes mLock again, which
                            // works because Java monitors are reentrant.
                            ArrayList<String> pending = new ArrayList<>(mPendingList);
                            mPendingList.clear();
                            for (String streamID : pending) {
                                startPlay(streamID);
                                SDKToolkit.INKELOGE("dbg", "onInitSDK=>startPlay");
                            }
                        }
                    }
                }
            }
        });

        if (!ret) {
            isInitSDK = false;
        }
    }

    @Override
    public void loginRoom(final String roomID, final String streamID, final int role) {
        if (!mIsLongTimeRoom) {
            doRealLogin(roomID, streamID, role);
        }
    }

    @Override
    public void loginToLongTimeRoom(final String roomID, final String streamID, final int role) {
        mIsLongTimeRoom = true;

        SDKToolkit.INKELOGE("dbg", "loginToLongTimeRoom roomId:" + roomID);
        doRealLogin(roomID, streamID, role);
    }

    @Override
    public void setNeParamBeauty(int keyIndex, float value) {
        // Forwards to the filter factory that initSDK creates when none is set.
        mFilterFactory.setParamBeauty(keyIndex, value);
    }

    @Override
    public void setNeParamFaceReshape(int keyIndex, float value) {
        mFilterFactory.setParamFaceReshape(keyIndex, value);
    }

    @Override
    public void stopLinkPlay() {
        if (mOldSavedStreamList != null && !mOldSavedStreamList.isEmpty()) {
            for (String streamId : mOldSavedStreamList) {
                stopPlay(streamId);
            }
            mOldSavedStreamList.clear();
        }

        playStartTimes.clear();
    }

    @Override
    public void startPlay(final String streamID) {
        synchronized (mLock) {
            if (isInitSDK && preLoginRoom) {
                if (TextUtils.isEmpty(streamID)) {
                    ZegoLog.e("The streamId is null or empty!");
                    return;
                }
                addPlayStreamReporter(streamID);
                if (!mOldSavedStreamList.contains(streamID)) {
                    mOldSavedStreamList.add(streamID);
                    ZegoLog.e("dbg,add " + streamID + " to mOldSavedStreamList");
                }

                // The second hyphen-separated part of the id chooses the render Surface from
                // mPlayViews. For example, "a-b-c" uses key "b".
                String streamIdSps[] = streamID.split("-");
                String renderKey = streamIdSps[1];
                Surface playView = mPlayViews.get(renderKey);
                if (mZegoLiveRoom != null) {
                    // Any current play of the same id is stopped first, so calling this again
                    // restarts the stream instead of opening it twice.
                    mZegoLiveRoom.stopPlayingStream(streamID);
                    mZegoLiveRoom.startPlayingStream(streamID, playView);
                    playStartTimes.put(streamID, System.currentTimeMillis());
                }

                if (mPlayMap != null) {
                    mPlayMap.put(streamID, true);
                }
                ZegoLog.i("Start playing stream: " + streamID);
                return;
            } else {
                if (mPendingList != null) {
                    mPendingList.add(streamID);
                }

                ZegoLog.e("add " + streamID + " to mPendingList");
            }
        }

    }

    private boolean isBadSid(String streamID){
        // Returns false only when the last hyphen-separated part of the stream id equals the last
        // part of mRoomID. For example, room "x-77" with stream "s-77" passes, while stream "s-78"
        // is rejected. A null room id is always rejected.
        if(mRoomID == null){
            return true;
        }

        String roomParts[] = mRoomID.split("-");
        String streamParts[] = streamID.split("-");
        String rid = roomParts[roomParts.length - 1];
        String sid = streamParts[streamParts.length - 1];
        if(rid.equals(sid)){
            SDKToolkit.INKELOGE("dbg", "push check ok rid:" + rid +" sid:" + sid);
            return false;
        }else{
            SDKToolkit.INKELOGE("dbg", "push check not ok rid:" + rid +" sid:" + sid);
            return true;
        }
    }

    @Override
    public void startPublish(String pengdingPublishID) {
        ZegoLog.e("dbg,startPublish:"+pengdingPublishID);
        if (TextUtils.isEmpty(pengdingPublishID) || isBadSid(pengdingPublishID) || mIsPublishing) {
            ZegoLog.e("The publish streamID is empty! or isBadSid");
            return;
        }

        if (!isLoginRoom) {
            this.pengdingPublishID = pengdingPublishID;
            ZegoLog.e("pub set pengdingPublishID:" + this.pengdingPublishID);
            return;
        }

        // A non-owner creates or reuses a sender and fills it with the current video settings. The
        // owner reuses the sender from initBeforeLogin, if there is one, and only resubmits the
        // stream url.
        if (!isRoomOwner) {
            if (mQAPSender == null) {
                mQAPSender = new QualityAssurancePoly();
            }
            mQAPSender.setVideoBitrate(mVBitrate);
            mQAPSender.setVideoFrameRate(mVFPS);
            mQAPSender.setCaptureFrameRate(mVFPS);
            mQAPSender.changeLogType(256);
            mQAPSender.setCustomStreamId(pengdingPublishID, mUserIdentify);
            mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ad", false);

            mQAPSender.submitInitStreamLog();
        } else {
            if (mQAPSender != null) {

                mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ac", false);
                mQAPSender.submitInitStreamLog();
            }
        }

        mPublishFlag = 2;
        if (mZegoLiveRoom != null) {
            if (mAACType == 1 || mAACType == 2) {

            } else {
                mZegoLiveRoom.setLatencyMode(2);
            }

            if (mAACBitrate > 0) {
                mZegoLiveRoom.setAudioBitrate(mAACBitrate);
            } else {
                mZegoLiveRoom.setAudioBitrate(131072);
            }
            // 开启流量自动控制
            mZegoLiveRoom.enableTrafficControl(1, true);
            mZegoLiveRoom.enableMic(true);

            // Without a preview view the camera is turned off, so only the microphone is
            // published.
            if (mPubView == null) {
                mZegoLiveRoom.enableCamera(false);
            }

            curPublishID = pengdingPublishID;
            mZegoLiveRoom.startPublishing(pengdingPublishID, mPublishTitle, mPublishFlag);

            // mIsPublishing is set right after startPublishing, which blocks repeat calls until a
            // publish error, a disconnect or stopPublish clears it.
            mIsPublishing = true;

            ZegoLog.i("start publish stream: " + pengdingPublishID);
        } else {
            ZegoLog.e("start publish failed! The instance has been release maybe!");
        }
    }

    @Override
    public void stopPlay(String streamID) {
        if (!TextUtils.isEmpty(streamID)) {
            ZegoLog.i("Stop playing stream: " + streamID);

            if (mOldSavedStreamList.contains(streamID)) {
                mOldSavedStreamList.remove(streamID);
            }

            if (mZegoLiveRoom != null) {
                mZegoLiveRoom.stopPlayingStream(streamID);
            }

            if (mPlayMap != null) {
                mPlayMap.put(streamID, false);
            }

            if (mQAPRecivers != null && mQAPRecivers.size() > 0) {
                ReportHolder reporter = mQAPRecivers.remove(streamID);
                if (reporter != null) {
                    reporter.getReporter()._release();
                }
            }

            // Only ids containing "mlinkm" post event 110 to their per-stream listener when
            // stopped.
            if (streamID.contains("mlinkm")) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mPlayerEventListener != null) {
                                VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                                if (eventListener != null) {
                                    eventListener.onVideoEvent(110);
                                }
                            }
                        }
                    }
                });
            }
            // These open-state fields are shared, not stored per stream, so stopping any stream
            // resets them.
            isStreamOpen = false;
            volBeforeOpen = -1;
        } else {
            ZegoLog.e("Error stop play the stream id may null or empty!");
        }

    }

    @Override
    public void stopPublish() {
        isPublishMute = false;
        if (mIsPublishing) {
            ZegoLog.i("Stop publish stream!");

            mZegoLiveRoom.stopPublishing();
            curPublishID = null;

            if (mPubView != null) {
                ZegoLog.i("Stop preview!!!!");
                mZegoLiveRoom.stopPreview();
                mZegoLiveRoom.setPreviewView(null);
            }
            mIsPublishing = false;
            if(mQAPSender != null){
                mQAPSender._release();
                mQAPSender = null;
            }
            if (mEventList != null && !mEventList.isEmpty()) {

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZegoLog.i("Stop publish stream, handle event to up layer!");
                        synchronized (mEventLock) {
                            if (mEventList != null) {
                                for (VideoEvent.EventListener eventListener : mEventList) {
                                    if (eventListener != null) {
                                        eventListener.onVideoEvent(19);
                                    }
                                }
                            }
                        }
                    }
                });
            }

        }

        ZegoLog.i("needReplayAfterPub:" + needReplayAfterPub);
        // When needReplayAfterPub is set, every saved stream is stopped and restarted under mLock
        // with its Surface, chosen by the same second-part key as startPlay. The flag is then
        // cleared so this runs only once.
        if (needReplayAfterPub) {
            synchronized (mLock) {
                for (int i = 0; i < mOldSavedStreamList.size(); i++) {
                    String streamID = mOldSavedStreamList.get(i);
                    String streamIdSps[] = streamID.split("-");
                    String renderKey = streamIdSps[1];
                    Surface playView = mPlayViews.get(renderKey);
                    if (mZegoLiveRoom != null) {
                        mZegoLiveRoom.stopPlayingStream(streamID);
                        mZegoLiveRoom.startPlayingStream(streamID, playView);
                    }
                }
            }
            needReplayAfterPub = false;
        }
        if (mRole == 1) {
            logoutRoom();
        }
    }

    /**
     * Runs on each captured audio frame. It copies the frame's fields into a new frame and either
     * silences the data or passes it through the effect.
     */
    public IZegoAudioPrepCallback2 audioPrepCallback2 = new IZegoAudioPrepCallback2() {

        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame audioFrame) {
            ZegoAudioFrame newAudioFrame = new ZegoAudioFrame();
            newAudioFrame.frameType = audioFrame.frameType;
            newAudioFrame.samples = audioFrame.samples;
            newAudioFrame.bytesPerSample = audioFrame.bytesPerSample;
            newAudioFrame.channels = audioFrame.channels;
            newAudioFrame.sampleRate = audioFrame.sampleRate;
            newAudioFrame.timeStamp = audioFrame.timeStamp;
            newAudioFrame.configLen = audioFrame.configLen;
            newAudioFrame.bufLen = audioFrame.bufLen;
            if (isPublishMute) {
                // The duplicate shares content with the original buffer, so writing bufLen zero
                // bytes through it overwrites the captured samples with silence.
                ByteBuffer buffer = audioFrame.buffer.duplicate();
                byte[] newData = new byte[audioFrame.bufLen];
                buffer.put(newData);
                newAudioFrame.buffer = buffer;
            } else {
                // When not muted, the effect processes the captured buffer in place, and the same
                // buffer is handed on.
                if (effect != null)
                    effect.process(audioFrame.buffer);
                newAudioFrame.buffer = audioFrame.buffer;
            }

            return newAudioFrame;
        }
    };
}
