/*
 * Carries the discover items shown on a page as an event tagged "discovery_page_show" with
 * LogType.Action. The list reference is stored as given, so the event reflects any later change
 * the caller makes to it. The one-argument constructor is the only path that assigns infos.
 */
package com.galleza.soulmatch.discover.track;

import com.galleza.soulmatch.discover.IDiscoverTracker;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(isRealTime = false, isCarryPathInfo = false, md_eid = "discovery_page_show", md_etype = LogType.Action)
public final class DiscoverItemShowTrack implements IDiscoverTracker {
    public final List<DiscoverItemData> infos;

    public final List<DiscoverItemData> getInfos() {
        return this.infos;
    }

    public DiscoverItemShowTrack(List<DiscoverItemData> infos) {
        // Throws on a null list before infos is assigned.
        Intrinsics.checkParameterIsNotNull(infos, "infos");
        this.infos = infos;
    }

    // Default-argument bridge: bit 1 of mask selects an empty list for infos.
    public DiscoverItemShowTrack(List infos, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : infos);
    }

    public DiscoverItemShowTrack() {
        // Mask 1 discards the null and passes a new ArrayList, so the default event holds an empty
        // list that can still be changed.
        this((List)null, 1, (DefaultConstructorMarker)null);
    }
}
