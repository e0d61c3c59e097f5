/*
 * Keeps the app-wide login state in one shared instance. The login result and the login type each
 * live in a LoginStore that caches the value in memory and persists it through LoginCache. login
 * and logout hold the instance lock only while writing the stores. Around that write they call
 * notifyListeners, which copies the listener set under the lock and then calls each listener with
 * no lock held. Every query method works from the stored login result. That result counts as
 * logged in only when it is non-null, has a nonzero uid and has a non-empty session.
 */
package app.login;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.conn.util.Checks;
import app.log.Logger;
import rx.functions.Action1;
import webview.LoginCache;

public class LoginManager {

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    public final static LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Insertion-ordered, so listeners are notified in the order they were added, and adding an
     * equal listener again has no effect. It is touched only under this instance's lock in
     * addListener, removeListener and the snapshot copy.
     */
    public final Set<LoginListener> listeners = new LinkedHashSet<>();

    /**
     * @desc 在锁外逐个通知 listeners
     */
    public final void notifyListeners(Action1<LoginListener> action) {
        List<LoginListener> temp;
        synchronized (this) {
            // 保证通知的过程中, listeners 不会被修改.
            temp = new ArrayList<>(listeners);
        }
        // The loop runs over the snapshot, so a listener added or removed during notification does
        // not change who is called this round. If one listener throws, the later ones are skipped
        // and the exception reaches the caller.
        for (LoginListener listener : temp) {
            action.call(listener);
        }
    }

    /**
     * Method-reference actions that login and logout pass to notifyListeners to choose which
     * callback every listener receives.
     */
    public static final Action1<LoginListener> beforeLoginAction = LoginListener::beforeLogin;

    public static final Action1<LoginListener> afterLoginAction = LoginListener::afterLogin;

    public static final Action1<LoginListener> beforeLogoutAction = LoginListener::beforeLogout;

    public static final Action1<LoginListener> afterLogoutAction = LoginListener::afterLogout;

    /**
     * @desc 添加登录事件的 Listener
     */
    public synchronized void addListener(final LoginListener listener) {
        Set<LoginListener> listeners = this.listeners;
        Checks.checkNotNull(listener);
        listeners.add(listener);
    }

    /**
     * @desc 删除登录事件的 Listener
     */
    public synchronized void removeListener(final LoginListener listener) {
        Set<LoginListener> listeners = this.listeners;
        Checks.checkNotNull(listener);
        listeners.remove(listener);
    }

    //region: Store
    public abstract static class LoginStore<T> {

        /**
         * Volatile so a value written on one thread is seen by readers on others. Null means
         * either not loaded yet or absent, so get retries the storage read on every call while it
         * stays null.
         */
        public volatile T value;

        /**
         * Key under which LoginCache keeps this value; the two subclasses below return the
         * login-result key and the login-type key.
         */
        public abstract String getKey();

        // 注意类型擦除
        @SuppressWarnings("unchecked")
        public final Class<T> getValueClass() {
            // Reads T from the generic superclass of the concrete subclass. This works only for a
            // subclass that names a concrete type argument, such as the anonymous new
            // LoginStore<LoginResultModel>() {} below, which yields LoginResultModel.class.
            return (Class<T>) ((ParameterizedType) Objects.requireNonNull(getClass().getGenericSuperclass()))
                    .getActualTypeArguments()[0];
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (value == null) {
                // 内存中没有值时才从存储中读取, 保存时先与内存中的值进行比较
                try {
                    // Any exception from the read is ignored and leaves value null, so this call
                    // returns null and the next one reads again.
                    value = (T) LoginCache.read(getKey(), getValueClass());
                } catch (Exception ignored) {

                }
            }
            return value;
        }

        public void set(T newValue) {
            // Only the in-memory value is compared, which skips rewriting storage when nothing
            // changed. A set(null) while value is still null returns here without touching the
            // stored entry.
            if (Objects.equals(value, newValue)) {
                return;
            }
            value = newValue;
            // Null deletes the stored entry instead of saving it.
            if (newValue == null) {
                LoginCache.remove(getKey());
            } else {
                LoginCache.save(getKey(), newValue);
            }
        }

