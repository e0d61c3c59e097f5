/*
 * Coordinates link matching by holding one voice and one video match model and pointing
 * currentMatchModel at whichever switchMatchModel selects. startMatch gates entry on
 * LinkAlertManager, a premise check for users with gender 0, and a tip dialog, and then opens
 * LinkMatchActivity. While observing, socket messages are parsed into typed success messages and
 * handed on the main thread to the selected model, and app-state and logout events can restart or
 * end the match. startObserving adds the receiver and listeners and stopMatch removes them; the
 * observing flag makes repeated calls to either do nothing.
 */
package com.galleza.soulmatch.link

import android.content.DialogInterface
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import i.f.c.link.api.LinkMessageListener
import app.login.LoginListenerAdapter
import app.login.LoginManager
import app.voice.util.DialogHelper
import app.log.Logger
import app.global.ToastUtil
import app.network.intercept.ApiResult
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.link.model.BaseMatchModel
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.model.PortReceiver
import com.galleza.soulmatch.link.model.VideoMatchModel
import com.galleza.soulmatch.link.model.VideoMatchSucMessage
import com.galleza.soulmatch.link.model.VoiceMatchModel
import com.galleza.soulmatch.link.model.VoiceMatchSucMessage
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.util.getGson
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

private const val TAG = "MatchManager"

object MatchManager : LinkMessageListener {

    /**
     * Each model is created once and lives as long as this object, so the reference comparisons
     * against currentMatchModel below always compare the same two instances.
     */
    private val voiceMatchModel by lazy { VoiceMatchModel() }
    private val videoMatchModel by lazy { VideoMatchModel() }
    /**
     * Built with this manager; observe and dispose are called only from startObserving and
     * stopMatch.
     */
    private val receiver by lazy { PortReceiver(this) }
    private val appState by lazy { AppStateObserver }
    private val loginStatusListener by lazy { LoginStatusListener() }

    /**
     * Null until switchMatchModel has been called with 1 or 2.
     */
    val currentMatchState: MutableLiveData<MatchState>?
        get() = currentMatchModel?.stateLiveData

    val videoMatchState: MutableLiveData<MatchState>
        get() = videoMatchModel.stateLiveData

    val voiceMatchState: MutableLiveData<MatchState>
        get() = voiceMatchModel.stateLiveData

    /**
     * Assigned only in switchMatchModel; a type other than 1 or 2 leaves it as it was.
     */
    private var currentMatchModel: BaseMatchModel<*>? = null

    /**
     * Has no effect while no model is selected.
     */
    internal fun setMatchListener(listener: (Boolean) -> Unit) {
        currentMatchModel?.setListener(listener)
    }

    /**
     * Runs startMatch on the selected model and then makes sure the receiver and listeners are
     * registered; AppStateObserver uses this to restart matching.
     */
    internal fun cancelMatch() {
        currentMatchModel?.startMatch()
        startObserving()

    }

    /**
     * Stops the model first and then removes the receiver and listeners; logout reaches this
     * through LoginStatusListener.
     */
    internal fun finishMatch() {
        currentMatchModel?.stopMatch()
        stopMatch()
    }

    /**
     * A different model is stopped before it is replaced, so two models do not run at once, while
     * reselecting the same model keeps its match going. Example: with voice selected,
     * switchMatchModel(2) stops voice and selects video.
     */
    fun switchMatchModel(matchType: Int) {
        when (matchType) {
            1 -> {
                if (currentMatchModel != voiceMatchModel) {
                    currentMatchModel?.stopMatch()
                }
                currentMatchModel = voiceMatchModel
            }

            2 -> {
                if (currentMatchModel != videoMatchModel) {
                    currentMatchModel?.stopMatch()
                }
                currentMatchModel = videoMatchModel
            }
        }

    }

    /**
     * Set by startObserving and cleared by stopMatch, so each registration is removed only once.
     */
    private var observing = false
    private fun stopMatch() {
        if (!observing) {
            return
        }
        observing = false

        Logger.d(TAG, "stopMatch observe remove")
        receiver.dispose()
        AppStateComponent.startedCount.removeObserver(appState)
        LoginManager.getInstance().removeListener(loginStatusListener)
    }

