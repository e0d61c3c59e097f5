/*
 * Pairs a Link with its AsyncVideoPlayer. Both fields are final and public, and the getters return
 * them as they are, so a holder never changes its pair.
 */
package app.link.listener;

import com.galleza.soulmatch.link.service.Link;
import com.galleza.soulmatch.player.AsyncVideoPlayer;

/** One drawn (pulled) link and the player that plays it. */
public final class LinkDrawerHolder {
    public final Link link;
    public final AsyncVideoPlayer player;

    public LinkDrawerHolder(Link link, AsyncVideoPlayer player) {
        this.link = link;
        this.player = player;
    }

    public Link getLink() {
        return link;
    }

    public AsyncVideoPlayer getPlayer() {
        return player;
    }
}
