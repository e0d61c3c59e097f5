/*
 * Publishes a recorded voice card to the server and reports the result through the owning
 * RecordViewModel. publishCard copies the card into a CreateParam and sends it. It maps the
 * response back onto the same card with CreateResultMapper and pushes that card into the view
 * model's publish LiveData on both success and error. The subscription is handed to
 * viewModel.watch.
 */
package com.galleza.soulmatch.voice.http;

import com.galleza.soulmatch.voice.model.RecordViewModel;
import com.galleza.soulmatch.voice.model.VoiceCard;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Subscription;
import rx.functions.Action1;

public final class RecordModel {

    public final RecordViewModel viewModel;

    public RecordModel(RecordViewModel model) {
        this.viewModel = model;
    }

    // Default-argument bridge: bit 2 of the mask leaves the callback out
    public static void publishCard$default(RecordModel recordModel, VoiceCard voiceCard, Function1<? super Boolean, Unit> callback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            callback = null;
        }

        recordModel.publishCard(voiceCard, callback);
    }


    public final void publishCard(final VoiceCard card, final Function1<? super Boolean, Unit> callback) {
        CreateParam param = new CreateParam();
        param.setDrama_id(card.getId());
        param.setBackground_id(card.getBackground());
        param.setVoice_url(card.getVoice());
        param.setDuration(card.getDuration());
        param.setPos(card.getPosition());
        Subscription subscriber = ApiRequestSender
                .send(param, new GsonResponse<>(CreateResponse.class), null, (byte) 0)
                .map(new CreateResultMapper<GsonResponse<CreateResponse>, VoiceCard>(card))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error never reaches the mapper, so the status is forced to
                        // FAILED here before the card is posted. The error then continues to the
                        // DefaultSubscriber created with the create voice card error message.
                        card.setStatus(RecordViewModel.Status.FAILED);
                        getViewModel().getPublish().setValue(card);
                    }
                })
                .doOnNext(new Action1<VoiceCard>() {
                    @Override
                    public void call(VoiceCard voiceCard) {
                        // Receives the card the mapper has already marked SUCCESS or FAILED.
                        // setValue here and in the error handler needs these callbacks to run on
                        // the main thread.
                        getViewModel().getPublish().setValue(voiceCard);
                    }
                })
                .subscribe(new DefaultSubscriber<>("create voice card error."));
        viewModel.watch(subscriber);
    }

    /**
     * Response body wrapper whose data holds the created card; CreateResultMapper reads only its
     * id.
     */
    public static final class CreateResponse extends BaseModel {

        public final VoiceCard data;

        public CreateResponse(VoiceCard data) {
            super();
            this.data = data;
        }

        public final VoiceCard getData() {
            return data;
        }
    }

    public final RecordViewModel getViewModel() {
        return this.viewModel;
    }
}
