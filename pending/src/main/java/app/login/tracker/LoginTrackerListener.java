package app.login.tracker;

/**
 * Receives the login module's tracking events (set through LoginTracker.setListener).
 */
public interface LoginTrackerListener {
    void onLoginClick(String platform);

    void onAuthPhone(String status, String res, String from);

    void onLoginResult(String platform, int status, int errorCode, String result, String from);

    void onLoginOpen(String get, String from);

    void onAuthThird(String platform, int status, String res, String from);
}