    /**
     * Any type other than 1 or 2 counts as blocked, and so does having no model selected.
     * startMatch opens the match screen directly on true and shows a tip dialog first on false.
     */
    fun isMatchBlocked(matchType: Int): Boolean {
        val isBlocked = when (matchType) {
            1 -> {
                !isVoiceMatching()

            }

            2 -> {
                !isVideoMatching()

            }

            else -> true
        }
        return isBlocked || currentMatchModel == null
    }

    fun startMatch(context: FragmentActivity, matchType: Int) {
        // Nothing happens when LinkAlertManager does not report idle.
        if (!LinkAlertManager.ensureIdle()) {
            return
        }
        //检查资格
        val myInfo = UserModelRepositoryGlue.getInstance().peekUser()
        ///性别为0且不在匹配中时先检查匹配条件
        if (myInfo != null && myInfo.gender == 0 && currentMatchState?.value != MatchState.MATCH_ING) {
            // The premise request runs in the activity's lifecycleScope, so it is cancelled with
            // the activity. A null user takes the else branch below.
            context.lifecycleScope.launch {
                val data = checkMatchPremise(matchType)
                handlePremiseResult(context, data, matchType)
            }
        } else {
            // Selects the model before the activity starts, so the screen finds the matching model
            // in currentMatchModel.
            if (isMatchBlocked(matchType)) {
                switchMatchModel(matchType)
                LinkMatchActivity.LinkMatchStarter(context, matchType).start()
            } else {
                context.lifecycleScope.launch {
                    showEnterTipDialogs(context, matchType)
                }
            }
        }
    }

    /**
     * Switching the model is a side effect here; the result is null only if no model is selected
     * after the switch.
     */
    internal suspend fun checkMatchPremise(matchType: Int): ApiResult<MatchPremiseBean>? {
        switchMatchModel(matchType)
        return currentMatchModel?.checkMatchPremise()
    }

    override fun getLive(): String {
        return "0"
    }

    /**
     * A success message for a model that is not selected is only logged, so a late result for the
     * other mode does not change that model's state.
     */
    private fun handleMatchMessage(message: Any) {
        when (message) {
            is VoiceMatchSucMessage -> {
                if (currentMatchModel != voiceMatchModel) {
                    Logger.d(TAG, "handleMatchMessage when currentMatchModel!= voiceMatchModel")
                } else {
                    voiceMatchModel.handleMatchMessage(message)
                }
            }

            is VideoMatchSucMessage -> {
                if (currentMatchModel != videoMatchModel) {
                    Logger.d(TAG, "handleMatchMessage when currentMatchModel!= voiceMatchModel")
                } else {
                    videoMatchModel.handleMatchMessage(message)
                }
            }
        }
    }

    override fun onMessageArrival(
        live: String,
        event: String,
        type: String,
        message: JSONObject
    ) {
        // Blank events and unknown event keys come back as null and are ignored.
        val msg = parseMessage(event, type, message)
        if (msg != null) {
            // the socket hands messages over on a worker thread; the models' state lives on main
            MainScope().launch { handleMatchMessage(msg) }
        }
    }

    private fun handlePremiseResult(
        activity: FragmentActivity,
        data: ApiResult<MatchPremiseBean>?,
        matchType: Int
    ) {
        // Code 10003 shows a toast, and code 5003 offers a dialog that leads to
        // UserVerifyActivity. A null result or any other code opens the match screen.
        when (data?.code) {
            10003 -> {
                ToastUtil.show(activity.getString(R.string.home_link_match))
            }

            5003 -> {
                val builder = IkAlertDialog.Builder(activity, R.style.IkAlertDialogTheme)
                builder.setCancelable(true)
                builder.setMessage(activity.getString(R.string.video_match_Authenticity_tip), Gravity.CENTER)
                // The cancel handler is empty, so cancelling leaves the match state as it was.
                builder.setNegativeButton(activity.getString(R.string.cancel), true, CancelClickListener)
                builder.setPositiveButton(
                    activity.getString(R.string.user_page_authentication),
                    true
                ) { _, _ ->
                    UserVerifyActivity.Builder(activity).build()
                }
                val alertDialog = builder.create()
                DialogHelper.show(alertDialog)
            }

            else -> {
                LinkMatchActivity.LinkMatchStarter(activity, matchType).start()
            }
        }
    }

