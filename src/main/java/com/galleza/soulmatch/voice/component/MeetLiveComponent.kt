/*
 * Sets up the video engine and keeps an app-wide record of whether a headset is connected. On init
 * it loads the engine's native libraries and hands the engine the application context.
 * initResources then copies bundled assets into app storage, starts listening for wired and
 * Bluetooth headset broadcasts, and starts the device adaptation cache. Headset state lives in the
 * companion object, so it is shared by every instance and read through isHeadsetConnected and the
 * getHeadsetStatus LiveData. Both the receiver and the initial probe set one of two atomic flags
 * and then push their OR into the LiveData.
 */
package com.galleza.soulmatch.voice.component

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import app.component.BaseComponent
import app.global.ToastUtil
import app.cache.FileUtils
import app.recycler.ComponentCenter
import com.quavatro.meelivevideo.VideoEngine
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback
import com.quavatro.meelivevideo.utilities.SDKToolkit
import androidx.lifecycle.MutableLiveData
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

class MeetLiveComponent : BaseComponent() {

    companion object {

        /**
         * These two flags are declared before headsetStatus, so they are initialised first and its
         * starting value is false until registerHeadsetReceiver probes the devices.
         */
        private val wiredHeadsetConnected = AtomicBoolean(false)
        private val bluetoothConnected = AtomicBoolean(false)
        private val headsetStatus = MutableLiveData(isHeadsetConnected())

        fun isHeadsetConnected() = wiredHeadsetConnected.get() || bluetoothConnected.get()

        /**
         * Returns the mutable instance itself, so callers can also write to it.
         */
        fun getHeadsetStatus(): MutableLiveData<Boolean> = headsetStatus
    }

    override fun init(application: Application) {
        super.init(application)
        VideoEngine.loadLibraries()
        SDKToolkit.setApplicationContext(application)
    }

    private val headsetReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            ComponentCenter.logInfo("MeetLiveComponent.onReceive():$intent")
            if (intent == null) {
                return
            }
            when (intent.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    // A state of 1 counts as plugged in, and a missing extra defaults to 0,
                    // meaning unplugged. The name and microphone extras are only logged.
                    val state = intent.getIntExtra("state", 0)
                    val name = intent.getStringExtra("name") ?: "Unknown"
                    val microphone = intent.getIntExtra("microphone", 0)
                    ComponentCenter.logInfo("MeetLiveComponent.onWiredReceive():$state")
                    ComponentCenter.logInfo("MeetLiveComponent.onWiredReceive():$name")
                    ComponentCenter.logInfo("MeetLiveComponent.onWiredReceive():$microphone")

                    wiredHeadsetConnected.set(state == 1)

                    // setValue is allowed only on the main thread, which is where a receiver
                    // registered without a handler runs.
                    headsetStatus.setValue(isHeadsetConnected())
                }

                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // The intent's extras are not read. The adapter is asked for the current
                    // headset profile state instead, and only STATE_CONNECTED sets the flag.
                    val connectionState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
                    ComponentCenter.logInfo("MeetLiveComponent.onWirelessReceive():$connectionState")
                    bluetoothConnected.set(BluetoothProfile.STATE_CONNECTED == connectionState)

                    headsetStatus.setValue(isHeadsetConnected())
                }
            }
        }
    }

    override fun initResources(application: Application) {
        // Each asset is copied on its own. A failure logs, shows a toast asking for storage
        // permission and moves on to the next name.
        listOf("fake_video_cover.png", "337-20-5f7800ed34db571f97709eb112d3c79b.lic")
                .forEach {
                    try {
                        copyAssetToFile(application, it)
                    } catch (ex: Exception) {
                        ComponentCenter.logError("MeetLiveComponent.releaseResource():error=" + ex.message)
                        ToastUtil.show("请打开存储读写权限")
                    }
                }

        registerHeadsetReceiver(application)

        // The adaptation cache callbacks only log the outcome, and nothing here waits on them.
        AdaptConfigMgr.getInstance()
                .setContext(application)
                .initCache(object : AdaptReqCallback {
                    override fun onAdaptReqSuccess(code: Int, info: String) {
                        ComponentCenter.logInfo("AdaptConfigMgr.onAdaptReqSuccess():$code, $info")
                    }

                    override fun onAdaptReqFailure(code: Int, info: String) {
                        ComponentCenter.logInfo("AdaptConfigMgr.onAdaptReqFailure():$code, $info")
                    }
                })
    }

    private fun registerHeadsetReceiver(application: Application) {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        }
        application.registerReceiver(headsetReceiver, filter)

        // The adapter is null on devices without Bluetooth, and in that case the Bluetooth flag
        // keeps its current value.
        BluetoothAdapter.getDefaultAdapter()?.apply {
            val connectionState = getProfileConnectionState(BluetoothProfile.HEADSET)
            ComponentCenter.logInfo("MeetLiveComponent.onWirelessReceive():$connectionState")
            bluetoothConnected.set(BluetoothProfile.STATE_CONNECTED == connectionState)
        }

        // Current state is read directly because the receiver only reacts to broadcasts. Without
        // this probe, a headset that is already connected would not show in headsetStatus until a
        // broadcast arrives.
        val manager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ComponentCenter.logInfo("MeetLiveComponent.onWiredReceive():" + if (manager.isWiredHeadsetOn) 1 else 0)
        wiredHeadsetConnected.set(manager.isWiredHeadsetOn)
        headsetStatus.setValue(isHeadsetConnected())
    }

    private fun copyAssetToFile(application: Application, filename: String) {
        val file = FileUtils.INSTANCE.getFilesFile(application, filename)
        // An existing file is reused as is, so a successful copy runs at most once per file name.
        if (file.exists()) return

        val assetManager = application.resources.assets
        // The asset is opened before the try, so if opening fails no file is created and the
        // exception goes straight to the caller.
        val input = assetManager.open(filename)
        var output: FileOutputStream? = null
        try {
            output = FileOutputStream(file)
            FileUtils.INSTANCE.copyStream(input, output)
        } catch (ex: Exception) {
            // A partial file would be kept forever by the exists() check above.
            output?.close()
            // Nulling the stream keeps the finally block from closing it a second time.
            output = null
            file.delete()
            throw ex
        } finally {
            input.close()
            output?.close()
        }
    }
}
