package com.galleza.soulmatch.discover;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The Discover page's track events (shown items, chat and picture clicks); sendDiscoverTrack hands
 * them to the tracker. Kept from obfuscation, as the tracker serialises their fields.
 */
public interface IDiscoverTracker extends ProguardKeep {
}
