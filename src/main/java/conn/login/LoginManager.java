/*
 * Runs the login exchange over a connection. sendLogin stamps lastLoginTime and sends the app's
 * login JSON, marked as a reload if a cancel result code was seen since the last login. It then
 * arms loginTimer to fire a TimeoutEvent if no reply comes. onLoginResponse cancels both timers
 * and stores the gid on success; on failure it schedules a new sendLogin through retryBackoff. It
 * then fires a LoginResult with the elapsed time. onStop clears the kick state and cancels both
 * timers.
 */
package conn.login;

import app.App;
import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import protocol.codes.CommandIds;
import protocol.codes.ResultCodes;
import app.sdk.conn.core.timer.RetryPolicy;
import conn.core.timeout.TimeoutEvent;
import app.sdk.conn.core.timer.TimeoutTimer;
import app.conn.util.Checks;
import app.conn.util.Log2;
import app.link.client.conn.module.login.LoginResult;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import app.login.event.LoginEvent;

/**
 * 登录管理器
 */
public class LoginManager implements ConnListener {

    public final BaseConnection conn;

    /**
     * Backoff between failed logins; scheduleRelogin runs sendLogin through it.
     */
    public final TimeoutTimer retryBackoff = new TimeoutTimer(400, 1.5f, 2000);
    /**
     * Reply timeout armed by each sendLogin and cancelled by onLoginResponse and onStop.
     */
    public final RetryPolicy loginTimer = new RetryPolicy(App.scheduler(),
            App.timeoutExecutor(),
            TimeUnit.MILLISECONDS);

    public volatile long lastLoginTime = Checks.now();

    /**
     * Set by any packet with the cancel result code, and cleared once the next login request
     * carries the reload flag.
     */
    public volatile boolean needReload = false;

    public LoginManager(BaseConnection conn) {
        this.conn = conn;
    }

    @Override
    public void onStop() {
        ((app.ua.BaseConnection) conn).onKickState(false);
        retryBackoff.cancelAll();
        loginTimer.cancel();
    }

    @Override
    public void onPacket(Packet packet) {
        // Login replies are matched by command first, so their result code never sets needReload.
        if (CommandIds.closeCode.equals(packet.cmd)) { // 登录回包
            onLoginResponse(packet);
            return;
        }

        if (packet.resCode.equals(ResultCodes.cancelCode)) {
            needReload = true;
        }
    }

    /**
     * 启动一次登录
     */
    public void sendLogin() {
        lastLoginTime = Checks.now();
        JSONObject json = App.loginBody();
        // The flag is consumed here, so only the first login after a cancel code is marked as a
        // reload.
        if (needReload) {
            markReload(json);
            needReload = false;
        }
        conn.sendJson(CommandIds.closeCode, json, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.info("Login", "login send success");
            }

            @Override
            public void onFailure(int errCode, Throwable error) {
                Log2.error("Login", "login send failed", error);
            }
        });

        loginTimer.schedule(() -> {
            TimeoutEvent timeoutEvent = new TimeoutEvent(1, loginTimer.currentDelay());
            conn.fireEvent(timeoutEvent);
        });
    }

    public final void markReload(JSONObject json) {
        // Wrapped because JSONObject.put declares the checked JSONException.
        try {
            json.put("is_reload", true);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * 登陆回包处理
     *
     * @param packet 登录回包
     */
    public final void onLoginResponse(Packet packet) {
        Log2.info("Login", "login response: " + packet);
        retryBackoff.cancel();
        loginTimer.cancel();

        // On success the kick state is set to true before the gid is stored.
        if (Checks.isSuccess(packet)) { // 登录成功
            ((app.ua.BaseConnection) conn).onKickState(true);
            fetchGid(packet);// 提取gid保存到内存
        } else {
            Log2.warn("Login", "login failed, reLogin");
            scheduleRelogin();
        }

        // Measured from the last sendLogin: sent at 2000 and answered at 2300 gives 300, on
        // success or failure.
        long costTime = Checks.now() - lastLoginTime;
        conn.fireEvent(new LoginResult(ResultCodes.nullCode.equals(packet.resCode), packet.resCode, costTime));
    }

    /**
     * 根据响应放回packet,提取gid
     * 更新到内存
     */
    public final void fetchGid(Packet packet) {
        // gid is read with optString, so a missing field still calls setGid, with optString's
        // default value.
        Checks.parseJson(packet.text, json -> {
            String gid = json.optString("gid");
            String retCode = json.optInt("retcode") + "";
            Log2.info("Login", "login result, gid: " + gid + ", retCode: " + retCode);
            conn.setGid(gid);
        });
    }

    /**
     * 按退避间隔重新执行登录
     */
    public final void scheduleRelogin() {
        // Schedules the retry instead of sending at once; onLoginResponse and onStop cancel a
        // pending retry.
        retryBackoff.schedule(App.scheduler(), this::sendLogin);
    }

    @Override
    public void onFrame(ConnSocketAddress connSocketAddress, long serialId) {
        // This and the remaining callbacks only forward to ConnEvents with this manager as the
        // source.
        ConnEvents.notifyFrame(this, connSocketAddress, serialId);
    }

    @Override
    public void onConnect() {
        ConnEvents.notifyConnect(this);
    }

    @Override
    public void onInactive() {
        ConnEvents.notifyInactive(this);
    }

    @Override
    public void onStart() {
        ConnEvents.notifyStart(this);
    }

    @Override
    public void onError(Throwable error) {
        ConnEvents.notifyError(this, error);
    }

    @Override
    public void onConnectFailed(Throwable error, long serialId) {
        ConnEvents.notifyConnectFailed(this, error, serialId);
    }

    @Override
    public void onFrameSent(ConnSocketAddress connSocketAddress, long serialId) {
        ConnEvents.notifyFrameSent(this, connSocketAddress, serialId);
    }

    @Override
    public void onEvent(Object event) {
        ConnEvents.notifyEvent(this, event);
    }
}
