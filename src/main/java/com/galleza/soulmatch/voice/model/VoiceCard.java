/*
 * Data for one voice card: a background id, accompaniment and voice strings, a duration, a
 * RecordViewModel.Status and a position. The constructor and the setters reject null strings and a
 * null status through Intrinsics checks. background and duration are final, while the other fields
 * can change after construction. The no-argument constructor sets every mask bit, which gives an
 * empty card with status START.
 */
package com.galleza.soulmatch.voice.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceCard implements ProguardKeep {
    public final int background;
    public String accompany;
    public final float duration;

    public int id;
    public int position;
    public RecordViewModel.Status status;
    public String voice;

    public VoiceCard(int id, int background, String accompany, String voice, float duration, RecordViewModel.Status status, int position) {
        Intrinsics.checkParameterIsNotNull(accompany, "accompany");
        Intrinsics.checkParameterIsNotNull(voice, "voice");
        Intrinsics.checkParameterIsNotNull(status, "status");
        this.id = id;
        this.background = background;
        this.accompany = accompany;
        this.voice = voice;
        this.duration = duration;
        this.status = status;
        this.position = position;
    }

    public final String getAccompany() {
        return this.accompany;
    }

    public final int getBackground() {
        return this.background;
    }

    public final float getDuration() {
        return this.duration;
    }

    public final int getId() {
        return this.id;
    }

    public final int getPosition() {
        return this.position;
    }

    public final RecordViewModel.Status getStatus() {
        return this.status;
    }

    public final String getVoice() {
        return this.voice;
    }

    public final void setAccompany(String accompany) {
        Intrinsics.checkParameterIsNotNull(accompany, "<set-?>");
        this.accompany = accompany;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setStatus(RecordViewModel.Status status) {
        Intrinsics.checkParameterIsNotNull(status, "<set-?>");
        this.status = status;
    }

    public final void setVoice(String voice) {
        Intrinsics.checkParameterIsNotNull(voice, "<set-?>");
        this.voice = voice;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public VoiceCard(int id, int background, String accompany, String voice, float duration, RecordViewModel.Status status, int position, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? 0 : background, (mask & 4) != 0 ? "" : accompany, (mask & 8) != 0 ? "" : voice, (mask & 16) != 0 ? 0.0f : duration, (mask & 32) != 0 ? RecordViewModel.Status.START : status, (mask & 64) != 0 ? 0 : position);
    }

    /**
     * 127 is the sum of all seven bits, so every field takes its default, and the nulls passed
     * here never reach the checking constructor.
     */
    public VoiceCard() {
        this(0, 0, (String) null, (String) null, 0.0f, (RecordViewModel.Status) null, 0, 127, (DefaultConstructorMarker) null);
    }
}
