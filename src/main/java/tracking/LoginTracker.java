/*
 * Reports login-flow tracking in two ways. The trackLogin, trackAuth, trackCodeResult and
 * trackLoginPage methods forward their arguments to a static LoginTrackerListener. The trackLogin*
 * methods build event objects and send them through Trackers.sendTrackData. trackLoginOpen waits
 * to send its event until SmidManager has a smid.
 */
package tracking;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthPhone;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginResult;

import com.app.base.module.smid.SmidManager;

import app.login.tracker.LoginTrackerListener;

public class LoginTracker {

    /**
     * Where the login flow's own events (trackLogin, trackAuth, trackCodeResult, trackLoginPage)
     * go; they are dropped while none is set.
     */
    public static LoginTrackerListener listener;

    /**
     * Overwrites any earlier listener. Passing null stops forwarding.
     */
    public static void setListener(LoginTrackerListener trackerListener) {
        listener = trackerListener;
    }

    /**
     * Arguments reach onLoginResult unchanged. Nothing is sent to Trackers from here.
     */
    public static void trackLogin(String platform, int isNew, int errcode, String errmsg, String from) {
        if (listener != null) {
            listener.onLoginResult(platform, isNew, errcode, errmsg, from);
        }
    }

    public static void trackAuth(String platform, int status, String res, String from) {
        if (listener != null) {
            listener.onAuthThird(platform, status, res, from);
        }
    }

    public static void trackCodeResult(String status, String res, String from) {
        if (listener != null) {
            listener.onAuthPhone(status, res, from);
        }
    }

    public static void trackLoginPage(String get, String from) {
        if (listener != null) {
            listener.onLoginOpen(get, from);
        }
    }

    // 发起登录
    public static void trackLoginOpen(final String get, final String enter) {
        // Declared final so the anonymous smid listener below can capture it and send it later.
        final TrackLoginOpen trackLoginOpen = new TrackLoginOpen();
        trackLoginOpen.get = get;
        trackLoginOpen.enter = enter;

        String smid = SmidManager.getInstance().getSmid();
        SmidManager.OnSmidChangeListener onSmidChangeListener =
                new SmidManager.OnSmidChangeListener() {
                    @Override
                    public void onChange() {
                        Trackers.sendTrackData(trackLoginOpen);
                        SmidManager.getInstance().clearOnSmidChangeListener();
                    }
                };

        // With a null or empty smid, the event is held until the first onChange. The listener then
        // sends it and clears itself, so it fires only once.
        if (TextUtils.isEmpty(smid)) {
            SmidManager.getInstance().setOnSmidChangeListener(onSmidChangeListener);
        } else {
            Trackers.sendTrackData(trackLoginOpen);
        }
    }

    // 点击登录类型
    public static void trackLoginClick(String platform) {
        // 点击
        TrackLoginClick trackLoginClick = new TrackLoginClick();
        trackLoginClick.platform = platform;
        Trackers.sendTrackData(trackLoginClick);
    }

    // 登录结果
    public static void trackLoginResult(
            String platform, int is_new, int errcode, String errmsg, String enter) {
        TrackLoginResult trackLoginResult = new TrackLoginResult();
        // int arguments are sent as strings, for example errcode -1 becomes "-1".
        trackLoginResult.errcode = String.valueOf(errcode);
        trackLoginResult.errmsg = errmsg;
        trackLoginResult.is_new = String.valueOf(is_new);
        trackLoginResult.platform = platform;
        trackLoginResult.enter = enter;
        Trackers.sendTrackData(trackLoginResult);
    }

    // 第三方登录授权
    public static void trackLoginAuthThird(
            String platform, int errcode, String errmsg, String enter) {
        String message = "doComplete: 登录失败" + errmsg;

        TrackLoginAuthThird trackLoginAuthThird = new TrackLoginAuthThird();
        trackLoginAuthThird.errmsg = errmsg;
        trackLoginAuthThird.platform = platform;
        trackLoginAuthThird.errcode = String.valueOf(errcode);
        trackLoginAuthThird.enter = enter;
        Trackers.sendTrackData(trackLoginAuthThird);
    }

    // 手机号上报
    public static void trackLoginAuthPhone(String errcode, String errmsg, String enter) {
        TrackLoginAuthPhone trackLoginAuthPhone = new TrackLoginAuthPhone();
        // Unlike trackLoginResult, errcode is already a String here and is passed through as
        // given.
        trackLoginAuthPhone.errcode = errcode;
        trackLoginAuthPhone.errmsg = errmsg;
        trackLoginAuthPhone.enter = enter;
        Trackers.sendTrackData(trackLoginAuthPhone);
    }
}
