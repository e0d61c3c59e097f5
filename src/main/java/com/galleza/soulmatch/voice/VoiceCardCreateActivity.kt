/*
 * Runs a three-page flow for making a voice card in the voice_navigator flipper. Page 0 shows a
 * script with its background and accompany. Page 1 records up to 15 seconds of audio. Page 2
 * previews the recording mixed with the accompany in a FastVideoEditor. Scripts arrive through the
 * ScriptViewModel's LiveData into onScriptArrival, and the recorder's stop callback stores the
 * take in the RecordViewModel before tryDisplayPreview picks the next page. The editor is built on
 * a worker HandlerThread by playVoice and is reused for volume changes and for
 * compileVoiceWithAccompany. Publishing chains an accompany download, an audio compile and an
 * upload, and reports every status through recordModel.publish. The lifecycle callbacks stop or
 * restart media according to the displayed page.
 */
package com.galleza.soulmatch.voice

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.repository.user.UserModelRepository
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.Script
import com.galleza.soulmatch.voice.model.ScriptViewModel
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.track.DownloadAccompanyTrack
import com.galleza.soulmatch.voice.track.RecordClickTrack
import com.galleza.soulmatch.voice.track.ScriptPresentTrack
import com.galleza.soulmatch.voice.track.UploadVoiceTrack
import com.galleza.soulmatch.voice.track.VoiceCreateErrorTrack
import com.galleza.soulmatch.voice.widget.AdjustVolumeDialog
import com.galleza.soulmatch.voice.widget.ListenableViewFlipper
import com.galleza.soulmatch.voice.widget.SelectScriptDialog
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEffect
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_voice.*

import arch.viewmodel.SharedViewModels
import app.cache.DownloadNetUtil
import app.cache.FileUtils
import app.network.UploadResult
import app.floatwindow.SelectionListener
import app.user.live.UserLiveDataHelper
import app.feature.common.record.recorder.AudioRecorder
import app.feature.common.record.recorder.RecorderListener
import i.f.c.voicecard.track.VoiceCardTrackSender

import app.login.UserManager
import app.global.ToastUtil
import app.voice.util.DialogHelper
import app.log.Logger2

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

import java.io.File
import java.util.Locale
import java.util.concurrent.Executor

import kotlin.math.min
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import app.cache.attachToView
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.voice.track.ScriptChangeTrack
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import com.quavatro.cyvozo.network.download.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import rx.Subscriber

class VoiceCardCreateActivity : BaseActivity() {

    /**
     * Holds the current take's path and duration and the publish LiveData; the compile and upload
     * steps post card status to it, and it keeps the upload subscription via watch.
     */
    val recordModel by lazy(RecordModelInitializer(this))

    /**
     * The data observer is attached on first access. In onCreate that is the volume observer,
     * which runs before script() requests the first script, so each new script value reaches
     * onScriptArrival.
     */
    val scriptModel by lazy {
        SharedViewModels.factory.createForActivity(this).get(ScriptViewModel::class.java).also {
            it.data.observe(this, Observer { script ->
                onScriptArrival(script)
            })
        }
    }

