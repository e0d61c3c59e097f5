/*
 * Connects a WebView's page script to native screens. Script passes a JSON string to
 * sendInkeNativeInfo; its "action" field picks a BaseAction subclass, which Gson fills from the
 * same string. Messages go through a PublishSubject, are parsed on an IO thread, and are then run
 * on the main thread against the owning InKeWebView. Actions that report back build a BaseResp,
 * which turns itself into a javascript:sendInkeJsInfo(...) call. Most actions first check that the
 * message's uid is positive and equals the logged-in user's uid, and the subscription ends once
 * the WebView has attached and then detached.
 */
package com.quavatro.cyvozo.common.widget.webkit

import android.app.Activity
import android.webkit.JavascriptInterface

import androidx.core.os.bundleOf
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.fragment.app.FragmentActivity

import app.login.UserManager
import app.base.core.common.context.GlobalContext
import app.global.ToastUtil
import app.log.Logger2
import app.share.model.SoulmatchShareData
import app.floatwindow.UserHonorsApi
import app.floatwindow.SelectionListener
import app.cache.BitmapUtils
import app.cache.ZhimaRedirect
import app.main.common.viewmodel.ViewModelHelper

import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.TimelineMediaPickDialog2
import com.galleza.soulmatch.TimelinePostDialog
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.component.SignInManager
import com.galleza.soulmatch.family.FamilyEntryActivity
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.track.ChargeResultTrack
import com.galleza.soulmatch.user.charge.UserChargeModel
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.util.saveToPictureDir
import com.galleza.soulmatch.util.toJson2
import com.google.gson.Gson
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.widget.view.SoulmatchShareDialog
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.View.OnAttachStateChangeListener
import androidx.core.view.ViewCompat
import com.galleza.soulmatch.UserMedalList
import com.galleza.soulmatch.getTopActivity
import com.galleza.soulmatch.link.MatchManager
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import app.channel.ChannelUtil
import app.recycler.parser.RspDataResponser
import rx.Subscription
import rx.functions.Func1

/**
 * Each instance builds its own subject pipeline in init, bound to the webView it is given. The
 * nested action and response classes are stateless apart from their parsed fields, so one instance
 * serves one message.
 */
class SoulmatchJavaScript(private val webView: InKeWebView) : ProguardKeep {

    /**
     * Json格式数据
     *
     * data: 广播的数据
     * action: 广播方法名
     *
     * 接收js广播方法格式如下：
     * {"action": "zmcertification", "data": {"link": "<url>"}}
     * {"action": "zmcertificationResult", "data": {"success": true}}
     * {"action": "userverify", "data": {"uid": 1}}
     * {"action": "userprofile", "data": {"uid": 1}}
     * {"action": "userdaily", "data": {"uid": 1}}
     * {"action": "userpage", "data": {"uid": 1}}
     * {"action": "userinvite", "data": {"uid": 1, "title": "", "content": "", "icon": "", "url": ""}}
     * {"action": "sharewith", "data": {"uid": 1, "header": "", "title": "", "content": "", "icon": "", "url": ""}}
     * {"action": "timelinepost", "data": {"uid": 1}}
     * {"action": "timelinerecommend", "data": {"uid": 1}}
     * {"action": "discoverlist", "data": {"uid": 1, "type": ""}}
     * {"action": "createvoicecard", "data": {"uid": 1}}
     * {"action": "linkanonymous", "data": {"uid": 1}}
     * {"action": "videolinkanonymous", "data": {"uid": 1}}
     * {"action": "familylist", "data": {"uid": 1}}
     * {"action": "family", "data": {"uid": 1, "fid": 1}}
     * {"action": "saveImage", "data": {"imageBase64": "xxx"}}
     * {"action": "paywithaction", "data": {"uid": 1, "type": 1, "id": 1, "desc": "", "value": 10, "from": "10"}} # type: 1-微信 2-支付宝
     *
     *
     * 调用js回调发送如下：
     * {"action": "zmxy", "data": {}}
     * {"action": "uverify", "data": {}}
     * {"action": "uprofile", "data": {}}
     * {"action": "udaily", "data": {}}
     * {"action": "tpost", "data": {}}
     * {"action": "issupport", "data": {"action": "familylist", "support": "true"}}
     * {"action": "paywith", "data": {"type": "1", "id": "10", "result": "0", "code": "", "msg": ""}} # type: 1-微信 2-支付宝
     *
     * 支付客户端不可用时: result = 2, code = "UNDEFINED"
     *
     */

    /**
     * 提供javaScript调用接口
     */
    @JavascriptInterface
    fun isSupport(action: String): Boolean = actions.contains(action)