        /**
         * Unlike set(null), this always removes the stored entry, even when the value was never
         * loaded into memory.
         */
        public void clear() {
            LoginCache.remove(getKey());
            this.value = null;
        }
    }

    /**
     * Store for the login result, from which isLoggedIn, getUid, getSession, isFirstLogin and
     * isVisitor are derived.
     */
    public final LoginStore<LoginResultModel> loginResultStore = new LoginStore<LoginResultModel>() {
        @Override
        public String getKey() {
            return LoginCache.getLoginResultKey();
        }
    };

    /**
     * Store for the login type. updateUser refreshes it, and logout drops it only when it reports
     * itself invalidated.
     */
    public final LoginStore<LoginTypeModel> loginTypeStore = new LoginStore<LoginTypeModel>() {
        @Override
        public String getKey() {
            return LoginCache.getLoginTypeKey();
        }
    };
    //endregion

    public String getSession() {
        // Returns the empty string, not null, when not logged in or when no result is stored.
        String session = "";
        if (isLoggedIn()) {
            LoginResultModel loginResult = getLoginResult();
            if (loginResult != null) {
                session = loginResult.session;
            }
        }
        return session;
    }

    /**
     * @return 当前用户 uid
     * @desc 这里用于获取用户 uid, 用户信息如果没有, 则返回 0.
     */
    public int getUid() {
        // The lock makes the validity check and the uid read use the same stored result. It
        // returns 0 when logged out, the same value isValidUid rejects.
        synchronized (this) {
            if (!isLoggedIn()) {
                return 0;
            }
            LoginResultModel loginResult = getLoginResult();
            return loginResult == null ? 0 : loginResult.uid;
        }
    }

    /**
     * @return 获取用户登录的信息(LoginResultModel)
     */
    public LoginResultModel getLoginResult() {
        // The lazy load from LoginCache inside get runs under the instance lock when reached
        // through here.
        synchronized (this) {
            return this.loginResultStore.get();
        }
    }

    /**
     * @return 获取用户登录 LoginType 的信息
     */
    public LoginTypeModel getLoginType() {
        synchronized (this) {
            return this.loginTypeStore.get();
        }
    }

    /**
     * @return 是否是第一次登陆
     */
    public boolean isFirstLogin() {
        // When logged out this returns false, so the first_login flag of a stored but invalid
        // result is ignored.
        if (!isLoggedIn()) {
            return false;
        }
        LoginResultModel loginResult = getLoginResult();
        return loginResult != null && loginResult.first_login;
    }

    /**
     * @return 当前是否是游客模式登陆
     */
    public boolean isVisitor() {
        // No result at all counts as a visitor. isLoggedIn is not checked, so a stored result that
        // is not valid is judged only by its isVisitor flag.
        return getLoginResult() == null || getLoginResult().isVisitor;
    }

    /**
     * @return 是否登录了
     */
    public boolean isLoggedIn() {
        synchronized (this) {
            return isValidResult(this.getLoginResult());
        }
    }

    /**
     * @desc 判断是否是合法的 LoginResult: 不为 null 且 uid 和 session 都是有效值
     */
    public boolean isValidResult(final LoginResultModel loginResult) {
        // Example: uid 42 with session "" is invalid, and uid 0 is invalid with any session.
        return loginResult != null && isValidUid(loginResult.uid) && !TextUtils.isEmpty(loginResult.session);
    }


    /**
     * @desc 判断是否是合法的 UserModel
     */
    public boolean isValidUser(UserModel userModel) {
        // An id of 0 means no user, matching isValidUid.
        return userModel != null && userModel.id != 0;
    }

    public boolean isValidUid(int uid) {
        return uid != 0;
    }


    /**
     * 登录
     *
     * @param result loginResult
     */
    public boolean login(final LoginResultModel result) {
        // An invalid result is rejected before any listener hears beforeLogin. The new exception
        // gives the log entry the caller's stack.
        if (!isValidResult(result)) {
            Logger.error(new RuntimeException("TRACE"), "登陆信息非法 loginResult: %s", result);
            return false;
        }
        // 在通知登录事件时, 不应该拿锁.
        notifyListeners(beforeLoginAction);

        // Only the store write is locked. beforeLogin listeners still see the previous result, and
        // afterLogin listeners see the new one. Logging in while already logged in replaces the
        // stored result.
        synchronized (this) {
            this.loginResultStore.set(result);
        }

        // 在通知登录事件时, 不应该拿锁.
        notifyListeners(afterLoginAction);
        return true;
    }