    /**
     * The recorder opens here only when RECORD_AUDIO is already granted. Otherwise, or when open
     * throws (the error is reported and a toast shown), it stays closed and startRecorder opens it
     * before starting.
     */
    private val recorder by lazy {
        AudioRecorder(object : RecorderListener {
            override fun onRecordProgress(path: String, duration: Float) {
                // updateRecordingProgress also stops the recorder once the duration reaches 15
                // seconds.
                updateRecordingProgress(duration)
            }

            override fun onRecordStop(path: String, duration: Float) {
                Logger2.info("VoiceCardCreateActivity.onRecordStop():${path}, $duration")
                recordModel.addRecord(path, duration)
                // onPause clears resumed, so a stop callback during or after a pause only sets
                // pendingPreview, and onResume on page 1 runs the preview step later.
                if (resumed) {
                    tryDisplayPreview()
                } else {
                    pendingPreview = true
                }
            }

            override fun onRecordStart(path: String) {
                Logger2.info("VoiceCardCreateActivity.onRecordStart():${path}")
            }
        }).also {
            val res = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            if (res == PackageManager.PERMISSION_GRANTED) {
                try {
                    it.open()
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("录制声卡错误", e))
                    ToastUtil.show("录音功能不能正确启动，请退出重试")
                }
            }
        }
    }

    /**
     * Only index 0 has an action here: it stops the background playback. Other indices are ignored
     * by this listener.
     */
    private val selectDialog by lazy {
        SelectScriptDialog(this, object : SelectionListener {
            override fun onSelected(index: Int) {
                when(index) {
                    0 -> {
                        script_background.stopPlayback()
                    }
                }
            }
        })
    }

    /**
     * The thread is started as it is created. playVoiceAsync and MainThreadExecutor post their
     * work to it, and onDestroy quits it.
     */
    private val workerThread by lazy { HandlerThread("VoiceCardCreateActivity").apply { start() } }

    private val workerHandler by lazy { Handler(workerThread.looper) }
    private var videoEditor: FastVideoEditor? = null

    /**
     * The synthetic voice_back is null when the layout lacks that view. When the view exists, the
     * back key does whatever its click does, and with canCancel true the listener from onCreate
     * finishes the activity.
     */
    override fun onBackPressed() {
        if (voice_back == null) {
            super.onBackPressed()
        } else {
            voice_back.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means the base class restores no saved state,
        // so the flow starts on page 0 even after recreation.
        super.onCreate(null)
        // The SDK log and the editor context start before any FastVideoEditor exists; onDestroy
        // closes them after the editor is released.
        VideoManager.startSDKLog()
        FastVideoEditor.initContext(this, null)
        setContentView(R.layout.activity_voice)

        parseIntent()
        if (canCancel) {
            voice_back.visibility = View.VISIBLE
            voice_back.setOnClickListener {
                finish()
            }
        } else {
            voice_back.visibility = View.INVISIBLE
        }

        prepareAvatarWithSVGA()
        // Page 2 swaps the scenario text for the animated avatar, and every other page swaps back
        // and stops the avatar.
        voice_navigator.addOnChildChangeListener(object : ListenableViewFlipper.OnChildChangeListener {
            override fun onChildChanged(index: Int) {
                when(index) {
                    2 -> {
                        voice_scenario.visibility = View.GONE
                        voice_avatar.visibility = View.VISIBLE
                        voice_avatar.startAvatar()
                    }
                    else -> {
                        voice_scenario.visibility = View.VISIBLE
                        voice_avatar.visibility = View.GONE
                        voice_avatar.stopAvatar()
                    }
                }
                // Leaving the preview puts the volume pair back to its default. The volume
                // observer below then passes that pair to the editor.
                if (index != 2) {
                    scriptModel.volume.value = scriptModel.DEFAULT_VOLUME
                }
            }
        })
        voice_record_btn.setOnClickListener(RecordButtonClickListener(this))
        voice_select_btn.setOnClickListener {
            selectDialog.show()
        }
        voice_random_btn.setOnClickListener {
            scriptModel.script()
        }
        // The 6 and 15 match the minimum length enforced in tryDisplayPreview and the cap enforced
        // in updateRecordingProgress.
        voice_recording_btn.setupProgressbarInTime(6f, 15f)
        voice_recording_btn.setOnClickListener {
            // Stopping leads to onRecordStop, which stores the take and moves on to the preview
            // step.
            recorder.stop()
        }
        voice_back_record.setOnClickListener(GiveUpClickListener(this))
        // The qualified name picks the package-level BackgroundClickListener that takes the
        // activity, not the no-argument inner class of the same name declared below.
        voice_change_background.setOnClickListener(com.galleza.soulmatch.voice.BackgroundClickListener(this))
        val adjustVolumeDialog = AdjustVolumeDialog(this)
        // The pair's first value is the recording's volume and the second is the accompany's. Null
        // pairs are ignored.
        scriptModel.volume.observe(this, Observer { pair ->
            pair?.let {
                resetEditorVolume(it.first, it.second)
            }
        })
        voice_change_volume.setOnClickListener(AdjustVolumeClickListener(adjustVolumeDialog))
        voice_publish.setOnClickListener(PublishClickListener(this))
        // Requests the first script; it is shown through onScriptArrival.
        scriptModel.script()
    }

    private fun parseIntent() {
        // A missing extra defaults to true; Builder.start always writes it.
        canCancel = intent.getBooleanExtra("can_cancel", true)
    }

    /**
     * The teardown order matters. Pending worker messages are removed before quitSafely, so queued
     * playVoice calls do not run after the editor is released. closeContext and stopSDKLog come
     * last, after stopVoice(true) has released the editor.
     */
    override fun onDestroy() {
        Logger2.info("VoiceCardCreateActivity.onDestroy")
        super.onDestroy()
        if (selectDialog.isAdded) {
            selectDialog.dismissAllowingStateLoss()
        }
        // The callback captures this activity's recording button, so it is cleared here.
        LinkAlertManager.inviteCallback = null
        stopVoice(true)
        script_background.stopPlayback()
        recorder.close()
        voice_avatar.resetAvatar()
        workerHandler.removeCallbacksAndMessages(null)
        workerThread.quitSafely()
        FastVideoEditor.closeContext()
        VideoManager.stopSDKLog()
    }

    private var canCancel: Boolean = true
    private var resumed = false
    // set when a recording stops while paused, so the preview is shown on resume
    private var pendingPreview = false

    override fun onPause() {
        super.onPause()
        // This is cleared before the page-1 branch stops the recorder, so that stop defers the
        // preview through pendingPreview.
        resumed = false
        when (voice_navigator.displayedChild) {
            0 -> {
                script_background.stopPlayback()
            }
            // The recorder is also closed to free the microphone; startRecorder reopens it because
            // it checks isOpened.
            1 -> {
                recorder.stop()
                recorder.close()
            }
            2 -> {
                script_background.stopPlayback()
                videoEditor?.stop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Page 0 replays the background with its accompany. Page 2 replays the background without
        // audio and resumes the editor, which already mixes the accompany.
        when(voice_navigator.displayedChild) {
            0 -> {
                scriptModel.data.value?.let {
                    playWithScript(it)
                }
            }
            1 -> {
                if (pendingPreview) {
                    tryDisplayPreview()
                }
                // The flag is cleared whether or not a preview was pending, so it fires at most
                // once per stop.
                pendingPreview = false
            }
            2 -> {
                scriptModel.data.value?.let {
                    playWithScript(it, false, false)
                }
                videoEditor?.playAudio()
            }
        }
    }

    /**
     * Runs on the worker thread through playVoiceAsync. A blank path returns before the editor is
     * touched. The editor is created once and reused, but the audio timeline is rebuilt on every
     * call from the cover image path and the single record file.
     */
    private fun playVoice(record: String, accompany: String) {
        Logger2.info("VoiceCardCreateActivity.playVoice, record=${record}, accompany=${accompany}")
        if (record.isBlank()) {
            return
        }
        // With no volume set yet, both tracks play at full level (1f, 1f).
        val volume = scriptModel.volume.value ?: (1f to 1f)

        if (videoEditor == null) {
            videoEditor = FastVideoEditor(this)
        }
        val path = FileUtils.INSTANCE.getFilesFile(this, "fake_video_cover.png").absolutePath
        videoEditor?.createAudioTimeline(voice_surface, path, arrayOf(record))
        videoEditor?.setAudioVolume(volume.first)
        try {
            // A failure to add the accompany is reported, and the record still plays, without the
            // BGM.
            videoEditor?.addBGM(accompany, 0)
            videoEditor?.setBGVolume(volume.second)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("合入BGM错误", e))
        }
        videoEditor?.setPlayBackListener(object : FastVideoEditor.PlayBackListener {
            // Restarting from position 0 when playback finishes makes the preview loop.
            override fun onPlayBackFinished() {
                Logger2.info("VoiceCardCreateActivity.onPlayBackFinished()")
                editor?.playAudio(0)
            }

            override fun onPlayBackProcess(timestamp: Long) {
                // The timestamp is divided by 1_000_000 for the log, so a value of 1_500_000 would
                // read as 1.5. Only values at or below zero are logged.
                if (timestamp <= 0) {
                    Logger2.info("VoiceCardCreateActivity.onPlayBackProcess():${timestamp / 1000_000f}")
                }
            }

        })
        videoEditor?.playAudio()
    }

    /**
     * Wraps the pair in an Observable and moves it onto a scheduler that posts to workerHandler,
     * so every editor call made in playVoice happens on the worker thread. Errors go to the
     * DefaultSubscriber with the paths in its message.
     */
    fun playVoiceAsync(record: String, accompany: String) {
        Logger2.info("VoiceCardCreateActivity.playVoiceAsync, record=${record}, accompany=${accompany}")
        Observable.just(record to accompany)
            .observeOn(Schedulers.from(Executor { command ->
                workerHandler.post(command)
            }))
            .doOnNext(Action1 {
                playVoice(it.first, it.second)
            })
            .subscribe(DefaultSubscriber("VoiceCardCreateActivity.playVoiceAsync() error.$record, $accompany"))
    }

    // story: stop the current background before playing it again
    // voice: play the script's accompany along with the background
    fun playWithScript(script: Script?, story: Boolean = false, voice: Boolean = true) {
        // A null script returns only after the optional stop, so playWithScript(null, true) still
        // stops the background.
        Logger2.info("VoiceCardCreateActivity.playWithScript():restart=$story, script=$script")
        if (story) {
            script_background.stopPlayback()
        }
        if (script == null) {
            return
        }
        val background = script.getBackground() ?: return
        // The downloaded copy from onScriptArrival is preferred over the accompany URL. With voice
        // false the background plays without audio.
        var audio = if (voice) script.local ?: script.accompany else ""
        // For type 1 the background url goes in the third argument and the first is empty. Type 2
        // passes the url first and the cover third. Any other type leaves the view unchanged.
        when (background.type) {
            1 -> {
                script_background.updateContent("", audio, background.url)
            }
            2 -> {
                script_background.updateContent(background.url, audio, background.cover)
            }
        }
    }

    /**
     * A null script changes nothing. Otherwise the scenario text is shown, playback starts with
     * the accompany URL, and a download begins in the background.
     */
    private fun onScriptArrival(script: Script?) {
        Logger2.info("VoiceCardCreateActivity.onScriptArrival():script=$script")
        if (script == null) {
            return
        }
        voice_scenario.text = script.scenario
        playWithScript(script)
        AndroidSchedulers.mainThread().createWorker().schedule { }
        // The accompany is downloaded into a directory named after the script id.
        // compileVoiceWithAccompany downloads into the same directory.
        val dirPath = FileUtils.INSTANCE.getFilesFile(this, script.id.toString()).absolutePath
        DownloadNetUtil.download(dirPath, url = script.accompany)
            .observeOn(Schedulers.io())
            .doOnNext(Action1<String> { local ->
                script.local = local
            })
            .subscribe(DefaultSubscriber("Download accompany error.${script.accompany}"))
        // The track reads backgrounds[0] directly, unlike the other tracks, which go through
        // scriptModel.background().
        VoiceCardTrackSender.send(
            ScriptPresentTrack(
                UserManager.ins().uid, script.id.toString(),
                script.backgrounds[0].id.toString()
            )
        )
    }

    /**
     * With no editor yet, nothing happens. playVoice reads the current volume pair when it builds
     * the editor, so the value is not lost.
     */
    private fun resetEditorVolume(record: Float, accompany: Float) {
        Logger2.info("VoiceCardCreateActivity.resetEditorVolume():$record, $accompany")
        videoEditor?.let {
            it.setAudioVolume(record)
            it.setBGVolume(accompany)
        }
    }

    private fun updateRecordingProgress(duration: Float) {
        voice_recording_duration_max.text = "15.0"
        // The shown value is capped at 15. For example, 15.34 prints as "15.0" (with the default
        // locale's decimal mark), and 7.26 prints as "7.3".
        voice_recording_duration.text = String.format(Locale.getDefault(), "%.1f", min(duration, 15f))
        voice_recording_btn.setProgressInTime(duration)
        if (duration >= 15f) {
            recorder.stop()
        }
    }

    /**
     * Returns silently unless LinkAlertManager.ensureIdle() allows recording. The invite callback
     * clicks the recording button, which stops the take.
     */
    fun startRecorder() {
        if (!LinkAlertManager.ensureIdle()) {
            return
        }
        LinkAlertManager.inviteCallback = {
            voice_recording_btn.performClick()
        }

        val background = scriptModel.data.value
        // story is true, so the background is stopped and restarted; voice is false, so it plays
        // without the accompany while recording.
        playWithScript(background, true, false)
        updateRecordingProgress(0f)
        // The current time in the file name gives each take its own .wav file in the cache
        // directory.
        val record = FileUtils.INSTANCE.getCacheFile(this, "voice_${System.currentTimeMillis()}.wav", true).absolutePath
        if (!recorder.isOpened) {
            recorder.open()
        }
        recorder.start(record)
        // Moves from page 0 to the recording page (1).
        voice_navigator.showNext()

        VoiceCardTrackSender.send(
            RecordClickTrack(
                UserManager.ins().uid, scriptModel.id().toString(),
                "${scriptModel.background()?.id ?: 0}"
            )
        )
    }

    /**
     * Does nothing without a current script, and page 1 then stays shown. The take must pass two
     * checks: the recorder-reported duration must be at least 6 seconds, and the file's own length
     * at least 6000 ms. For example, a reported 6.2 seconds with a 5800 ms file is rejected.
     */
    private fun tryDisplayPreview() {
        val debug = "VoiceCardCreateActivity.tryDisplayPreview():${recordModel.duration()}. ${recordModel.path()}"
        Logger2.info(debug)
        scriptModel.data.value?.let { script ->
            val duration = recordModel.duration()
            if (duration >= 6f) {
                val record = recordModel.path()
                // duration of the recorded file in milliseconds
                val realDuration = VideoEffect.getVideoDuration(record).toInt()
                Logger2.info("VoiceCardCreateActivity.tryDisplayPreview():real = ${realDuration}")
                // On success the mixed preview starts on the worker thread and the flipper moves
                // to page 2. On rejection a toast is shown, the take is dropped, and the flipper
                // goes back to page 0.
                if (realDuration >= 6000f) {
                    playVoiceAsync(record, script.local ?: script.accompany)
                    voice_navigator.showNext()
                } else {
                    ToastUtil.show("录音不能低于6.0秒哦")
                    recordModel.resetUserData()
                    voice_navigator.showPrevious()
                }
            } else {
                ToastUtil.show("录音不能低于6.0秒哦")
                recordModel.resetUserData()
                voice_navigator.showPrevious()
            }
            // The background restarts in either case. The accompany plays with it only on page 0,
            // because on page 2 the editor already plays it.
            playWithScript(script, true, (voice_navigator.displayedChild < 2))
        }
    }

    /**
     * Snapshots the script id, background id (0 when absent), take path, duration and accompany
     * into one VoiceCard. The card is then compiled and uploaded, and each status change is posted
     * to recordModel.publish.
     */
    fun uploadVoiceWithAccompany() {
        Logger2.info("VoiceCardCreateActivity.uploadVoiceWithAccompany")
        val id = scriptModel.id()
        val record = recordModel.path()
        val backId = scriptModel.background()?.id ?: 0
        val duration = recordModel.duration()
        val acc = scriptModel.accompany()
        AndroidSchedulers.mainThread().createWorker().schedule { }
        val status = RecordViewModel.Status.PROCESS.apply {
            arg1 = 0
            arg2 = 0
        }
        val card = VoiceCard(id, backId, acc, record, duration, RecordViewModel.Status.START, 0)

        // set at once (main thread): a posted START could be read after the worker made the shared card PROCESS
        recordModel.publish.value = card
        // The chain is compile, then upload through VoiceUploadSubscription. Errors anywhere mark
        // the card FAILED. The subscription is handed to recordModel.watch.
        val subscribe = compileVoiceWithAccompany(card)
            .concatMap(VoiceUploadSubscription(this, card))
            .doOnError(Action1 {
                Logger2.info("VoiceCardCreateActivity.onError():${it.message}")
                card.status = RecordViewModel.Status.FAILED
                recordModel.publish.postValue(card)
            })
            .doOnNext(Action1 {
                Logger2.info("VoiceCardCreateActivity.done!")
                it?.let { upload ->
                    if (upload.isSuccess) {
                        val track = UploadVoiceTrack(
                            UserManager.ins().uid, scriptModel.id().toString(),
                            "${scriptModel.background()?.id ?: 0}",
                            upload.urlOrEmpty
                        )
                        VoiceCardTrackSender.send(track)

                        card.voice = upload.urlOrEmpty
                        recordModel.publish.postValue(card)
                        recordModel.create(card)
                    } else {
                        ToastUtil.show("网络不稳定，请重试")
                        card.status = RecordViewModel.Status.FAILED
                        recordModel.publish.postValue(card)
                    }
                }
            })
            .subscribe(DefaultSubscriber("Publish voice card error."))
        recordModel.watch(subscribe)
    }

    /**
     * A single lazy instance, so the removeObserver call in compileVoiceWithAccompany really
     * removes the earlier registration. Only success and failure states send tracks; null values
     * and other states are ignored.
     */
    private val downloadObserver by lazy {
        Observer<DownloadNetUtil.Result> {
            if (it == null) {
                return@Observer
            }
            if (it.isSuccess()) {
                Logger2.info("VoiceCardCreateActivity.download ${it.url} success")
                val track = DownloadAccompanyTrack(
                    UserManager.ins().uid, scriptModel.id().toString(),
                    "${scriptModel.background()?.id ?: 0}"
                )
                VoiceCardTrackSender.send(track)
            } else if (it.isFailed()) {
                Logger2.info("VoiceCardCreateActivity.download ${it.url} error.${it.error}")
                val track = VoiceCreateErrorTrack(
                    UserManager.ins().uid, scriptModel.id().toString(),
                    "${scriptModel.background()?.id ?: 0}",
                    "[DOWNLOAD]${it.error}"
                )
                VoiceCardTrackSender.send(track)
            }
        }
    }

    /**
     * Emits the path of the file to upload. Without an editor (no preview was ever played), the
     * raw .wav path is passed through unchanged.
     */
    private fun compileVoiceWithAccompany(card: VoiceCard) : Observable<String> {
        Logger2.info("VoiceCardCreateActivity.compileVoiceWithAccompany")
        val wav = card.voice
        return if (videoEditor != null) {
            // Both names come from the .wav path, for example voice_1.wav gives voice_1.mp4 and
            // voice_1.mp3. replace acts on every ".wav" in the path.
            val mp4 = wav.replace(".wav", ".mp4")
            val mp3 = wav.replace(".wav", ".mp3")
            val dir = FileUtils.INSTANCE.getFilesFile(this, scriptModel.id().toString())
            // Removing before observing keeps one registration across repeated publishes. The
            // observer is removed again once the download completes.
            DownloadNetUtil.progressData.removeObserver(downloadObserver)
            DownloadNetUtil.progressData.observe(this, downloadObserver)
            AndroidSchedulers.mainThread().createWorker().schedule { }
            DownloadNetUtil.download(dir.absolutePath, url = card.accompany)
                .doOnCompleted(Action0 {
                    Logger2.info("VoiceCardCreateActivity.downloadAccompany.doOnCompleted()")
                    DownloadNetUtil.progressData.removeObserver(downloadObserver)
                })
                .concatMap(AccompanyDownloadFunc(card, "publish", mp3, mp4))
                .doOnNext(Action1<String> {
                    // Only the .mp3 path moves on to the upload, so the .mp4 output of the compile
                    // is deleted here.
                    File(mp4).delete()
                })
        } else {
            Observable.just(wav)
        }
    }

    /**
     * The avatar stays hidden until page 2. The current user's profile fills its portrait, nick,
     * birth, gender and location whenever the LiveData changes.
     */
    private fun prepareAvatarWithSVGA() {
        voice_avatar.visibility = View.GONE
        UserLiveDataHelper.observe(
            UserModelRepositoryGlue.getUserLiveData(UserManager.ins().uid),
            this,
            Observer<UserModelWrapper> { wrapper ->
                wrapper?.user?.let { user ->
                    voice_avatar.setAvatar(user.portrait, user.gender)
                    voice_avatar.setInfo(user.nick, user.birth, user.gender)
                    voice_avatar.setLocation(user.location)
                }
            })
        SVGAParser(applicationContext).decodeFromAssets("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger2.info("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga done!")
                voice_avatar.setWaveSvga(videoItem)
                // If page 2 started the avatar before the parse finished, it is restarted so the
                // new wave animation is used. A parse error is only logged.
                if (voice_avatar.playing) {
                    voice_avatar.startAvatar()
                }
            }

            override fun onError() {
                Logger2.info("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga error!")
            }
        })
    }

    /** Back to the script page: the editor stops and the recording is dropped. */
    private fun resetToStart() {
        stopVoice()
        recordModel.resetUserData()
        voice_navigator.displayedChild = 0
    }

    /**
     * Calls shouldLoad for the current user and ignores its result. Nothing happens when
     * cardStrategy is null.
     */
    fun saveUserCard() {
        UserModelRepository.get().cardStrategy?.shouldLoad(UserManager.ins().uid)
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. The negative button only closes the
     * dialog and keeps the take.
     */
    fun showGiveUpDialog() {
        val builder = IkAlertDialog.Builder(this@VoiceCardCreateActivity)
        builder.setCancelable(false)
        builder.setMessage("是否放弃当前作品?")
        builder.setNegativeButton(resources.getString(R.string.cancel), null)
        // Does the same as resetToStart, and also restarts the background with its accompany on
        // page 0.
        builder.setPositiveButton(resources.getString(R.string.give_up), DialogInterface.OnClickListener { dialog, _ ->
            stopVoice()
            recordModel.resetUserData()
            voice_navigator.displayedChild = 0
            DialogHelper.dismiss(dialog as Dialog)
            playWithScript(scriptModel.data.value, true)
        })
        builder.show()
    }

    /** Before publishing: the preview stops, so the editor is free to compile. */
    fun resetState() = stopVoice()

    /**
     * Without releaseMedia the editor is only stopped and is kept for the next preview or compile.
     * Only onDestroy passes true.
     */
    private fun stopVoice(releaseMedia: Boolean = false) {
        Logger2.info("VoiceCardCreateActivity.stopVoice")
        videoEditor?.stop()
        if (releaseMedia) {
            videoEditor?.release()
        }
    }

    /**
     * Request code 1 is the one RecordClickListener uses. The first RECORD_AUDIO entry decides:
     * granted starts recording, denied shows a toast, and both return without calling super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            1 -> {
                for((index, p) in permissions.withIndex()) {
                    if (p == Manifest.permission.RECORD_AUDIO) {
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            ToastUtil.show(getString(R.string.please_open_voice_require_permission))
                        } else {
                            startRecorder()
                        }
                        return
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Read-only access to the editor, used by the playback listener and by AccompanyDownloadFunc.
     */
    val editor: FastVideoEditor?
        get() = videoEditor

    /**
     * canCancel defaults to true. start() writes it as the "can_cancel" extra, which parseIntent
     * reads.
     */
    class Builder(private val context: Context) {
        private var canCancel = true
        fun start() {
            val intent = Intent(context, VoiceCardCreateActivity::class.java)
            intent.putExtra("can_cancel", canCancel)
            context.startActivity(intent)
        }

        constructor(context: Context, canCancel: Boolean) : this(context) {
            this.canCancel = canCancel
        }
    }

    /**
     * Ignores fast repeat clicks. The work runs in a main-thread coroutine: page 0 finishes the
     * activity, page 2 clicks the give-up button, and page 1 does nothing.
     */
    inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                val navigator = findViewById<ListenableViewFlipper>(R.id.voice_navigator)
                when (navigator.displayedChild) {
                    0 -> finish()
                    2 -> findViewById<LinearLayout>(R.id.voice_back_record).performClick()
                }
            }
            job.attachToView(v)
        }
    }

    /**
     * Stops the background first, then shows the script dialog unless it is already showing.
     */
    inner class BackgroundClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                findViewById<ScriptBackgroundView>(R.id.script_background).stopPlayback()

                if (!selectDialog.isDialogShowing()) {
                    selectDialog.show()
                }
            }
            job.attachToView(v)
        }
    }

    /**
     * Returns to page 0 with the take dropped, stops the background, asks for another script and
     * sends a ScriptChangeTrack.
     */
    inner class RefreshClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                resetToStart()
                findViewById<ScriptBackgroundView>(R.id.script_background).stopPlayback()
                // The track that follows reads the id and background from scriptModel right after
                // this request.
                scriptModel.script()

                val background = scriptModel.background()
                VoiceCardTrackSender.send(ScriptChangeTrack(UserManager.ins().uid, scriptModel.id().toString(), (background?.id ?: 0).toString()))
            }
            job.attachToView(v)
        }
    }

    /**
     * Does nothing without a current script. A missing RECORD_AUDIO grant leads to a request with
     * code 1, and onRequestPermissionsResult then starts the recording.
     */
    inner class RecordClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                scriptModel.data.value?.also {
                    if (ContextCompat.checkSelfPermission(this@VoiceCardCreateActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@VoiceCardCreateActivity, arrayOf<String>(Manifest.permission.RECORD_AUDIO), 1)
                    } else {
                        startRecorder()
                    }
                }
            }
            job.attachToView(v)
        }
    }

    /**
     * Clears the invite callback, then stops the recorder. onRecordStop then stores the take and
     * moves on to the preview step.
     */
    inner class ResetClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.inviteCallback = null
                recorder.stop()
            }
            job.attachToView(v)
        }
    }

    /**
     * Stops NetworkService unless the app is in the background. The shared instance can be reused
     * as an Rx action.
     */
    class NetworkStopAction : Action0 {
        override fun call() {
            if (!AppStateComponent.isInBackground()) {
                NetworkService.stop()
            }
        }

        companion object {
            val instance = NetworkStopAction()
        }
    }

    /**
     * Behaves the same as NetworkStopAction, with its own shared instance.
     */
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

    /**
     * Pauses NetworkService rather than stopping it, again only while the app is not in the
     * background.
     */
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

    /**
     * Logs the emitted value and deletes the file at the path given when the action was built,
     * whatever the value is.
     */
    class AccompanyCacheAction(private val path: String): Action1<String> {
        override fun call(t: String?) {
            Logger2.log("VoiceCardCreateActivity.downloadAccompany.doOnNext():$t")
            FileUtils.INSTANCE.deleteFile(path)
        }
    }

    /**
     * Stores the emitted local path on the script, as the download step in onScriptArrival does.
     */
    class ScriptLocalSetter(private val script: Script): Action1<String> {
        override fun call(t: String?) {
            Logger2.log("VoiceCardCreateActivity.downloadAccompany():$t")
            script.local = t
        }
    }

    /**
     * Posts each command to workerHandler, so work scheduled through it runs on the worker
     * HandlerThread, the same thread that playVoice uses.
     */
    inner class MainThreadExecutor : Executor {
        override fun execute(command: Runnable) {
            workerHandler.post(command)
        }
    }

    /**
     * Receives the downloaded accompany path. audio is the compile's .mp3 target and output its
     * .mp4 target; tag appears only in the failure log.
     */
    inner class AccompanyDownloadFunc(private val card: VoiceCard, private val tag: String, private val audio: String, private val output: String): Func1<String, Observable<String>> {
        override fun call(t: String?): Observable<String> {
            Logger2.log("VoiceCardCreateActivity.downloadAccompany():$t")
            // A blank path marks the card FAILED. Returning an empty Observable ends the chain
            // without reaching the upload step.
            if (t.isNullOrBlank()) {
                this.card.status = RecordViewModel.Status.FAILED
                recordModel.publish.postValue(this.card)
                return Observable.empty()
            }

            // The BGM is swapped for the downloaded file only when its volume is above 0. With the
            // accompany muted to 0, the editor's current BGM is left as it is.
            val hasAccompany = (editor?.bgVolume ?: 0F) > 0F
            Logger2.log("VoiceCardCreateActivity.setAccompany():$hasAccompany")
            if (hasAccompany) {
                editor?.removeBGM()
                editor?.addBGM(t, 0)
            }

            // The compile is subscribed on the worker thread through MainThreadExecutor, the same
            // thread that set up the editor.
            return Observable.create(AudioCompileOnSubscribe()).subscribeOn(Schedulers.from(MainThreadExecutor()))
        }

        /**
         * Sets the listener before starting the compile, so no callback is missed. Results then
         * reach the subscriber only through that listener.
         */
        inner class AudioCompileOnSubscribe: Observable.OnSubscribe<String> {
            override fun call(sub: Subscriber<in String>) {
                editor?.setCompileProgressListener(CompileProgressListener(sub))
                editor?.complieAudioTimeline(output, audio)
            }

            /**
             * Failure emits "" and completes, so the next step receives an empty path. Finish
             * emits the .mp3 path.
             */
            inner class CompileProgressListener(val subscriber: Subscriber<in String>): FastVideoEditor.CompileListener {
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

                /**
                 * A progress of 0 or less calls onStart. arg1 is set on the shared PROCESS value,
                 * so any holder of it sees the latest progress when the card is posted.
                 */
                override fun onCompileProgress(progress: Int) {
                    if (progress <= 0) {
                        subscriber.onStart()
                    }
                    card.status = RecordViewModel.Status.PROCESS.apply { arg1 = progress }
                    recordModel.publish.postValue(card)
                }
            }
        }
    }
}
