/*
 * Tracks, for each logged-in user, whether the user safety protocol dialog has been shown. It
 * stores a boolean in the default Pickles store under a key made of a fixed prefix plus the uid.
 * createIfNeeded rereads the flag and returns a dialog only while the flag is false, and markShown
 * sets the flag both in memory and in storage. The shared instance is reached through getInstance
 * and is created lazily by the nested holder class.
 */
package safety;

import android.app.Activity;

import com.galleza.soulmatch.safety.ui.UserSafetyProtocolDialog;
import com.quavatro.cyvozo.mechanism.config.Pickles;

import app.log.Logger2;
import app.login.LoginManager;

public class UserSafetyProtocolManager {
    public static class InstanceHolder{
        public static final UserSafetyProtocolManager instance = new UserSafetyProtocolManager();
        public static UserSafetyProtocolManager getInstance(){
            return instance;
        }
    }

    public static UserSafetyProtocolManager getInstance(){
        return InstanceHolder.getInstance();
    }

    // 协议是否已经显示过
    public boolean protocolShown = false;

    public UserSafetyProtocolManager(){
        // Reads the flag for whichever uid is logged in when the holder class first initializes.
        loadShownState();
    }

    public final void log(String message) {
        Logger2.log("UserSafetyProtocol ", message);
    }

    /**
     * 从本地存储中加载当前用户是否已显示过的标记
     */
    public final void loadShownState() {
        String key = "PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW" + LoginManager.getInstance().getUid();
        // Defaults to false, so a user with no stored entry will be offered the dialog.
        protocolShown = Pickles.getDefaultPickle().get(key, false);
        log("" + protocolShown);
    }

    /**
     * The protocol dialog over activity, or null once the logged-in user has accepted it.
     */
    public UserSafetyProtocolDialog createIfNeeded(Activity activity) {
        // Reloaded on each call because the logged-in uid can change after the instance was built,
        // and the flag belongs to a uid.
        loadShownState();
        return protocolShown ? null : new UserSafetyProtocolDialog(activity);
    }

    /**
     * 标记协议已经显示
     */
    public void markShown() {
        // Sets the in-memory flag first, then persists it under the same per-uid key that
        // loadShownState reads.
        protocolShown = true;

        String key = "PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW" + LoginManager.getInstance().getUid();
        Pickles.getDefaultPickle().put(key, true);
        log("" + protocolShown);
    }
}
