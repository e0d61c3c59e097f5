// Stand-in for the MiPush SDK's LoggerInterface (not served): the SDK's log sink.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable throwable);
}
