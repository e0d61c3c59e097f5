/*
 * Holds the connection timeout and interval settings as persisted integer preferences, each with
 * the default given here and checked by one shared range validator. applyConfig copies the
 * matching fields of a fetched ConnConfig into them and then calls ConnectionSetup.configure(), so
 * that call comes after every value has been stored.
 */
package app.conn.config;

import com.quavatro.cyvozo.conn.config.ConnConfig;

import app.conn.util.IntPref;
import app.conn.util.Validator;
import app.connection.ConnectionSetup;

public class ConnTimeouts {
    /**
     * Accepts only 1 through 99; IntPref.set drops any other value, and IntPref.get falls back to
     * the default for it.
     */
    public static final Validator<Integer> rangeValidator = number -> (number > 0 && number < 100);
    public static final IntPref uaConnectTimeout = new IntPref("inke.conn.timeout-ua-connect", 10, rangeValidator);
    public static final IntPref uaHandshakeTimeout = new IntPref("inke.conn.timeout-ua-handshake", 10, rangeValidator);
    public static final IntPref uaLoginTimeout = new IntPref("inke.conn.timeout-ua-login", 10, rangeValidator);
    public static final IntPref ignoreIntervalTimeout = new IntPref("inke.conn.timeout-ignore-interval", 10, rangeValidator);

    public static final IntPref saConnectTimeout = new IntPref("inke.conn.timeout-sa-connect", 10, rangeValidator);
    public static final IntPref saSubscribeTimeout = new IntPref("inke.conn.timeout-sa-subscribe", 10, rangeValidator);
    public static final IntPref saHttpConnectTimeout = new IntPref("inke.conn.timeout-sa-http-connect-timeout", 5, rangeValidator);
    public static final IntPref saHttpReadTimeout = new IntPref("inke.conn.timeout-sa-http-read-timeout", 100, rangeValidator);

    public static void applyConfig(ConnConfig config) {
        // Each set is skipped when the config field fails the range check, so a zero from the
        // config, for example, leaves the previously stored value in force.
        saConnectTimeout.set(config.saconnect_timeout);
        saSubscribeTimeout.set(config.subscribe_timeout);
        saHttpConnectTimeout.set(config.sa_backup_connect_timeout);
        saHttpReadTimeout.set(config.sa_backup_readtimeout);

        ignoreIntervalTimeout.set(config.heartbeat_interval);
        uaConnectTimeout.set(config.uaconnect_timeout);
        uaHandshakeTimeout.set(config.handshake_timeout);
        uaLoginTimeout.set(config.ua_login_timeout);

        // Called only after all eight values are written, so anything it reads from these
        // preferences is already current.
        ConnectionSetup.configure();
    }
}
