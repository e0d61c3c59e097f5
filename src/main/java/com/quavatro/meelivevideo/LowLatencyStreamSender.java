/*
 * Runs the sending side of a low-latency chorus session on top of LowLatencyAudioEngine. The
 * constructor configures the engine and the partner timestamp offsets, and registers the object as
 * a connectivity receiver until unInitSender. Audio input calls track timestamps, post a periodic
 * keep-alive report to the quality object and, for a non-main singer, copy the partner player's
 * accompaniment time. createChorus, joinChorus, joinChorusHalfway and stopChorus drive
 * mChorusEventStep through 0, 1 and 2, retrying on the main looper. Music starts only while
 * publishing; a path given earlier is kept until startPublish replays it.
 */
package com.quavatro.meelivevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LowLatencyStreamSender extends BroadcastReceiver {

    /**
     * Message-type codes that sendMsgToAudience writes in front of the message text, as
     * "type,text".
     */
    public final int AUDIENCE_MSG_TYPE_CHORUS_ID = 1;
    public final int AUDIENCE_MSG_TYPE_CHORUS_END = 2;

    public String mStreamUrl;
    public EGLContext mEglContext;
    public int mVideoWidth, mVideoHeight;
    public int mAudioSampleRate = 48000;//default set 48khz
    public LowLatencyAudioEngine llAudioEngine = new LowLatencyAudioEngine();
    public boolean isSenderInited = false;

    public LowLatencyStreamSender(Context context) {
        mContext = context;

        // Integer.parseInt throws NumberFormatException if either property is null or not numeric,
        // so construction fails on such a device.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        String sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        int samleRate = Integer.parseInt(sampleRateStr);
        String framePoerBufStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int framePoerBuf = Integer.parseInt(framePoerBufStr);
        SDKToolkit.INKELOGE("ljc", "llsender  get sampleRate:" + samleRate + " framesPerBuffer:" + framePoerBufStr);
        // A reported buffer size of 0 falls back to 256 frames before it reaches the engine.
        if (framePoerBuf == 0) {
            framePoerBuf = 256;
        }
        // Any reported rate is replaced, so mAudioSampleRate is 48000 after every construction,
        // whatever the device reports.
        if (samleRate != 48000) { //always use 48khz
            samleRate = 48000;
        }
        mAudioSampleRate = samleRate;
        llAudioEngine.setAudioParams(16, 2, samleRate,framePoerBuf, AdaptConfigMgr.getInstance().getMixMtsOffset());

        // 添加网络变化广播接收器
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered until unInitSender unregisters it; until then onReceive is
        // called on each connectivity broadcast.
        mContext.registerReceiver(this, filter);

        // pairDstPtsGap
        mPartnerMtsOffset[0] = -500;
        mPartnerMtsOffset[1] = -470;     //ios default
        mPartnerMtsOffset[2] = -530;     //android default
        
        int responseMtsOffset_ios = AdaptConfigMgr.getInstance().getMtsOffsetOfiOS();
        if (responseMtsOffset_ios != 0)mPartnerMtsOffset[1] = responseMtsOffset_ios;

        int responseMtsOffset_android = AdaptConfigMgr.getInstance().getMtsOffsetOfAndroid();
        if (responseMtsOffset_android != 0) {
            // A nonzero Android value v sets slot 2 to v and slot 0 to v-1; for example v = -520
            // gives slot 0 = -521 and slot 2 = -520.
            mPartnerMtsOffset[0] = responseMtsOffset_android-1;
            mPartnerMtsOffset[2] = responseMtsOffset_android;
        }
        SDKToolkit.INKELOGE("ljc", "mts_offset1:" + mPartnerMtsOffset[1] + " 2:" + mPartnerMtsOffset[2]);
    }

    public void setAudioMute(boolean bMute) {
        // The mute flag is only passed on to the engine.
        String strLog = "setAudioMute" + "," + "bMute=" + bMute;
        llAudioEngine.setAudioMute(bMute);
    }

    // 设置码率《(bitRate)， 音频音质(lev)>
    public void setAudioBitrate(int bitRate, int lev) {
        // Both values are only stored here; the defaults are 128*1024 = 131072 and level 1.
        audioEncodeBitRate = bitRate;
        audioEncodeLev = lev;
    }

    public void inputAudioDataFirstChannel(byte[] srcData, long ts) {

        // The timestamp is divided by 100 before it is stored; both the video-timestamp copy and
        // the keep-alive interval use this scaled value.
        latestAudioPTS = ts / 100;
        // A keep-alive runs once the scaled timestamp is more than 30,000,000 past the last one.
        // Because the last one starts at -1, the first fires once latestAudioPTS reaches
        // 30,000,000; for example ts = 3,000,000,000 gives 30,000,000 - (-1) = 30,000,001 >
        // 30,000,000. The next fires only above 60,000,000.
        if ((latestAudioPTS - latestSendKeepAlviePTS) > 30 * 1000 * 1000) {      // sender keep alive
            latestSendKeepAlviePTS = latestAudioPTS;
            // Time since inputAudioDataSecondChannel last ran; it is only logged.
            long diff = System.currentTimeMillis() - mLastSendMusicTime;
            SDKToolkit.INKELOGE("ljc", "kpal diff:" + diff + " mCurDelayTime:"+mCurDelayTime );
            if(null != mEventListener)
                mEventListener.onVideoEvent(0x1000);

            // The keep-alive report carries mIsSingle, mSingerRole, the current loss value mCurPlr
            // and the offset slot picked by mPartnerType, with fixed a50 and pull_delay values.
            String json = "{\"single\":\""+mIsSingle + "\",\"pos\":\""+mSingerRole  + "\",\"a50\":\""+"0" +
                    "\",\"pull_delay\":\""+"9999" + "\",\"plr\":\""+mCurPlr  + "\",\"mts_offset\":\""+mPartnerMtsOffset[mPartnerType]+"\"," +
                    "}";
            mQAContext.setCustomJsonString(json);

        }

        /* 获取伴奏的pts并借用已有字段传递
         * double check wether mainSinger and has player
         */
        if(!mIsMainSinger) {
            try {
                // The weak reference can be cleared between the repeated get() calls, so a
                // NullPointerException is still possible after the check; the catch below absorbs
                // it and leaves mCurMusicTs unchanged.
                if (null != mPartnerPlayer && null != mPartnerPlayer.get()
                        && null != mPartnerPlayer.get().ijkMediaPlayer) {

                    mCurMusicTs = mPartnerPlayer.get().ijkMediaPlayer.getExtraTS();
                    // The counter limits the log to one line every 137 audio frames.
                    mLogCount ++;
                    if(mLogCount%137 == 0)
                    SDKToolkit.INKELOGE("ljc", "431 mCurMusicTs:" + mCurMusicTs);
                }
            }catch (NullPointerException e){
                String strException = "NullPointerException" + " e=" + e.toString();
            }
        }
    }

    public void inputAudioDataSecondChannel(byte[] tmpVoiceBuf, long tmpVoiceTs, long ts) {
        // Records the wall-clock time, which the keep-alive log reports as a difference.
        mLastSendMusicTime = System.currentTimeMillis();
    }

    public void inputVideoData(byte[] srcVideoData) {

        // Video takes the latest scaled audio timestamp only after audio has arrived, so video and
        // audio share one clock.
        if (0 < latestAudioPTS) {
            if (latestVideoPTS != latestAudioPTS) {
                latestVideoPTS = latestAudioPTS;
            }
        }
    }

    public Context mContext;
    public void inputVideoTexture(int textureID) {

        // Same timestamp rule as inputVideoData, for texture input.
        if(0 < latestAudioPTS) {
            if(latestVideoPTS != latestAudioPTS) {
                latestVideoPTS = latestAudioPTS;
            }
        }
    }

    /* 初始化, 设置视频及音频相关参数 */
    public void initSender(int videoWidth, int videoHeight, int capFPS, EGLContext eglContext, int srcCameraType,
                           int srcFinalWidth, int srcFinalHeight, int audioCapType) {
        // The flag is set before any other work, so a second call returns at once until
        // unInitSender clears it.
        if (isSenderInited) {
            return;
        } else {
            isSenderInited = true;
        }

        mAudioCaptureType = audioCapType;
        SDKToolkit.INKELOGE("ljc", "srcVideoWidth:" + videoWidth + " srcVideoHeight:" + videoHeight + " capFPS:" + capFPS + " eglContext:" + eglContext);
        llAudioEngine.setLLsender(this);
        // Engine event 10 ends the chorus from the engine side: it resets local state, tells the
        // audience (message sends start at loopCount 5, so five runs 300 ms apart), and 1.5 s
        // later raises event 36866 to the listener. All other codes are ignored, and the callback
        // always returns false.
        llAudioEngine.setEventListener(new LowLatencyAudioEngine.AudioEngineEventListener() {
            @Override
            public boolean onEvent(int what) {
                if (what == 10){
                    stopChorus("");
                    sendMsgToAudience("end",AUDIENCE_MSG_TYPE_CHORUS_END,5);
                    sendEndChorusEvent();

                    new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                        @Override
                        public void run() {
                            if(null != mEventListener )
                                mEventListener.onVideoEvent(36866);
                        }
                    }),1500);

                }
                return false;
            }
        });
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /*反初始化sender*/
    public void unInitSender() {
        // Clearing the flag also ends any sendCreateChorusEvent retry loop at its next run.
        isSenderInited = false;

        //退出当前频道
        stopChorus("");
        if(null != mNetStateTimer) {
            try {
                mNetStateTimer.cancel();
            } catch (Exception e) {
                SDKToolkit.INKELOGE("ljc", "mNetStateTimer exception");
            }
            mNetStateTimer = null;
            SDKToolkit.INKELOGE("ljc", "mNetStateTimer stoped");
        }

        // unregisterReceiver throws if the receiver is not registered; nulling mContext makes a
        // second call skip it. A sender that has been uninitialised this way cannot be registered
        // again.
        if(null != mContext) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }


    public boolean isSending() {
        return isPublishing;
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Setting the flag makes any join retry still queued on the main looper return without
        // acting.
        mIsChorusJustStop = true;
        unInitSender();
    }

    public void setVoiceGain(int gain) {
        llAudioEngine.setVoiceGain(gain);
    }

    public void setMusicGain(int gain) {
        llAudioEngine.setMusicGain(gain);
    }

    public void setMusicTone(int toneVal) {
        llAudioEngine.setMusicTone(toneVal);
    }


    public void enableVoiceEcho(int flag) {

        if (null == llAudioEngine){
            return;
        }
        llAudioEngine.enableVoiceEchoType(flag);

    }

    public void setMusicScaleTempo(float scale){
        llAudioEngine.setMusicScaleTempo(scale);
    }


    public int getMusicTime(){
        // The main singer reads the engine's own music time. Others return the partner player's
        // timestamp cast to int, which is -1 when no partner player was set.
        return mIsMainSinger?llAudioEngine.getMusicTime():(int)mCurMusicTs;
    }


    private void prepareChorusMusic(String musicPath){


        // Music starts only while publishing; otherwise the path is kept and startPublish calls
        // this method again with it.
        if(isPublishing) {
            // mIsMusicPlayed blocks a second start until stopChorus clears it.
            if(!mIsMusicPlayed) {
                mIsMusicPlayed = true;
                //从头开始播放
                llAudioEngine.playMusicRightNow(true);
                llAudioEngine.playMusic(musicPath,0);

                // If the chorus has not reached step 2 within 3 s, the session is marked single
                // and moved to step 2, which also ends the create-event retry loop. The identity
                // check makes a task that stopChorus has cancelled or replaced do nothing.
                TimerTask task = new TimerTask() {
                    public void run() {
                        synchronized (LowLatencyStreamSender.this) {
                            if (mMusicPlayTimeOutTask == this && mChorusEventStep != 2) {
                                // 超时仍未合唱, 按单人处理
                                mIsSingle = 1;
                                mChorusEventStep = 2;
                            }
                        }

                    }
                };
                // The task field is read and written only while holding this object's lock, here,
                // in the task and in stopChorus.
                synchronized (this) {
                    mMusicPlayTimeOutTask = task;
                }

                // Timer.schedule throws IllegalStateException on a cancelled timer; the catch only
                // logs it, so no timeout runs in that case.
                try {
                    if (mChorusEventStep != 2)
                        mMusicPlayTimeOutTimer.schedule(task, 3000);
                }catch (Exception e){
                    SDKToolkit.INKELOGE("ljc", "Exception:" + e.toString());
                }
            }
        }else{
            mCurMusicPath = musicPath;
        }
    }

    /*将音质传递出去*/
    public void setAudioEffectParams(String jsonEffect){
        // The effect string is passed to the engine as it is.
        llAudioEngine.setAudioEffectParams(jsonEffect);
    }

    public void createChorus(String musicPath,String cid){
        SDKToolkit.INKELOGE("ljc", "createChorus musicPath:" + musicPath);
        // Only an idle sender (step 0) can create a chorus; calls in steps 1 or 2 are ignored. The
        // chorus id is set before sendCreateChorusEvent because that method builds its message
        // from it.
        if(0 == mChorusEventStep) {
            mIsSingle = 0;
            mSingerRole = 1;
            mIsMainSinger = true;
            mIsChorusJustStop = false;
            mChorusEventStep = 1;
            prepareChorusMusic(musicPath);
            mCurChorusID = cid;
            sendCreateChorusEvent();
            if (null != mEventListener)
                mEventListener.onVideoEvent(36867);

        }
    }


    public void joinChorus(String musicPath,String cid,boolean isRetry){
        SDKToolkit.INKELOGE("ljc", "joinChorus musicPath:" + musicPath);

        // A pending retry after stopChorus is dropped here and clears the flag. A fresh call, not
        // a retry, continues.
        if(mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if (isRetry) {
                return;
            }

        }

        // Once joined, or marked single by the timeout, further join calls do nothing.
        if(2 == mChorusEventStep) return;


        mSingerRole = 2;
        mIsChorusJustStop = false;
        this.mCurJoinMusicPath = musicPath;
        this.mCurJoinCid = cid;
        mCurChorusID = cid;

        // Until step 1 is reached, the call repeats itself every 300 ms with the stored path and
        // id. A later stopChorus sets mIsChorusJustStop, so the next retry returns and the loop
        // ends.
        if(1 != mChorusEventStep) {
            new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                @Override
                public void run() {
                    joinChorus(mCurJoinMusicPath,mCurJoinCid,true);
                }
            }),300);
            return;
        }

        sendJoinChorusEvent();

        // The join message is sent before the step moves to 2.
        mChorusEventStep = 2;
        if(null != mEventListener )
            mEventListener.onVideoEvent(36867);
    }

    //中途加入合唱
    public void joinChorusHalfway(String musicPath, String cid, boolean isRetry) {
        SDKToolkit.INKELOGE("ljc", "joinChorusHalfway,cid=" + cid + ",isRetry=" + isRetry);

        // Same retry guard as joinChorus, although this method queues no retries of its own.
        if(mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if (isRetry) {
                return;
            }

        }

        if(2 == mChorusEventStep) return;


        mSingerRole = 2;
        mIsChorusJustStop = false;
        this.mCurJoinMusicPath = musicPath;
        this.mCurJoinCid = cid;
        mCurChorusID = cid;

        // Unlike joinChorus, this path does not wait for step 1. With count 5 the halfway message
        // runs six times (counts 5 down to 0), 700 ms apart, over 3.5 s.
        int count = 5;  //5次
        sendjoinChorusHalfwayEvent(count);      //发送n次

        mChorusEventStep = 2;
        if(null != mEventListener )
            mEventListener.onVideoEvent(36867);
    }

    public boolean isSenderInited(){return isSenderInited;}

    public void stopChorus(String cid) {
        SDKToolkit.INKELOGE("ljc", "stopChorus call cid:" + cid + " mChorusEventStep:" + mChorusEventStep);
        // Only a non-main singer goes back to non-chorus mode here. mIsSingle keeps its value for
        // a main singer.
        if(!mIsMainSinger) {
            mIsSingle = -1;
        }

        //恢复输入
        if (null != mPartnerPlayer && null != mPartnerPlayer.get()) {

            // Only the main singer unmutes the partner player.
            if(mIsMainSinger) {
                mPartnerPlayer.get().setAudioMute(false);
            }
            SDKToolkit.INKELOGE("ljc", "set player as normal");
        }

        mIsMainSinger = false;
        // Cancelling and nulling the timeout task under the lock makes an already running task
        // fail its identity check.
        synchronized (this) {
            if (null != mMusicPlayTimeOutTask) {
                mMusicPlayTimeOutTask.cancel();
                mMusicPlayTimeOutTask = null;
            }
        }
        // Returning to step 0 lets createChorus run again, and mIsChorusJustStop cancels any
        // queued join retry.
        mChorusEventStep = 0;
        mIsChorusJustStop = true;
        // Music is stopped only if prepareChorusMusic started it.
        if (mIsMusicPlayed) {
            mIsMusicPlayed = false;
            llAudioEngine.stopMusic();
        }
    }

    private void sendCreateChorusEvent(){

        // The retry loop needs an initialised sender; unInitSender stops it.
        if(!isSenderInited) {return;}

        SDKToolkit.INKELOGE("ljc", "sendCreateChorusEvent" );

        String msg = "{\"type\":36864,\"cid\":\""   + mCurChorusID + "\",\"mode\":0,\"os\":2}";

        // Repeats every 300 ms on the main looper until mChorusEventStep is 2 through a join, a
        // halfway join or the 3 s timeout. Returning to step 0 does not stop it.
        if(mChorusEventStep != 2) {
            new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                @Override
                public void run() {
                    sendCreateChorusEvent();
                }
            }),300);
        }
    }

    private void sendJoinChorusEvent(){
        String msg = "{\"type\":36865,\"cid\":\""   + mCurChorusID + "\",\"mode\":0}";
    }


    private void sendjoinChorusHalfwayEvent(final int count){

        String cid = "sendjoinChorusHalfwayEvent,count="+count;
        String msg = "{\"type\":36871,\"cid\":\""   + mCurChorusID + "\",\"mode\":0}";

        // Each run reschedules with count-1 until count reaches 0, so a start of n gives n+1 runs.
        if(count > 0) {
            new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                @Override
                public void run() {
                    sendjoinChorusHalfwayEvent(count-1);
                }
            }),700);
        }
    }

    private void sendJoinChorusHalfwaySUCESSEvent(){
        String msg = "{\"type\":36872,\"cid\":\""   + mCurChorusID + "\",\"mode\":0,\"os\":2}";
    }

    private void sendEndChorusEvent(){

        String msg = "{\"type\":36866,\"cid\":\""   + mCurChorusID + "\",\"mode\":0}";
    }

    public void setEventListener(VideoEvent.EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setStreamURL(String streamUrl) {

        mStreamUrl = streamUrl;
        //设置质量评估
        mQAContext.setStreamURL(true, streamUrl, streamUrl, "", false);
    }

    public int mTcsMode;

    public void startPublish() {
        // The guard makes repeated starts do nothing until stopPublish.
        if (!isPublishing) {
            //调用streamer接口
            llAudioEngine.startSend(1,mAudioCaptureType, 65536);
            // isPublishing must be true before the deferred music path is replayed, because
            // prepareChorusMusic checks it and would otherwise store the path again.
            isPublishing = true;
            if(null != mCurMusicPath) {
                prepareChorusMusic(mCurMusicPath);
                mCurMusicPath = null;
            }

            /*质量评估添加参数,便于服务端统计*/
            mQAContext.changeLogType(256);
            //提交初始化信息到服务器
            mQAContext.submitInitStreamLog();

            // Starts the one-second loop that rebroadcasts mCurSendChorusId to the audience.
            startCheckTimer();
        }
    }

    public void stopPublish() {
        if (isPublishing) {
            isPublishing = false;
            llAudioEngine.stopSend();
            // Cancelling and nulling the timer makes the next startPublish build a new one.
            if (null != mNetStateTimer) {
                mNetStateTimer.cancel();
                mNetStateTimer = null;
            }

        }
    }

    public boolean mIsNeedMute = true;
    public void setNeedMutePartner(boolean isNeedMute){this.mIsNeedMute = isNeedMute;}

    /**
     * Held weakly so the sender does not keep the player alive; every use checks get() for null.
     */
    public WeakReference<VideoPlayer> mPartnerPlayer;
    public void setPartnerPlayer(VideoPlayer partnerPlayer){

        SDKToolkit.INKELOGE("ljc", "setPartnerPlayer:" + partnerPlayer);

        mPartnerPlayer = new WeakReference<VideoPlayer>(partnerPlayer);
        // Without a usable player, mCurMusicTs is reset to -1, so getMusicTime returns -1 for a
        // non-main singer. The listener installed otherwise returns false for every info event.
        if (null != mPartnerPlayer.get() && null != mPartnerPlayer.get().ijkMediaPlayer )
        {
                mPartnerPlayer.get().ijkMediaPlayer.setOnInfo2Listener(new IMediaPlayer.OnInfo2Listener() {
                    @Override
                    public boolean onInfo(int what, int arg1, int arg2, Object output) {
                        return false;
                    }
                });
        }else {
            mCurMusicTs = -1;
            SDKToolkit.INKELOGE("ljc", "ijkMediaPlayer is null!");

        }
    }


    //间接获取伴奏时间戳
    public long mCurMusicTs = -1;
    /**
     * Chorus id used in the create, join, halfway and end messages; each create or join call
     * replaces it.
     */
    public String mCurChorusID = "";
    /**
     * 0 is idle, 1 means created by createChorus, and 2 means joined, joined halfway or marked
     * single by the 3 s timeout.
     */
    public int mChorusEventStep = 0;// 状态标志,用于标记上一次的状态.
    public boolean mIsMusicPlayed = false;
    public boolean mIsMainSinger = false;
    /**
     * Set by stopChorus and finalize, and read and cleared by the join methods to drop a queued
     * retry.
     */
    public boolean mIsChorusJustStop = false;
    public Timer mMusicPlayTimeOutTimer = new Timer();
    private TimerTask mMusicPlayTimeOutTask = null;

    public boolean isPublishing = false;
    /**
     * -1 until the first audio frame; after that the scaled audio timestamp.
     */
    public long latestAudioPTS = -1;
    public long latestVideoPTS = -1;
    /**
     * Scaled timestamp of the last keep-alive report; starting at -1 delays the first report until
     * the 30,000,000 threshold.
     */
    public long latestSendKeepAlviePTS = -1;
    public long qualityAssurancePTS = -1;
    public String mCurMusicPath = null;
    public String mCurJoinMusicPath;
    public String mCurJoinCid;
    public int mLogCount = 0;

    public long mLastSendMusicTime ;

    public VideoEvent.EventListener mEventListener;

    public Timer timer;
    public static byte[] fakeH264I = {0, 0, 0, 1, 103, 100, 0, 10, -84, -39, 94, -1, -64, 4, -64, 5, 4, 0, 0, 3, 0, 4,
            0, 0, 3, 0, -56, 60, 72, -106, 88, 0, 0, 0, 1, 104, -21, -29, -53, 34, -64, 0, 0, 1, 101, -120, -124, 0, 43,
            -1, -2, -40, -25, -13, 44, -84, 101, -14, -80, 45};
    public static byte[] fakeH264P1 = {0, 0, 0, 1, 65, -102, 36, 108, 66, -65, -2, -64};
    public long fakeFrameCount = 0;

    public static Object lock = new Object();
    public static boolean isGlobalInit = false;

    /*质量评估相关初始化*/
    public QualityAssurancePoly mQAContext = new QualityAssurancePoly();


    // 自测代码, 使用假数据发送
    public void startSendEmptyYUV(int imgWidth, int imgHeight, int fps) {
        SDKToolkit.INKELOGE("ljc", "startSendEmptyYUV");


        // The timer is created lazily and reused by later calls until stopSendEmptyYUV cancels it.
        if (null == timer) {
            timer = new Timer();
        }

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
            }
        };

        // The period is 1000/fps ms, so fps 25 gives 40 ms. fps 0 throws ArithmeticException, and
        // fps above 1000 gives a period of 0, which Timer rejects with IllegalArgumentException.
        timer.schedule(timerTask, 2, 1000 / fps);
    }

    public void stopSendEmptyYUV() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        fakeFrameCount = 0;
    }

    public Timer mNetStateTimer = null;
    public int mNetStateTotalCheckCount = 0;
    public int mNetStateSendA50Count = 0;
    public int mNetStateReceiveA50Count = 0;

    public int mCurDelayTime = 0;
    public double mCurPlr = 0; //a50 lost packet


    // streamer's audio encoder
    public int audioEncodeBitRate = 128*1024;
    public int audioEncodeLev = 1;// 若未设置音频参数，取默认值 1

    public String mCurSendChorusId = null;
    public Boolean mIsDelayOK = true;

    // param "cid" max size :127 char
    private void sendMsgToAudience(final String msg, final int msgType, final int loopCount) {
        // Texts longer than 127 characters are dropped with only a log line.
        if(msg.length()>127){
            SDKToolkit.INKELOGE("ljc", "cid shoud not more than 127" );
            return;
        }

        // Each run reposts itself 300 ms later with loopCount+1 while that value is below 10. A
        // start of 5 gives runs at 5 through 9, and a start of 9 gives a single run.
        if(loopCount < 10) {
            String param = "{\"eventtype\":36,\"msg\":\"" + msgType + "," + msg + "\"}";
            SDKToolkit.INKELOGE("ljc", "send to aud:" + msg + " loopCount:" + loopCount);
            if (loopCount + 1 < 10) {
                new Handler(Looper.getMainLooper()).postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        sendMsgToAudience(msg,msgType, loopCount + 1);
                    }
                }), 300);
            }
        }
    }

    public Future<Integer> mCurStreamID;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each connectivity broadcast only logs the current network class.
        SDKToolkit.INKELOGE("ljc","llsender onReceive networkClass:"+NetworkUtil.getNetworkClass(context));
    }

    public int getNetWorkState(){
        // Maps delay to a level: above 1000 gives 100, above 200 gives 10, otherwise 0. For
        // example, 500 gives 10 and exactly 200 gives 0.
        if(mCurDelayTime > 1000){
            return 100;
        }else if(mCurDelayTime > 200){
            return 10;
        }

        return 0;
    }

    public void startCheckTimer(){
        // Each tick sends the current chorus id at loopCount 9, which is one send per tick with no
        // reposts. A null id skips the tick.
        TimerTask task = new TimerTask() {
            public void run() {

                if(null != mCurSendChorusId) {
                    sendMsgToAudience(mCurSendChorusId,AUDIENCE_MSG_TYPE_CHORUS_ID,9);
                }

            }
        };
        if(null == mNetStateTimer) mNetStateTimer = new Timer();
        // First tick after 1 s, then every 1 s. stopPublish cancels the timer, so each publish
        // runs one task on a new timer.
        mNetStateTimer.schedule(task, 1000,1000);

    }

    /**
     * Setting null stops the per-second audience broadcast without stopping the timer.
     */
    public void setCurChorusID(String cId){ mCurSendChorusId = cId;}


    /**
     * Offset slots selected by mPartnerType; they are filled by the constructor and may be
     * replaced by request.
     */
    public int[] mPartnerMtsOffset = new int[3];

    public int mPartnerType = 0;
    public int mIsSingle = -1; //-1. 非合唱模式
    public int mSingerRole = 0;    //0 非合唱， 1 主唱， 2 副唱
    public int mPusherRole = 0;
    public int mChorusMode = 0;
    public int mSendVideoGop = 50;
    public int mAudioCaptureType = 0;

    public void setPusherRole(int pusherRole) {
        SDKToolkit.INKELOGE("ljc", "setPusherRole:" + pusherRole);
        mPusherRole = pusherRole;
    }

    public ExecutorService mThreadPool = Executors.newCachedThreadPool();

    // 请求对端 mts 偏移, 失败时最多重试3次
    public void request(String urlString){

        int retCode = 0;
        int retryTimes = 3;//最多重试3次
        // retryTimes-- > 0 allows exactly three attempts (3, 2, 1). A 200 response ends the loop
        // even if parsing then fails. An exception before the response code is read leaves retCode
        // unchanged, so the loop retries.
        while(retCode != 200 && retryTimes-- > 0){

            HttpURLConnection httpCon = null;
            BufferedReader in = null;
            try {
                URL url = new URL(urlString);

                httpCon = (HttpURLConnection) url.openConnection();

                // Both the connect step and reading the body have a timeout.
                httpCon.setConnectTimeout(5000);
                // The call blocks the calling thread for each network attempt.
                httpCon.setReadTimeout(5000);

                retCode = httpCon.getResponseCode();

                // continue still runs the finally block, so the connection is closed before the
                // next attempt.
                if (retCode != 200) {

                    //返回码， 时间戳
                    SDKToolkit.INKELOGE("ljc", "http err retCode:" + retCode);
                    continue;
                }

                in = new BufferedReader (new InputStreamReader (httpCon.getInputStream()));

                String line;

                StringBuilder stringBuilder = new StringBuilder ();

                // readLine strips line breaks, so a multi-line body is joined into one string
                // before parsing.
                while ((line = in.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String data = stringBuilder.toString();


                SDKToolkit.INKELOGE("ljc", "http get:" + data);

                // A body that is not a JSON object fails the cast with ClassCastException, which
                // the catch logs.
                JsonObject jsonObject = (JsonObject)new JsonParser().parse(data);

                // Only slots 1 and 2 can be replaced here; slot 0 keeps its constructor value. A
                // missing key leaves its slot unchanged.
                JsonElement android_mts1 = jsonObject.get("android1");
                JsonElement android_mts2 = jsonObject.get("android2");
                if (null != android_mts1){
                    mPartnerMtsOffset[1] = android_mts1.getAsInt();
                }

                if (null != android_mts2){
                    mPartnerMtsOffset[2] = android_mts2.getAsInt();
                }

                SDKToolkit.INKELOGE("ljc", "offset mts1:" + mPartnerMtsOffset[1] + " mts2:" + mPartnerMtsOffset[2]);
            } catch (Exception e) {
                e.printStackTrace();

                SDKToolkit.INKELOGE("ljc", "http exp");
            }finally {
                if (null != httpCon){
                    httpCon.disconnect();
                }
                if (in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
