package com.wellara.conn.core;

/**
 * A connection failure reported to listeners (no network, dead channel, bad address).
 */
public class InkeConnException extends Exception {
    public InkeConnException(String message) {
        super(message);
    }

    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException(String message) {
            super(message);
        }
    }
}
