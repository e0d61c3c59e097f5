/*
 * Shows a system reward in a bottom dialog with two SVGA animations, a background and an open
 * button, and reveals the reward once the server accepts the open request. initContent fills the
 * texts from the reward bean, wires the close and open clicks, and starts decoding both assets
 * asynchronously. Tapping open loops the open animation and sends the redpack request at the same
 * time. reqBack records the outcome in rewardSuccess and resultReady, and the animation's onRepeat
 * reads those flags to stop the loop and, on success, play a background segment before the reward
 * texts appear. Views are fetched through a cache that onDestroyView clears.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.util.reqSupervisorScope
import com.cynorex.network.suspendApi
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.utils.SVGARange
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.http.api.OpenRedPackParam
import app.http.api.RedpackApi
import app.cache.attachToView
import app.user.level.SystemRewardBean
import app.log.Logger2
import app.click.ClickGuard
import app.global.ToastUtil

class SystemRewardDialog(activity: FragmentActivity, val reward: SystemRewardBean) :
    BottomBaseDialog(activity) {
    private val svgaParser = SVGAParser(activity)
    /**
     * Only meaningful once resultReady is true; set when the response is non-null with code 0.
     */
    private var rewardSuccess = false
    /**
     * Blocks a second request while one is in flight; cleared in reqBack.
     */
    private var opening = false
    /**
     * Set by reqBack and read at each loop end of the open animation; reset when an open starts so
     * an earlier result cannot stop the new loop at once.
     */
    private var resultReady = false

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.no_anim)
    }

    override fun getGravity(): Int {
        return 1
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun isDismissOnTouchOutside(): Boolean {
        // The dialog can be closed only through the close button.
        return false
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, com.galleza.localmeet.R.layout.dialog_system_reward, parent)
        // Decoding is asynchronous, so the texts below are set before either animation has a video
        // item.
        loadSvgaAssets()

        parent.findViewById<TextView>(R.id.systemRewardTitle).text = reward.title
        parent.findViewById<TextView>(R.id.systemRewardValue).text = reward.value
        parent.findViewById<TextView>(R.id.systemRewardCurrency).text = reward.currencyType
        parent.findViewById<TextView>(R.id.systemRewardTips).text = reward.desc

        parent.findViewById<ImageView>(R.id.close).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.attachToView(it)
        }

        parent.findViewById<SVGAImageView>(R.id.systemRewardBackground).apply {
            // With clearsAfterStop off, the last drawn frame stays visible after playback stops
            // instead of the view going blank.
            loops = 1
            clearsAfterStop = false
        }
        parent.findViewById<SVGAImageView>(R.id.systemRewardOpen).apply {
            // loops is not set here, unlike the background, so stopping this animation depends on
            // the onRepeat callback in open.
            clearsAfterStop = false
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    open()
                }
                job.attachToView(it)
            }
        }
    }

    /**
     * Each asset plays a one-frame range starting at frame 0 as a still image. findCachedView
     * returns null once getView() is null, so a result arriving after the view is gone is skipped.
     * A decode error is only logged and leaves that view empty.
     */
    fun loadSvgaAssets() {
        svgaParser.decodeFromAssets("svga/message_system_reward_background.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger2.log("SystemRewardDialog parse message_system_reward_background.svga done!")
                findCachedView<SVGAImageView>(R.id.systemRewardBackground)?.setVideoItem(videoItem)
                findCachedView<SVGAImageView>(R.id.systemRewardBackground)?.startAnimation(SVGARange(0, 1))
            }

            override fun onError() {
                Logger2.log("SystemRewardDialog parse message_system_reward_background.svga error!")
            }
        })

        svgaParser.decodeFromAssets("svga/message_system_reward_open.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger2.log("SystemRewardDialog parse message_system_reward_open.svga done!")
                findCachedView<SVGAImageView>(R.id.systemRewardOpen)?.setVideoItem(videoItem)
                findCachedView<SVGAImageView>(R.id.systemRewardOpen)?.startAnimation(SVGARange(0, 1))
            }

            override fun onError() {
                Logger2.log("SystemRewardDialog parse message_system_reward_open.svga error!")
            }
        })
    }

    /**
     * The callback is set right after the animation starts, and the request runs alongside it.
     */
    private fun open() {
        if (opening) return
        opening = true
        resultReady = false

        findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.startAnimation()
        findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.setCallback(object : SVGACallback {
            override fun onFinished() = Unit

            override fun onPause() = Unit
            override fun onStep(i: Int, d: Double) = Unit

            // Runs after each loop of the open animation; stops it once the result is in
            override fun onRepeat() {
                // With no result yet, the animation plays another loop. A request finishing
                // partway through the third loop stops playback at the end of that loop.
                if (resultReady) {
                    findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.stopAnimation()
                    findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.stepToFrame(0, false)
                    // On failure the button stays at frame 0 and visible, and since opening was
                    // reset, tapping it sends a new request.
                    if (rewardSuccess) {
                        findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.visibility=View.INVISIBLE
                        revealRewardTexts()
                    }
                }
            }
        })

        reqSupervisorScope(
            RedpackApi::class.java,
            {
                suspendApi { c -> openRedpack(
                    OpenRedPackParam(
                        reward.id
                    ), c)
                }
            },
            fail = { val result = this
                val message = result.message
                ToastUtil.show(if (message.isNullOrBlank()) "\u7ea2\u5305\u8fd8\u6ca1\u5230\u8d26\uff0c\u518d\u8bd5\u4e00\u6b21\u5427" else message)
            },
            reqBack = { openResult ->
                rewardSuccess = openResult != null && openResult.code == 0
                resultReady = true
                opening = false
            }
        )
    }

    /**
     * Plays the background's SVGARange(24, 45) segment and only shows the value, currency and tips
     * views from its onFinished callback.
     */
    private fun revealRewardTexts() {
        val value = parent.findViewById<TextView>(R.id.systemRewardValue)
        val currency = parent.findViewById<TextView>(R.id.systemRewardCurrency)
        val tips = parent.findViewById<TextView>(R.id.systemRewardTips)
        val background = parent.findViewById<SVGAImageView>(R.id.systemRewardBackground)
        background.startAnimation(SVGARange(24, 45))
        background.setCallback(object : SVGACallback {
            override fun onFinished() {
                value.visibility = View.VISIBLE
                currency.visibility = View.VISIBLE
                tips.visibility = View.VISIBLE
            }

            override fun onPause() = Unit
            override fun onStep(i: Int, d: Double) = Unit
            override fun onRepeat() = Unit
        })
    }

    /**
     * Created lazily on first lookup. A failed lookup is stored as null and retried on the next
     * call.
     */
    private var viewCache : HashMap<Int,View?>? = null

    /**
     * The cast to T is unchecked, so a wrong type argument only fails where the caller uses the
     * result.
     */
    fun <T : View?> findCachedView(resId: Int): T? {
        if (viewCache == null){
            viewCache = hashMapOf()
        }
        var view: View? = viewCache?.get(resId)
        if (view == null) {
            val mView = getView()
            if (mView == null) {
                return null
            }
            view = mView.findViewById(resId)
            viewCache?.set(resId, view)
        }
        return view as T?
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from a destroyed hierarchy are not served from the cache later.
        clearViewCache()
    }
}