    /**
     * Page script calls this through the JavaScript interface, on a WebView binder thread rather
     * than the main thread. For that reason it only logs and queues the message, and parsing and
     * handling happen later in the init pipeline.
     */
    @JavascriptInterface
    fun sendInkeNativeInfo(msg: String) {
        Logger2.log(buildLogMessage("msg=$msg"))
        // Blank strings are dropped here and never reach the subject. The pipeline filters blanks
        // again, which also covers anything queued another way.
        if (msg.isBlank()) return
        // Returns at once. The message is parsed on Schedulers.io() and its action runs on the
        // main thread, so script gets no synchronous result from this call.
        subject.onNext(msg)
    }

    /**
     * 抽取Js交互的请求基类
     */
    interface BaseAction : ProguardKeep {
        /**
         * Gson builds implementors straight from the message, so their constructor properties hold
         * the JSON "action" and "data" fields. action runs on the main thread with the WebView
         * that received the message.
         */
        fun action(webView: InKeWebView)
    }

    /**
     * 抽取Js交互的响应基类
     */
    interface BaseResp : ProguardKeep {
        /**
         * Serializes the whole response object, including its action and data properties, with
         * toJson2. It splices the result unquoted into a javascript: URL, so the page's
         * sendInkeJsInfo receives it as an argument expression.
         */
        fun response(webView: InKeWebView) {
            webView.loadUrl("javascript:sendInkeJsInfo(${this.toJson2()})")
        }
    }

    /**
     * 旧版js消息转发
     */
    class LegacyAction(val msg: String) : BaseAction {

        /**
         * Hands the raw, unparsed message to sendInkeNativeInfo on the object the WebView exposes
         * as javaScript. Messages whose action is empty or unknown end up here.
         */
        override fun action(webView: InKeWebView) {
            webView.javaScript.sendInkeNativeInfo(msg)
        }
    }

