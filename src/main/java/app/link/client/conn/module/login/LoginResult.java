package app.link.client.conn.module.login;

import com.wellara.conn.core.uint.UInt16;

/**
 * Fired on the connection when the login reply arrives: its result code and the time since the
 * login was sent, in milliseconds.
 */
public class LoginResult {
    public final boolean success;
    public final UInt16 code;
    public final long cost;

    public LoginResult(boolean success, UInt16 code, long cost) {
        this.success = success;
        this.code = code;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "LoginResult{success=" + success + ", code=" + code + ", cost=" + cost + '}';
    }
}
