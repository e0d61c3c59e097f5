/*
 * Manages the recorded voice clip for a voice card: it stores the recording, deletes the
 * recording's files when they are replaced or when the model is cleared, uploads a clip, and
 * publishes cards through RecordModel. addRecord clears any existing records before adding one, so
 * records added this way never exceed one and path() and duration() read index 0. When the list is
 * empty, path() returns "" and duration() returns 0. The publish LiveData is exposed for observers
 * of VoiceCard values.
 */
package com.galleza.soulmatch.voice.model;

import com.galleza.soulmatch.base.BaseViewModel;
import com.galleza.soulmatch.voice.http.RecordModel;

import app.cache.FileUtils;
import app.network.UploadResult;
import com.galleza.soulmatch.networkretrofit.UploadType;
import rx.Observable;
import rx.schedulers.Schedulers;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecordViewModel extends BaseViewModel {
    public static final float ANCHOR_DURATION = 6.0f;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final float MAX_DURATION = 15.0f;
    public final RecordModel model = new RecordModel(this);
    public final List<Record> list = new ArrayList();

    public final MutableLiveData<VoiceCard> publish = new MutableLiveData<>();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each constant carries a fixed status code (START 0, PROCESS 1, SUCCESS 2, FAILED -1) and two
     * mutable args that start at 0. Enum constants are shared, so setArg1 or setArg2 changes the
     * value for every holder of that constant.
     */
    public enum Status {
        START(0, 0, 0, 6, (DefaultConstructorMarker) null),
        PROCESS(1, 0, 0, 6, (DefaultConstructorMarker) null),
        SUCCESS(2, 0, 0, 6, (DefaultConstructorMarker) null),
        FAILED(-1, 0, 0, 6, (DefaultConstructorMarker) null);
        
        public int arg1;
        public int arg2;
        public final int status;

        Status(int status, int arg1, int arg2) {
            this.status = status;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        public final int getArg1() {
            return this.arg1;
        }

        public final int getArg2() {
            return this.arg2;
        }

        public final int getStatus() {
            return this.status;
        }

        public final void setArg1(int arg1) {
            this.arg1 = arg1;
        }

        public final void setArg2(int arg2) {
            this.arg2 = arg2;
        }

        // Each set bit in mask replaces the matching argument with its default value.
        Status(int status, int arg1, int arg2, int mask, DefaultConstructorMarker marker) {
            this(status, (mask & 2) != 0 ? 0 : arg1, (mask & 4) != 0 ? 0 : arg2);
        }
    }

    public final RecordModel getModel() {
        return this.model;
    }

    public final MutableLiveData<VoiceCard> getPublish() {
        return this.publish;
    }

    /**
     * When the list is non-empty, resetUserData first deletes the previous recording's files. By
     * the time add runs, list.size() is therefore always 0.
     */
    public final void addRecord(String path, float duration) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        if (!this.list.isEmpty()) {
            resetUserData();
        }
        this.list.add(new Record(this.list.size(), path, duration));
    }

    /**
     * Mask 2 makes publishCard use the default for its second argument, and the card is passed on
     * unchanged.
     */
    public final void create(VoiceCard voiceCard) {
        Intrinsics.checkParameterIsNotNull(voiceCard, "card");
        RecordModel.publishCard$default(this.model, voiceCard, null, 2, null);
    }

    public final float duration() {
        if (!this.list.isEmpty()) {
            return this.list.get(0).getDuration();
        }
        return 0.0f;
    }

    /**
     * Deletes the recorded files on disk so that clearing the view model leaves no clips behind.
     */
    public void onCleared() {
        super.onCleared();
        resetUserData();
    }

    public final String path() {
        if (!this.list.isEmpty()) {
            return this.list.get(0).getPath();
        }
        return "";
    }

    /**
     * Uploads the file at path to the upload host as a voice, off the main thread; the result
     * carries the file's URL or the failure.
     */
    public final Observable<UploadResult> upload(final String path) {
        // fromCallable delays the synchronous upload until subscription, and
        // subscribeOn(Schedulers.io()) moves that work off the subscribing thread. Nothing is
        // uploaded unless something subscribes.
        return Observable.fromCallable(() -> UploadType.VOICE.uploadSync(path, null)).subscribeOn(Schedulers.io());
    }

    /**
     * Each file is deleted before the list is cleared, because clearing first would lose the
     * paths.
     */
    public final void resetUserData() {
        for (Record path : this.list) {
            FileUtils.INSTANCE.deleteFile(path.getPath());
        }
        this.list.clear();
    }
}
