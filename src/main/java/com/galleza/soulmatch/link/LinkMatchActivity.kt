/*
 * Drives one match attempt: it checks whether the user may match, clears any blocking condition,
 * gets runtime permissions and then starts matching. onCreate reads the match type and partner uid
 * from the intent and registers a MatchManager listener. Each onResume, and each listener call
 * with stop false, goes through checkBefore, which asks MatchManager.checkMatchPremise at most
 * once per pendingCheck cycle. The result code leads to a gold top-up dialog, a voice-recording
 * dialog, an authenticity prompt, or the permission request that ends in startMatch. The lazily
 * created MatchWaitingFragment mirrors the preparing and stopped states throughout.
 */
package com.galleza.soulmatch.link

import android.Manifest
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.fragment.MatchWaitingFragment
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.view.LinkAnnouncementDialog
import com.galleza.soulmatch.link.view.LinkAuthorizedTipDialog
import com.galleza.soulmatch.link.view.LinkMatchTipsForMale
import com.galleza.soulmatch.link.view.LinkRecordVoiceDialog
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.util.getLogTag
import app.network.intercept.ApiResult
import app.log.Logger2
import app.global.ToastUtil
import app.base.cache.CacheFactory
import app.voice.util.DialogHelper
import kotlinx.coroutines.launch

class LinkMatchActivity : BaseActivity() {

    companion object {
        /**
         * Sent as the requestCode to ActivityCompat.requestPermissions; onRequestPermissionsResult
         * only handles results carrying this code.
         */
        const val REQUEST_ID = 300
        const val EXTRA_TYPE_KEY = "matchType"
        const val EXTRA_UID_KEY = "otherUid"
        const val LINK_ANNOUNCEMENT_CONFIG_KEY = "link_announcement"
    }

    /**
     * Puts both extras on the intent. otherUid defaults to 0, which startMatch treats as having no
     * specific partner.
     */
    class LinkMatchStarter(
        private val context: Context,
        private val matchType: Int,
        private val otherUid: Int = 0
    ) {
        fun start() = context.startActivity(Intent(context, LinkMatchActivity::class.java).apply {
            putExtra(EXTRA_TYPE_KEY, matchType)
            putExtra(EXTRA_UID_KEY, otherUid)
        })
    }

    /**
     * Read once on first use. If it is null, the safe-call checks below give null != 0, which is
     * true, so the voice-certification path is taken.
     */
    private val user by lazy {
        UserModelRepositoryGlue.getInstance().getUser()
    }

    /**
     * Defaults to 1 and is replaced by the intent extra. Type 1 needs only the microphone, while
     * type 2 also needs the camera.
     */
    private var matchType = 1

    /**
     * Lazy, so one dialog instance is reused; the duplicate check in checkMalePremise depends on
     * that. Touching outside the dialog or using its callback closes the activity.
     */
    private val userChargeDialog by lazy {
        UserChargeDialog(this, "4", onOutsideTouch = { finish() }) {
            finish()
        }
    }

    var otherUid = 0

    /**
     * The first access creates the fragment and commits it into link_stage. commit only schedules
     * the transaction, so isAdded can still be false right after that first access.
     */
    private val callingFragment by lazy {
        MatchWaitingFragment(matchType).also { replaceStageFragment(it) }
    }

    /**
     * Lets checkBefore start a premise request. It is cleared when a request starts and set again
     * for every blocking result and on a stop event, so the next resume or listener call checks
     * again. A code 0 result leaves it false.
     */
    var pendingCheck = true

    private fun checkFemalePremise(announcement: String) {
        // Check if the women's voice certification is not initiated
        if (user?.gender != 0 || user?.authentication == false) {
            Logger2.info("The female number is not voice certified")

            showAnnouncement(announcement) {
                // Closing the recording dialog or going back from it ends the activity, so a new
                // premise check can only come from a fresh launch.
                LinkRecordVoiceDialog(this, closeCallback = {
                    finish()
                }, backCallback = {
                    finish()
                })
                    .apply {
                        setCancelable(true)
                        setCanceledOnTouchOutside(true)
                    }
                    .show()
            }
        } else {
            showAnnouncement(announcement) {
                // Prepare to apply for permissions
                requestMatchPermissions()
            }
        }
    }

    private fun checkMalePremise(announcement: String) {
        // gold not enough
        showAnnouncement(announcement) {
            Logger2.info("Male match gold not enough")
            // A repeated 10001 result, for example after onResume, must not show the toast and
            // stack a second top-up dialog.
            if (userChargeDialog.isDialogShowing()) return@showAnnouncement
            ToastUtil.show("当前账户金余额不足")
            userChargeDialog.apply { show() }
        }
    }

