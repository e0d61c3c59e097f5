/*
 * Turns a compiled recording path into an upload step for an RxJava chain. It maps the path to an
 * Observable of the upload result. Invalid input marks the card FAILED through the activity's
 * record model and ends the stream with no item. A valid path is uploaded synchronously on the
 * calling thread, and its result is emitted once, whether or not the upload succeeded. Each branch
 * sends a tracking event keyed by user id, script id and background id.
 */
package com.galleza.soulmatch.voice

import app.log.Logger2
import app.cache.FileUtils
import app.login.UserManager
import i.f.c.voicecard.track.VoiceCardTrackSender
import app.network.UploadResult
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.track.CompileVoiceTrack
import com.galleza.soulmatch.voice.track.VoiceCreateErrorTrack
import com.quavatro.meelivevideo.VideoEffect
import rx.Observable
import rx.functions.Func1

class VoiceUploadSubscription(val activity: VoiceCardCreateActivity, val card: VoiceCard) : Func1<String?, Observable<UploadResult>> {

    override fun call(path: String?): Observable<UploadResult> {
        Logger2.info("VoiceCardCreateActivity.compile():$path")
        // A null or blank path and a too-short recording both mark the card FAILED, publish it,
        // and return Observable.empty().
        if (path.isNullOrBlank()) {
            // The background id falls back to 0 when the script model has no current background,
            // and every tracking event below uses the same fallback.
            val proportion = activity.scriptModel.background()
            VoiceCardTrackSender.send(VoiceCreateErrorTrack(UserManager.ins().uid, activity.scriptModel.id().toString(),
                    (proportion?.id ?: 0).toString(), "[COMPILE]合成声卡失败，没有合成音频文件"))
            card.status = RecordViewModel.Status.FAILED
            activity.recordModel.publish.postValue(card)
            return Observable.empty()
        }
        // The duration is truncated to Int and then compared against 6000, so a value of 5999
        // fails the card and 6000 passes.
        val duration = VideoEffect.getVideoDuration(path).toInt()
        Logger2.info("VoiceCardCreateActivity.duration():$duration")
        // Recordings shorter than 6 seconds are rejected
        if (duration < 6000f) {
            val proportion = activity.scriptModel.background()
            VoiceCardTrackSender.send(VoiceCreateErrorTrack(UserManager.ins().uid, activity.scriptModel.id().toString(),
                    (proportion?.id ?: 0).toString(), "[COMPILE]合成声卡失败，音频文件时间长度小于6S"))
            card.status = RecordViewModel.Status.FAILED
            activity.recordModel.publish.postValue(card)
            return Observable.empty()
        }

        val proportion = activity.scriptModel.background()
        VoiceCardTrackSender.send(CompileVoiceTrack(UserManager.ins().uid, activity.scriptModel.id().toString(), (proportion?.id ?: 0).toString()))
        // uploadSync blocks until the upload ends and reports progress through an
        // UploadProgressCallback that holds this subscription, so the calling thread is held for
        // the whole upload.
        val result = UploadType.VOICE.uploadSync(path, UploadProgressCallback(this))
        // On failure the card is not set to FAILED and nothing is published; the result, which may
        // be null, still goes on through Observable.just.
        if (result == null || !result.isSuccess) {
            Logger2.info("VoiceCardCreateActivity.onUploadError():${result?.exception}")
            // The tracked message takes the result's url first, then the exception message, then a
            // fixed fallback text, so a null result always yields the fallback.
            val error = result?.url ?: result?.exception?.message ?: "网络不稳定，请重试"
            val background = activity.scriptModel.background()
            VoiceCardTrackSender.send(VoiceCreateErrorTrack(UserManager.ins().uid, activity.scriptModel.id().toString(),
                    (background?.id ?: 0).toString(), "[UPLOAD]$error"))
        } else {
            Logger2.info("VoiceCardCreateActivity.onUploadFinish()")
            // The local file is deleted only after a successful upload, so a failed upload leaves
            // it on disk.
            FileUtils.INSTANCE.deleteFile(path)
        }

        return Observable.just(result)
    }
}
