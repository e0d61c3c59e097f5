package com.quavatro.cyvozo.common.widget.webkit

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.View.OnAttachStateChangeListener
import androidx.core.view.ViewCompat
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserMedalList
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.getTopActivity
import com.galleza.soulmatch.link.MatchManager
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.log.Logger2
import app.channel.ChannelUtil
import app.cache.ZhimaRedirect
import app.recycler.parser.RspDataResponser
import org.json.JSONObject
import rx.Subscription
import rx.functions.Action1
import rx.functions.Func1

internal object SoulmatchJavaScript {

    /**
     * Rejects null, empty and whitespace-only strings.
     */
    object NotBlankStringFilter : Func1<String?, Boolean> {
        override fun call(s: String?): Boolean {
            return !s.isNullOrBlank()
        }
    }

    internal class UserVerifyActionLambda(private val webView: InKeWebView) : Function2<Int, Bundle, Unit> {
        /**
         * Replies the same way whatever code and bundle are passed; both are ignored.
         */
        override fun invoke(code: Int, bundle: Bundle) {
            Logger2.info(buildLogMessage("verify response"))
            UserVerifyResp().response(webView)
        }
    }

    /**
     * Maps a bridge message to its action by its "action" field; unknown actions become a [LegacyAction].
     */
    object ActionParser : Func1<String, BaseAction?> {
        /**
         * Any Gson failure yields null instead of throwing. The error is logged only on debug
         * channels.
         */
        private fun <T : BaseAction> parse(json: String, clz: Class<T>): BaseAction? {
            val action = try {
                getGson().fromJson(json, clz)
            } catch (e: Exception) {
                if (ChannelUtil.sDebug) Logger2.error(e.toString())
                null
            }
            return action
        }

        /**
         * Action names match exactly and are case-sensitive, so "saveImage" and
         * "zmcertificationResult" must keep their mixed case. Any other name, including an empty
         * one, becomes a LegacyAction holding the raw json.
         */
        override fun call(json: String): BaseAction? {
            // getString throws if the text is not a JSON object or has no "action" field, so such
            // input fails here and never reaches the LegacyAction branch.
            val action = JSONObject(json).getString("action") ?: ""
            Logger2.info(buildLogMessage("action=$action"))
            return when (action) {
                "userverify" -> {
                    parse(json, UserVerifyAction::class.java)
                }
                "zmcertification" -> {
                    parse(json, ZMXYAction::class.java)
                }
                "linkanonymous" -> {
                    parse(json, LinkMatchAction::class.java)
                }
                "videolinkanonymous" -> {
                    parse(json, VideoLinkMatchAction::class.java)
                }
                "userpage" -> {
                    parse(json, UserPageAction::class.java)
                }
                "userprofile" -> {
                    parse(json, UserProfileAction::class.java)
                }
                "userdaily" -> {
                    parse(json, UserDailyAction::class.java)
                }
                "zmcertificationResult" -> {
                    parse(json, ZMXYResult::class.java)
                }
                "discoverlist" -> {
                    parse(json, DiscoverListAction::class.java)
                }
                "timelinerecommend" -> {
                    parse(json, TimelineRecommendAction::class.java)
                }
                "timelinepost" -> {
                    parse(json, TimelinePostAction::class.java)
                }
                "sharewith" -> {
                    parse(json, ShareWithAction::class.java)
                }
                "paywithaction" -> {
                    parse(json, PayWithAction::class.java)
                }
                "createvoicecard" -> {
                    parse(json, CreateVoiceCardAction::class.java)
                }
                "userinvite" -> {
                    parse(json, UserInviteAction::class.java)
                }
                "issupportaction" -> {
                    parse(json, IsSupportAction::class.java)
                }
                "saveImage" -> {
                    parse(json, SaveImageAction::class.java)
                }
                "family" -> {
                    parse(json, FamilyDetailsAction::class.java)
                }
                "familylist" -> {
                    parse(json, FamilyEntryAction::class.java)
                }
                else -> {
                    LegacyAction(json)
                }
            }
        }
    }

    internal class ZMXYActionLambda(private val webView: InKeWebView) : Function1<Map<String, String>, Unit> {
        /**
         * The ZhimaRedirect callback is cleared only after the reply has been sent to webView.
         */
        override fun invoke(it: Map<String, String>) {
            ZMXYResp(result = it).response(webView)
            ZhimaRedirect.setCallback(null)
        }
    }