    private fun checkSucPremise(announcement: String) {
        showAnnouncement(announcement) {
            requestMatchPermissions()
        }
    }

    private fun handlePremiseResult(result: ApiResult<MatchPremiseBean>?) {
        // A null result ends the screen straight away, before the lifecycle check below.
        if (result == null) {
            finish()
            return
        }
        // The premise request runs in a coroutine, so the activity may already be closing when the
        // result arrives.
        if (isFinishing || isDestroyed) return

        // The server text is used if present, otherwise a local string. It is only seen the first
        // time, because of showAnnouncement.
        val announcement: String =
            result.data?.first_click_announcement ?: getString(R.string.home_link_dialog_announcement)
        when (result.code) {
            10001 -> { // male: not enough gold
                pendingCheck = true
                checkMalePremise(announcement)
            }

            10002 -> { // female: voice not certified
                pendingCheck = true
                checkFemalePremise(announcement)
            }

            0 -> { // ok
                checkSucPremise(announcement)
            }

            5003 -> { // authenticity verification required
                pendingCheck = true

                IkAlertDialog.Builder(this@LinkMatchActivity, R.style.IkAlertDialogTheme).apply {
                    setCancelable(true)
                    setMessage(getString(R.string.video_match_Authenticity_tip), Gravity.CENTER)
                    setNegativeButton(getString(R.string.cancel), true) { _, _ ->
                        finish()
                    }

                    // Opens verification without finishing. Because pendingCheck is true, the
                    // onResume after returning runs the premise check again.
                    setPositiveButton(getString(R.string.user_page_authentication), true) { _, _ ->
                        UserVerifyActivity.Builder(this@LinkMatchActivity).build()
                    }

                    setOnCancelListener { finish() }
                }.create().also { DialogHelper.show(it) }
            }

            else -> {
                // Any unknown code, for example 5004, shows the server message and closes the
                // screen.
                ToastUtil.show(result.message)
                finish()
            }
        }
    }

    private fun readIntentExtras() {
        matchType = intent.getIntExtra(EXTRA_TYPE_KEY, 1)
        Logger2.info(getLogTag(), "into LinkMatchActivity type:" + matchType)
        otherUid = intent.getIntExtra(EXTRA_UID_KEY, 0)
    }

    private fun registerObserver() {
        // stop false runs a fresh checkBefore. stop true marks the premise as needing a recheck
        // and puts the waiting fragment into its stopped state.
        MatchManager.setMatchListener { stop ->
            if (isFinishing || isDestroyed) return@setMatchListener
            if (!stop) {
                checkBefore()
            } else {
                pendingCheck = true
                if (callingFragment.isAdded) {
                    callingFragment.stopMatching()
                }
            }
        }
    }

    /**
     * Runs nextStep directly, or from the announcement dialog's callback on the first ever use,
     * since the flag is kept in a persistent boolean cache.
     */
    private fun showAnnouncement(announcement: String, nextStep: () -> Unit) {
        val config = CacheFactory.createBoolean(LINK_ANNOUNCEMENT_CONFIG_KEY, false)
        if (!config.get()) {
            Logger2.log("show $LINK_ANNOUNCEMENT_CONFIG_KEY Dialog ")
            LinkAnnouncementDialog(this) {
                nextStep()
            }.apply {
                setDescription(announcement)
            }.show()
            // The flag is set as soon as the dialog is shown, not when it is confirmed, so the
            // announcement never appears again even if it is dismissed without confirming.
            config.set(true)
        } else {
            nextStep()
        }
    }

    /**
     * Reached only after permissions are in place. With otherUid 0 it calls cancelMatch at once.
     * With otherUid 42 it first shows the tips dialog for that user.
     */
    fun startMatch() {
        if (isFinishing || isDestroyed) return
        if (callingFragment.isAdded) {
            callingFragment.prepareMatching()
        }
        if (otherUid <= 0) {
            MatchManager.cancelMatch()
        } else {
            LinkMatchTipsForMale(this, otherUid) { clickType ->
                when (clickType) {
                    // Click type 1 continues like the no-partner case. Type 2 opens the chat with
                    // otherUid and leaves matching; other values do nothing.
                    1 -> MatchManager.cancelMatch()
                    2 -> {
                        IMMessageListActivity.MessageListLauncher(this, otherUid = otherUid).start()
                        finish()
                    }
                }
            }.show()
        }
    }

