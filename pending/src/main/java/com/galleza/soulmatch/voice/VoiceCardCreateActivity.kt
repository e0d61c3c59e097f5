package com.galleza.soulmatch.voice

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.cache.FileUtils
import app.cache.attachToView
import i.f.c.voicecard.track.VoiceCardTrackSender
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.Script
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.track.ScriptChangeTrack
import com.galleza.soulmatch.voice.widget.ListenableViewFlipper
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import com.quavatro.cyvozo.network.download.NetworkService
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.Logger2
import app.click.ClickGuard
import rx.Observable
import rx.Subscriber
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.Executor

internal class VoiceCardCreateActivity {
    inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Fast repeat taps are dropped before any coroutine is launched.
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                val navigator = findViewById<ListenableViewFlipper>(R.id.voice_navigator)
                // Child 0 closes the screen and child 2 replays the back-record button; on any
                // other child the press does nothing.
                when (navigator.displayedChild) {
                    0 -> finish()
                    2 -> findViewById<LinearLayout>(R.id.voice_back_record).performClick()
                }
            }
            job.attachToView(v)
        }
    }

    inner class BackgroundClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                findViewById<ScriptBackgroundView>(R.id.script_background).stopPlayback()

                // Keeps show from being called on a dialog that is already visible.
                if (!selectDialog.isShowing) {
                    selectDialog.show()
                }
            }
            job.attachToView(v)
        }
    }

    inner class RefreshClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                resetToStart()
                findViewById<ScriptBackgroundView>(R.id.script_background).stopPlayback()
                scriptModel.script()

                val localBackground = scriptModel.background()
                // A missing background is reported with id 0.
                VoiceCardTrackSender.send(ScriptChangeTrack(scriptId = scriptModel.id().toString(), backgroundId = (localBackground?.id ?: 0).toString()))
            }
            job.attachToView(v)
        }
    }

    inner class RecordClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Nothing happens until script data is loaded; without RECORD_AUDIO the permission
                // is requested with code 1 and recording does not start from this tap.
                scriptModel.data.value?.also {
                    if (ContextCompat.checkSelfPermission(this@VoiceCardCreateActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@VoiceCardCreateActivity, arrayOf<String>(Manifest.permission.RECORD_AUDIO), 1)
                    } else {
                        dispatchStartRecorder()
                    }
                }
            }
            job.attachToView(v)
        }
    }

    inner class ResetClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.setInviteCallback(null)
                recorder.reset()
            }
            job.attachToView(v)
        }
    }

    class NetworkStopAction : Action0 {
        override fun call() {
            // Stopping the network service is skipped while the app is in the background.
            if (!AppStateComponent.isInBackground()) {
                NetworkService.stop()
            }
        }

        companion object {
            val instance = NetworkStopAction()
        }
    }

    class NetworkStopGuardAction : Action0 {
        override fun call() {
            if (!AppStateComponent.isInBackground()) {
                NetworkService.stop()
            }
        }

        companion object {
            val instance = NetworkStopGuardAction()
        }
    }

    class NetworkPauseAction: Action0 {
        override fun call() {
            if (!AppStateComponent.isInBackground()) {
                NetworkService.pause()
            }
        }

        companion object {
            val instance = NetworkPauseAction()
        }
    }

    class AccompanyCacheAction(private val path: String): Action1<String> {
        override fun call(t: String?) {
            Logger2.log("VoiceCardCreateActivity.downloadAccompany.doOnNext():$t")
            // Every emitted value deletes the file at path, whatever that value is.
            FileUtils.deleteFile(path)
        }
    }

    class ScriptLocalSetter(private val script: Script): Action1<String> {
        override fun call(t: String?) {
            Logger2.log("VoiceCardCreateActivity.downloadAccompany():$t")
            // The emitted value, even null, replaces script.local.
            script.local = t
        }
    }

    inner class MainThreadExecutor : Executor {
        override fun execute(command: Runnable) {
            workerHandler.post(command)
        }
    }

    inner class AccompanyDownloadFunc(private val card: VoiceCard, private val tag: String, private val audio: String, private val output: String): Func1<String, Observable<String>> {
        override fun call(t: String?): Observable<String> {
            Logger2.log("VoiceCardCreateActivity.downloadAccompany():$t")
            // A null or blank path marks the card FAILED, publishes it and completes without
            // emitting, so no compile is started.
            if (t.isNullOrBlank()) {
                this.card.status = RecordViewModel.Status.FAILED
                recordModel.publish.m(this.card)
                return Observable.empty()
            }

            // The BGM is swapped only when the editor's bgVolume is above zero; a null editor
            // counts as zero and leaves the timeline as it is.
            val hasAccompany = (editor?.bgVolume ?: 0F) > 0F
            Logger2.log("VoiceCardCreateActivity.setAccompany():$hasAccompany")
            if (hasAccompany) {
                editor?.removeBGM()
                editor?.addBGM(t, 0)
            }

            // Compilation is subscribed through MainThreadExecutor, which posts to workerHandler,
            // so the editor calls in AudioCompileOnSubscribe run on whatever thread that handler
            // serves.
            return Observable.create(AudioCompileOnSubscribe()).subscribeOn(Schedulers.from(MainThreadExecutor()))
        }

        inner class AudioCompileOnSubscribe: Observable.OnSubscribe<String> {
            override fun call(sub: Subscriber<in String>) {
                editor?.setCompileProgressListener(CompileProgressListener(sub))
                editor?.complieAudioTimeline(output, audio)
            }

            inner class CompileProgressListener(val subscriber: Subscriber<in String>): FastVideoEditor.CompileListener {
                /**
                 * Failure emits an empty string and completes rather than signalling an error, so
                 * subscribers must treat "" as a failed compile.
                 */
                override fun onCompileFailed() {
                    Logger2.log("VoiceCardCreateActivity.onCompileFailed:$tag")
                    subscriber.onNext("")
                    subscriber.onCompleted()
                }

                override fun onCompileFinished() {
                    Logger2.log("VoiceCardCreateActivity.onCompileFinished():$audio")
                    subscriber.onNext(audio)
                    subscriber.onCompleted()
                }

                override fun onCompileProgress(i: Int) {
                    // Progress of zero or below calls onStart on the subscriber again before the
                    // status update.
                    if (i <= 0) {
                        subscriber.onStart()
                    }
                    // PROCESS is a shared value whose arg1 is overwritten on each progress call,
                    // so every card published in that state carries the latest progress.
                    card.status = RecordViewModel.Status.PROCESS.apply { arg1 = i }
                    recordModel.publish.m(card)
                }
            }
        }
    }
}
