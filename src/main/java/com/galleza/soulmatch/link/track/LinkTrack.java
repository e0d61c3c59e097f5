/*
 * Shared type for the link tracks. It gives them the numeric link type codes 1 to 5 and extends
 * ProguardKeep, so each implementer is a ProguardKeep too.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public interface LinkTrack extends ProguardKeep {
    int LINK_TYPE_ANONYMOUS = 1;
    int LINK_TYPE_ONE2ONE = 2;
    int LINK_TYPE_ONE2ONE_MATCH_AUDIO = 3;
    int LINK_TYPE_ONE2ONE_MATCH_VIDEO = 4;
    int LINK_TYPE_ONE2ONE_VIDEO = 5;
    /**
     * Points to one shared CompanionHolder instance that carries no state.
     */
    CompanionHolder Companion = CompanionHolder.instance;

    public static final class CompanionHolder {
        public static final CompanionHolder instance = new CompanionHolder();
    }
}
