package app.login.tracker;

/**
 * Receives the login flow's tracking events (see LoginTracker.setListener); from is the screen
 * the login was opened from.
 */
public interface LoginTrackerListener {

    void onLoginClick(String platform);

    void onAuthPhone(String status, String res, String from);

    void onLoginResult(String platform, int status, int errorCode, String result, String from);

    void onLoginOpen(String get, String from);

    void onAuthThird(String platform, int status, String res, String from);
}
