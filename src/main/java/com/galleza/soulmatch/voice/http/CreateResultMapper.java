/*
 * Maps the create-card response onto the VoiceCard it was built with, mutating and returning that
 * same card instance.
 */
package com.galleza.soulmatch.voice.http;

import com.galleza.soulmatch.voice.model.RecordViewModel;
import com.galleza.soulmatch.voice.model.VoiceCard;

import app.network.response.GsonResponse;

import rx.functions.Func1;

public final class CreateResultMapper<T, R> implements Func1<GsonResponse<RecordModel.CreateResponse>, VoiceCard> {

    public final VoiceCard card;

    public CreateResultMapper(VoiceCard card) {
        this.card = card;
    }

    @Override
    public final VoiceCard call(GsonResponse<RecordModel.CreateResponse> create) {

        // SUCCESS needs both the success flag and non-null data, and the server id from
        // data.getData() is then written into the card. Otherwise the status becomes FAILED and
        // the id stays as it was.
        if (create.success) {
            if (create.getData() != null) {
                card.setId(create.getData().getData().getId());
                card.setStatus(RecordViewModel.Status.SUCCESS);
            } else {
                card.setStatus(RecordViewModel.Status.FAILED);
            }
        } else {
            card.setStatus(RecordViewModel.Status.FAILED);
        }
        return card;
    }
}
