// Stand-in for the Weibo SDK (4.x, not served): an error of a Weibo login or share.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
