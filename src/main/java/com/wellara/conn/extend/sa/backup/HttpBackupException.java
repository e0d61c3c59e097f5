/*
 * Unchecked exception with a detail message and an optional cause, so callers need not declare it.
 */
package com.wellara.conn.extend.sa.backup;

/**
 * <P>特定异常</P>
 */

public class HttpBackupException extends RuntimeException {
    public HttpBackupException(String detailMessage) {
        super(detailMessage);
    }

    public HttpBackupException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
