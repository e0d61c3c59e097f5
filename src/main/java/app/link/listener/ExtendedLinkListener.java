package app.link.listener;

import com.galleza.soulmatch.link.service.Link;

/**
 * Told when a link's player or mixer comes up (attached, with its voice power) or is started,
 * updated or stopped (detached, with the reason code).
 */
public interface ExtendedLinkListener {
    void onLinkAttached(Link link, int voicePower);

    void onLinkDetached(Link link, int reason);
}
