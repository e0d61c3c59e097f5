/*
 * Request parameters for creating a voice card, sent to /api/voice_card/add with the URL built by
 * InkeDefineUrlBuilder. RecordModel.publishCard fills every field from a VoiceCard before sending.
 */
package com.galleza.soulmatch.voice.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/voice_card/add"
)
public final class CreateParam extends ParamEntity {

    public float duration;

    public int pos;

    /**
     * Starts as the empty string rather than null, so an unset url is still a non-null field.
     */
    public String voice_url = "";

    /**
     * Set from the card's id in RecordModel.publishCard, not from a separate drama value.
     */
    public int drama_id;

    public int background_id;

    public final int getBackground_id() {
        return this.background_id;
    }

    public final int getDrama_id() {
        return this.drama_id;
    }

    public final float getDuration() {
        return this.duration;
    }

    public final int getPos() {
        return this.pos;
    }

    public final String getVoice_url() {
        return this.voice_url;
    }

    public final void setBackground_id(int background_id) {
        this.background_id = background_id;
    }

    public final void setDrama_id(int drama_id) {
        this.drama_id = drama_id;
    }

    public final void setDuration(float duration) {
        this.duration = duration;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    public final void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }
}