    internal class ZMXYResultCallback(private val context: Context) : Observer<Boolean> {
        /**
         * The Boolean result is ignored. An Activity context is finished unless it is already
         * finishing; any other context is left alone.
         */
        override fun onChanged(t: Boolean?) {
            if (context is Activity && !context.isFinishing) {
                context.finish()
            }
        }
    }

    internal fun CoroutineScope.linkMatchAction() {
        launch {
            // checkModules runs before the match starts and gets REQUEST_CODE 1000 with INDEX 0.
            // The video variant below passes the same values and differs only in passing 2 instead
            // of 1 to startMatch.
            RouterComponent.checkModules.setValue(Bundle().apply {
                putInt("REQUEST_CODE", 1000)
                putInt("INDEX", 0)
            })
            // With no top activity, no match is started.
            getTopActivity()?.let { MatchManager.startMatch(context = it, 1) }
        }
    }

    internal fun CoroutineScope.videoLinkMatchAction() {
        launch {
            RouterComponent.checkModules.setValue(Bundle().apply {
                putInt("REQUEST_CODE", 1000)
                putInt("INDEX", 0)
            })
            getTopActivity()?.let {
                MatchManager.startMatch(context = it, 2)
            }
        }
    }

    internal class UserProfileActionLambda(private val webView: InKeWebView) : Function2<Int, Bundle, Unit> {
        override fun invoke(code: Int, bundle: Bundle) {
            Logger2.info(buildLogMessage("profile response"))
            UserProfileResp().response(webView)
        }
    }

    internal class UserDailyActionLambda(private val webView: InKeWebView) : Function0<Unit> {
        override fun invoke() {
            UserDailyResp().response(webView)
        }
    }

    internal class CreateVoiceCardCallback(private val userId: Int,
                                           private val activity: Activity) : Action1<RspDataResponser<UserMedalList>?> {
        /**
         * Does nothing on a null or failed response, a null data or list, or when no entry has
         * this userId. Only the first matching entry is used.
         */
        override fun call(response: RspDataResponser<UserMedalList>?) {
            response?.let {
                if (!it.isSuccess()) return
                it.data?.list?.apply {
                    firstOrNull { it.userId == userId }?.apply {
                        if (hasCard) {
                            UserInfoActivity.Builder(activity, userId).start()
                        } else {
                            VoiceCardCreateActivity.Builder(activity).start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Once [target] attaches, unsubscribes right away if [watched] is not attached,
     * otherwise when [watched] detaches.
     */
    internal class ViewAttachUnsubscriber(private val target: View,
                                          private val watched: View,
                                          internal val subscription: Subscription) : OnAttachStateChangeListener {
        /**
         * Removing itself first makes this one-shot: a later reattach of target does nothing. If
         * watched is detached at that moment, the subscription ends now. Otherwise it ends when
         * watched detaches.
         */
        override fun onViewAttachedToWindow(v: View) {
            target.removeOnAttachStateChangeListener(this)
            val isAttachedToWindow = ViewCompat.isAttachedToWindow(watched)
            if (isAttachedToWindow) {
                watched.addOnAttachStateChangeListener(NestedViewDetachUnsubscriber(watched, this))
            } else {
                subscription.unsubscribe()
            }
        }

        override fun onViewDetachedFromWindow(v: View) {

        }
    }

    private class NestedViewDetachUnsubscriber(private val other: View,
                                               private val thizz: ViewAttachUnsubscriber) : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {

        }

        override fun onViewDetachedFromWindow(v: View) {
            // Removes itself before unsubscribing, so unsubscribe runs at most once per
            // registration.
            other.removeOnAttachStateChangeListener(this)
            thizz.subscription.unsubscribe()
        }
    }

    private class ViewDetachUnsubscriber(private val other: View,
                                         watched: View,
                                         private val thizz: Subscription) : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {

        }

        override fun onViewDetachedFromWindow(v: View) {
            // Removing this listener before unsubscribing keeps later detaches of other from
            // unsubscribing again.
            other.removeOnAttachStateChangeListener(this)
            thizz.unsubscribe()
        }
    }
}
