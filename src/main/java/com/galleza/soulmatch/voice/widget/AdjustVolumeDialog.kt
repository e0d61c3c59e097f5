/*
 * Bottom dialog with two seek bars that set the voice and music levels shared through the
 * activity's ScriptViewModel. onStart copies the stored pair into the bars as percentages. Any
 * progress change, from the user or from that copy, calls postVolume. postVolume writes both bars
 * back as fractions, but only while the dialog is showing.
 */
package com.galleza.soulmatch.voice.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import arch.viewmodel.SharedViewModels
import app.log.Logger
import com.galleza.localmeet.R
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.voice.model.ScriptViewModel

@SuppressLint("ValidFragment")
class AdjustVolumeDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {
    /**
     * Created on first use, so the activity-scoped ViewModel is fetched only when the dialog first
     * needs it, and the dialog uses the same instance as the rest of the activity.
     */
    private val scriptLazy = lazy { SharedViewModels.factory.createForActivity(activity).get(ScriptViewModel::class.java) }
    private lateinit var voiceSeekBar: SeekBar
    private lateinit var musicSeekBar: SeekBar

    val script: ScriptViewModel
        get() = scriptLazy.value

    /**
     * Only logs, but registering it still makes the panel clickable, so the panel takes taps that
     * land on it.
     */
    object PanelClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            Logger.info("VoiceCardCreateActivity.onPanelClick()")
        }
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_adjust_volume, parent)
        parent.findViewById<View>(R.id.volume_adjust_panel).setOnClickListener(PanelClickListener)
        voiceSeekBar = parent.findViewById(R.id.seekbar_volume_voice)
        voiceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.info("VoiceCardCreateActivity.onVoiceVolumeChange():$progress")
                postVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.info("VoiceCardCreateActivity.onVoiceVolumeStart():${seekBar?.progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.info("VoiceCardCreateActivity.onVoiceVolumeStop():${seekBar?.progress}")
            }
        })
        musicSeekBar = parent.findViewById(R.id.seekbar_volume_music)
        musicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.info("VoiceCardCreateActivity.onMusicVolumeChange():$progress")
                postVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.info("VoiceCardCreateActivity.onMusicVolumeStart():${seekBar?.progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.info("VoiceCardCreateActivity.onMusicVolumeStop():${seekBar?.progress}")
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Falls back to the default when nothing has been posted; the default of 1f and 0.5f gives
        // progress 100 and 50.
        val volume = script.volume.value ?: script.DEFAULT_VOLUME
        voiceSeekBar.progress = (volume.first * 100).toInt()
        musicSeekBar.progress = (volume.second * 100).toInt()
    }

    private fun postVolume() {
        Logger.info("AdjustVolumeDialog.postVolume():${isDialogShowing()}")
        // Progress set while the dialog is not showing is not posted.
        if (!isDialogShowing()) return
        // Both bars are read each time, so moving one reposts the other unchanged; a progress of
        // 75 becomes 0.75f.
        script.volume.setValue(Pair(voiceSeekBar.progress / 100f, musicSeekBar.progress / 100f))
    }
}