    /**
     * js请求是否支持action
     *
     * @property action = issupportaction
     * @property data
     */
    class IsSupportAction(
        val action: String = ACT_IS_SUPPORT,
        val data: IsSupportData? = null
    ) : BaseAction {
        /**
         * Carries the name the page asks about, read from the JSON "data.action" field.
         */
        class IsSupportData(val action: String) : ProguardKeep
        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("support=$data"))
            // With no data the reply reports an empty action name and "false".
            val act = data?.action ?: ""
            // Inside run the receiver is IsSupportData, so action here means data.action, not this
            // class's own action field. Example: data {"action":"familylist"} gives support =
            // true, and the reply data is {"action":"familylist","support":"true"}.
            // "issupportaction" itself is not in actions, so asking about it yields "false".
            val support = data?.run { actions.contains(action) } ?: false
            IsSupportResp(
                data = mapOf(
                    "action" to act,
                    "support" to "$support"
                )
            ).response(webView)
        }
    }

    /**
     * 回调Js action是否被支持
     *
     * @property action = issupport
     * @property data
     */
    class IsSupportResp(
        val action: String = RESP_IS_SUPPORT,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp

    /**
     * js请求芝麻信用页面
     *
     * @property action = zmcertification
     * @property data
     */
    class ZMXYAction(
        val action: String = ACT_ZMXY,
        val data: ZMXYData
    ) : BaseAction {

        /**
         * The URL to open, taken from the JSON "data.link" field.
         */
        class ZMXYData(val link: String) : ProguardKeep
        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("zmxy=$data"))
            // An empty or whitespace-only link does nothing, and no zmxy reply is sent.
            if (data.link.isBlank()) return
            val context = webView.context
            // ZhimaRedirect.callback holds one global lambda, so a later ZMXYAction replaces an
            // earlier one. The lambda sends an empty zmxy reply to this webView whenever the
            // holder invokes it.
            ZhimaRedirect.callback = { ZMXYResp().response(webView) }
            // Opens the link in a separate web activity, built from the webView's context.
            InKeWebActivity.openLink(context, WebKitParam(data.link, false))
        }
    }

    /**
     * 回调Js由芝麻信用页面返回
     *
     * @property action = zmxy
     * @property data
     */
    class ZMXYResp(
        val action: String = RESP_ZMXY,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp

    /**
     * js芝麻信用页面返回结果
     *
     * @property action = zmcertificationResult
     * @property data
     */
    class ZMXYResult(
        val action: String = ACT_ZMXY_RESULT,
        val data: ZMXYResultData
    ) : BaseAction {

        /**
         * Read from the JSON "data.success" field; false makes the action do nothing.
         */
        class ZMXYResultData(val success: Boolean) : ProguardKeep

        /**
         * Sends nothing back to the page. On success it shows a toast, sends the user home, and
         * closes the activity that hosts the webView.
         */
        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("zmxyResult=$data"))
            if (data.success) {
                ToastUtil.show("认证成功")
                val activity = AppStateComponent.foregroundActivity
                val context = webView.context
                if (activity != null) {
                    // The hosting activity is finished only after navigateHome's result emits, so
                    // home is started before the web screen closes. The foreground activity is
                    // cast to FragmentActivity to serve as the lifecycle owner.
                    RouterComponent.navigateHome(activity).observe(activity as FragmentActivity) {
                        if (context is Activity && !context.isFinishing) {
                            context.finish()
                        }
                    }
                } else {
                    // With no foreground activity, the router is started from the application
                    // context with an empty string, and the web activity is finished right away
                    // without waiting.
                    val pContext = GlobalContext.getApplication()
                    RouterComponent.startRouterActivity(pContext, "")
                    if (context is Activity && !context.isFinishing) {
                        context.finish()
                    }
                }
            }
        }
    }

    /**
     * js请求用户认证页面
     *
     * @property action = userverify
     * @property data
     */
    class UserVerifyAction(
        val action: String = ACT_USER_VERIFY,
        val data: VerifyData = VerifyData.ME
    ) : BaseAction {
        /**
         * ME is built once, when the companion is first touched. It keeps the uid that UserManager
         * reported then and does not follow later user changes.
         */
        class VerifyData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = VerifyData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("verify=$data"))
            // Both conditions must hold: for example uid 0, or any uid other than the current
            // user's, makes the action do nothing and sends no uverify reply.
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val context = webView.context
                // The verify screen opens only when LinkAlertManager.ensureIdle() returns true;
                // otherwise the request is dropped silently.
                if (LinkAlertManager.ensureIdle()) {
                    // The result callback ignores both of its arguments and always answers the
                    // page with an empty uverify reply.
                    UserVerifyActivity.Builder(context).build { _, _ -> UserVerifyResp().response(webView) }
                }
            }
        }
    }

    /**
     * 回调Js由用户认证页面返回的结果
     *
     * @property action = uverify
     * @property data
     */
    class UserVerifyResp(
        val action: String = RESP_USER_VERIFY,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp

    /**
     * js请求用户Profile页面
     *
     * @property action = userprofile
     * @property data
     */
    class UserProfileAction(
        val action: String = ACT_USER_PROFILE,
        val data: ProfileData = ProfileData.ME
    ) : BaseAction {
        class ProfileData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = ProfileData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("profile=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val context = webView.context
                // Opens the current user's own info screen, passing 1 as the third builder
                // argument. Whatever result comes back, the callback sends an empty uprofile
                // reply.
                UserInfoActivity.Builder(
                    context,
                    data.uid,
                    1
                ).start { _, _ -> UserProfileResp().response(webView) }
            }
        }
    }

    /**
     * 回调Js由用户Profile页面返回的结果
     *
     * @property action = uprofile
     * @property data
     */
    class UserProfileResp(
        val action: String = RESP_USER_PROFILE,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp

    /**
     * js请求用户每日签到页面
     *
     * @property action = userdaily
     * @property data
     */
    class UserDailyAction(
        val action: String = ACT_USER_DAILY,
        val data: DailyData = DailyData.ME
    ) : BaseAction {
        class DailyData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = DailyData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("daily=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                // The sign-in dialog needs a live FragmentActivity in the foreground. If there is
                // none, or it is finishing or destroyed, nothing is shown and no udaily reply is
                // sent.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed && activity is FragmentActivity) {
                    SignInManager.showSignInDialog(activity) { UserDailyResp().response(webView) }
                }
            }
        }
    }

    /**
     * 回调Js由用户每日签到页面返回结果
     *
     * @property action = udaily
     * @property data
     */
    class UserDailyResp(
        val action: String = RESP_USER_DAILY,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp

    /**
     * js请求用户主页
     *
     * @property action = userpage
     * @property data
     */
    class UserPageAction(
        val action: String = ACT_USER_PAGE,
        val data: PageData = PageData.ME
    ) : BaseAction {
        class PageData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = PageData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("page=$data"))
            // Unlike the self-only actions, any positive uid is accepted here, so the page can
            // open another user's page. No reply is sent back.
            if (data.uid <= 0) return
            val context = webView.context
            UserInfoActivity.Builder(
                context,
                data.uid
            ).start()
        }
    }

    /**
     * js请求分享邀请好友
     *
     * @property action = userinvite
     * @property data
     */
    class UserInviteAction(
        val action: String = ACT_USER_INVITE,
        val data: InviteData = InviteData.ME
    ) : BaseAction {

        class InviteData(
            val uid: Int,
            val title: String = "",
            val content: String = "",
            val icon: String = "",
            val url: String = ""
        ) : ProguardKeep {
            companion object {
                val ME = InviteData(UserManager.ins().uid)
            }

            /**
             * Reuses the invite fields for a share, adding a fixed header string that the page
             * cannot set.
             */
            fun toShareWithData() = ShareWithAction.ShareWithData(uid, "立即邀请", title, content, icon, url)
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("invite=$data"))
            // Delegates fully to ShareWithAction, so the same uid, url and foreground-activity
            // checks decide whether the share dialog appears.
            ShareWithAction(data = data.toShareWithData()).action(webView)
        }
    }

    /**
     * js请求分享内容给好友
     *
     * @property action = sharewith
     * @property data
     */
    class ShareWithAction(
        val action: String = ACT_SHARE_WITH,
        val data: ShareWithData = ShareWithData.ME
    ) : BaseAction {
        class ShareWithData(
            val uid: Int,
            val header: String = "",
            val title: String = "",
            val content: String = "",
            val icon: String = "",
            val url: String = ""
        ) : ProguardKeep {
            companion object {
                val ME = ShareWithData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("share=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                // A share needs a non-blank url. Without one, and likewise when the foreground
                // activity is not a FragmentActivity, the request ends quietly.
                if (data.url.isBlank()) return
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                SoulmatchShareDialog(
                    activity,
                    SoulmatchShareData(
                        data.header,
                        data.title,
                        data.content,
                        data.icon,
                        data.url
                    )
                ).show()
            }
        }
    }

    /**
     * js请求发布动态
     *
     * @property action = timelinepost
     * @property data
     */
    class TimelinePostAction(
        val action: String = ACT_TIMELINE_POST,
        val data: TimelinePostData = TimelinePostData.ME
    ) : BaseAction {
        class TimelinePostData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = TimelinePostData(UserManager.ins().uid)
            }
        }

        /**
         * Marked transient so that Gson skips it when building this action from JSON. It keeps the
         * pick dialog reachable from the post dialog's listener created below.
         */
        @Transient
        private var picker: TimelineMediaPickDialog2? = null

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("post=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // The flow runs in two steps. The picker returns the chosen media and its type,
                // and these seed a TimelinePostDialog. Only that dialog's result decides whether
                // the page hears back.
                picker = TimelineMediaPickDialog2(activity) { mediaList, mediaType ->
                    val dialog = TimelinePostDialog(activity, object : SelectionListener {
                        override fun onSelected(resultCode: Int) {
                            // The picker is dismissed for every result code, so it closes even
                            // when posting fails or is cancelled.
                            picker?.dismiss()
                            // Only result code 0 sends the tpost reply. Any other code ends
                            // silently.
                            if (resultCode == 0) {
                                Logger2.log(buildLogMessage("post response"))
                                TimelinePostResp().response(webView)
                            }
                        }
                    })
                    dialog.addMedia(mediaList, mediaType)
                    dialog.show()
                }
                picker?.show()
            }
        }
    }

    /**
     * 回调Js由发布动态页面返回结果
     *
     * @property action = tpost
     * @property data
     */
    class TimelinePostResp(
        val action: String = RESP_TIMELINE_POST,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp

    /**
     * js请求动态推荐
     *
     * @property action = timelinerecommend
     * @property data
     */
    class TimelineRecommendAction(
        val action: String = ACT_TIMELINE_RECOMMEND,
        val data: TimelineRecommendData = TimelineRecommendData.ME
    ) : BaseAction {
        class TimelineRecommendData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = TimelineRecommendData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("timeline=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // After the uid check the only effect is to close the foreground activity. No
                // reply is sent.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * js请求随机匹配
     *
     * @property action = linkanonymous
     * @property data
     */
    class LinkMatchAction(
        val action: String = ACT_LINK_MATCH,
        val data: LinkMatchData = LinkMatchData.ME
    ) : BaseAction {
        class LinkMatchData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = LinkMatchData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("link=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // Dispatchers.Main dispatches the coroutine instead of running it inline. Since
                // this call is already on the main thread, finish() below runs first, and the
                // match request starts after the current main-thread task returns.
                GlobalScope.launch(Dispatchers.Main) { linkMatchAction() }
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * js请求视频匹配
     *
     * @property action = videolinkanonymous
     * @property data
     */
    class VideoLinkMatchAction(
        val action: String = ACT_VIDEO_LINK_MATCH,
        val data: VideoLinkMatchData = VideoLinkMatchData.ME
    ) : BaseAction {
        class VideoLinkMatchData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = VideoLinkMatchData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("video=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // Same ordering as LinkMatchAction: the video match coroutine runs after the
                // foreground activity has been asked to finish.
                GlobalScope.launch(Dispatchers.Main) { videoLinkMatchAction() }
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * js请求发现页面
     *
     * @property action = discoverlist
     * @property data
     */
    class DiscoverListAction(
        val action: String = ACT_DISCOVER_LIST,
        val data: DiscoverListData = DiscoverListData.ME
    ) : BaseAction {
        class DiscoverListData(val uid: Int, val type: String = "") : ProguardKeep {
            companion object {
                val ME = DiscoverListData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("discover=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // Posts a navigation request to RouterComponent.backward with REQUEST_CODE 1000,
                // INDEX 0 and SUB_INDEX 0, then closes the foreground activity.
                RouterComponent.backward.setValue(bundleOf("REQUEST_CODE" to 1000, "INDEX" to 0, "SUB_INDEX" to 0))
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * js请求创建声音卡片
     *
     * @property action = createvoicecard
     * @property data
     */
    class CreateVoiceCardAction(
        val action: String = ACT_CREATE_VOICE_CARD,
        val data: CreateVoiceCardData = CreateVoiceCardData.ME
    ) : BaseAction {
        class CreateVoiceCardData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = CreateVoiceCardData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("createVoiceCard=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                if (!activity.isFinishing && !activity.isDestroyed) {
                    UserManager.ins().run {
                        // Copies UserManager's uid from the run receiver. The request, the
                        // callback and the error text therefore all use the same value, which the
                        // guard above has already matched to data.uid.
                        val uid = uid
                        // Asks for honor data for just this user, passing false as the second
                        // argument. CreateVoiceCardCallback inspects each emitted response and
                        // picks the next screen. DefaultSubscriber receives terminal events,
                        // labelled with the uid.
                        UserHonorsApi.fetchUserHonors(listOf(uid), false)
                            .doOnNext(CreateVoiceCardCallback(uid, activity))
                            .subscribe(
                                DefaultSubscriber(
                                    "request user voice card status error.$uid"
                                )
                            )
                    }
                    // The foreground activity is finished right after subscribing.
                    // CreateVoiceCardCallback keeps its own reference to that activity and uses it
                    // to start the next screen.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * js请求保存图片到相册
     *
     * @property action = saveImage
     * @property data
     */
    class SaveImageAction(
        val action: String = ACT_SAVE_IMAGE,
        val data: SaveImageData?
    ) : BaseAction {

        /**
         * Does nothing when data or its imageBase64 is missing. The decoded bitmap is written to
         * the picture directory, and no result goes back to the page.
         */
        override fun action(webView: InKeWebView) {
            data?.imageBase64?.let { base64 ->
                val bitmap = BitmapUtils.decodeBase64Bitmap(base64)
                bitmap.saveToPictureDir()
            }
        }
    }

    /**
     * Declared on the outer class rather than inside SaveImageAction. Gson fills it from the
     * message's "data" object.
     */
    class SaveImageData(val imageBase64: String) : ProguardKeep

    /**
     * js请求家族入口
     *
     * @property action = familylist
     * @property data
     */
    class FamilyEntryAction(
        val action: String = ACT_FAMILY_ENTRY,
        val data: FamilyEntryData = FamilyEntryData.ME
    ) : BaseAction {
        class FamilyEntryData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = FamilyEntryData(UserManager.ins().uid)
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("entry=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                FamilyEntryActivity.Builder(activity).start()
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * js请求跳转家族详情页面
     *
     * @property action = family
     * @property data
     */
    class FamilyDetailsAction(
        val action: String = ACT_FAMILY_DETAILS,
        val data: FamilyDetailsData = FamilyDetailsData.ME
    ) : BaseAction {

        /**
         * ME takes fid from the cached user's myFamilyId and falls back to 0 when no user is
         * cached. Like the other ME values, it is computed once.
         */
        class FamilyDetailsData(val uid: Int, val fid: Int) : ProguardKeep {
            companion object {
                val ME = FamilyDetailsData(
                    UserManager.ins().uid,
                    UserModelRepositoryGlue.getInstance().getUser()?.myFamilyId ?: 0
                )
            }
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("details=$data"))
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // A missing or non-positive fid opens the family entry screen instead. For
                // example, fid 0 opens the entry list and fid 12 opens the detail page for family
                // 12.
                if (data.fid <= 0) {
                    FamilyEntryActivity.Builder(activity).start()
                } else {
                    FamilyDetailActivity.gotoFamilyDetail(activity, data.fid)
                }
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * js请求支付
     *
     * @property action = paywithaction
     * @property data
     */
    class PayWithAction(
        val action: String = ACT_PAY_WITH,
        val data: PayWithData
    ) : BaseAction {
        /**
         * uid and from have defaults. type picks the payment channel, and id, desc and value
         * become the PaymentBean.
         */
        class PayWithData(
            val uid: Int = UserManager.ins().uid,
            val type: Int, // 1-微信 2-支付宝
            val id: Int,
            val desc: String = "",
            val value: Int = 0,
            val from: String = "10" // 支付页面来源, 默认值是10
        ) : ProguardKeep {
            /**
             * Builds a PaymentBean from id, desc and value, passing 0 for the two other
             * constructor slots.
             */
            fun toPayment() = PaymentBean(id, 0, 0, desc, value)
            /**
             * Returns true for every input, so only the uid check below filters pay requests.
             */
            fun checkValidate() = true
        }

        override fun action(webView: InKeWebView) {
            Logger2.log(buildLogMessage("payWith=${data}"))
            // Passes whenever data is present, because checkValidate returns true.
            if (data?.checkValidate() != true) return
            if (data.uid > 0 && data.uid == UserManager.ins().uid) {
                val activity = AppStateComponent.foregroundActivity
                if (activity !is FragmentActivity) return
                // Records whether a charge call was started. A type other than 1 or 2 skips both
                // branches and leaves it false.
                var action = false
                val viewModel = ViewModelHelper.of(activity as FragmentActivity).get(UserChargeModel::class.java)
                val chargeModel = viewModel as UserChargeModel
                val payment = data.toPayment()
                // Each branch reports the asynchronous charge result twice, first to the tracker
                // and then to the page, with the same id, type, result code, error code and
                // message.
                when (data.type) {
                    1 -> action = chargeModel.chargeWithWeChat(activity, payment) { res, err, msg ->
                        trackPayResult(payment.id, data.type, res, err, msg, data.from)
                        PayWithResp.create(payment.id, data.type, res, err, msg).response(webView)
                    }
                    2 -> action = chargeModel.chargeWithAlipay(activity, payment) { res, err, msg ->
                        trackPayResult(payment.id, data.type, res, err, msg, data.from)
                        PayWithResp.create(payment.id, data.type, res, err, msg).response(webView)
                    }
                }
                // Handles a charge call that did not start or a type that is not supported. Both
                // are reported as result 2 with code "UNDEFINED" and a fixed message. Example:
                // type 3 makes the page receive paywith with type "3" and result "2".
                if (!action) {
                    trackPayResult(payment.id, data.type, 2, "UNDEFINED", "未安装支付客户端或者支付客户端版本不支持", data.from)
                    PayWithResp.create(payment.id, data.type, 2, "UNDEFINED", "未安装支付客户端或者支付客户端版本不支持").response(webView)
                }
            }
        }

        /**
         * Any type other than 1 is tracked as "alipay", so type 3 is recorded under alipay. A null
         * source falls back to "10", and the fixed "0" fills another tracking slot.
         */
        private fun trackPayResult(id: Int, type: Int, result: Int, code: String, msg: String, from: String?) {
            ChargeResultTrack(
                "$id", if (1 == type) "weixin" else "alipay", "$result", code, msg,
                "0", from ?: "10"
            ).send()
        }
    }

    /**
     * 回调Js由支付页面返回结果
     *
     * @property action = paywith
     * @property data
     */
    class PayWithResp(
        val action: String = RESP_PAY_WITH,
        val data: Map<String, String> = emptyMap()
    ) : BaseResp {

        companion object {
            /**
             * Turns every number into a string for the page. For example, create(10, 1, 0, "", "")
             * gives data {"type":"1","id":"10","result":"0","code":"","msg":""} with action
             * paywith.
             */
            fun create(
                id: Int,
                type: Int,
                result: Int,
                code: String,
                msg: String
            ): PayWithResp {
                val data = mapOf(
                    "type" to "$type",
                    "id" to "$id",
                    "result" to "$result",
                    "code" to code,
                    "msg" to msg
                )
                return PayWithResp(RESP_PAY_WITH, data)
            }
        }
    }

    /**
     * Created lazily, though its first access is the subscription built in init.
     * sendInkeNativeInfo pushes into it from the binder thread.
     */
    private val subject: Subject<String, String> by lazy { PublishSubject.create<String>() }

    init {
        // onBackpressureLatest keeps only the newest message while downstream is busy, so a burst
        // of calls can drop the ones in between.
        val subscription = subject.onBackpressureLatest()
            .observeOn(Schedulers.io())
            .filter { msg -> msg.isNotBlank() }
            // 按action字段把js消息解析成对应的请求, 未知的action交给旧版处理
            .map { msg ->
                try {
                    // optString returns "" when "action" is absent, so such messages match nothing
                    // and become a LegacyAction. A string that is not valid JSON makes JSONObject
                    // throw, and that is caught below.
                    val type: Class<out BaseAction>? = when (JSONObject(msg).optString("action")) {
                        ACT_IS_SUPPORT -> IsSupportAction::class.java
                        ACT_ZMXY -> ZMXYAction::class.java
                        ACT_ZMXY_RESULT -> ZMXYResult::class.java
                        ACT_USER_VERIFY -> UserVerifyAction::class.java
                        ACT_USER_PROFILE -> UserProfileAction::class.java
                        ACT_USER_DAILY -> UserDailyAction::class.java
                        ACT_USER_PAGE -> UserPageAction::class.java
                        ACT_USER_INVITE -> UserInviteAction::class.java
                        ACT_SHARE_WITH -> ShareWithAction::class.java
                        ACT_TIMELINE_POST -> TimelinePostAction::class.java
                        ACT_TIMELINE_RECOMMEND -> TimelineRecommendAction::class.java
                        ACT_DISCOVER_LIST -> DiscoverListAction::class.java
                        ACT_CREATE_VOICE_CARD -> CreateVoiceCardAction::class.java
                        ACT_LINK_MATCH -> LinkMatchAction::class.java
                        ACT_VIDEO_LINK_MATCH -> VideoLinkMatchAction::class.java
                        ACT_FAMILY_ENTRY -> FamilyEntryAction::class.java
                        ACT_FAMILY_DETAILS -> FamilyDetailsAction::class.java
                        ACT_PAY_WITH -> PayWithAction::class.java
                        ACT_SAVE_IMAGE -> SaveImageAction::class.java
                        else -> null
                    }
                    // Gson parses the whole message into the chosen class, so the JSON "action"
                    // and "data" keys fill the same-named constructor properties.
                    if (type == null) LegacyAction(msg) else Gson().fromJson(msg, type)
                } catch (ex: Exception) {
                    // A parse failure emits null instead of an error, so the stream stays alive
                    // and the main-thread step skips the message.
                    null
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Action1<BaseAction?> {
                override fun call(t: BaseAction?) {
                    // Exceptions thrown inside an action are reported to the crash reporter and
                    // swallowed. One bad message therefore does not end the subscription for later
                    // ones.
                    t ?: return
                    try {
                        t.action(webView)
                    } catch (ex: Exception) {
                        CrashReport.postCatchedException(Exception("处理JS桥接错误", ex))
                    }
                }
            })
            .subscribe(DefaultSubscriber("handle js call error."))

        // The subscription ends only after the WebView has attached and then detached. doOnAttach
        // runs at once if the view is already attached. A view that never attaches keeps the
        // subscription alive.
        webView.doOnAttach {
            it.doOnDetach { subscription.unsubscribe() }
        }
    }

    /**
     * Always returns the same literal, which is the name this bridge goes by.
     */
    val bridge: String
        get() = "localmeetJs"

    companion object {
        /**
         * Incoming action names, matched against the message's "action" field in the init pipeline
         * and listed in actions.
         */
        private const val ACT_ZMXY = "zmcertification"
        private const val ACT_ZMXY_RESULT = "zmcertificationResult"
        private const val ACT_USER_VERIFY = "userverify"
        private const val ACT_USER_PROFILE = "userprofile"
        private const val ACT_USER_DAILY = "userdaily"
        private const val ACT_USER_PAGE = "userpage"
        private const val ACT_USER_INVITE = "userinvite"
        private const val ACT_SHARE_WITH = "sharewith"
        private const val ACT_TIMELINE_POST = "timelinepost"
        private const val ACT_TIMELINE_RECOMMEND = "timelinerecommend"
        private const val ACT_DISCOVER_LIST = "discoverlist"
        private const val ACT_CREATE_VOICE_CARD = "createvoicecard"
        private const val ACT_LINK_MATCH = "linkanonymous"
        private const val ACT_VIDEO_LINK_MATCH = "videolinkanonymous"
        private const val ACT_FAMILY_ENTRY = "familylist"
        private const val ACT_FAMILY_DETAILS = "family"
        private const val ACT_PAY_WITH = "paywithaction"
        private const val ACT_SAVE_IMAGE = "saveImage"

        /**
         * Action names used in replies sent to the page through BaseResp.response.
         */
        private const val RESP_ZMXY = "zmxy"
        private const val RESP_USER_VERIFY = "uverify"
        private const val RESP_USER_PROFILE = "uprofile"
        private const val RESP_USER_DAILY = "udaily"
        private const val RESP_TIMELINE_POST = "tpost"
        private const val RESP_PAY_WITH = "paywith"

        /**
         * The support query has its own request and reply names. It is deliberately left out of
         * actions.
         */
        private const val ACT_IS_SUPPORT = "issupportaction"
        private const val RESP_IS_SUPPORT = "issupport"

        /**
         * isSupport and IsSupportAction both answer from this list. Adding a handler to the init
         * when also needs an entry here, or the page will be told it is unsupported.
         */
        val actions: List<String> = listOf(
            ACT_ZMXY,
            ACT_ZMXY_RESULT,
            ACT_USER_VERIFY,
            ACT_USER_PROFILE,
            ACT_USER_DAILY,
            ACT_USER_PAGE,
            ACT_USER_INVITE,
            ACT_SHARE_WITH,
            ACT_TIMELINE_POST,
            ACT_TIMELINE_RECOMMEND,
            ACT_DISCOVER_LIST,
            ACT_CREATE_VOICE_CARD,
            ACT_LINK_MATCH,
            ACT_VIDEO_LINK_MATCH,
            ACT_FAMILY_ENTRY,
            ACT_FAMILY_DETAILS,
            ACT_PAY_WITH,
            ACT_SAVE_IMAGE
        )

        /**
         * Posts a backward route with REQUEST_CODE 1000 and INDEX 0, but no SUB_INDEX. It then
         * starts a type 1 match from the current top activity, or skips the match if there is
         * none.
         */
        internal fun CoroutineScope.linkMatchAction() {
            launch {
                RouterComponent.backward.setValue(Bundle().apply {
                    putInt("REQUEST_CODE", 1000)
                    putInt("INDEX", 0)
                })
                getTopActivity()?.let { MatchManager.startMatch(context = it, 1) }
            }
        }

        /**
         * Same as linkMatchAction, except that MatchManager.startMatch gets mode 2.
         */
        internal fun CoroutineScope.videoLinkMatchAction() {
            launch {
                RouterComponent.backward.setValue(Bundle().apply {
                    putInt("REQUEST_CODE", 1000)
                    putInt("INDEX", 0)
                })
                getTopActivity()?.let {
                    MatchManager.startMatch(context = it, 2)
                }
            }
        }
    }

    /**
     * Accepts only non-null strings that are not blank, in the Func1 form that Rx filter takes.
     */
    object NotBlankStringFilter : Func1<String?, Boolean> {
        override fun call(s: String?): Boolean {
            return !s.isNullOrBlank()
        }
    }

    /**
     * Function-object form of the verify result callback. It ignores the code and bundle and
     * always sends an empty uverify reply.
     */
    internal class UserVerifyActionLambda(private val webView: InKeWebView) : Function2<Int, Bundle, Unit> {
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
         * Uses the shared getGson instance. On failure it logs the exception only when
         * ChannelUtil.useHostSwitch is set, and returns null.
         */
        private fun <T : BaseAction> parse(json: String, clz: Class<T>): BaseAction? {
            val action = try {
                getGson().fromJson(json, clz)
            } catch (e: Exception) {
                if (ChannelUtil.useHostSwitch) Logger2.error(e.toString())
                null
            }
            return action
        }

        override fun call(json: String): BaseAction? {
            // org.json's getString throws when "action" is missing or the text is not JSON. In
            // that case the exception goes to the caller and no LegacyAction is produced.
            val action = JSONObject(json).getString("action") ?: ""
            Logger2.info(buildLogMessage("action=$action"))
            // Covers the same 19 action names as the init pipeline, but as literals, so renaming a
            // companion constant means updating these strings too.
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
         * Sends a zmxy reply carrying the given map, then clears the global ZhimaRedirect callback
         * so a later redirect does not reply again.
         */
        override fun invoke(it: Map<String, String>) {
            ZMXYResp(data = it).response(webView)
            ZhimaRedirect.callback = null
        }
    }

    internal class ZMXYResultCallback(private val context: Context) : Observer<Boolean> {
        /**
         * Finishes the activity for any emitted value, including false or null, unless it is
         * already finishing.
         */
        override fun onChanged(t: Boolean?) {
            if (context is Activity && !context.isFinishing) {
                context.finish()
            }
        }
    }

    internal class UserProfileActionLambda(private val webView: InKeWebView) : Function2<Int, Bundle, Unit> {
        /**
         * Ignores the code and bundle and always sends an empty uprofile reply.
         */
        override fun invoke(code: Int, bundle: Bundle) {
            Logger2.info(buildLogMessage("profile response"))
            UserProfileResp().response(webView)
        }
    }

    internal class UserDailyActionLambda(private val webView: InKeWebView) : Function0<Unit> {
        /**
         * Sends an empty udaily reply, the same effect as the sign-in dialog callback in
         * UserDailyAction.
         */
        override fun invoke() {
            UserDailyResp().response(webView)
        }
    }

    internal class CreateVoiceCardCallback(private val userId: Int,
                                           private val activity: Activity) : Action1<RspDataResponser<UserMedalList>?> {
        /**
         * A null or unsuccessful response does nothing. So does a list that has no entry for
         * userId.
         */
        override fun call(response: RspDataResponser<UserMedalList>?) {
            response?.let {
                if (!it.isSuccess()) return
                it.data?.list?.apply {
                    // Only the first entry whose userId matches is used. hasCard opens that user's
                    // info screen; otherwise the voice card creation screen opens.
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
         * A one-shot listener: it removes itself from target on the first attach. From then on,
         * watched decides when the subscription ends.
         */
        override fun onViewAttachedToWindow(v: View) {
            target.removeOnAttachStateChangeListener(this)
            val isAttachedToWindow = ViewCompat.isAttachedToWindow(watched)
            // If watched is attached at that moment, a nested listener waits for its detach. If it
            // is not, the subscription is cancelled immediately.
            if (isAttachedToWindow) {
                watched.addOnAttachStateChangeListener(NestedViewDetachUnsubscriber(watched, this))
            } else {
                subscription.unsubscribe()
            }
        }

        /**
         * Detach of target is ignored; only its first attach matters.
         */
        override fun onViewDetachedFromWindow(v: View) {

        }
    }

    /**
     * Created by ViewAttachUnsubscriber. It reaches the subscription through that object's
     * subscription field.
     */
    private class NestedViewDetachUnsubscriber(private val other: View,
                                               private val thizz: ViewAttachUnsubscriber) : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {

        }

        /**
         * Removes itself from the watched view before unsubscribing, so it fires at most once.
         */
        override fun onViewDetachedFromWindow(v: View) {
            other.removeOnAttachStateChangeListener(this)
            thizz.subscription.unsubscribe()
        }
    }

    /**
     * Unsubscribes the given subscription when other detaches. Attach events are ignored.
     */
    private class ViewDetachUnsubscriber(private val other: View,
                                         watched: View,
                                         private val thizz: Subscription) : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {

        }

        /**
         * Removes itself first, so a later detach of the same view does not unsubscribe again.
         */
        override fun onViewDetachedFromWindow(v: View) {
            other.removeOnAttachStateChangeListener(this)
            thizz.unsubscribe()
        }
    }
}
