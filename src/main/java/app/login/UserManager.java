package app.login;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;

/**
 * The signed-in user as the rest of the app reads it. The state itself lives in LoginManager;
 * this only passes calls on.
 */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private final LoginManager loginManager = LoginManager.getInstance();

    private UserManager() {
    }

    public static UserManager ins() {
        return INSTANCE;
    }

    /**
     * 0 when nobody is logged in.
     */
    public int getUid() {
        return loginManager.getUid();
    }

    public boolean isLoggedIn() {
        return loginManager.isLoggedIn();
    }

    public boolean isFirstLogin() {
        return loginManager.isFirstLogin();
    }

    public LoginTypeModel getLoginType() {
        return loginManager.getLoginType();
    }

    /**
     * The session of the current login; "" when logged out.
     */
    public String getLoginSessionId() {
        return loginManager.getSession();
    }

    public void addListener(LoginListener listener) {
        loginManager.addListener(listener);
    }

    public boolean updateUserLegacy(UserModel user) {
        return loginManager.updateUserLegacy(user);
    }

    public void logout() {
        loginManager.logout();
    }
}
