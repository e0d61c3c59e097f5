package app.link.listener;

import com.galleza.soulmatch.link.service.Link;

/**
 * The side of a link session that LinkDelegate reports to: the version (timeout) of the link list,
 * start/stop after the service resets, and links attached or detached by the service.
 */
public interface LinkController {
    long getTimeout();

    void setTimeout(long value);

    /** Session position handed to the service with each mixer/drawer command: the link list's version. */
    default long getPosition() {
        return getTimeout();
    }

    void start();

    void stop();

    void attachLink(Link link, int index);

    void detachLink(Link link, int index);
}
