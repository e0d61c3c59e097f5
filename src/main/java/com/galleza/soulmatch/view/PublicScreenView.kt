/*
 * Shows a one-row bulletin strip of gift announcements that are polled from the gift API and slide
 * upward as each new one arrives. Once attached, the view first shows the last cached bulletin, or
 * a built-in default. It then polls on the main thread's handler queue, each result going through
 * showBulletin, which caches it, appends a row and schedules the next poll. Rows live in a
 * container that keeps at most two children, so the outgoing and incoming rows can animate
 * together. The attached flag, set only through setVisibleStatus, gates both polling and
 * appending.
 */
package com.galleza.soulmatch.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.cache.SharedPrefs
import app.cache.attachToView
import app.http.api.GiftApi
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.highlightAnalysis
import com.galleza.soulmatch.util.toJson2
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.env.AppEnv
import app.log.Logger2
import kotlinx.android.synthetic.main.item_public_screen.view.publish
import kotlinx.android.synthetic.main.item_public_screen_item.view.content
import kotlinx.android.synthetic.main.item_public_screen_item.view.joinIn
import kotlinx.android.synthetic.main.item_public_screen_item.view.sub_content
import kotlinx.android.synthetic.main.item_public_screen_luck_gift.view.tv_luckGiftMessage
import kotlinx.android.synthetic.main.item_public_screen_luck_gift.view.tv_luckSendMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.ArrayList

class PublicScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Both the strip and every row are 46dp tall, and slideOffset is its negative, so one slide
     * moves each row up by exactly one row height.
     */
    private val itemHeight = dpToPxInt(46)
    private val contentPadding = dpToPxInt(4)
    private val slideOffset = -itemHeight.toFloat()
    private val animDuration = 1000     // 移动的时间间隔

    private val rootV = View.inflate(context, R.layout.item_public_screen, null)

    private val btnPublish by lazy { rootV.publish }

    /**
     * Holds at most two rows: index 0 is the row sliding out and index 1 is the row sliding in.
     */
    private var container = rootV.findViewById<LinearLayout>(R.id.container)

    /**
     * Kept so that a new slide can cancel one that is still running.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * True between attach and detach; restartTimer and showBulletin do nothing useful while it is
     * false.
     */
    private var attached = false

    /**
     * Only its id is used, to tell a repeated poll result from a new bulletin.
     */
    private var currentBulletin: ApiGiftBulletinBean? = null

    /**
     * Persists the last shown bulletin as JSON under key_gift_bulletin, so a newly created strip
     * can show it before the first poll returns.
     */
    private val store = SharedPrefs("PublicScreenStore")

    init {
        orientation = VERTICAL
        addView(rootV, LayoutParams(LayoutParams.MATCH_PARENT, itemHeight))

        // The header publish button opens the ON_SCREEN web page with long click disabled; clicks
        // that ClickGuard reports as fast are ignored.
        btnPublish.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                WebKitParam(H5Url.ON_SCREEN.url, true).let {
                    it.canLongClick = false
                    InKeWebActivity.openLinkNoLimit(context, it)
                }
            }.attachToView(it)
        }

        // 先显示本地缓存的公屏数据
        if (ViewCompat.isAttachedToWindow(this)) {
            // Falls back to an inline JSON bulletin when nothing has been cached yet.
            val defaultBulletin = store.getValue(
                "key_gift_bulletin",
                "{\"id\":\"\",\"interval\":3000,\"level\":3,\"text\":{\"content\":\"路人甲赠送了甜新幸福摩天轮*1\",\"content_sub\":\"一起来祝福他们吧🎉🎉🎉\",\"highlights\":[{\"actions\":[{\"name\":\"color\",\"param\":{\"textColor\":\"#8536FF\"}}],\"ranges\":[[0,2],[6,7]]},{\"actions\":[{\"name\":\"color\",\"param\":{\"textColor\":\"#FF9252\"}}],\"ranges\":[[8,14]]}]},\"ts\":1587957569}"
            )
            // A JSON parse failure yields null, which appendBulletinView ignores, so the strip
            // stays empty until the first poll.
            val bulletin = try {
                getGson().fromJson(defaultBulletin, ApiGiftBulletinBean::class.java)
            } catch (e: Exception) {
                if (AppEnv.isDebug) {
                    Logger2.error("$e")
                }
                null
            }
            appendBulletinView(bulletin)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // Removed at once so that the cached bulletin is appended only on the first
                    // attach and not on every later re-attach.
                    removeOnAttachStateChangeListener(this)
                    val defaultBulletin = store.getValue(
                        "key_gift_bulletin",
                        "{\"id\":\"\",\"interval\":3000,\"level\":3,\"text\":{\"content\":\"路人甲赠送了甜新幸福摩天轮*1\",\"content_sub\":\"一起来祝福他们吧🎉🎉🎉\",\"highlights\":[{\"actions\":[{\"name\":\"color\",\"param\":{\"textColor\":\"#8536FF\"}}],\"ranges\":[[0,2],[6,7]]},{\"actions\":[{\"name\":\"color\",\"param\":{\"textColor\":\"#FF9252\"}}],\"ranges\":[[8,14]]}]},\"ts\":1587957569}"
                    )
                    val bulletin = try {
                        getGson().fromJson(defaultBulletin, ApiGiftBulletinBean::class.java)
                    } catch (e: Exception) {
                        if (AppEnv.isDebug) {
                            Logger2.error("$e")
                        }
                        null
                    }
                    appendBulletinView(bulletin)
                }

                override fun onViewDetachedFromWindow(view: View) {}
            })
        }
    }

    /**
     * Appends the bulletin as the last row, trims the container back to two rows and starts the
     * slide.
     */
    private fun appendBulletinView(bean: ApiGiftBulletinBean?) {
        bean ?: return
        val params = LayoutParams(LayoutParams.MATCH_PARENT, itemHeight)
        container.addView(getItemView(bean), params)
        // After the third add, the oldest row is dropped. The remaining row then lays out in the
        // top slot, and its translation is reset to 0 when the next slide starts.
        if (container.childCount > 2) {
            container.removeViewAt(0)
        }
        animateItems()
    }

    private fun getCommonItemView(data: ApiGiftBulletinBean): View {
        val itemView = View.inflate(context, R.layout.item_public_screen_item, null)
        val tvContent: TextView = itemView.content
        val tvSubContent: TextView = itemView.sub_content

        tvSubContent.text = data.text?.content_sub
        // 解析富文本
        GlobalScope.launch(Dispatchers.IO) {
            // If highlighting takes longer than 300 ms, withTimeout cancels this coroutine and
            // tvContent keeps its layout text; the subtitle set above is unaffected.
            withTimeout(300) {
                highlightAnalysis(
                    data.text?.content ?: "",
                    data.text?.highlights ?: listOf()
                )
            }.let {
                launch(Dispatchers.Main) {
                    tvContent.text = it
                }
            }
        }.attachToView(this)

        // Levels 1 to 4 pick a background and 4dp side padding. Any other level gets no padding,
        // and resource 0, which clears the background.
        val (paddingPx, backgroundId) = when (data.level) {
            1 -> contentPadding to R.mipmap.bg_public_screen_content_1
            2 -> contentPadding to R.mipmap.bg_public_screen_content_2
            3 -> contentPadding to R.mipmap.bg_public_screen_content_3
            4 -> contentPadding to R.mipmap.bg_public_screen_content_4
            else -> 0 to 0
        }
        tvContent.setPadding(paddingPx, 0, paddingPx, 0)
        tvContent.setBackgroundResource(backgroundId)
        val link = data.link
        // The join button stays in its layout state unless a non-blank link exists. It shows
        // link_text, or "去围观" when that text is empty.
        if (!link.isNullOrBlank()) {     // TODO ? 空字符串时是否隐藏
            val tvJoinIn: TextView = itemView.joinIn
            tvJoinIn.apply {
                text = data.link_text.takeIf { it.isNotEmpty() } ?: "去围观"
                setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        RouterComponent.startRouterActivity(
                            GlobalContext.getApplication(), data.link
                        )
                    }.attachToView(it)
                }
                visibility = VISIBLE
            }
        }
        // Common rows show the header publish button again after a luck-gift row has hidden it.
        btnPublish.visibility = VISIBLE
        return itemView
    }

    private fun getItemView(bean: ApiGiftBulletinBean): View {
        // Only type 2 uses the luck-gift layout; every other type, including unknown ones, renders
        // as a common row.
        if (bean.type == 2) {
            return getLuckGiftItemView(bean)
        }
        return getCommonItemView(bean)
    }

    /**
     * Luck-gift rows carry their own publish button, which has the same behaviour as the header
     * one, so the header button is hidden while such a row is built.
     */
    private fun getLuckGiftItemView(data: ApiGiftBulletinBean): View {
        val itemView = View.inflate(context, R.layout.item_public_screen_luck_gift, null)
        val tvLuckSendMessage: TextView = itemView.tv_luckSendMessage
        val tvLuckGiftMessage: TextView = itemView.tv_luckGiftMessage
        val tvPublish: TextView = itemView.publish

        btnPublish.visibility = GONE
        tvPublish.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                WebKitParam(H5Url.ON_SCREEN.url, true).let {
                    it.canLongClick = false
                    InKeWebActivity.openLinkNoLimit(context, it)
                }
            }.attachToView(it)
        }
        // 解析富文本
        GlobalScope.launch(Dispatchers.IO) {
            // The two texts are highlighted one after the other, each with its own 300 ms limit.
            // If either one times out, neither TextView is updated.
            val text = withTimeout(300) {
                highlightAnalysis(
                    data.text?.content ?: "",
                    data.text?.highlights ?: listOf()
                )
            }

            val subText = withTimeout(300) {
                highlightAnalysis(
                    data.text?.content_sub ?: "",
                    data.text?.subHighlights ?: listOf()
                )
            }
            launch(Dispatchers.Main) {
                tvLuckSendMessage.text = text
                tvLuckGiftMessage.text = subText
            }
        }.attachToView(this)
        return itemView
    }

    private fun showBulletin(bulletin: ApiGiftBulletinBean) {
        // Visibility follows need_show on every poll result, before the duplicate and attached
        // checks, so even a repeated bulletin can hide the strip.
        visibility = if (bulletin.need_show == 1) VISIBLE else GONE
        // The same id means nothing new has arrived: no row is added, and the next poll comes 5000
        // ms later instead of after the bulletin's interval.
        if (currentBulletin?.id == bulletin.id) {
            restartTimer(5000)
            return
        }
        // While detached, a new bulletin is neither cached nor shown, and no further poll is
        // scheduled.
        if (!attached) return
        currentBulletin = bulletin
        store.putValue("key_gift_bulletin", false, bulletin.toJson2())
        appendBulletinView(bulletin)
        // The bulletin's own interval sets the next poll; for example, an interval of 3000 polls
        // again after 3 s.
        restartTimer(bulletin.interval.toLong())
    }

    /**
     * Slides every row up by one row height at the same time. For example, rows at 0 and 46dp end
     * at -46dp and 0, leaving only the new row inside the strip.
     */
    private fun animateItems() {
        // A single row already sits in the visible slot, so the first bulletin appears without
        // animation.
        if (container.childCount <= 1) return
        val animList = ArrayList<Animator>()
        repeat(container.childCount) { index ->
            ObjectAnimator.ofFloat(container.getChildAt(index), "translationY", 0f, slideOffset)
                .apply { animList.add(this) }
        }

        // Cancelling first keeps two sets from driving the same children. Each new ObjectAnimator
        // starts from 0, so rows are repositioned regardless of where the cancel left them.
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        animatorSet?.playTogether(animList)
        animatorSet?.duration = animDuration.toLong()
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}

            // Only logs the strip's own child count; no state is changed when the slide finishes.
            override fun onAnimationEnd(animator: Animator) {
                Logger2.info("公屏childCount = $childCount")
            }

            override fun onAnimationCancel(animation: Animator?) {}
        })
        animatorSet?.start()
    }

    // 定时获取最新消息内容
    private val timerRunnable = Runnable {
        // Each success reschedules through showBulletin. Failure and error log and queue the next
        // poll after 5000 ms.
        RetrofitManager.request(
            GiftApi::class.java,
            action = { api ->
                suspendApi<ApiResult<ApiGiftBulletinBean>> { api.getGiftBulletin(it) }
            },
            success = {
                showBulletin(it.data!!)
            },
            fail = {
                Logger2.error("获取公屏数据失败：$it")
                restartTimer(5000)
            },
            onException = {
                Logger2.error("获取公屏数据失败：$it")
                restartTimer(5000)
            }
        ).attachToView(this)
    }

    /**
     * Removing first keeps at most one poll pending. While detached, this only cancels, which is
     * how detaching stops polling.
     */
    private fun restartTimer(timeOffset: Long) {
        removeCallbacks(timerRunnable)
        if (attached) {
            postDelayed(timerRunnable, timeOffset)
        }
    }

    /**
     * Marks the view attached and queues the first poll 500 ms later.
     */
    override fun onAttachedToWindow() {
        setVisibleStatus(true)
        super.onAttachedToWindow()
    }

    /**
     * Clears the flag, so the pending poll is removed and none is queued again until the next
     * attach.
     */
    override fun onDetachedFromWindow() {
        setVisibleStatus(false)
        super.onDetachedFromWindow()
    }

    /**
     * Public, so callers can also pause polling with false or resume it with true. Either call
     * re-queues or cancels the poll for 500 ms later, replacing any poll already pending.
     */
    fun setVisibleStatus(status: Boolean) {
        attached = status
        restartTimer(500)
    }
}
