/*
 * Keeps a tracking session id in SessionPrefs and replaces it when the app returns to the
 * foreground after at least a minute away. The first call to getSessionId or isForeground creates
 * an id if none is stored, and registers activity callbacks on TrackBatcher's app context. Started
 * activities are tracked by key in foregroundActivities, and each stop stamps lastHideTime.
 */
package track.batch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.util3.ActivityLifecycleAdapter;
import app.util3.SessionPrefs;
import app.util3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理上报的session
 */
public class TrackSession {
    public static final long SESSION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);

    public static final SessionPrefs.SessionIdPref sessionId = SessionPrefs.sessionIdPref("inke.track.session.manager.SESSION_ID", "");
    public static final SessionPrefs.SessionTimePref lastHideTime = SessionPrefs.sessionTimePref("inke.track.session.manager.LAST_HIDE_TIMESTAMP", 0);
    public static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Holds one key per activity that has started and not yet stopped; an empty list means the app
     * is in the background.
     */
    public static final List<String> foregroundActivities = new ArrayList<>();

    public static volatile SessionGenerator sessionGenerator = null;

    public interface SessionGenerator {
        String newSession();
    }

    public static String newSessionId() {
        if (sessionGenerator == null) {
            // Thrown whenever an id is needed before setSessionGenerator has been called,
            // including at first registration when no id is stored.
            throw new IllegalStateException("没有sessionGenerator");
        }
        return sessionGenerator.newSession();
    }

    public static String activityKey(Object activity) {
        // The identity hash keeps two live instances of the same activity class apart.
        return activity.getClass().getCanonicalName() + "@" + System.identityHashCode(activity);
    }

    /**
     * @return 返回session id
     */
    public static String getSessionId() {
        ensureLifecycleRegistered();
        return sessionId.get();
    }

    public static void ensureLifecycleRegistered() {
        // Only the first caller gets past this. If the app context is still null at that point,
        // callbacks are never registered and isForeground stays false.
        if (started.compareAndSet(false, true)) {
            if (StringUtils.isEmpty(sessionId.get())) {
                sessionId.set(newSessionId());
            }
            Context context = TrackBatcher.getAppContext();
            if (context != null) {
                ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        super.onActivityStarted(activity);
                        onActivityStarted2(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        super.onActivityStopped(activity);
                        onActivityStopped2(activity);
                    }
                });
            }
        }
    }

    public static boolean isForeground() {
        ensureLifecycleRegistered();
        return !foregroundActivities.isEmpty();
    }

    public static void onActivityStopped2(Object activity) {
        foregroundActivities.remove(activityKey(activity));
        long now = System.currentTimeMillis();
        // Every stop updates the time, even while another activity is still visible; only the last
        // stop before the list empties affects the timeout.
        lastHideTime.set(now);
    }

    public static void onActivityStarted2(Object activity) {
        // Read before the add, so only a start from zero foreground activities can open a new
        // session.
        boolean isZero = foregroundActivities.isEmpty();
        String key = activityKey(activity);
        // For example, with the last stop at t=0, a start at t=30 s keeps the id and a start at
        // t=90 s makes a new one; with no stored hide time, the default of 0 makes the first start
        // renew the id.
        foregroundActivities.add(key);

        // 这里表示app从退到后台(或者启动完全)到恢复到前台
        if (isZero && System.currentTimeMillis() - lastHideTime.get() >= SESSION_TIMEOUT_MS) {
            // 超时，创建新的sessionId
            sessionId.set(newSessionId());
        }
    }

    public static void setSessionGenerator(SessionGenerator generator) {
        TrackSession.sessionGenerator = generator;
    }
}
