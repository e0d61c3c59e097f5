/*
 * Sets up and feeds the app's batched event tracking. The static block installs a session
 * generator, registers session lifecycle tracking and defines suppliers for the page path, uid,
 * log id and checksum, while the TrackBatcher is built on the first getTracker call and then kept.
 * Events reach it either through the static sendTrackData, which hands over raw data, or through
 * the instance method, which fills in a pooled TrackData itself. Each record's checksum is a hash
 * of its time, uid and session built by getChk.
 */
package com.quavatro.cyvozo.mechanism.track;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.TrackerConfig;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.inke.base.track.TrackData;
import com.tencent.bugly.crashreport.CrashReport;

import app.base.util.function.Supplier2;
import webview.HashUtil;
import app.channel.ChannelUtil;
import app.lib.core.mechanism.path.PathManager;
import app.track.TrackReporter;
import app.track.TrackReporter.TrackInfoProvider;
import app.login.LoginManager;
import app.meta.MetaDataReader;
import app.serviceinfo.ServiceInfoManager;
import track.batch.TrackBatcher;
import track.batch.TrackDataPool;
import track.batch.TrackEventBuilder;
import track.batch.TrackSession;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 所有埋点统一初始化接口
 */
public class Trackers implements ProguardKeep {

    public static final String META_KEY_TRACK_FLAVOR = "ik.track.event_flavor";

    public static final Supplier2<String> pathSupplier;
    public static final Supplier2<Integer> uidSupplier;
    public static final Supplier2<String> logIdSupplier;
    public static final Supplier2<TrackBatcher> trackerSupplier;
    public static final rx.functions.Func1<TrackData, String> chkSupplier;

    static {
        // add extra session hash
        TrackSession.setSessionGenerator(new TrackSession.SessionGenerator() {
            @Override
            public String newSession() {
                String trackSessionPrefix = HashUtil.hash(ChannelUtil.getClientVersion());
                String trackSessionSuffix = HashUtil.hash(UUID.randomUUID().toString());
                // Joins two 16-character slices, one from the client version's hash and one from a
                // random UUID's hash; each hash must be at least 24 characters long or substring
                // throws.
                return trackSessionPrefix.substring(8, 24) + trackSessionSuffix.substring(8, 24);
            }
        });

        TrackSession.ensureLifecycleRegistered();

        pathSupplier = new Supplier2<String>() {
            @Override
            public String get() {
                return PathManager.getInstance().getPath();
            }
        };

        uidSupplier = new Supplier2<Integer>() {
            @Override
            public Integer get() {
                return LoginManager.getInstance().getUid();
            }
        };

        logIdSupplier = new Supplier2<String>() {
            @Override
            public String get() {
                return ServiceInfoManager.getInstance().getLogId();
            }
        };

        chkSupplier = new rx.functions.Func1<TrackData, String>() {
            @Override
            public String call(TrackData trackData_) {
                return Trackers.getChk(Long.parseLong(trackData_.when), trackData_.userId, trackData_.session);
            }
        };

        // Synchronized and memoized, so concurrent first calls still build one batcher, which gets
        // 15 seconds as 15000 ms along with the uploader and the event builder.
        trackerSupplier = Suppliers.memoize(Suppliers.synchronizedSupplier(new Supplier2<TrackBatcher>() {
            @Override
            public TrackBatcher get() {
                return new TrackBatcher(TimeUnit.SECONDS.toMillis(15), new TrackDataUploader(), buildTrackDataFactory());
            }
        }));
    }

    /**
     * Each provider method reads its supplier on every call, so uid, path and log id are current
     * for each record.
     */
    public static TrackEventBuilder buildTrackDataFactory() {
        TrackInfoProvider provider = new TrackInfoProvider() {
            @Override
            public int getUserId() {
                return uidSupplier.get();
            }

            @Override
            public String getEventPrefix() {
                return getTrackFlavor();
            }

            @Override
            public String computeChecksum(TrackData trackData) {
                // Same checksum as chkSupplier, so both sending paths sign records the same way.
                return Trackers.getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
            }

            @Override
            public String getCarryPath() {
                return pathSupplier.get();
            }

            @Override
            public String getLogId() {
                return logIdSupplier.get();
            }
        };

        return new TrackReporter(provider);
    }

    public static void init() {

    }

    /**
     * Concatenates time, uid, a fixed salt and session, then hashes. A time with fewer than 10
     * digits, e.g. 12345, appends one fixed suffix, and a uid shorter than 5 characters, e.g.
     * "42", appends another; a 13-digit time with a 6-character uid adds neither.
     */
    public static String getChk(long when, String uid, String session) {
        StringBuilder sb = new StringBuilder("");
        sb.append(when);
        sb.append(uid);
        sb.append("CHK_SALT_PLACEHOLDER");
        sb.append(session);
        if (String.valueOf(when).length() < 10) {
            sb.append("ooooooonnnnuuuyyyyyy");
        }
        if (uid.length() < 5) {
            sb.append("nnnnnnnshuashuashsushsh");
        }

        return HashUtil.hash(sb.toString());
    }

    public static String getTrackFlavor() {
        // Read on every call with no caching; a missing entry gives an empty prefix.
        return MetaDataReader.readAppMetaString(META_KEY_TRACK_FLAVOR, "");
    }

    public static TrackBatcher getTracker() {
        return trackerSupplier.get();
    }

    private static final Trackers INSTANCE = new Trackers();

    /**
     * Volatile so a config set by init on one thread is seen by readers on other threads.
     */
    private volatile TrackerConfig trackerConfig;

    public static Trackers getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps config for the tracker's users and sets the context the batcher uploads with.
     */
    public void init(Application application, TrackerConfig config) {
        trackerConfig = config;
        TrackBatcher.setAppContext(application);
        init();
    }

    /**
     * Null until init.
     */
    public TrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public void sendTrackData(Object data, String eventId, String type) {
        sendTrackData(data, eventId, type, false);
    }

    /**
     * Queues data as the event eventId of type, filled in as TrackReporter does for annotated
     * data (no path); realTime uploads the queue at once.
     */
    public void sendTrackData(Object data, String eventId, String type, boolean realTime) {
        try {
            TrackData trackData = TrackDataPool.obtain();
            trackData.info = data;
            trackData.session = TrackSession.getSessionId();
            trackData.when = String.valueOf(System.currentTimeMillis());
            // The fields follow what TrackReporter sets for annotated data; mod is 1 in the
            // foreground and 0 otherwise.
            trackData.mod = TrackSession.isForeground() ? "1" : "0";
            trackData.eventId = eventId;
            trackData.type = type;
            trackData.logId = logIdSupplier.get();
            trackData.path = "";
            int userId = uidSupplier.get();
            // The uid string is interned so records of the same user share one string instance.
            trackData.userId = String.valueOf(userId).intern();
            // seq comes from TrackReporter.nextSeq for this uid, so both sending paths draw from
            // the same numbering.
            trackData.seq = String.valueOf(TrackReporter.nextSeq(userId));
            // The checksum is computed last because it reads the when, userId and session set
            // above.
            trackData.chk = chkSupplier.call(trackData);
            getTracker().add(trackData, realTime);
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", t));
        }
    }

    public static void sendTrackData(Object data) {
        try {
            // Passes data to the batcher as it is; errors are handled as in the instance method.
            getTracker().track(data);
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", t));
        }
    }
}
