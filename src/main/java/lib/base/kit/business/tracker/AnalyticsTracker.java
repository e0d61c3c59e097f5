package lib.base.kit.business.tracker;

/**
 * The app's analytics session: started once the launcher has its permissions, then tagged with
 * the device's advertising id (OAID) when there is one.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private boolean started;
    private String userId = "";

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        started = true;
    }

    /**
     * Ignored until init() has run.
     */
    public synchronized void setUserId(String userId) {
        if (started) {
            this.userId = userId;
        }
    }
}
