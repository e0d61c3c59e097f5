/*
 * Carries the list of discover items shown on a page as an event tagged "discovery_page_show" with
 * LogType.Action. The constructor stores the list reference as given and makes no copy, so later
 * changes the caller makes to that list show through getInfos.
 */
package com.galleza.soulmatch.discover;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(isRealTime = false, isCarryPathInfo = false, md_eid = "discovery_page_show", md_etype = LogType.Action)
public final class DiscoverItemShowTrack implements IDiscoverTracker {
    public final List<DiscoverItemData> infos;

    public DiscoverItemShowTrack(List<DiscoverItemData> infos) {
        Intrinsics.checkParameterIsNotNull(infos, "infos");
        this.infos = infos;
    }

    public final List<DiscoverItemData> getInfos() {
        return this.infos;
    }

    // Default-argument bridge: bit 1 of mask selects an empty list for infos.
    public DiscoverItemShowTrack(List infos, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : infos);
    }

    public DiscoverItemShowTrack() {
        // Mask 1 replaces the null argument with a new ArrayList, so the default event holds an
        // empty list that can still be changed.
        this(null, 1, null);
    }
}
