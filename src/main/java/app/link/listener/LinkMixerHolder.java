package app.link.listener;

import com.galleza.soulmatch.link.service.Link;
import com.quavatro.meelivevideo.VideoManager;

/** The own link being sent (pushed) and the mixer that sends it. */
public final class LinkMixerHolder {
    public final Link link;
    public final VideoManager mixer;

    public LinkMixerHolder(Link link, VideoManager mixer) {
        this.link = link;
        this.mixer = mixer;
    }

    public Link getLink() {
        return link;
    }

    public VideoManager getMixer() {
        return mixer;
    }
}
