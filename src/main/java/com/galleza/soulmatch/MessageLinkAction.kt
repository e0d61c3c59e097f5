/*
 * A bottom sheet that lets the user pick a video call or an audio call. The choice is reported
 * through `action`: 1 for video, 0 for audio. Each button drops rapid repeat taps via
 * `ClickGuard`. Accepted taps launch a main-thread coroutine tied to the tapped view, which
 * dismisses the sheet before invoking the callback. The two tab views only forward to the matching
 * main button's click. The button labels come from `items`, according to each item's type, enable
 * flag and cost.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.http.ApiLinkFinancialItemBean
import com.galleza.soulmatch.view.BottomSheetDialog
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageLinkAction(
    activity: FragmentActivity,
    private val items: List<ApiLinkFinancialItemBean>,
    val action: (type: Int) -> Unit
) : BottomSheetDialog(activity) {

    /**
     * Assigned in `buildContent` before any listener or label code reads it; the tab listener and
     * the items loop rely on this order.
     */
    private lateinit var videoView: TextView
    private lateinit var audioView: TextView

    @SuppressLint("SetTextI18n")
    override fun buildContent(content: FrameLayout) {
        View.inflate(act, com.galleza.localmeet.R.layout.layout_message_link_action, content)
        videoView = content.findViewById<TextView>(com.galleza.localmeet.R.id.action_item_video).apply {
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                // Dismissing first and then calling `action(1)` means the caller runs after the
                // sheet has been asked to close.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                    action(1)
                }
                // `attachToView` links the launched job to the tapped view.
                job.attachToView(view)
            }
        }
        // Delegates to `videoView.performClick()`, so the tab reaches the same listener and the
        // same `ClickGuard` check as the main video button.
        content.findViewById<TextView>(com.galleza.localmeet.R.id.action_item_video_tab).apply {
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    videoView.performClick()
                }
                job.attachToView(view)
            }
        }
        audioView = content.findViewById<TextView>(com.galleza.localmeet.R.id.action_item_audio).apply {
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                    action(0)
                }
                job.attachToView(view)
            }
        }
        content.findViewById<TextView>(com.galleza.localmeet.R.id.action_item_audio_tab).apply {
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    audioView.performClick()
                }
                job.attachToView(view)
            }
        }
        // Items whose type is neither 0 nor 1 are skipped. If two items share a type, the later
        // one's label wins. If `enable` is neither 0 nor 1, the text set by the layout stays as
        // is.
        items.forEach {
            when (it.type) {
                // 0: audio call
                0 -> {
                    // With `enable` 0, the label notes that the other party has turned off
                    // answering. With `enable` 1 and `cost` 5, the text becomes the name followed
                    // by "（5钻石/分钟）". A `cost` of 0 or below shows the free label.
                    if (it.enable == 0) {
                        audioView.text = "${it.name}（对方已关闭接听）"
                    } else if (it.enable == 1 && it.cost > 0) {
                        audioView.text = "${it.name}（${it.cost}钻石/分钟）"
                    } else if (it.enable == 1 && it.cost <= 0) {
                        audioView.text = "${it.name}（免费）"
                    }
                }
                // 1: video call
                1 -> {
                    if (it.enable == 0) {
                        videoView.text = "${it.name}（对方已关闭接听）"
                    } else if (it.enable == 1 && it.cost > 0) {
                        videoView.text = "${it.name}（${it.cost}钻石/分钟）"
                    } else if (it.enable == 1 && it.cost <= 0) {
                        videoView.text = "${it.name}（免费）"
                    }
                }
                else -> {

                }
            }
        }
        // The block passed to `applyToCancel` sets a text colour taken from the app's colour
        // resources.
        applyToCancel {
            setTextColor(resources.getColor(R.color.inke_color_100))
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