    /**
     * The model is switched only on confirm, so cancelling keeps the current selection and state.
     */
    private fun showEnterTipDialogs(
        activity: FragmentActivity,
        matchType: Int
    ) {
        val builder = IkAlertDialog.Builder(activity, R.style.IkAlertDialogTheme)
        builder.setCancelable(true)
        // Every type other than 1 gets the video text.
        val tip = if (matchType == 1) {
            activity.getString(R.string.home_link_enter_voice_tip)
        } else {
            activity.getString(R.string.home_link_enter_video_tip)
        }
        builder.setMessage(tip, Gravity.CENTER)
        builder.setNegativeButton(activity.getString(R.string.cancel), true, CancelDialogClickListener)
        builder.setPositiveButton(
            activity.getString(R.string.confirm),
            true
        ) { _, _ ->
            switchMatchModel(matchType)
            LinkMatchActivity.LinkMatchStarter(activity, matchType).start()
        }
        DialogHelper.show(builder.create())
    }

    private fun isVoiceMatching() = currentMatchModel == videoMatchModel && this.currentMatchModel?.stateLiveData?.value == MatchState.MATCH_ING

    private fun isVideoMatching() = currentMatchModel == voiceMatchModel && this.currentMatchModel?.stateLiveData?.value == MatchState.MATCH_ING

    /**
     * Does nothing while no model is selected.
     */
    fun notifyLinkResult(success: Boolean) {
        Logger.d(TAG, "noticeLinkResult: $success")
        currentMatchModel?.setLinkResult(success)
    }

    /**
     * Idempotent: a second call while observing returns early, so observers are not added twice.
     */
    private fun startObserving() {
        if (observing) return
        observing = true
        receiver.observe()
        LoginManager.getInstance().addListener(loginStatusListener)
        AppStateComponent.startedCount.observeForever(appState)
    }

    /**
     * Keys are built with the same buildEventKey that parseMessage uses, so lookups match, e.g.
     * "s.m(c.match.succ)".
     */
    private val messageClassMap = mapOf(
        buildEventKey("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,
        buildEventKey("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java
    )

    /**
     * Maps event plus type to a message class and deserializes the JSON into it with Gson, copying
     * the event string onto the result.
     */
    private fun parseMessage(event: String, type: String, message: JSONObject): LinkMessage? {
        Logger.info(TAG, "obtain :event = $event, type = $type, message = $message")
        if (event.isBlank()) {
            return null
        }
        val clazz = messageClassMap[buildEventKey(event, type)]
        val msg = clazz?.let {
            getGson().fromJson(message.toString(), it)
                ?.apply {
                    this.event = event
                    Logger.info(TAG, "obtain :event = $event, type = $type, msg = $this")
                }
        }
        return msg
    }

    /**
     * Example: ("s.m", "c.video.match.succ") gives "s.m(c.video.match.succ)", and ("s.m", "")
     * gives "s.m".
     */
    private fun buildEventKey(event: String, type: String): String {
        return if (type.isNotBlank()) {
            "$event($type)"
        } else {
            event
        }
    }

    /**
     * Cancels only while the video model is selected; otherwise it only logs.
     */
    internal fun cancelVideoMatch() {
        if (currentMatchModel != videoMatchModel) {
            Logger.d(TAG, "current MatchModel is no videoMatchModel")
        } else {
            cancelMatch()
        }
    }

    /**
     * Leaves the model's listener cleared; nothing changes while no model is selected.
     */
    internal fun clearMatchListener() {
        currentMatchModel?.setListener(null)
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            //do nothing
        }
    }

    private object CancelDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            //do nothing
        }
    }

    /**
     * Fires on every change of AppStateComponent.startedCount, so it is registered only between
     * startObserving and stopMatch. After a 1000 ms delay it checks the value captured when the
     * change fired, not the current one. If the model is still matching, that value is 1,
     * LinkAlertManager is idle and no one-to-one call is active, it restarts matching and reports
     * a failed link.
     */
    private object AppStateObserver : Observer<Int> {
        override fun onChanged(appState: Int?) {
            appState ?: return
            MainScope().launch {
                delay(1000)
                if (currentMatchModel?.isMatching() == true
                    && appState == 1
                    && LinkAlertManager.isIdle
                    && !VideoLinkOne2OneActivity.isInCall
                ) {
                    Logger.info(TAG, "matchSuc in background -- restart match")
                    cancelMatch()
                    notifyLinkResult(false)
                }
            }
        }
    }

    /**
     * Ends matching and removes the observers before the base logout handling runs.
     */
    private class LoginStatusListener : LoginListenerAdapter() {
        override fun beforeLogout() {
            finishMatch()
            super.beforeLogout()
        }
    }
}