    /**
     * 登出 , 将资源清除掉
     */
    public void logout() {
        // Listeners hear logout only when a valid session exists. A logout after a completed
        // logout therefore notifies nobody.
        if (!isLoggedIn()) {
            // 之前是未登录状态，不需要走登出的
            return;
        }

        // 在通知登出事件时, 不应该拿锁.
        notifyListeners(beforeLogoutAction);

        synchronized (this) {
            getUid();
            // Clears memory and storage, so later isLoggedIn calls return false.
            loginResultStore.clear();

            // 检查一下当前loginType是否失效，如果失效，一并清掉
            LoginTypeModel currentLoginType = loginTypeStore.get();
            if (currentLoginType != null && currentLoginType.isInvalidated()) {
                loginTypeStore.clear();
            }

        }

        // 在通知登出事件时, 不应该拿锁.
        notifyListeners(afterLogoutAction);
    }

    /**
     * @desc 用户信息更新, user 为 null 时直接返回 true
     */
    @Deprecated
    public boolean updateUserLegacy(final UserModel user) {
        // A null user counts as success and changes nothing. Any other user goes through
        // updateUser.
        return user == null || updateUser(user);
    }

    /**
     * @desc 用户信息更新
     */
    public final boolean updateUser(final UserModel user) {
        // 如果非登录状态, 不需要执行刷新
        if (!isLoggedIn()) {
            Logger.warn("非登陆状态，不能更新用户信息， model: %s", user);
            return false;
        }
        // Rejects a null model or one with id 0.
        if (!isValidUser(user)) {
            return false;
        }

        synchronized (this) {
            // 判断登录的 uid 和即将刷新的 uid 是否一致
            int currentLoginUid = getUid();
            // A model for another user is refused. For example, user.id 7 while getUid returns 9
            // gives false.
            if (user.id != currentLoginUid) {
                Logger.d("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", user, getLoginResult());
                return false;
            }
            LoginTypeModel loginTypeModel = getLoginType();
            // The login type is rewritten only when one already exists and its uid, name or
            // portrait differs from the user model. A gender change alone does not trigger a
            // rewrite, but gender is copied when a rewrite happens.
            if (loginTypeModel != null &&
                    (!Objects.equals(loginTypeModel.loginUid, user.id) ||
                            !Objects.equals(loginTypeModel.loginName, user.nick) ||
                            !Objects.equals(loginTypeModel.loginPortrait, user.portrait))) {

                // A new object is built instead of editing the stored one. It keeps loginType and
                // loginPhone and takes the other fields from the user; set then persists it
                // because it no longer equals the old value.
                LoginTypeModel newLoginTypeModel = new LoginTypeModel(loginTypeModel.loginType, loginTypeModel.loginPhone);
                newLoginTypeModel.loginUid = user.id;
                newLoginTypeModel.loginGender = user.gender;
                newLoginTypeModel.loginName = user.nick;
                newLoginTypeModel.loginPortrait = user.portrait;

                loginTypeStore.set(newLoginTypeModel);
            }

            // Also returns true when the login type needed no rewrite or none exists.
            return true;
        }
    }

    /**
     * 保存登录类型相关的信息
     */
    public void saveLoginType(final LoginTypeModel loginTypeModel) {
        synchronized (this) {
            // Passing null deletes the stored login type through LoginStore.set.
            loginTypeStore.set(loginTypeModel);
        }
    }


    /**
     * 判断是否是登录信息的存储 Key
     *
     * @param key 存储 Key
     * @return 是否是存储登录信息的 key
     */
    public boolean isStoreKey(final String key) {
        // Lets callers tell whether a LoginCache key belongs to either of the two stores.
        return LoginCache.getLoginTypeKey().equals(key) || LoginCache.getLoginResultKey().equals(key);
    }
}
