/*
 * Gives every LoginListener callback a default body that only writes one log line, so a subclass
 * overrides just the phases it cares about. It also adds a user-update hook that logs the old and
 * new UserModel.
 */
package app.login;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import app.log.Logger;

public abstract class LoginListenerAdapter implements LoginListener {
    @Override
    public void beforeLogin() {
        Logger.info("准备登陆");
    }

    @Override
    public void afterLogin() {
        Logger.info("登陆成功了");
    }

    @Override
    public void beforeLogout() {
        Logger.info("准备登出");
    }

    @Override
    public void afterLogout() {
        Logger.info("登出成功了");
    }

    /**
     * 用户登陆信息更新。
     *
     * @param oldUser 旧数据
     * @param newUser 新数据
     */
    public void onUserModelUpdated(final UserModel oldUser, final UserModel newUser) {
        Logger.info("用户登陆信息更新了，old: %s, new: %s", oldUser, newUser);
    }
}
