/*
 * Wraps an IjkMediaPlayer and routes each stream URL to one of three playback paths: the native
 * player directly (PW_LINK), a Kronos room that must first fetch stream info (KRNS_LINK), or the
 * IZegoSaber wrapper (ZEGO_LINK). setStreamUrl parses the URL and chooses mLinkType, start
 * dispatches on that choice, and normalStart builds the final URL, sets the data source and
 * prepares asynchronously. Native callbacks update timing, stall and bitrate state and feed both
 * QualityAssurancePoly and the VideoEvent listeners. Errors and flv completion replace the native
 * player and retry through a delayed handler, while old native players are released on one worker
 * thread. A static registry of live instances drives audio focus and global mute.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
	/**
	 * Values for mLinkType. setStreamUrl chooses one of the PW, KRNS and ZEGO values, and start,
	 * stop, release, isPlaying, setVolume and setAudioMute branch on it. release puts it back to
	 * DEFAULT_LINK, and start() does nothing beyond its bookkeeping while that value is set.
	 */
	public static final int DEFAULT_LINK = -300;
	public static final int PW_LINK = -200;
	public static final int KRNS_LINK = -400;
	public static final int ZEGO_LINK = -100;
	/**
	 * When mPullerRole equals this value, setStreamUrl rewrites "at=0" to "at=1" in the incoming
	 * URL before any other processing.
	 */
	public static final int CHORUS_PULLER_ROLE_EMCEE = 1;
	public static final int SYNC_STREAM_TYPE_MASTER = 926365495;
	public static final int SYNC_STREAM_TYPE_SLAVE = 1936946035;
	/**
	 * The error listener and mTimeoutRunnable both fall back to mBackUrl through switchUrl. Both
	 * take this lock first, so the two fallbacks cannot tear down and rebuild the native player at
	 * the same time.
	 */
	public final Object mQuicLock = new Object();

	/**
	 * Every IjkMediaPlayer built in this class gets this loader. Whatever libName is requested, it
	 * calls VideoEngine.loadLibraries, so native loading is handled in one place.
	 */
	public static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
		@Override
		public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
			VideoEngine.loadLibraries();
		}
	};

	public enum ServiceProviderType{
		SPStandardHTTP_RTMP,
		SPChinaNetCenter,
		SPPowerinfo,
	}

	public enum PlayerStreamType{
		PLAYER_STREAM_TYPE_LIVE,
		PLAYER_STREAM_TYPE_VOD,
		PLAYER_STREAM_TYPE_LOCAL_FILE,
		PLAYER_STREAM_TYPE_PIPE,
	}

	public enum TargetState {
		STATE_ERROR,
		STATE_IDLE,
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_PLAYING,
		STATE_STOPED,
	}

	/**
	 * normalStart compares a link result's optimalLevel with the ordinal of InkeOptimalLevel_None,
	 * which is 1. Only higher levels rebuild the URL: LocalDNS (ordinal 2) triggers a rebuild,
	 * while BanOptimal (0) and None (1) leave the URL as it is.
	 */
	public enum InkeOptimalLevel{
		InkeOptimalLevel_BanOptimal,          /// 不优化 / domian优化
		InkeOptimalLevel_None,                 /// 默认服务器优化
		InkeOptimalLevel_LocalDNS,          /// LocalDNS服务器域名解析优化
		InkeOptimalLevel_Domain,            /// 域名解析服务器优化
		InkeOptimalLevel_Stream,            /// 直播流服务器优化
		InkeOptimalLevel_LocalDNS_With_Ping,/// LocalDNS服务器ping优化
		InkeOptimalLevel_Domain_With_Ping,  /// 域名解析服务器ping优化
		InkeOptimalLevel_Stream_With_Ping,  /// 直播流服务器ping优化
		InkeOptimalLevel_LocalDNS_Best_With_Ping,  /// LocalDNS最优解服务器优化
		InkeOptimalLevel_Count,
	}

	/**
	 * A sliding window of stall snapshots. Message 91050 appends one snapshot after dropping those
	 * older than observedInterval, and message 91040 compares the first and last entries to decide
	 * whether to raise event 502.
	 */
	public ArrayList<BufferedBlockObject> bufferedList = new ArrayList<BufferedBlockObject>();
	public SurfaceHolder mSurfaceHolder = null;
	public Surface mSurface = null;
	public String TAG = "VideoPlayer";
	public String mStreamUrl = "";		// 原始播放的地址信息
	public String mStreamUrlKrns = "";		// krns播放地址
	/**
	 * Overwritten by the "url" entry of every native-invoke bundle that falls into the generic
	 * branch, and written into playerOpenDetail as final_stream_url.
	 */
	public String mFinalStreamUrl = "";	/* cdn的播放地址，需要从回调里获取
										cdn出流信息从这获得 */
	public String mBackUrl = "";          // 通道切换时的备用url
	public static String mVid;

	/**
	 * Lifecycle: start sets PREPARING, normalStart sets PLAYING right after prepareAsync, and stop
	 * sets STOPED. reset, release and switchUrl return it to IDLE. setStreamUrl accepts a new URL
	 * only while the state is IDLE, and several teardown methods do nothing in IDLE.
	 */
	public TargetState mTargetState = TargetState.STATE_IDLE;

	public static VideoEvent.CacheDownloadInfoEventListener mCacheDownloadInfoListener;
	public static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;

	/**
	 * These statistics are static, so every VideoPlayer instance shares them and the last writer
	 * wins. The getters and getShortVideoLog read whatever value was written most recently by any
	 * instance.
	 */
	public static String mFirstRenderDuration = null;		//首帧渲染耗时
	public static long mRenderFirstFrameTime = 0;
	public static String mCacheDuration = null;			//缓冲耗时
	public static long mLoadingDuration = 0;
	public static String mBitRate = null; 					//码率
	public static String mVideoDuration = null;			//视频时长

	public static String mDownloadTime = null; 			//平均下载时长
	public static String mSpeed = null; 					//下载速率
	public static String mFsize = null; 					//文件大小
	public static String mUrl = null; 						//当前下载的视频地址
	public static String mServerIp = null; 				//服务器IP

	/**
	 * Progress and error-code callbacks fire only when msg.arg2 differs from the stored value, so
	 * a repeated value is reported once. The -1 and 0 starting values mean a first progress of 0
	 * is reported but a first error code of 0 is not.
	 */
	public int mLastCachePro = -1;                          //上一次缓冲进度
	public int mLastCacheErrorCode = 0;                     //上一次缓冲错误码

	public int mCurBitrate = 0;           					// 当前缓冲的码率
	/**
	 * Incremented on every bitrate report (91000). CDN cache info is sampled only while the count
	 * is at most 60, both in that handler and in stop().
	 */
	public int mCDNCacheInvokeCount = 0;  					// cdn cache 信息统计

	public boolean mDetectFastServerFlag = false;      // 本次请求加速服务器成功的标志，用于上报

	public VideoEvent.EventListener mEventListener = null;
	public VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener=null;
	public VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener =null;
	public VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null;
	public VideoEvent.VideoSizeChangedListener mVideoSizeChangedListener = null;
	public ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
	public PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;
	public IjkMediaPlayer ijkMediaPlayer = null;
	public boolean isPZSP = false;
	
	/**
	 * QAContext collects the open, stall, bitrate and CDN data of the current stream, and
	 * setStreamType switches its log type. QAContextShortVideo is used only by getShortVideoLog.
	 */
	public QualityAssurancePoly QAContext;
	public QualityAssurancePoly QAContextShortVideo;

	/**
	 * Held weakly so the player does not keep the Context alive. initPlayer dereferences it to
	 * obtain the shared AudioManager the first time, so the first player needs a live, non-null
	 * context. release sets this field to null, and netWorkState and makeAuthUrl then see no
	 * context.
	 */
	public WeakReference<Context> mContext;
	/**
	 * Stall bookkeeping: 91040 sets the start flag and start time, and 91050 adds the elapsed
	 * milliseconds to totalBufferedDuration and increments bufferedCount. The totals only grow for
	 * the lifetime of the instance.
	 */
	public boolean isBufferedStart = false;
	public long lastBufferedStartTime = -1;
	public long bufferedCount = 0;
	public long totalBufferedDuration = 0;

	/**
	 * Thresholds for the 502 stall alarm, set through setObserveParameters. initPlayer uses 60000
	 * ms for the window, 5 stalls and 20000 ms of stalled time. A zero interval or count disables
	 * the check in 91040.
	 */
	public int observedInterval = 0;
	public int observedBufferedCount = 0;
	public int observedBufferedDuration = 0;
	public String curIPString = null;//IP
	public String playerOpenDetail = null;
	/**
	 * Set by Seek. Cleared by seek-complete (message 2), by error message 100, or by buffering or
	 * video end (702/6101), which then also raise event 17.
	 */
	public boolean isJustDoSeek = false;
	/**
	 * -1 until setAudioSID is called. The stored value is applied again to each replacement native
	 * player on the error and completion paths and in the switchUrl overload that takes a sid.
	 */
	public int curSid=-1;

	public StreamParser mStreamParser;

	public KronosRoom mKronosRoom;
	public long mKronosSSRC;
	public int mKronosDisSlot;
	public boolean mKronosRoomInfoGet = false;
	public boolean forceUseFastStream = false;
	public boolean mEnableHardDecode = true;			// 是否开启硬件解码的动态开关,硬件解码可开可关
	public boolean mEnableWhiteList = true;				// 是否开启硬件解码的动态开关
	public boolean mEnableChaseRate = true;				// 是否开启自动倍速追赶功能,默认开启
	public static AudioManager mAudioManager;
	/**
	 * One worker thread, so the release, playCache and transform tasks run strictly in submission
	 * order. A playCache queued after a release therefore starts only after that release has
	 * finished.
	 */
	public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	
	public long mEnterRoomTime = System.currentTimeMillis(); // 进入直播间的时间
	public String pingDebugInfo = "<off>";

	public int mVideoCodecID = 0;							// 播放器视频的编码ID
	public int mLogCount = 0;
	public String mCurChorusID = "";
	public boolean curMuteFlag = false;                    //静音标记
	public long curUid=0;
	public long curEnterTime=0;
	public boolean curIsMain=false;
	/**
	 * Registry of constructed, not yet released players, created lazily in the constructor.
	 * setAllAudioMute and setAllAudioVolume iterate it without a null check, so they need at least
	 * one constructor call first. release abandons audio focus once it becomes empty.
	 */
	public static Vector<VideoPlayer> sVideoPlayerVec;
	public int curStreamType = 0;
	public long mRemoteLrcTs = 0; 						// 合唱时,主麦位提供的时间戳
	public int mPullerRole = 0; 						// 合唱时,播放器角色类型
	public boolean mForcePK = false; 					// 强制pk资源服务信息
	public int mTargetUserID = -1; 					// 拉取的目标用户ID(用于Kronos PK)
	/**
	 * True only while a queued native release is running on the worker thread. The cache and
	 * transform tasks skip their work when they see it set, and errReport then leaves out the
	 * native debug fields.
	 */
	public boolean isPlayReleaseing= false;

	public Handler mEventHandler = new Handler(Looper.getMainLooper());
	public PlayerExtraEventListener mExtraEventListener;
	/////////////////添加双链路需要//////////////////////////
	public String roomIdIndex;
	public String linkTypeIndex;
	public String mZegoAllStreamID;
	public String mZegoStreamID;
	public String mZegoRoomID;
	public int linkPathType;
	public String pushHost;
	public String mKronosRoomID;
	public int mKronosSlot;
	/**
	 * Stays DEFAULT_LINK until setStreamUrl reaches its link-selection step. It can stay there if
	 * the URL is rejected or the native player is null, in which case start() only changes state.
	 */
	public int mLinkType = DEFAULT_LINK;
	public static boolean psGlobalInited = false;
	public static String psGlobalInitPath = VideoManager.mLogPath;
	public VideoPlayer(Context context) {
		this(context, 0, 0L);
	}
	/**
	 * The native player is created before initPlayer, because initPlayer configures it and
	 * installs the listeners. Registration in sVideoPlayerVec uses the class lock, the same lock
	 * release takes when it removes the instance.
	 */
	public VideoPlayer(Context context, int startMs, long inkeTimeMs) {
		SDKToolkit.INKELOGE("vplayer","this:"+this+" VideoPlayer");
		if (ijkMediaPlayer==null)
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		mContext = new  WeakReference<Context>(context);
		initPlayer();
		synchronized (VideoPlayer.class){
			if (sVideoPlayerVec==null){
				sVideoPlayerVec = new Vector<>();
			}
			sVideoPlayerVec.add(this);
		}
	}
	/**
	 * Options must be set before any data source is given. The log type 512 matches the LIVE
	 * branch of setStreamType, which is the default mPlayerStreamType. Each new native player
	 * elsewhere repeats most of these listener registrations, because listeners belong to a single
	 * native instance.
	 */
	private void initPlayer(){
		SDKToolkit.INKELOGE("vplayer","this:"+this+" initPlayer");
		IjkMediaPlayer.native_setLogLevel(6);
		setIJKPlayerOption();
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		QAContext = new QualityAssurancePoly();
		QAContextShortVideo = new QualityAssurancePoly();
		QAContext.changeLogType(512);
		setObserveParameters(60000, 5, 20000);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
		if (mAudioManager==null){
			mAudioManager= (AudioManager)mContext.get().getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * Handles four native-invoke codes (sync open, SEI, chorus lyric timestamp, chorus extra
	 * message) and returns true for them. Any other code is treated as carrying the final url and
	 * ip and returns false. Nothing runs until both the native player and mEventListener are set.
	 */
	public IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener =new IjkMediaPlayer.OnNativeInvokeListener() {
		@Override
		public boolean onNativeInvoke(int what, Bundle args) {
			if (ijkMediaPlayer==null||mEventListener==null)
				return true;
			// Builds the same open-timing report as first-frame rendering (case 3 of message 200),
			// but without the audio and video open fields and without setting openSuccess.
			if (what==538382358){		// 同步播放器打开事件
				SDKToolkit.INKELOGE("vplayer","sync player open event");
				if (isPZSP){
					String finalString = ijkMediaPlayer.getNodeIp();
					SDKToolkit.INKELOGE("vplayer","pzsp serverIP:"+finalString);
					QAContext.setServerIP(finalString);
					curIPString = finalString;
				}
				long open_start = ijkMediaPlayer.getDebugInfoLong(1);
				long parse_start = ijkMediaPlayer.getDebugInfoLong(2);
				long connect_start = ijkMediaPlayer.getDebugInfoLong(3);
				long first_response = ijkMediaPlayer.getDebugInfoLong(4);
				long open_success = ijkMediaPlayer.getDebugInfoLong(5);
				long first_decode = ijkMediaPlayer.getDebugInfoLong(6);
				long first_display = ijkMediaPlayer.getDebugInfoLong(7);
				long start_prepare = ijkMediaPlayer.getDebugInfoLong(8);


				// Each timing is the difference of two native debug values divided by 1000, and
				// getSdkDebugInfo labels the same kind of difference as ms. For example,
				// open_start 1,000,000 and parse_start 1,250,000 give init_time 250.
				long init_use_time = (parse_start-open_start)/1000;
				long connect_use_time =  (connect_start-parse_start)/1000;
				long first_rsp_use =  (first_response-connect_start)/1000;
				long open_success_t =  (first_decode-first_response)/1000;
				long decode_fft =  (first_display - first_decode)/1000;
				long render_fft = (start_prepare - first_display)/1000;
				long allTime =  (start_prepare-open_start)/1000;
				int decoderMode =  ijkMediaPlayer.getVideoDecoder();
				// Folds the native decoder id into 0 for avcodec, 1 for mediacodec and -1 for
				// anything else, so the report uses a fixed small code.
				switch (decoderMode) {
					case IjkMediaPlayer.VIDEO_DECODER_AVCODEC: decoderMode = 0;break;
					case IjkMediaPlayer.VIDEO_DECODER_MEDIACODEC: decoderMode = 1;break;
					default: decoderMode = -1;break;
				}
				playerOpenDetail = "{";
				playerOpenDetail += "\"init_time\":"+init_use_time+",";
				playerOpenDetail += "\"connect_time\":"+connect_use_time+",";
				playerOpenDetail += "\"first_rsp_time\":"+first_rsp_use+",";
				playerOpenDetail += "\"open_success_t\":"+open_success_t+",";
				playerOpenDetail += "\"decode_fft\":"+decode_fft+",";
				playerOpenDetail += "\"render_fft\":"+render_fft+",";
				playerOpenDetail += "\"http_code\":"+open_success+",";
				playerOpenDetail += "\"all_time\":"+allTime+",";
				playerOpenDetail += "\"DecoderMode\":"+decoderMode+",";
				playerOpenDetail += "\"stream_url\":\""+mStreamUrl+"\",";
				playerOpenDetail += "\"final_stream_url\":\""+mFinalStreamUrl+"\"}";

				// For ikqc streams the real server IP is not looked up here, and curIPString is
				// set to a fixed marker string.
				if (isQuicStream(mStreamUrl)){
					curIPString = "quic_fake_ip";
				}
				SDKToolkit.INKELOGE("vplayer","player"+VideoPlayer.this+" open use time:"+allTime+" playerOpenDetail:"+playerOpenDetail);
				QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
				//player 通知open能成功
				if (mEventListener != null) {
					// Event 6 is raised for buffering end as well, and 602 only on open, so
					// listeners can tell an open from a resume.
					mEventListener.onVideoEvent(6);
					mEventListener.onVideoEvent(602);
				}
				QAContext.submitPlayerOpenInfo();
				return true;
			}else if (what == 538448160) {		// sei信息
				int sei_type = args.getInt("sei_type");
				String sei_msg = args.getString("sei_msg");
				return true;
			} else if (what == 538509849) {		// 合唱歌词时间戳
				// The chorus timestamp is kept for getCurChorusMusicTime and forwarded as
				// reportEvent type 1. Only every 37th value is logged, to keep the log small.
				int lrc_ms = args.getInt("lrc_ts_ms");
				mRemoteLrcTs = lrc_ms;
				mLogCount++;
				if (mLogCount%37==0)
					SDKToolkit.INKELOGE("vplayer","player LRC timestamp recvd:"+lrc_ms+"ms.");
				if (mExtraEventListener != null)
					mExtraEventListener.reportEvent(1, mRemoteLrcTs, mCurChorusID);
				return true;
			} else if (what == 538509864) {		// 合唱附加消息
				String extra_msg = args.getString("extra_umsg");
				SDKToolkit.INKELOGE("vplayer","extra_umsg:"+extra_msg);
				if (extra_msg!=null){
					// The message has the form "type,value". Type 1 stores the value as the
					// current chorus ID, and type 2 reports reportEvent type 2. A first field that
					// is not an integer throws NumberFormatException, and type 1 without a comma
					// throws ArrayIndexOutOfBoundsException.
					String[] params = extra_msg.split(",");
					int msgType = Integer.parseInt(params[0]);
					if (msgType==1){//合唱true
						mCurChorusID = params[1];
					}
					else if (msgType==2&&mExtraEventListener!=null){//合唱false
						mExtraEventListener.reportEvent(2, 0, null);
					}
				}
				return true;
			}
			else {
				// Unlisted codes are read as carrying the connected url and ip. The final URL is
				// overwritten even when the bundle has no "url" entry, while the IP is taken only
				// when present. Returning false separates this branch from the handled codes.
				SDKToolkit.INKELOGE("vplayer","player onNativeInvoke bundle:"+args.toString());
				mFinalStreamUrl = args.getString("url");
				String final_ip = args.getString("ip");
				if (final_ip!=null){
					SDKToolkit.INKELOGE("vplayer","player onNativeInvoke get ip:"+final_ip);
					QAContext.setServerIP(final_ip);
					curIPString = final_ip;
				}
				return false;
			}
		}
	};

	// 按 mime 类型挑选排名最高的硬件解码器
	public IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector = new IjkMediaPlayer.OnMediaCodecSelectListener() {
		@Override
		@TargetApi(16)
		public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
			// Returning null supplies no codec name. That happens before API 16, for VOD streams,
			// for an empty mime type, and when the whitelist is on and AdaptConfigMgr's decode
			// mode is not 1.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
				return null;
			if (TextUtils.isEmpty(mimeType))
				return null;
			if (mEnableWhiteList && AdaptConfigMgr.getInstance().getDecodeMode() != 1)
				return null;
			String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level);
			// Collects every decoder (encoders skipped) that lists a type equal to mimeType
			// ignoring case and for which setupCandidate yields a candidate. One codec can be
			// added only once per matching type entry.
			ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				String.format(Locale.US, "  found codec: %s", codecInfo.getName());
				if (codecInfo.isEncoder())
					continue;
				String[] types = codecInfo.getSupportedTypes();
				if (types == null)
					continue;
				for (String type : types) {
					if (TextUtils.isEmpty(type))
						continue;
					String.format(Locale.US, "    mime: %s", type);
					if (!type.equalsIgnoreCase(mimeType))
						continue;
					IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
					if (candidate == null)
						continue;
					candidateCodecList.add(candidate);
					String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank);
					candidate.dumpProfileLevels(mimeType);
				}
			}
			if (candidateCodecList.isEmpty())
				return null;
			// Keeps the highest mRank, and on a tie the earlier one wins. For example, ranks 400,
			// 700 and 700 select the first 700 codec. A best rank under 600 is rejected and null
			// is returned.
			IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);
			for (IjkMediaCodecInfo codec : candidateCodecList) {
				if (codec.mRank > bestCodec.mRank) {
					bestCodec = codec;
				}
			}
			if (bestCodec.mRank < 600) {
				String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName());
				return null;
			}
			String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank);
			return bestCodec.mCodecInfo.getName();
		}
	};

	// 播放器消息回调
	public IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
		@Override
		public void onMessage(Message msg, Object ext) {
			// Messages are dropped until both the event listener and the native player are set.
			if (mEventListener == null || ijkMediaPlayer==null) {
				return;
			}

			switch (msg.what) {
				// Connection complete: QA records the connect point and listeners get event 603.
				case 1: {		// 连接完成
					QAContext.setConnectionFinish();
					mEventListener.onVideoEvent(603);
					break;
				}
				case 2: {		// seek 完成
					isJustDoSeek = false;
					mEventListener.onVideoEvent(9);
					mEventListener.onVideoEvent(18);
					break;
				}
				case 5: {		// 视频尺寸
					// Width and height arrive in arg1 and arg2 and are passed unchanged to QA and
					// the size listener.
					QAContext.setVideoSize(msg.arg1, msg.arg2);
					SDKToolkit.INKELOGE("vsize", "video size:" + msg.arg1);
					if(mVideoSizeChangedListener != null)
						mVideoSizeChangedListener.OnVideoSizeChanged(msg.arg1, msg.arg2);
					break;
				}
				case 100: {		// 播放错误
					isJustDoSeek = false;
					QAContext.submitExceptionInfo();
					break;
				}
				case 200: {		// 播放信息
					switch (msg.arg1) {
						case 3: {		// 视频首帧渲染
							// mRenderFirstFrameTime is stamped just before prepareAsync or
							// playCache, so this is the wall-clock delay from start of preparation
							// to the first rendered frame.
							mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);

							if (isPZSP){
								String finalString = ijkMediaPlayer.getNodeIp();
								SDKToolkit.INKELOGE("vplayer","pzsp serverIP:"+finalString);
								QAContext.setServerIP(finalString);
								curIPString = finalString;
							}
							long open_start = ijkMediaPlayer.getDebugInfoLong(1);
							long parse_start = ijkMediaPlayer.getDebugInfoLong(2);
							long connect_start = ijkMediaPlayer.getDebugInfoLong(3);
							long first_response = ijkMediaPlayer.getDebugInfoLong(4);
							long open_success = ijkMediaPlayer.getDebugInfoLong(5);
							long first_decode = ijkMediaPlayer.getDebugInfoLong(6);
							long first_display = ijkMediaPlayer.getDebugInfoLong(7);
							long start_prepare = ijkMediaPlayer.getDebugInfoLong(8);
							long audio_open_start = ijkMediaPlayer.getDebugInfoLong(15);
							long audio_open_end = ijkMediaPlayer.getDebugInfoLong(16);
							long video_open_start = ijkMediaPlayer.getDebugInfoLong(17);
							long video_open_end = ijkMediaPlayer.getDebugInfoLong(18);


							long init_use_time = (parse_start-open_start)/1000;
							long connect_use_time =  (connect_start-parse_start)/1000;
							long first_rsp_use =  (first_response-connect_start)/1000;
							long open_success_t =  (first_decode-first_response)/1000;
							long decode_fft =  (first_display-first_decode)/1000;
							long render_fft = (start_prepare - first_display)/1000;
							long allTime =  (start_prepare-open_start)/1000;

							int decoderMode =  ijkMediaPlayer.getVideoDecoder();
							switch (decoderMode) {
								case IjkMediaPlayer.VIDEO_DECODER_AVCODEC: decoderMode = 0;break;
								case IjkMediaPlayer.VIDEO_DECODER_MEDIACODEC: decoderMode = 1;break;
								default: decoderMode = -1;break;
							}
							playerOpenDetail = "{";
							playerOpenDetail += "\"open_status\":\"success\",";
							playerOpenDetail += "\"init_time\":"+init_use_time+",";
							playerOpenDetail += "\"connect_time\":"+connect_use_time+",";
							playerOpenDetail += "\"first_rsp_time\":"+first_rsp_use+",";
							playerOpenDetail += "\"open_success_t\":"+open_success_t+",";
							playerOpenDetail += "\"decode_fft\":"+decode_fft+",";
							playerOpenDetail += "\"render_fft\":"+render_fft+",";
							playerOpenDetail += "\"http_code\":"+open_success+",";
							playerOpenDetail += "\"all_time\":"+allTime+",";
							// Unlike the native open event, this report adds the audio and video
							// open spans and the gap from video open end to first display, all
							// divided by 1000.
							playerOpenDetail += "\"audio_open\":"+(audio_open_end - audio_open_start)/1000+",";
							playerOpenDetail += "\"video_open\":"+(video_open_end - video_open_start)/1000+",";
							playerOpenDetail += "\"video_end_to_first_decode\":"+(first_display - video_open_end)/1000+",";
							playerOpenDetail += "\"DecoderMode\":"+decoderMode+",";
							playerOpenDetail += "\"stream_url\":\""+mStreamUrl+"\",";
							playerOpenDetail += "\"final_stream_url\":\""+mFinalStreamUrl+"\"}";

							// A first frame on an ikqc stream cancels the 8 s fallback timer
							// posted in normalStart.
							if (isQuicStream(mStreamUrl)){
								curIPString = "quic_fake_ip";
								mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
							}

							SDKToolkit.INKELOGE("vplayer","player"+VideoPlayer.this+" open use time:"+allTime+" playerOpenDetail:"+playerOpenDetail);
							QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);

							//player 通知open能成功
							mEventListener.onVideoEvent(6);
							mEventListener.onVideoEvent(602);
							QAContext.submitPlayerOpenInfo();
							// Marks the open as successful. delayCatch's watcher then stops
							// without reporting, and the error listener no longer calls errReport.
							openSuccess = true;
							SDKToolkit.INKELOGE("vplayer","dev player open success ");
							break;
						}
						case 701: {		// 缓冲开始
							// mLoadingDuration holds the stall start time here and is turned into
							// a duration on 702. For example, 701 at 10,000 ms and 702 at 10,450
							// ms give mCacheDuration "450".
							mLoadingDuration = System.currentTimeMillis();
							SDKToolkit.INKELOGE("vplayer2","player setInteruption");
							QAContext.setInteruption();
							mEventListener.onVideoEvent(5);
							mEventListener.onVideoEvent(110);
							break;
						}
						case 702: {		// 缓冲结束
							mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
							QAContext.setContinue();

							// For PZSP streams the node IP is read here only if no IP has been
							// recorded yet, so an earlier value is kept.
							if (isPZSP&&curIPString==null){
								String finalString = ijkMediaPlayer.getNodeIp();
								SDKToolkit.INKELOGE("vplayer","pzsp  MEDIA_INFO_BUFFERING_END serverIP:"+finalString);
								curIPString = finalString;
							}

							// A buffering end that follows a seek also raises event 17 and clears
							// the seek flag. Event 6 is raised in every case.
							if (isJustDoSeek){
								isJustDoSeek = false;
								mEventListener.onVideoEvent(17);
							}
							mEventListener.onVideoEvent(6);
							break;
						}
						case 10001: {		// 旋转角度变化
							if(mRotationChangedListener != null)
								mRotationChangedListener.OnVideoRotationChangedDegree(msg.arg2);
							break;
						}
						case 10002: {		// 音频开始渲染
							SDKToolkit.INKELOGE("vplayer","MEDIA_INFO_AUDIO_RENDERING_START");
							if (mEventListener != null) {
								mEventListener.onVideoEvent(604);
							}
							break;
						}
						case 6100: {		// 视频中断
							// Video-only interruption: it reuses mLoadingDuration and raises
							// events 5 and 110 like 701, but QA records it as a video
							// interruption.
							mLoadingDuration = System.currentTimeMillis();
							SDKToolkit.INKELOGE("vplayer2","player setVideoInteruption");
							QAContext.setVideoInteruption();
							mEventListener.onVideoEvent(5);
							mEventListener.onVideoEvent(110);
							break;
						}
						case 6101: {		// 视频恢复
							mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
							QAContext.setVideoContinue();
							if (isPZSP&&curIPString==null){
								String finalString = ijkMediaPlayer.getNodeIp();
								SDKToolkit.INKELOGE("vplayer","pzsp  MEDIA_INFO_BUFFERING_END serverIP:"+finalString);
								curIPString = finalString;
							}
							if (isJustDoSeek){
								isJustDoSeek = false;
								mEventListener.onVideoEvent(17);
							}

							mEventListener.onVideoEvent(6);
							break;
						}
						case 6102: {
							// 6102 and 6103 update QA only and raise no listener events, unlike
							// 6100 and 6101.
							SDKToolkit.INKELOGE("vplayer2","player setVideoInteruption");
							QAContext.setVideoInteruption();
							break;
						}
						case 6103: {
							QAContext.setVideoContinue();
							break;
						}
						default:
							break;
					}
					break;
				}
				case 6000: {		// 播放统计信息
					switch (msg.arg1) {
						case 91000: {		// 码率
							// arg2 is the current bitrate. getSdkDebugInfo multiplies it by 8 and
							// divides by 1000 to show kbps, so 250,000 displays as 2000.
							mCurBitrate =  msg.arg2;
							mEventListener.onVideoEvent(501);
							QAContext.setStreamBitrate(msg.arg2, (int)(ijkMediaPlayer.getAudioCachedDuration()));
							QAContext.setNetworkBitrate(msg.arg2);
							QAContext.setVideoBitrate(msg.arg2);

							// The pre-increment runs on every report, because it sits in the left
							// operand of &&. Sampling happens only within the first 60 reports and
							// when the current epoch second is divisible by 5, and the values are
							// stored only when debug values 101 and 102 are equal.
							if ((++mCDNCacheInvokeCount) <= 60 && (System.currentTimeMillis()/1000 % 5 == 0))
							{
								long cdnInfo100 = ijkMediaPlayer.getDebugInfoLong(100);
								long cdnInfo101 = ijkMediaPlayer.getDebugInfoLong(101);
								long cdnInfo102 = ijkMediaPlayer.getDebugInfoLong(102);
								long cdnInfo103 = ijkMediaPlayer.getDebugInfoLong(103);
								long cdnInfo104 = ijkMediaPlayer.getDebugInfoLong(104);
								long cdnInfo105 = ijkMediaPlayer.getDebugInfoLong(105);
								long cdnInfo106 = ijkMediaPlayer.getDebugInfoLong(106);

								if (cdnInfo101 == cdnInfo102){
									QAContext.setCdnCacheInfo(cdnInfo100, cdnInfo102, cdnInfo103,
											cdnInfo104, cdnInfo105, cdnInfo106);
								}
							}
							break;
						}
						case 91005: {
							if (msg.obj != null) {
								QAContext.setKronosPlayInfo((String) msg.obj);
							}
							break;
						}
						case 91060: {
							QAContext.setPowerInfoDiffTime(msg.arg2);
							break;
						}
						case 91070: {
							QAContext.setPowerInfoBuffTime(msg.arg2);
							break;
						}
						case 92000: {		// 视频编码ID
							mVideoCodecID = msg.arg2;
							SDKToolkit.INKELOGE("vplayer","Video Player video codec ID:"+mVideoCodecID);
							break;
						}
						default:
							break;
					}
					break;
				}
				case 91006: {		// krns 重新调度
					// Stopping first matters because the redispatch may log the whole room in
					// again. mKronosRoom must exist, which holds for streams that took the krns
					// branch of setStreamUrl.
					SDKToolkit.INKELOGE("vplayer", "Kronos player redispatch, SSRC : " + mKronosSSRC);
					/* redispatch may cause relogin for whole room,
                     * stop current first */
					stop();
					mKronosRoom.kronosRedispatch(false, mKronosSSRC);
					break;
				}
				case 91040: {		// 卡顿开始,检查观察窗口内的卡顿是否超限
					// The new stall is not in the window yet (it is appended on 91050), so only
					// earlier stalls are compared. For example, a first entry with total 5000 and
					// count 3 and a last entry with total 27000 and count 6 give a difference of
					// 22000 > 20000, so event 502 fires.
					isBufferedStart = true;
					lastBufferedStartTime = System.currentTimeMillis();
					if (observedInterval != 0 && observedBufferedCount != 0 && !bufferedList.isEmpty()) {
						BufferedBlockObject firstBlock = bufferedList.get(0);
						BufferedBlockObject lastBlock = bufferedList.get(bufferedList.size() - 1);
						int durationDiff = (int) Math.abs(firstBlock.getTotalBufferedDuration() - lastBlock.getTotalBufferedDuration());
						int countDiff = (int) Math.abs(firstBlock.getBufferedCount() - lastBlock.getBufferedCount());
						if (durationDiff > observedBufferedDuration || countDiff > observedBufferedCount) {
							mEventListener.onVideoEvent(502);
						}
					}
					break;
				}
				case 91050: {		// 卡顿结束,记录卡顿并移除观察窗口外的记录
					// Requires a preceding 91040. Records whose time is more than observedInterval
					// older than the new snapshot are removed before it is appended. With a 60000
					// ms window and a snapshot at 100,000, entries from before 40,000 are dropped.
					if (isBufferedStart && lastBufferedStartTime > 0) {
						bufferedCount++;
						long curTime = System.currentTimeMillis();
						int bufferedDuration = (int) (curTime - lastBufferedStartTime);
						totalBufferedDuration += bufferedDuration;
						BufferedBlockObject blockObject = new BufferedBlockObject(curTime, totalBufferedDuration, bufferedCount);
						Iterator<BufferedBlockObject> iterator = bufferedList.iterator();
						while (iterator.hasNext()) {
							BufferedBlockObject oldBlock = iterator.next();
							if (blockObject.getCurTime() - oldBlock.getCurTime() > observedInterval) {
								iterator.remove();
							}
						}
						bufferedList.add(blockObject);
					}
					break;
				}
				case 10016: {		// 缓存下载进度
					// Progress reaches the listener only when it changes. arg1, arg2 and obj (as a
					// String) are passed through unchanged.
					if (null != mCacheDownloadProListener) {
						if (mLastCachePro != msg.arg2) {
							mLastCachePro = msg.arg2;
							mCacheDownloadProListener.onCacheVideoDownloadEvent(msg.arg1, msg.arg2, (String) msg.obj);
						}
					}
					break;
				}
				case 10017: {		// 缓存下载错误码
					if (null != mCacheDownloadErrorCodeListener) {
						if (mLastCacheErrorCode != msg.arg2) {
							mLastCacheErrorCode = msg.arg2;
							Log.e("vcache","______________________msg");
							mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(msg.arg1, msg.arg2, (String) msg.obj);
						}
					}
					break;
				}
				case 10018: {
					mEventListener.onVideoEvent(16);
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * Retries the current stream once per second after an error or flv completion. It stops when
	 * the state has become IDLE. It reconnects when the network is reported connected, or on the
	 * fifth run regardless, and resets the counter then. Because the error path leaves the state
	 * at STOPED, setStreamUrl returns early and start() reuses the stored mStreamUrl and
	 * mLinkType.
	 */
	public Runnable mErrorRunnable =new Runnable() {
		@Override
		public void run() {
			SDKToolkit.INKELOGE("vplayer","mErrorRunnable mTargetState:"+String.valueOf(mTargetState));
			if (mTargetState==TargetState.STATE_IDLE)
				return;
			int netWorkStatus = netWorkState();
			SDKToolkit.INKELOGE("vplayer","mErrorRunnable netWorkState:"+netWorkStatus+" rc:"+playRetryCount);
			playRetryCount++;
			// With the network down, runs 1 to 4 each repost themselves after 1000 ms, and run 5
			// forces the restart.
			if (1==netWorkStatus||playRetryCount>=5){
				playRetryCount = 0;
                // resetInner already installed these listeners on the replacement player;
                // installing them again here does no harm.
                ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
				ijkMediaPlayer.setOnErrorListener(mErrorListener);
				setStreamUrl(mStreamUrl, mDetectFastServerFlag);
				setStreamType(mPlayerStreamType);
				start();
			} else {
				mErrorHandler.postDelayed(mErrorRunnable,1000);
			}
		}
	};
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the VideoPlayer. That thread must have a looper.
	 */
	public Handler mErrorHandler = new Handler();
	public int playRetryCount = 0;
	/**
	 * Reports an open failure at most once and only before a first frame. Error -10000 raises
	 * event 3. A playing ikqc stream switches to its backup URL. Any other stream has its native
	 * player rebuilt and a retry scheduled. The error is always consumed by returning true.
	 */
	public IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			SDKToolkit.INKELOGE("vplayer","player Error: "+ what+","+extra);
			if (!ifErrorReport && !openSuccess) {
				errReport();
			}
			if (ijkMediaPlayer==null||mEventListener==null)
				return true;
			SDKToolkit.INKELOGE("vplayer","player Error 2");
			if (what == -10000){
				mEventListener.onVideoEvent(3);
			}
			if (isQuicStream(mStreamUrl)&&(isPlaying()||mTargetState==TargetState.STATE_PLAYING)){
                curIPString = "quic_fake_ip";
                mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
				synchronized (mQuicLock){
                	switchUrl(URLDecoder.decode(mBackUrl), 0, 0);
				}
			}else {
				// Order matters here. stop records QA data from the old player before resetInner
				// replaces it, and the sid and options are applied to the new instance before
				// mErrorRunnable retries one second later.
				stop();
				resetInner();
				ijkMediaPlayer.setAudioSID(curSid);
				setIJKPlayerOption();
				mErrorHandler.postDelayed(mErrorRunnable,1000);
			}
			return true;
		}
	};
    /**
     * normalStart posts mTimeoutRunnable 8000 ms ahead for ikqc streams. A first frame or an error
     * removes it. If it runs while the stream still counts as playing, it switches to mBackUrl
     * under mQuicLock.
     */
    public Handler mTimeoutHandler = new Handler();
	public Runnable mTimeoutRunnable = ()->{
        if (isQuicStream(mStreamUrl)&&(isPlaying()||mTargetState==TargetState.STATE_PLAYING)){
            synchronized (mQuicLock) {
                switchUrl(URLDecoder.decode(mBackUrl), 0, 0);
            }
        }
    };
	/**
	 * ifErrorReport is set once by errReport, and openSuccess once by the first rendered frame. No
	 * method in this class clears either flag, so each instance reports an open failure at most
	 * once.
	 */
	public boolean ifErrorReport = false;
	public boolean openSuccess = false;
	/**
	 * A URL containing ".flv" after position 0 takes the same rebuild-and-retry path as an error.
	 * Event 19 is raised afterwards in every case that passes the null guard.
	 */
	public IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			SDKToolkit.INKELOGE("vplayer","stream onCompletion call this:"+String.valueOf(this));
			if (ijkMediaPlayer==null||mEventListener==null)
				return;
			if (mStreamUrl.indexOf(".flv") > 0) {
				SDKToolkit.INKELOGE("vplayer","stream onCompletion reset");
				stop();
				resetInner();
				ijkMediaPlayer.setAudioSID(curSid);
				setIJKPlayerOption();
				mErrorHandler.postDelayed(mErrorRunnable,1000);
			}
			mEventListener.onVideoEvent(19);
		}
	};

	/**
	 * Runs on mThreadPool, so it waits behind any queued release. It is skipped if a release is
	 * running when it starts. Exceptions are logged and not rethrown.
	 */
	private void asyncPlayCache(final IjkMediaPlayer playCachePlayer, final String aVid, final String aPath) {
		SDKToolkit.INKELOGE("vplayer","asyncPlayCache start");
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (isPlayReleaseing) {
					SDKToolkit.INKELOGE("vplayer","asyncPlayCache is releasing return");
					return;
				}
				try {
					mRenderFirstFrameTime = System.currentTimeMillis();
					playCachePlayer.playCache(aVid, aPath);
				} catch (Exception e) {
					SDKToolkit.INKELOGE("vplayer","playCache fail for:"+e);
				}
				SDKToolkit.INKELOGE("vplayer","asyncPlayCache over");
			}
		});
	}

	/**
	 * Callers replace or clear ijkMediaPlayer right after queuing this task. The release then
	 * works on the old instance while the field already points to a new player or null.
	 */
	private void asyncReleasePlayer(final IjkMediaPlayer releasePlayer) {
		SDKToolkit.INKELOGE("vplayer","asyncReleasePlayer start this:"+this);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The flag is held only while the release runs, so tasks queued after this one
				// work on the current player again.
				isPlayReleaseing = true;
				releasePlayer.release();
				isPlayReleaseing = false;
				SDKToolkit.INKELOGE("vplayer","asyncReleasePlayer over this:"+VideoPlayer.this);
			}
		});
	}

	/**
	 * Same pattern as asyncPlayCache: queued on the worker thread, skipped during a running
	 * release, with the render clock restarted before transform.
	 */
	private void asyncTransform(final IjkMediaPlayer playCachePlayer, final String aPath) {
		SDKToolkit.INKELOGE("vplayer","asyncTransform start");
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (isPlayReleaseing) {
					SDKToolkit.INKELOGE("vplayer","asyncTransform is releasing return");
					return;
				}
				try {
					mRenderFirstFrameTime = System.currentTimeMillis();
					playCachePlayer.transform(aPath);
				} catch (Exception e) {
					SDKToolkit.INKELOGE("vplayer","asyncTransform fail for:"+e);
				}
				SDKToolkit.INKELOGE("vplayer","asyncTransform over");
			}
		});
	}

	/**
	 * Synchronized and guarded by ifErrorReport, so the error listener and the delayCatch thread
	 * produce one failure report between them. Without a usable player, for instance during a
	 * release, the report is just {"open_status":"failed"}. The failure report has no
	 * open_success_t field.
	 */
	private void errReport() {
		synchronized (this) {
			if (ifErrorReport) {
				return;
			}
			ifErrorReport = true;
			mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);

			playerOpenDetail = "{";
			playerOpenDetail += "\"open_status\":\"failed\"";

			if (ijkMediaPlayer != null && !isPlayReleaseing) {
				playerOpenDetail += ",";
				if (isPZSP) {
					String finalString = ijkMediaPlayer.getNodeIp();
					String info = "pzsp serverIP:" + finalString;
					QAContext.setServerIP(finalString);
					curIPString = finalString;
				}
				long open_start = ijkMediaPlayer.getDebugInfoLong(1);
				long parse_start = ijkMediaPlayer.getDebugInfoLong(2);
				long connect_start = ijkMediaPlayer.getDebugInfoLong(3);
				long first_response = ijkMediaPlayer.getDebugInfoLong(4);
				long open_success = ijkMediaPlayer.getDebugInfoLong(5);
				long first_decode = ijkMediaPlayer.getDebugInfoLong(6);
				long first_display = ijkMediaPlayer.getDebugInfoLong(7);
				long start_prepare = ijkMediaPlayer.getDebugInfoLong(8);
				long audio_open_start = ijkMediaPlayer.getDebugInfoLong(15);
				long audio_open_end = ijkMediaPlayer.getDebugInfoLong(16);
				long video_open_start = ijkMediaPlayer.getDebugInfoLong(17);
				long video_open_end = ijkMediaPlayer.getDebugInfoLong(18);


				long init_use_time = (parse_start - open_start) / 1000;
				long connect_use_time = (connect_start - parse_start) / 1000;
				long first_rsp_use = (first_response - connect_start) / 1000;
				long decode_fft = (first_display - first_decode) / 1000;
				long render_fft = (start_prepare - first_display) / 1000;
				long allTime = (start_prepare - open_start) / 1000;
				int decoderMode = ijkMediaPlayer.getVideoDecoder();
				switch (decoderMode) {
					case IjkMediaPlayer.VIDEO_DECODER_AVCODEC:
						decoderMode = 0;
						break;
					case IjkMediaPlayer.VIDEO_DECODER_MEDIACODEC:
						decoderMode = 1;
						break;
					default:
						decoderMode = -1;
						break;
				}

				playerOpenDetail += "\"init_time\":" + init_use_time + ",";
				playerOpenDetail += "\"connect_time\":" + connect_use_time + ",";
				playerOpenDetail += "\"first_rsp_time\":" + first_rsp_use + ",";
				playerOpenDetail += "\"decode_fft\":" + decode_fft + ",";
				playerOpenDetail += "\"render_fft\":" + render_fft + ",";
				playerOpenDetail += "\"http_code\":" + open_success + ",";
				playerOpenDetail += "\"all_time\":" + allTime + ",";
				playerOpenDetail += "\"audio_open\":" + (audio_open_end - audio_open_start) / 1000 + ",";
				playerOpenDetail += "\"video_open\":" + (video_open_end - video_open_start) / 1000 + ",";
				playerOpenDetail += "\"video_end_to_first_decode\":" + (first_display - video_open_end) / 1000 + ",";
				playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
				playerOpenDetail += "\"stream_url\":\"" + mStreamUrl + "\",";
				playerOpenDetail += "\"final_stream_url\":\"" + mFinalStreamUrl + "\"";
			}
			playerOpenDetail += "}";

			SDKToolkit.INKELOGE("vplayer", "player open err, delay or er playerOpenDetail:" + playerOpenDetail);
			QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
			QAContext.submitPlayerOpenInfo();
		}
	}
	
	/**
	 * Every start() launches its own watcher thread. It polls every 100 ms up to 100 times (about
	 * 10 s) and stops early on openSuccess or when the player is gone. If the open still has not
	 * succeeded, it calls errReport.
	 */
	private void delayCatch() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int max = 100;
				while (max > 0 && !openSuccess && ijkMediaPlayer != null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					max--;
				}
				if (!openSuccess && ijkMediaPlayer != null) {
					errReport();
				}
			}
		}).start();
	}

	/**
	 * Appends the SDK version, auth version 1, the current millisecond timestamp and a 4-character
	 * checksum. The checksum is the characters at positions 0, 8, 16 and 24 of the MD5 over
	 * version + "1" + timestamp + a fixed salt. Parameters are joined with "&", so the URL is
	 * expected to already have a query string.
	 */
	private String makeAuthUrl(String url){
		String sdkVersion = AppUtils.getLocalVersionName(mContext.get());
		long sdkts = System.currentTimeMillis();
		String tmp = AppUtils.md5(sdkVersion + "1" + sdkts + "AUTH_SALT_PLACEHOLDER");
		String md5sum = String.valueOf(tmp.charAt(0)) + (tmp.charAt(8)) + (tmp.charAt(16)) + (tmp.charAt(24));

		String finalString = url + "&sdk_version=" + sdkVersion + "&sdk_auth_version=" + 1 + "&sdk_ts=" + sdkts + "&sdk_md5sum=" + md5sum;
		return finalString;
	}

	/**
	 * The ip parameter carries the whole comma-separated record: download time, speed, file size,
	 * URL and server IP, in that order. Fewer than five tokens throw NoSuchElementException. The
	 * values go into the shared static fields and the raw string is forwarded to the listener.
	 */
	public static void get_video_play_info(String ip, String vid) {
		StringTokenizer strPlayInfo = new StringTokenizer(ip, ",");
		mDownloadTime = strPlayInfo.nextToken();
		mSpeed = strPlayInfo.nextToken();
		mFsize = strPlayInfo.nextToken();
		mUrl = strPlayInfo.nextToken();
		mServerIp = strPlayInfo.nextToken();
		mVid = vid;

		if(mCacheDownloadInfoListener != null)
			mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(ip,vid);
	}

	/**
	 * Static entry point. SEI data reaches the one static listener, set through any instance's
	 * setSeiInfoEventListener.
	 */
	public static void get_video_play_sei_info(int type, int length, ByteBuffer data) {
		if(mSeiEventListener != null)
			mSeiEventListener.onSeiInfo(type, length, data);
	}
	
	// 获取视频首帧渲染耗时
	public static String getRenderFirstFrameTime() {
		return mFirstRenderDuration;
	}

	public static String getCacheDuration() {
		return mCacheDuration;
	}

	/**
	 * @param time  视频时长
	 * @param kbps  码率 kbps
	 * */
	public static void get_video_metadata_info(String ip, float time,int kbps){
		Log.e("vcache","bitrate:"+kbps);
		mVideoDuration =String.valueOf(time);
		mBitRate = String.valueOf(kbps);
	}

	public int getCurPlayerBitrate () { return mCurBitrate;}

	/**
	 * Read in setStreamUrl (hard decode) and in the codec selector (whitelist). They must be set
	 * before setStreamUrl to affect the next stream.
	 */
	public void setHardDecode(boolean enable, boolean whiteList){
		mEnableHardDecode = enable;
		mEnableWhiteList = whiteList;
	}

	/**
	 * Read only in setStreamUrl, so a change applies to the next URL set.
	 */
	public void enableChaseRate(boolean enable) {
		mEnableChaseRate = enable;
	}

	/**
	 * Must be set before setStreamUrl, which decides the at=0 to at=1 rewrite.
	 */
	public void setPullerRole(int role){
		mPullerRole = role;
	}

	/**
	 * Read in kronosLoginRoom, where it makes the login take the pk path without initializing the
	 * room manager.
	 */
	public void setForcePK(boolean forcePK){
		mForcePK = forcePK;
	}
	
	public void setTargetUserID(int userID){
		SDKToolkit.INKELOGE("vplayer","setTargetUserID:" + userID);
		mTargetUserID = userID;
	}

	public void enableVideoFadeOut(boolean open) throws IllegalStateException   {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.enableVideoFadeOut(open);
	}

	public void setVolume(float volume)   {
		// The ZEGO wrapper takes an integer volume, so 0.5 becomes 50. Other link types pass the
		// float straight to the native player.
		if (mLinkType == ZEGO_LINK) {
			ZegoFactory.getZegoWrapper(ZEGO_LINK).setVolume(mZegoStreamID, (int)(volume * 100));
		} else {
			if (ijkMediaPlayer == null) {
				return;
			}
			ijkMediaPlayer.setVolume_(volume);
		}
	}

	public void setSpeed(float speed) {
		if (ijkMediaPlayer==null)
			return;
		ijkMediaPlayer.setAudioSpeed(speed);
	}

	/**
	 * Runs for every newly created native player, because options belong to one native instance.
	 * It also pushes the stored Kronos room values and the mute flag, so a replacement player
	 * matches the old one. The opensles value of 0 is overwritten by setStreamUrl with the
	 * parser's audio-output setting.
	 */
	private void setIJKPlayerOption(){
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);	//自动起播

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", curIsMain ? 1l : 0l);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", curStreamType);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));

		// Keeps the mute state across player recreation. On ZEGO_LINK this adjusts the ZEGO stream
		// volume instead.
		setAudioMute(curMuteFlag);
	}
	public void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener listener){mCacheDownloadProListener = listener;}
	public void setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener listener){mCacheDownloadErrorCodeListener = listener;}
	public void setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener listener)
	{	
		mRotationChangedListener = listener;
	}
	public void setVideoSizeChangedListener(VideoEvent.VideoSizeChangedListener listener)
	{
		mVideoSizeChangedListener = listener;
	}
	public static void setCacheDownloadInfoListener(VideoEvent.CacheDownloadInfoEventListener listener) {
		mCacheDownloadInfoListener = listener;
	}

	public void setSeiInfoEventListener(VideoEvent.VideoPlayerSeiInfoEventListener listener) {
		mSeiEventListener = listener;
	}
	
	/**
	 * Records the stream type used by the codec selector and by the error retry. It marks only
	 * LIVE as a live stream and maps each type to a QA log type: LIVE 512, VOD 4096, local file
	 * 4352, pipe 4608.
	 */
	public int setStreamType(PlayerStreamType streamType) {
		if (ijkMediaPlayer==null)
			return 0;
		mPlayerStreamType = streamType;
		long isLive = 0;
		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			isLive = 1;
		}
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", isLive);
		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			QAContext.changeLogType(512);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
			QAContext.changeLogType(4096);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
			QAContext.changeLogType(4352);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
			QAContext.changeLogType(4608);
		}
		return 0;

	}

	public int setAudioDumpPath(String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		return ijkMediaPlayer.setAudioDumpPath(path);
	}

	public int setAudioDumpStart() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		return ijkMediaPlayer.setAudioDumpStart();
	}

	public int setAudioDumpStop() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}
		return ijkMediaPlayer.setAudioDumpStop();
	}

	public void setFilterType(String type, int intensity) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setFilterType(type, intensity);
	}

	/**
	 * Runs synchronously on the caller's thread, unlike playCache, which goes through the worker
	 * thread. Failures are logged and swallowed.
	 */
	public void playCacheBackground(String url, String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		try{
			mRenderFirstFrameTime = System.currentTimeMillis();
			ijkMediaPlayer.playCacheBackground(url, path);
		} catch(Exception e) {
			SDKToolkit.INKELOGE("vplayer","playCacheBackground fail for:"+e);
		}
	}

	/**
	 * Returns false when no player exists or when the native check throws.
	 */
	public boolean checkPreDownloadedFile(String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return false;
		}
		boolean isExist = false;
		try {
			isExist=ijkMediaPlayer.checkPreDownloadedFile(path);
		} catch (Exception e) {
			SDKToolkit.INKELOGE("vplayer","playCacheBackground fail for:"+e);
		}
		return isExist;
	}

	public void setAudioGain(int entry) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setAudioGain(entry);
	}
	
	public void setAudioFade(int flags) throws IllegalStateException{
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setAudioFade(flags);
	}

	public void enableFilter(boolean isOpen) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.enableFilter(isOpen);
	}

	public void playCache(String vid, String path) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		asyncPlayCache(ijkMediaPlayer,vid,path);
	}

	/**
	 * Calls transform synchronously and then sets the start position, unlike transform(), which
	 * queues the work on the worker thread.
	 */
	public void playMusic(String path, long pos) {
		SDKToolkit.INKELOGE("vplayer","music path:"+path+" pos:"+pos);
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.transform(path);
		ijkMediaPlayer.startPlayTime(pos);
	}

	public void startPlayTime(long time) {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.startPlayTime(time);
	}

	public void transform(String path) {
		if (ijkMediaPlayer == null) {
			return;
		}
		asyncTransform(ijkMediaPlayer, path);
	}

	public void setAllVolume(float volume) {
		// The ZEGO wrapper gets an empty stream ID for this all-stream call. It is applied even
		// when no native player exists, and only the native step is skipped in that case.
		mZegoAllStreamID = "";
		ZegoFactory.getZegoWrapper(ZEGO_LINK).setVolume(mZegoAllStreamID, (int) (volume * 100));
		if (ijkMediaPlayer==null)
			return;
		ijkMediaPlayer.setAllVolume_(volume);
	}

	/**
	 * interval and duration are in milliseconds, and count is a number of stalls. Event 502 fires
	 * when either the count or the stalled time between the first and last window entries exceeds
	 * its limit.
	 */
	public void setObserveParameters(int interval, int count, int duration) {
		observedInterval = interval;
		observedBufferedCount = count;
		observedBufferedDuration = duration;
	}

	public void stopPlayerCachePreload() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.stopPlayerCachePreload();
	}

	public void setPlayerCachePreload(String src, long bytes) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setPlayerCachePreload(src, bytes);
	}

	/**
	 * Snapshot of the running stall totals at the end of each stall. Only differences between
	 * snapshots are meaningful: last minus first gives the stalls and stalled milliseconds inside
	 * the window.
	 */
	public class BufferedBlockObject {
		public long curTime;
		public long totalBufferedDuration;
		public long bufferedCount;

		public BufferedBlockObject(long aCurTime, long aTotalBufferedDuration, long aBufferedCount) {
			curTime = aCurTime;
			totalBufferedDuration = aTotalBufferedDuration;
			bufferedCount = aBufferedCount;
		}

		public long getCurTime() {
			return curTime;
		}

		public void setCurTime(long curTime) {
			this.curTime = curTime;
		}

		public long getTotalBufferedDuration() {
			return totalBufferedDuration;
		}

		public void setTotalBufferedDuration(long totalBufferedDuration) {
			this.totalBufferedDuration = totalBufferedDuration;
		}

		public long getBufferedCount() {
			return bufferedCount;
		}

		public void setBufferedCount(int bufferedCount) {
			this.bufferedCount = bufferedCount;
		}
	}

	public int getVoicePower() {
		if (mLinkType == ZEGO_LINK) {
			return ZegoFactory.getZegoWrapper(ZEGO_LINK).getSoundLevelOfStream(mZegoStreamID);
		}else{
			if(null!=ijkMediaPlayer){
				return ijkMediaPlayer.getVoicePower();
			}else{
				return 0;
			}
		}
	}

	/**
	 * Uses the stored Surface, not a SurfaceHolder, then goes through start() and its link-type
	 * dispatch.
	 */
	public void attachViewAndStart()
	{
		if(ijkMediaPlayer!=null)
			ijkMediaPlayer.setDisplay(mSurface);
		start();
	}

	/**
	 * Stops, detaches the display and resets the native player in place. The state stays STOPED,
	 * so a later setStreamUrl is rejected until something returns it to IDLE.
	 */
	public void detachViewAndStop()
	{
		stop();
		if(ijkMediaPlayer!=null)
		{
			ijkMediaPlayer.setDisplay((Surface) null);
			ijkMediaPlayer.reset();
		}
	}

	public void setDisplay(SurfaceHolder holder) {
		SDKToolkit.INKELOGE("vplayer","this:"+this+" setDisplay:"+holder);
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setDisplay(holder);
		mSurfaceHolder = holder;
	}

	/**
	 * The surface is stored before the null check, so the ZEGO view and a later normalStart can
	 * still use it. On a Zego link path it is bound to the current ZEGO stream ID right away.
	 */
	public void setDisplay(Surface surface) {
		SDKToolkit.INKELOGE("vplayer","this:"+this+" setDisplay:"+surface);
		mSurface = surface;
		if (linkPathType > 0) {
			IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mSurface != null) {
				zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
		}
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setDisplay(surface);
	}

	/**
	 * Also binds the surface to the ZEGO stream on a Zego link path. The native player only
	 * receives the frame listener and the enable flag, not the surface.
	 */
	public void setDisplay(Surface surface, IjkMediaPlayer.DisplayVideoDataListener listener, boolean enable) {
		mSurface = surface;
		if (linkPathType > 0) {
			IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if (mSurface != null) {
				zegoWrapper.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
		}
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setDisplayInterface(listener, enable);
	}

	public void setStreamUrl(String streamUrl, boolean isForcePK) {
		SDKToolkit.INKELOGE("vplayer","this:"+this+" setStreamUrl:"+streamUrl+", isForcePK:"+mForcePK);

		if (mTargetState != TargetState.STATE_IDLE) {
			SDKToolkit.INKELOGE("vplayer","not STATE_IDLE do not change URL");
			return;
		}
		if (TextUtils.isEmpty(streamUrl)){
			SDKToolkit.INKELOGE("startSend","The url is null!");
			return;
		}
		String finalString = "";
		if (mPullerRole == CHORUS_PULLER_ROLE_EMCEE){
			finalString = streamUrl.replace("at=0", "at=1");
			SDKToolkit.INKELOGE("vplayer","EMCEE pull");
		}
		else
			finalString = streamUrl;
		IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
		// While publishing, a URL ending in aac or m4a is handed to the ZEGO wrapper as gift music
		// and nothing else changes. For "x.m4a", lastIndexOf gives 2, which equals length 5 minus
		// 3.
		if (zegoWrapper.isPublishingStream()&&(finalString.lastIndexOf("aac")==finalString.length()-3 || finalString.lastIndexOf("m4a") == finalString.length() - 3)){//麦上曲
			zegoWrapper.startPlayGiftMusic(finalString);
			return;
		}
		if(forceUseFastStream) {
			int dotIndex;
			String rid = SDKToolkit.getKrnsRoomID(finalString);
			int slashIndex = rid.indexOf("_");
			if (slashIndex > 0) {
				rid = rid.substring(0, slashIndex);
			} else {
				dotIndex = rid.indexOf(".");
				if (dotIndex > 0) {
					rid = rid.substring(0, dotIndex);
				}
			}
			finalString = "krns://LinkServerAddr/" + rid + "?&ikKnSlot=0";
			SDKToolkit.INKELOGE("vplayer", "play old url change krns:" + finalString);
		}
		// With forced audio push, krns URLs get ikKnFM=1, and other URLs carrying ikPath have
		// ikPath=2 switched to 1.
		if (SDKToolkit.getForcePushAudio()) {
			if(finalString.startsWith("krns://")) {
				finalString += "&ikKnFM=1";
			} else if(finalString.contains("ikPath=")) {
				finalString = finalString.replace("ikPath=2", "ikPath=1");
			}
		}
		SDKToolkit.INKELOGE("vplayer","fix url: " + finalString);
		//获取作为通道区分的id
		mStreamParser = SDKToolkit.parseUrl(finalString, mStreamParser);
		float slow = mStreamParser.getSlowChaseRate();
		float fast = mStreamParser.getFastChaseRate();
		int minDelayForChase = mStreamParser.getMinDelayForChase();
		int maxDelayForChase = mStreamParser.getMaxDelayForChase();
		int forceDecode = mStreamParser.getEnableHardWareDecoder();
		// When SDKToolkit.getIntValue(1000) returns 1, a hard-decode request from the URL is
		// turned off, in line with the comment below.
		if (forceDecode == 1 && (1 == SDKToolkit.getIntValue(1000))) {
			// 同步fm模式时,video不能硬解
			SDKToolkit.INKELOGE("vplayer", "fm close video mediacodec");
			forceDecode = 0;
		}
		int useHevc = mStreamParser.getPullHevc();

		// Returning here leaves mLinkType and mStreamUrl unchanged, even though the parser state
		// above has already been replaced.
		if (ijkMediaPlayer==null)
			return;
		// Chase mode is enabled only when at least one rate differs from 1.0. Nothing turns it off
		// here for a URL that asks for no chase.
		if (mEnableChaseRate && (slow != 1.0f || fast != 1.0f)){
			SDKToolkit.INKELOGE("vcache","[setPlaybackChaseRate]:slowChaseRate:"+slow+
					"fastChaseRate:"+fast+"minDelayForChase:"+minDelayForChase+
					"maxDelayForChase:"+maxDelayForChase);
			//开启追赶模式
			ijkMediaPlayer.setPlaybackChaseRate(true, slow, fast, minDelayForChase, maxDelayForChase);
		}
		// Hard decoding needs both the URL flag and the dynamic switch. HEVC decoding is added
		// only when the URL asks for it and AdaptConfigMgr's HEVC mode is 1, and otherwise the
		// mime type stays video/avc.
		if (forceDecode > 0 && mEnableHardDecode) {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1l);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1l);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1l);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
			String hevcInfo = "useHevc: " + useHevc + " getHevcDecodeMode: " + AdaptConfigMgr.getInstance().getHevcDecodeMode();
			if (useHevc == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1) {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1l);
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1l);
			}
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cdn-url-backup", finalString);
		} else {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0l);
		}
		int usOpensles = mStreamParser.getIkPlayerAOut();
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", usOpensles);
		int isKrnsPlayerFlag = mStreamParser.getIsKrnsPlayerFlag();
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_player_flag", isKrnsPlayerFlag);    // 是krns使用player通道标志位
		//添加双链路分支通道
		linkPathType = SDKToolkit.getForceZegoAudio() ? 1 : mStreamParser.getLinkPath();
		pushHost = mStreamParser.getPushHost();
		if (linkPathType > 0){
			String[] linkTemp = finalString.split("\\?");
			roomIdIndex = SDKToolkit.getStreamId(linkTemp[0]);
			linkTypeIndex = SDKToolkit.getRoomId(linkTemp[0]);
			zegoWrapper.setMeetStream(false);
			zegoWrapper.setOriginUrl(finalString);
			zegoWrapper.setAlScale(mStreamParser.getAlScale());
			// The ZEGO stream ID has the form "s-" + room index + "-" + stream index, both taken
			// from the URL part before "?". start() and stop() use it to address the stream.
			mZegoStreamID = "s-"+linkTypeIndex+"-"+roomIdIndex;//流格式
			zegoWrapper.setPlayerEventCallback(mEventListener, mZegoStreamID);
			// For an "mlinkm" room the ZEGO SDK is initialized here and the room ID "#m-" + stream
			// index is prepared. start() then logs in to that room before playing.
			if(linkTypeIndex.equals("mlinkm")) {
				if (null != mContext) {
					Context context = mContext.get();
					if (null != context) {
						zegoWrapper.initSDK(context, linkPathType);
					}
				}
				mZegoRoomID = "#m-" + roomIdIndex;
			}
			if (mSurface!=null){
				zegoWrapper.setPlayViewFor(mSurface,linkTypeIndex,mZegoStreamID);
			}
			zegoWrapper.setIsFastPull(mStreamParser.getFastPull());
			mLinkType = ZEGO_LINK;
			curIPString = zegoWrapper.getUID();
			mStreamUrl = finalString;
		}
		else if (finalString.startsWith("krns://")) {//以krns://开头
			// Logs in to the Kronos room now. The playable krns URL is built only later, in
			// streamInfoCallback, and start() waits for that unless the info has already arrived.
			mKronosSlot = mStreamParser.getSlot();
			mKronosRoomID = SDKToolkit.getKrnsRoomID(finalString);
			String UID = SDKToolkit.getUID();//uid
			SDKToolkit.INKELOGE("vplayer",this + " go Kronos,UID="+UID+",mKronosRoomID="+mKronosRoomID+",mKronosSlot="+mKronosSlot);
			if(!TextUtils.isEmpty(mKronosRoomID) && !TextUtils.isEmpty(UID)) {
				int ret = kronosLoginRoom(mKronosRoomID, UID);
				SDKToolkit.INKELOGE("vplayer","kronosLoginRoom ret=" + ret);
			}

			int fm = SDKToolkit.getIntValue(1000);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", fm);

			mLinkType = KRNS_LINK;
			mStreamUrl = finalString;

		} else {                // flv走这里
			// The only branch that sets mBackUrl, resets QA data and starts its timer. That is why
			// PW streams get fresh open statistics for each URL.
			mStreamUrl = finalString;
			mBackUrl = mStreamParser.getBackUrl();
			if ("ext.zego.link.example".equals(pushHost)){//推流条件
				zegoWrapper.setMeetStream(true);
			}
			FastServerSelector.getInstance().preloadLiveStream(new String[]{finalString});
			// 上报流统计信息
			mDetectFastServerFlag = mStreamParser.getOptimize();
			QAContext.resetData();
			QAContext.setStartTimeNode();
			mLinkType = PW_LINK;
			SDKToolkit.INKELOGE("vplayer","PW_LINK or others");
		}
	}

	/**
	 * The Kronos room values are applied directly to the current native player and also stored, so
	 * setIJKPlayerOption reapplies them after a rebuild. ijkMediaPlayer must not be null here.
	 */
	public void setStreamUrl(String streamUrl, boolean isForcePK, long uid, long timestamp, boolean ismain) {

		curUid = uid;
		curEnterTime = timestamp;
		curIsMain = ismain;
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", curIsMain ? 1l : 0l);
		setStreamUrl(streamUrl, isForcePK);
	}

	/**
	 * Same as the overload above, plus the stream type, which setIJKPlayerOption also reapplies.
	 */
	public void setStreamUrl(String streamUrl, boolean isForcePK, long uid, long timestamp, boolean ismain,int stream_type) {

		curUid = uid;
		curEnterTime = timestamp;
		curIsMain = ismain;
		curStreamType = stream_type;
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", curUid);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", curEnterTime);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", curIsMain ? 1l : 0l);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", stream_type);
		setStreamUrl(streamUrl, isForcePK);
	}
	//音量设置
	public void setAudioMute(boolean mute) {
		SDKToolkit.INKELOGE("vplayer", "VideoPlayer this:" + this + " setAudioMute,mute=" + mute);
		curMuteFlag = mute;
		if (mLinkType == ZEGO_LINK) {
			// On ZEGO, unmuting sets a fixed volume of 40 instead of restoring an earlier
			// setVolume value. Native mute failures are logged, not thrown.
			ZegoFactory.getZegoWrapper(ZEGO_LINK).setVolume(mZegoStreamID, mute ? 0 : 40);
		} else {
			try {
				if (ijkMediaPlayer!=null)
					ijkMediaPlayer.setAudioMute(mute);
			} catch (Exception e) {
				SDKToolkit.INKELOGE("vplayer", "ijkMediaPlayer.setAudioMute fail for:" + e);
			}
		}
	}
	
	public void Seek(long msec) {
		if (ijkMediaPlayer==null)
			return;
		// The flag is set before seeking, so the resulting buffering end or seek-complete message
		// sees it and raises event 17.
		isJustDoSeek = true;
		ijkMediaPlayer.seekTo(msec);
	}

	public void setAudioSID(int sid) {
		curSid = sid;
		if (ijkMediaPlayer!=null)
			ijkMediaPlayer.setAudioSID(sid);
	}

	/**
	 * The open watcher starts first, on every call. PREPARING is set before dispatch. ZEGO plays
	 * by stream ID (after a room login for mlinkm). PW goes straight to normalStart. KRNS either
	 * starts directly when stream info is already known or asks the room to play and waits for
	 * streamInfoCallback.
	 */
	public void start(){
        delayCatch();
		SDKToolkit.INKELOGE("vplayer","start() this:"+this);
		mTargetState = TargetState.STATE_PREPARING;
		switch(mLinkType){
			case ZEGO_LINK:{
				IZegoSaber zegoProxy = ZegoFactory.getZegoWrapper(ZEGO_LINK);
				if (mZegoStreamID.contains("mlinkm")){
					ZegoLog.i("First stream need to be login room!");
					zegoProxy.loginRoom(mZegoRoomID, mZegoStreamID, 2);
				}
				zegoProxy.startPlay(mZegoStreamID);
				break;
			}
			case PW_LINK:{
				normalStart();
				break;
			}
			case KRNS_LINK:{
				if (mKronosRoomInfoGet){
					SDKToolkit.INKELOGE("vplayer","krns already get info just start!!");
					normalStart();
					return;
				}
				String rId = mKronosRoomID;
				String slot = "" + mKronosSlot;
				SDKToolkit.INKELOGE("vplayer","play start rid:" + rId + " slot:" + slot);
				String UID = SDKToolkit.getUID();
				// The start is abandoned, leaving the state at PREPARING, if the room ID or UID is
				// missing or the slot is outside 0 to 10.
				if(rId == null || rId.isEmpty() || mKronosSlot < 0 || mKronosSlot > 10 || TextUtils.isEmpty(UID)) {
					return;
				}

				/* just enter room */
				if(forceUseFastStream) {
					SDKToolkit.INKELOGE("vplayer", "forceUseFastStream");
					mKronosRoom.initRoomManager(rId, UID, 0);

					mKronosRoom.kronosSetRoomInfo(mStreamUrl, rId, mKronosSlot, mKronosDisSlot);
					mKronosRoom.kronosStartGetInfo();
				}

				// A target user ID of zero or below is sent as an empty string.
				int targetUserID = mTargetUserID > 0 ? mTargetUserID : 0;
				String krnsPlayTargetUserID = "";
				if (targetUserID > 0)
					krnsPlayTargetUserID = String.valueOf(targetUserID);

				/* go playing */
				mKronosRoom.kronosStartPlay(rId, mKronosSlot, krnsPlayTargetUserID);
				break;
			}
		}
	}

	/**
	 * Does nothing if the player is already playing or marked PLAYING. Otherwise it derives the
	 * final URL in stages: the stored URL (the krns URL for KRNS), a fast-server substitution, a
	 * DNS/ping rebuild, and auth parameters for flv. It then sets the data source, prepares
	 * asynchronously and marks PLAYING.
	 */
	private void normalStart() {
		SDKToolkit.INKELOGE("vplayer","normalStart() this:"+this);
		if (ijkMediaPlayer==null)
			return;
		if (!isPlaying()&&mTargetState!=TargetState.STATE_PLAYING) {
			try {
				if (mLinkType == KRNS_LINK) {		// 如果是krns线路
					mStreamUrl = mStreamUrlKrns;
				}
				String finalString = mStreamUrl;
				String serverIp="";
				if (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE && mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
					serverIp = SDKToolkit.getUrlHost(mStreamUrl);
				}

				boolean tempOptimize = false;
				if (mStreamUrl.contains("ikHost=ws") && mStreamUrl.contains("ikOp=1")){
					String fastServer = SDKToolkit.getFastServerInfo(mStreamUrl);
					if (!fastServer.isEmpty()){
						// The fast-server string must have exactly three non-empty fields,
						// "flag|url|ip". A flag starting with '1' marks the stream as optimized,
						// and the url and ip replace the current ones. Anything else keeps the
						// original URL.
						String[] splits = fastServer.split("\\|");
						if (splits!=null&&splits.length==3&&splits[0]!=null&&!splits[0].isEmpty()&&
								splits[1]!=null&&!splits[1].isEmpty()&&splits[2]!=null&&!splits[2].isEmpty()){
							tempOptimize = splits[0].charAt(0)=='1';
							finalString = splits[1];
							serverIp = splits[2];
						}
					}
					SDKToolkit.INKELOGE("vplayer","fastServerFlag "+tempOptimize+" finalString: "+finalString + " serverIp: " + serverIp);
				}
				//网络选择优化
				if (!mStreamUrl.contains("ikHost=pz") && mStreamUrl.contains("ikDnsOp=")) {
					int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
					InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(mStreamUrl);
					pingDebugInfo = info.pingDebugInfo;
					if (info.optimalLevel > optimizeLevel) {
						String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(mStreamUrl, info.optimalIp, info.optimalPort);
						if (!rebuildUrl.isEmpty()) {
							serverIp = info.optimalIp;
							SDKToolkit.INKELOGE("vplayer", "[start] rebuildUrl : " + rebuildUrl + " mStreamUrl : " + mStreamUrl
									+" info.optimalLevel: " + info.optimalLevel + " optimizeLevel:"+optimizeLevel);
							finalString = rebuildUrl;
							tempOptimize = true;
						}
					}
				}

				// Starts the 8 s fallback timer for ikqc streams. A first frame or an error
				// cancels it.
				if (isQuicStream(mStreamUrl)){
				    mTimeoutHandler.postDelayed(mTimeoutRunnable, 8000);
                }
				// Auth parameters go onto the already rewritten finalString, but the flv test
				// looks at the stored URL.
				if (mStreamUrl.indexOf(".flv") > 0 && !isQuicStream(mStreamUrl)) {
					finalString = makeAuthUrl(finalString);
					SDKToolkit.INKELOGE("vplayer","makeAuthUrl finalString:" + finalString);
				}
				boolean optimize = tempOptimize;
				// For PZSP streams the reported optimization flag comes from the URL parser
				// instead of the fast-server or DNS result.
				if (isPZSP)
					optimize = mDetectFastServerFlag;
				// KRNS streams are skipped because streamInfoCallback has already given QA the
				// server address and SSRC.
				if (mLinkType != KRNS_LINK)
					QAContext.setStreamURL(false, mStreamUrl, finalString, serverIp, optimize);
				ijkMediaPlayer.setDataSource(finalString);
				SDKToolkit.INKELOGE("vplayer","setDataSource : " + finalString);
				QAContext.submitPlayerOpenInfo();
			} catch (Exception e) {
				SDKToolkit.INKELOGE("vplayer", "normalStart befor prepareAsync fail for:" +  e);
				e.printStackTrace();
			}
			// Reached even when setDataSource threw above, so event 5 and prepareAsync still run.
			if (mEventListener != null) {
				mEventListener.onVideoEvent(5);
			}
			mRenderFirstFrameTime = System.currentTimeMillis();
			try{
				ijkMediaPlayer.prepareAsync();
			} catch(Exception e) {
				SDKToolkit.INKELOGE("vplayer","start prepareAsync fail for:"+e);
			}
			mEnterRoomTime = System.currentTimeMillis();//当前时间
			// PLAYING is set right after prepareAsync, before any frame. The guard at the top of
			// normalStart and the ikqc fallbacks treat the stream as playing from here on.
			mTargetState = TargetState.STATE_PLAYING;
			if (mSurfaceHolder!=null)
				ijkMediaPlayer.setDisplay(mSurfaceHolder);
			else if (mSurface!=null)
				ijkMediaPlayer.setDisplay(mSurface);
		}
	}

	/**
	 * For ZEGO this asks the wrapper whether the stream ID is playing. Otherwise it asks the
	 * native player and returns false when there is none.
	 */
	public boolean isPlaying() {
		boolean ret = false;
		if (mLinkType == ZEGO_LINK) {
			ret = ZegoFactory.getZegoWrapper(ZEGO_LINK).isPlayingStream(mZegoStreamID);//判断流是否存在
		}
		else{
			if(null!=ijkMediaPlayer)
				ret = ijkMediaPlayer.isPlaying();
		}
		return ret;
	}

	public void pause()  {
		if (ijkMediaPlayer==null)
			return;
		if (ijkMediaPlayer.isPlaying()) {
			ijkMediaPlayer.pause();
		}
	}

	/**
	 * Detaches the display, queues the old native player for release, returns to IDLE and builds a
	 * fully configured replacement, so setStreamUrl accepts a new URL afterwards.
	 */
	public void reset()  {
		SDKToolkit.INKELOGE("vplayer","reset new this:"+this);
		if (ijkMediaPlayer==null)
			return;
		if (mTargetState==TargetState.STATE_IDLE)
			return;
		if (isPlaying()){
			stop();
		}
		ijkMediaPlayer.setDisplay((Surface) null);
		asyncReleasePlayer(ijkMediaPlayer);
		mTargetState = TargetState.STATE_IDLE;
		ijkMediaPlayer = null;
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		IjkMediaPlayer.native_setLogLevel(6);
		setIJKPlayerOption();
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
	}

	/**
	 * Unlike reset, it neither detaches the display nor changes mTargetState. The error and
	 * completion paths rely on this, because mErrorRunnable gives up when the state is IDLE.
	 */
	public void resetInner()  {
		SDKToolkit.INKELOGE("vplayer","resetInner new this:"+this);
		if (ijkMediaPlayer==null)
			return;
		if (mTargetState==TargetState.STATE_IDLE)
			return;
		if (isPlaying()){
			stop();
		}
		asyncReleasePlayer(ijkMediaPlayer);
		ijkMediaPlayer = null;
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
		IjkMediaPlayer.native_setLogLevel(6);
		setIJKPlayerOption();
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
	}

	/**
	 * Removes this instance from the registry and abandons audio focus when none remain. On ZEGO
	 * it logs out of mlinkm rooms and releases the unused native player synchronously. For other
	 * links, an IDLE player is released synchronously and returns early, and an active one is
	 * stopped, logged out of Kronos, queued for release and cleared along with its retry runnable
	 * and context.
	 */
	public synchronized void release() {
		SDKToolkit.INKELOGE("vplayer","release() call:"+this+" mZegoStreamID:"+mZegoStreamID+" mLinkType:"+mLinkType);
		if (sVideoPlayerVec!=null){
			synchronized (VideoPlayer.class) {
				if (sVideoPlayerVec!=null){
					// Only this instance is removed, and the loop stops right after removal, so
					// the Vector is not iterated past the change.
					for (VideoPlayer player:sVideoPlayerVec){
						if (player==this){
							sVideoPlayerVec.remove(player);
							break;
						}
					}
					if (sVideoPlayerVec.isEmpty()){
						abandonAudioFocus();
					}
				}
			}
		}
		if (mLinkType == ZEGO_LINK){
			if (!TextUtils.isEmpty(mZegoStreamID)&&mZegoStreamID.contains("mlinkm")){
				IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(ZEGO_LINK);
				zegoWrapper.setMeetStream(false);
				zegoWrapper.logoutRoom();
			}
			if (ijkMediaPlayer!=null){
				SDKToolkit.INKELOGE("vplayer","not use still need release 1");
				ijkMediaPlayer.release();
				ijkMediaPlayer = null;
			}
		}
		else{
			if (ijkMediaPlayer==null)
				return;
			if (mTargetState==TargetState.STATE_IDLE) {
				if (ijkMediaPlayer!=null){
					SDKToolkit.INKELOGE("vplayer","not use still need release 2");
					ijkMediaPlayer.release();
					ijkMediaPlayer = null;
				}
				return;
			}
			// A PW stream with this specific push host had turned on the meet-stream mode in
			// setStreamUrl, and releasing turns it off again.
			if (mLinkType == PW_LINK && "ext.zego.link.example".equals(pushHost)){
				ZegoFactory.getZegoWrapper(ZEGO_LINK).setMeetStream(false);
			}
			if (isPlaying()) {		// 有时执行release时，对于player还在Playing
				stop();
			}
			
			SDKToolkit.INKELOGE("vplayer","mLinkType="+mLinkType);
			if(mLinkType == KRNS_LINK) {
				kronosLogoutRoom();
			}
			asyncReleasePlayer(ijkMediaPlayer);
			ijkMediaPlayer = null;
			mTargetState = TargetState.STATE_IDLE;
			if (mErrorHandler != null) {
				mErrorHandler.removeCallbacks(mErrorRunnable);
			}
			if (mErrorRunnable != null) {
				mErrorRunnable = null;
			}
			if (mContext != null) {
				mContext = null;
			}
			mKronosRoomInfoGet = false;
		}
		// Runs on every path except the early returns in the non-ZEGO branch (no player, or IDLE),
		// which leave mLinkType unchanged.
		mLinkType = DEFAULT_LINK;
	}

	/**
	 * Returns 1 only for an available, connected active network. A missing context, a missing
	 * network or any exception gives 0.
	 */
	public int netWorkState() {
		int netWorkState = 0;
		try {
			if (mContext!=null){
				Context mCon = mContext.get();
				if (mCon!=null){
					ConnectivityManager cm = (ConnectivityManager)
							mCon.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
					if (activeNetInfo != null &&
							activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
						netWorkState = 1;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return netWorkState;
	}

	public TargetState getTargetState() {
		return mTargetState;
	}

	public String getStreamURL() {
		return mStreamUrl;
	}

	public Surface getSurface() {
		return mSurface;
	}

	/**
	 * On ZEGO this stops the stream by ID. Otherwise it takes one final CDN cache sample while the
	 * report count is at most 60, stops the native player, sets STOPED and submits the QA summary.
	 * An IDLE player is left untouched.
	 */
	public void stop()  {
		SDKToolkit.INKELOGE("vplayer","player this:"+this+" stop mTargetState:"+mTargetState);
		if (mLinkType==ZEGO_LINK){
			ZegoLog.i("ZegoPlayer stopped stream: " + mZegoStreamID);
			ZegoFactory.getZegoWrapper(ZEGO_LINK).stopPlay(mZegoStreamID);
		}
		else{
			if (ijkMediaPlayer==null)
				return;
			netWorkState();
			if (mTargetState==TargetState.STATE_IDLE)
				return;
			if (mCDNCacheInvokeCount <= 60)
			{
				long cdnInfo100 = ijkMediaPlayer.getDebugInfoLong(100);
				ijkMediaPlayer.getDebugInfoLong(101);
				long cdnInfo102 = ijkMediaPlayer.getDebugInfoLong(102);
				long cdnInfo103 = ijkMediaPlayer.getDebugInfoLong(103);
				long cdnInfo104 = ijkMediaPlayer.getDebugInfoLong(104);
				long cdnInfo105 = ijkMediaPlayer.getDebugInfoLong(105);
				long cdnInfo106 = ijkMediaPlayer.getDebugInfoLong(106);

				QAContext.setCdnCacheInfo(cdnInfo100, cdnInfo102, cdnInfo103,
						cdnInfo104, cdnInfo105, cdnInfo106);
			}
			ijkMediaPlayer.stop();
			mTargetState = TargetState.STATE_STOPED;
			QAContext.submitNormalInfo();
		}
	}

	public long getDuration()  {
		if (ijkMediaPlayer==null)
			return 0;
		long duration = ijkMediaPlayer.getDuration();
		return duration;
	}
	public long getCurrentPosition()  {
		if (ijkMediaPlayer==null)
			return 0;
		long currentPosition = ijkMediaPlayer.getCurrentPosition();
		return currentPosition;
	}

	/**
	 * Comma-joined, in this order: width, height, stall count, total stalled ms, native metadata,
	 * native cache info.
	 */
	public String getPlayerDebugInfo() {
		if (ijkMediaPlayer==null)
			return "";
		int display_width = ijkMediaPlayer.getVideoWidth();
		int display_height = ijkMediaPlayer.getVideoHeight();

		String play_counts = bufferedCount + "";
		String play_dur = totalBufferedDuration + "";
		String playerMetaInfo = ijkMediaPlayer.getDebugMetaData();
		String playerCacheInfo = ijkMediaPlayer.getDebugCacheInfo();
		return display_width + "," + display_height + "," + play_counts + "," + play_dur + "," + playerMetaInfo + "," + playerCacheInfo;
	}

	/**
	 * Builds a multi-line on-screen summary. Without a native player it returns fixed text with a
	 * null URL and zero values.
	 */
	public String getSdkDebugInfo() {
		StringBuilder sb = new StringBuilder();
		if (ijkMediaPlayer==null){
			String url = "URL: ";
			url += "null";

			String wh = "\n宽高: ";
			wh += "null";

			String livetime = " 秒开:";
			livetime += 0;
			livetime += "ms";

			String ip = " IP: ";
			ip += "null";

			String cacheTime = "\n缓冲:";
			cacheTime += 0;
			cacheTime += "ms";

			String player_Speed = " 倍速:";
			player_Speed += "0.0";

			String watchTime = " 观察时长:";
			watchTime += "0s";

			String catchTimes = " 追赶:";
			catchTimes += 0;
			catchTimes += "次";

			String bitrate = "\n当前码率:";
			bitrate += 0;
			bitrate += "KB/s";

			String fps = " 帧率:";
			fps += 0;
			fps += "fps";

			String freezeInfo = "\n总共卡顿次数:";
			freezeInfo += 0;
			String freezeTime = " 总卡顿时间:";
			freezeTime += 0;

			String pingInfo = "\nPing:" + "<off>";

			sb.append(url + wh + livetime + ip + cacheTime + player_Speed + watchTime +
					catchTimes + bitrate + fps + freezeInfo + freezeTime + pingInfo);
			return sb.toString();
		}
		String url = "URL:";
		url += mStreamUrl;

		String wh = "\n视频:";
        // Codec ID 2 is shown as H.265, 1 as H.264 and anything else as NA. The ID comes from
        // stats message 92000.
        if (mVideoCodecID == 2)         // H.265
            wh += "H.265";
        else if (mVideoCodecID == 1)    // H.264
            wh += "H.264";
        else                            // NA
            wh += "NA";
		wh += "\n宽高:";
		wh += ijkMediaPlayer.getVideoWidth();
		wh += "x";
		wh += ijkMediaPlayer.getVideoHeight();

		wh += "\n硬解:";
		int decodeMode = ijkMediaPlayer.getVideoDecoder();
		// A decoder value of 1 is shown as "close" and any other value as "open".
		if (1 == decodeMode)    // close
			wh += "close";
		else                    // open
			wh += "open";

		String livetime = " 秒开:";
		// A negative or zero difference is clamped to 0.
		long openTime = (ijkMediaPlayer.getDebugInfoLong(8) - ijkMediaPlayer.getDebugInfoLong(1)) / 1000;
		if(openTime <= 0) {
			openTime = 0;
		}
		livetime += openTime;
		livetime += "ms";

		String ip = " IP:";
		ip += curIPString;

		String cacheTime = "\n缓冲:";
		cacheTime += ijkMediaPlayer.getDebugInfoLong(9);
		cacheTime += "ms";

		String player_Speed = " 倍速:";
		// Debug value 11 is divided by 1000, so 1250 is shown as 1.25.
		double sp = (float)ijkMediaPlayer.getDebugInfoLong(11) / 1000.0;
		player_Speed += sp;

		String watchTime = " 观察时长:";
		watchTime += (ijkMediaPlayer.getDebugInfoLong(12) / 1000);

		String catchTimes = " 追赶:";
		catchTimes += ijkMediaPlayer.getDebugInfoLong(14);
		catchTimes += "次";

		String bitrate = "\n当前码率:";
		bitrate += (getCurPlayerBitrate() * 8) / 1000;
		bitrate += "kbps";

		String fps = " 帧率:";
		fps += ijkMediaPlayer.getDebugInfoLong(13);
		fps += "fps";

		String freezeInfo = "\n总共卡顿次数:";
		freezeInfo += bufferedCount;
		String freezeTime = " 总卡顿时间:";
		freezeTime += totalBufferedDuration;

		String pingInfo = "\nPing:" + pingDebugInfo;

		sb.append(url + wh + livetime + ip + cacheTime + player_Speed + watchTime +
                catchTimes + bitrate + fps + freezeInfo + freezeTime + pingInfo);
		return sb.toString();
	}

	public String getPlayerOpenDetail() {
		return playerOpenDetail;
	}

	public String getCurIPString(){
		return curIPString;
	}

	/**
	 * Submits the shared static download and metadata values from get_video_play_info and
	 * get_video_metadata_info through the short-video QA context, with log type 768.
	 */
	public void getShortVideoLog(String usingPlayType) {
		QAContextShortVideo.changeLogType(768);
		QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed, mFsize, mVid, usingPlayType);
		QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
		QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
		QAContextShortVideo.submitShortVideoInfo();
	}

	public void setEventListener(VideoEvent.EventListener listener) {
		mEventListener = listener;
	}

	/**
	 * Tears down the current native player and builds a new one. The state must be IDLE before
	 * setStreamUrl, which otherwise rejects the new URL. The stream type is forced to LIVE, and
	 * the method does nothing on ZEGO, without a player, or while IDLE. A Kronos room is logged
	 * out only if the stream was still playing.
	 */
	public void switchUrl(final String switchUrl, final int startMs, final long inkeTimeMs) {
		if (mLinkType == ZEGO_LINK || ijkMediaPlayer==null)
			return;
		SDKToolkit.INKELOGE("vplayer","player this:"+this+", 2 switch new newUrl:" + switchUrl+", mTargetState:"+mTargetState);
		if (!TextUtils.isEmpty(switchUrl)){
			if (mTargetState ==TargetState.STATE_IDLE)
				return;
			if (isPlaying()) {		// 有时执行release时，对于player还在Playing
				stop();
				if (mLinkType == KRNS_LINK) {
					kronosLogoutRoom();
					mKronosRoomInfoGet = false;
				}
			}
			asyncReleasePlayer(ijkMediaPlayer);
			ijkMediaPlayer = null;
			mTargetState = TargetState.STATE_IDLE;
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
			setIJKPlayerOption();
			ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
			ijkMediaPlayer.setOnErrorListener(mErrorListener);
			ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
			ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
			setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
			setStreamUrl(switchUrl, false);
			start();
		}
	}
	/**
	 * Same sequence as the overload above, but also stores the sid and applies it to the new
	 * native player before the URL is set.
	 */
	public void switchUrl(final String switchUrl, final int startMs, final long inkeTimeMs,int sid) {
		if (mLinkType == ZEGO_LINK || ijkMediaPlayer==null)
			return;
		SDKToolkit.INKELOGE("vplayer","player this:"+this+", switch new newUrl:" + switchUrl+", mTargetState:"+mTargetState);
		if (!TextUtils.isEmpty(switchUrl)){
			if (mTargetState ==TargetState.STATE_IDLE)
				return;
			if (isPlaying()) {		// 有时执行release时，对于player还在Playing
				stop();
				if (mLinkType == KRNS_LINK) {
					kronosLogoutRoom();
					mKronosRoomInfoGet = false;
				}
			}
			asyncReleasePlayer(ijkMediaPlayer);
			mTargetState = TargetState.STATE_IDLE;
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
			setIJKPlayerOption();
			ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
			ijkMediaPlayer.setOnErrorListener(mErrorListener);
			ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
			ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
			curSid = sid;
			ijkMediaPlayer.setAudioSID(curSid);
			setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
			setStreamUrl(switchUrl, false);
			start();
		}
	}

	public void setLoopPlay(boolean isLoop) {
		SDKToolkit.INKELOGE("vplayer","setLoopPlay:"+isLoop+" this:"+this);
		if (ijkMediaPlayer==null)
			return;
		ijkMediaPlayer.setLooping(isLoop);
	}

	/**
	 * Bypasses setStreamUrl and starts the given URL through normalStart with the current link
	 * type and state.
	 */
	public void testStartPlayKrns(String krnsUrl) {
		mStreamUrl = krnsUrl;
		normalStart();
	}

	private  boolean isQuicStream(String url){
		return !TextUtils.isEmpty(url) && url.length()>7 && "ikqc://".equals(url.substring(0,7));
	}

	/**
	 * Expects a body like {"dm_error":0,"addr":[{"addr":"..."}]}. A non-zero dm_error is ignored,
	 * only the first addr entry is used, and JSON errors are printed and swallowed.
	 */
	public void setSwitchUrlMessage(String response_body) {
		// switch the new stream url
		if (!TextUtils.isEmpty(response_body)){
			try {
				JSONObject rooms = new JSONObject(response_body);
				int dm_err = rooms.getInt("dm_error");
				if (dm_err != 0) {
					String err_msg = rooms.getString("error_msg");
					return;
				}
				else {
					JSONArray addr_array = rooms.getJSONArray("addr");
					if (addr_array != null && addr_array.length() > 0) {
						JSONObject addr = addr_array.getJSONObject(0);
						String cdnAddr = addr.getString("addr");
						if (!TextUtils.isEmpty(cdnAddr)) {
							// 要切换Url地址
							switchUrl(cdnAddr, 0, 0);
						}
					}
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	// Kronos 流信息回调,成功后拼出 krns 播放地址并在主线程起播
	public void streamInfoCallback(int reqSeq, int status, long localSSRC, long dstSSRC, String serverIP, int serverPort) {
		SDKToolkit.INKELOGE("vplayer","play streamInfoCallback reqSeq:" + reqSeq+" status:" + status+" local_ssrc:" + localSSRC+" dst_ssrc:" + dstSSRC
				+" cls_srv_ip:" + serverIP+" port:" + serverPort);
		// A non-zero status leaves the player waiting, with no URL and no start.
		if (status != 0) {				// 0 is ok
			return;
		}
		QAContext.setStreamURL(false, mStreamUrl, serverIP + ":" + serverPort + " ssrc:" + localSSRC, serverIP, false);
		// With the info flag set, a later start() goes straight to normalStart. mKronosSSRC is
		// what a redispatch (message 91006) sends back to the room.
		mKronosRoomInfoGet = true;
		mKronosSSRC = dstSSRC;
        /* go playing */
		long audioLocalSSRC = localSSRC;
		// The video SSRCs are the audio ones plus 1. For localSSRC 1000 and dstSSRC 2000, the URL
		// carries L_SSRC_A=1000, L_SSRC_V=1001, R_SSRC_A=2000, R_SSRC_V=2001.
		long videoLocalSSRC = localSSRC + 1;
		long audioServerSSRC = dstSSRC;
		long videoServerSSRC = dstSSRC + 1;
        String krnsUrl = "krns://" + serverIP+":"+serverPort + "/channel/fakeLiveId?"
				+ "L_SSRC_A=" + audioLocalSSRC + "&L_SSRC_V=" + videoLocalSSRC
				+ "&R_SSRC_A=" + audioServerSSRC + "&R_SSRC_V=" + videoServerSSRC
				+ "&ikKnRoomID=" + mKronosRoomID + "&ikKnSlot=" + mKronosSlot;
		mStreamUrlKrns = krnsUrl;
		LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).addLogString("mStreamUrlKrns:"+mStreamUrlKrns);

		// normalStart is posted to the main looper instead of running on the thread that invoked
		// this callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				normalStart();
			}
		});
    }

	/**
	 * Stored for start(), which passes it to kronosSetRoomInfo when forceUseFastStream is on.
	 */
	public void KronosSetDisPlaySlot(int mKronosDisSlot) {
		SDKToolkit.INKELOGE("vplayer","KronosSetDisPlaySlot:" + mKronosDisSlot);
        this.mKronosDisSlot = mKronosDisSlot;
    }

	public String getCurChorusID() {
		return mCurChorusID;
	}

	public int getCurChorusMusicTime() {
		// The stored long timestamp is narrowed to int.
		return (int)mRemoteLrcTs;
	}

	public static void abandonAudioFocus()
	{
		// Static, so it uses the shared AudioManager and listener and does nothing before any
		// player has initialized them.
		if (null ==mAudioManager){
			return;
		}
		mAudioManager.abandonAudioFocus(mAudioFocusChange);
	}

	public static AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Gaining focus unmutes every registered player, and ducking or transient loss mutes
			// them. Permanent loss mutes them and also abandons focus.
			switch (focusChange)
			{
				case AudioManager.AUDIOFOCUS_GAIN :
					setAllAudioMute(false);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK :
					setAllAudioMute(true);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					setAllAudioMute(true);
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					//失去焦点，设置静音并释放焦点
					setAllAudioMute(true);
					abandonAudioFocus();
					break;
			}
		}
	};

	public interface PlayerExtraEventListener {
		void reportEvent(int type, long val, String extra);
	}

	public void setExtraEventListener(PlayerExtraEventListener listener) {
		SDKToolkit.INKELOGE("vplayer","setExtraEventListener:" + listener);
		mExtraEventListener = listener;
	}

	/**
	 * Requests transient focus for the music stream and unmutes all players whether or not the
	 * request is granted. Only the return value reflects the grant.
	 */
	public static boolean requestAudioFocus()
	{
		if (null==mAudioManager)
			return false;
		int result = mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		setAllAudioMute(false);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}else{
			return false;
		}
	}

	public static void setAllAudioVolume(float volume)
	{
		// Walks the shared registry and applies the volume through each player's own link type.
		for (VideoPlayer player:sVideoPlayerVec){
			player.setVolume(volume);
		}
	}

	public static void setAllAudioMute(boolean mute)
	{
		// Walks the shared registry. Each player's mute flag is stored, so it survives native
		// player rebuilds.
		for (VideoPlayer player:sVideoPlayerVec){
			player.setAudioMute(mute);
		}
	}

	public void setForceUseFastStream(boolean forceUseFastStream) {
		this.forceUseFastStream = forceUseFastStream;
	}

	/**
	 * Returns -1 for a missing room or user ID and 1 for pk rooms (parser domain "pk" or mForcePK)
	 * without initializing the room manager. Otherwise it returns the room manager's result. The
	 * KronosRoom is created once and reused until kronosLogoutRoom clears it.
	 */
	public int kronosLoginRoom(String rid, String UID) {
		SDKToolkit.INKELOGE("vplayer",this + " kronosLoginRoom roomId="+rid+",userId="+UID);
		if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(UID)) {
			SDKToolkit.INKELOGE("vplayer",this + " kronosLoginRoom params error");
			return -1;
		}

		KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());

		/* init room first */
		if(null == mKronosRoom) {
			mKronosRoom = new KronosRoom(this);
		}

		String domain = mStreamParser.getDomain();
		if ((!TextUtils.isEmpty(domain) && domain.equals("pk")) || mForcePK) {
			SDKToolkit.INKELOGE("vplayer",this + " kronosLoginRoom pk");
			return 1;
		}

		KronosRoom.kronosSetUserID(UID);
		int ret = mKronosRoom.initRoomManager(rid, UID, 0);
		return ret;
	}

	/**
	 * Stops play, releases the room and drops the reference, so the next kronosLoginRoom creates a
	 * new KronosRoom.
	 */
	public void kronosLogoutRoom() {
		SDKToolkit.INKELOGE("vplayer",this + " kronosLogoutRoom");
		if (null == mKronosRoom) {
			SDKToolkit.INKELOGE("vplayer",this + " kronosLogoutRoom params error");
			return;
		}
		/* logout room with stop play */
		mKronosRoom.kronosStopPlay();
		mKronosRoom.release();
		mKronosRoom = null;
	}

}