    fun checkBefore() {
        if (!LinkAlertManager.isIdle || VideoLinkOne2OneActivity.isInCall) {
            finish()
        }
        // A match already in progress only needs the fragment to show its preparing state again,
        // with no new premise request.
        if (MatchManager.currentMatchState?.value == MatchState.MATCH_ING) {
            Logger2.log(buildLogMessage("LinkAnonymousActivity checkBefore MATCH_ING"))
            if (callingFragment.isAdded) {
                callingFragment.prepareMatching()
            }
        } else if (pendingCheck){
            lifecycleScope.launch {
                val result = MatchManager.checkMatchPremise(matchType)
                handlePremiseResult(result)
            }
            // Cleared synchronously, before the coroutine finishes, so a second onResume or
            // listener call in the meantime does not launch a duplicate request.
            pendingCheck = false
        }
    }

    private fun requestMatchPermissions() {
        val permissions = mutableListOf<String>()
        // Each flag is true when the permission is not yet granted; the list collects only the
        // permissions to request.
        var recordAudioDenied = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
        var cameraDenied = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED

        if (recordAudioDenied) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        // Example: type 1 with audio granted and camera denied gives cameraDenied false, so
        // startMatch runs. Type 2 with both denied requests both permissions.
        if (matchType == 1) cameraDenied = false // When you make an regular call, you don't need to apply for camera permissions
        if (matchType == 2 && cameraDenied) {
            permissions.add(Manifest.permission.CAMERA)
        }

        if (!recordAudioDenied && !cameraDenied) {
            startMatch()
        } else {
            permissions.toTypedArray().let {
                ActivityCompat.requestPermissions(
                    this,
                    it,
                    LinkMatchActivity.REQUEST_ID
                )
            }
        }
    }

    private fun replaceStageFragment(fragment: Fragment?) {
        if (fragment != null) {
            supportFragmentManager.beginTransaction().let {
                // The fragment's class name is used as its tag, and replace drops whatever was in
                // link_stage.
                it.replace(
                    R.id.link_stage,
                    fragment,
                    fragment.javaClass.canonicalName
                )
                it.commit()
            }
        }
    }

    override fun isDarkFont() = false

    override fun isStatusBarColorTransparent() = true

    override fun onBackPressed() {
        // Ends the match in MatchManager before the default back handling closes the activity.
        MatchManager.finishMatch()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_link_anonymous)

        readIntentExtras()

        registerObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener so MatchManager no longer calls back into this destroyed activity.
        MatchManager.clearMatchListener()
    }

    override fun onPause() {
        // Leaving the screen stops the waiting UI. Because of the isAdded guard, this does not
        // trigger fragment creation if it was never added.
        if (callingFragment.isAdded) {
            callingFragment.stopMatching()
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_ID) {
            var audioGranted = false
            var cameraGranted = false
            // Despite their names, each flag is set true when the matching result is not
            // PERMISSION_GRANTED. A permission that was not in the request leaves its flag false.
            permissions.forEachIndexed { index, s ->
                when (s) {
                    Manifest.permission.CAMERA -> cameraGranted =
                        grantResults[index] != PackageManager.PERMISSION_GRANTED

                    Manifest.permission.RECORD_AUDIO -> audioGranted =
                        grantResults[index] != PackageManager.PERMISSION_GRANTED
                }
            }
            // A denied microphone ends the flow with a tip dialog whose every action finishes the
            // activity. The guide text depends on the match type.
            if (audioGranted) {
                LinkAuthorizedTipDialog(this, confirmAction = {
                    finish()
                }, cancelAction = { finish() }, outsideTouchAction = {
                    finish()
                }, backPressAction = { finish() }).apply {
                    setTipTitle(R.string.link_unauthorized_microphone)
                    setGuideDesc(if (matchType == 1) R.string.link_authorized_tip else R.string.link_authorized_video_tip)
                }.show()
                return
            }

            // There is a premise that you must apply for audio permissions before applying for camera permissions
            if (matchType == 2 && cameraGranted) {
                LinkAuthorizedTipDialog(this, confirmAction = {
                    finish()
                }, cancelAction = { finish() }, outsideTouchAction = {
                    finish()
                }, backPressAction = { finish() }).apply {
                    setTipTitle(R.string.link_unauthorized_camera)
                    setGuideDesc(R.string.link_authorized_camera_tip)
                }.show()
                return
            }

            // Runs when every requested permission was granted.
            startMatch()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground re-evaluates the match state, for example after coming
        // back from verification or top-up.
        checkBefore()
    }
}
