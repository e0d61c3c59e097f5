/*
 * Shows one family's detail screen: a header with a blurred portrait, ranks, level progress, the
 * owner, up to four members, a check-in control and a role-based action menu. onCreate reads the
 * family id from the intent and observes that family through FamilyModelRepositoryGlue. Each new
 * family value replaces the stored family and member role and rebuilds every view from it. On
 * every resume after the first, refreshData requests the detail again. A failed request shows a
 * toast and finishes the screen. The app bar offset listener switches the title bar between light
 * and dark styles as the header collapses, and the companion helpers let code outside the class
 * read the private state and open the private dialogs.
 */
package com.galleza.soulmatch.family.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import com.galleza.soulmatch.family.create.FamilyCreateOrEditActivity
import app.family.http.FamilyApi
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import app.cache.BirthdayUtils
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.requestWithLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.global.ToastUtil
import app.base.core.common.context.GlobalContext
import app.util3.StringUtils
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import kotlin.math.abs

class FamilyDetailActivity : BaseActivity() {
    companion object {
        /**
         * Returns a LiveData that starts as false and hands it to the result, error and null
         * handlers of one fetch of the family detail. Callers observe it to learn the outcome, and
         * no screen is opened here directly.
         */
        fun gotoFamilyDetail(context: Context, familyId: Int): LiveData<Boolean> {
            val liveData = MutableLiveData(false)
            RetrofitManager.request(
                FamilyApi::class.java,
                { it.fetchFamilyDetail(familyId) },
                GotoFamilyDetailOnResult(context, familyId, liveData),
                GotoFamilyDetailOnError(liveData),
                GotoFamilyDetailOnNull(liveData)
            )
            return liveData
        }

        /**
         * Gives code outside the class the private id, family and dialogs, since the click
         * listeners and callbacks are separate classes that hold only the activity.
         */
        fun getFamilyIdOf(activity: FamilyDetailActivity): Int = activity.familyId

        fun getFamilyOf(activity: FamilyDetailActivity): FamilyModelEntity? = activity.family

        fun showNoticeOf(activity: FamilyDetailActivity, des: String) = activity.showNoticeDialog(des)

        fun runShowMoreMenu(activity: FamilyDetailActivity) = activity.showMoreMenu()
    }

    /**
     * Public entry point to the private status check, for use outside the activity.
     */
    fun runCheckFamilyStatus() = checkFamilyStatus()

    /**
     * Stays at -1 when the intent has no "family_id" extra, because readFamilyId uses -1 as its
     * default, and the fetches are then made with -1.
     */
    private var familyId: Int = -1
    /**
     * Holds the last family shown. It is null until the first repository value arrives, and
     * openEditFamily does nothing while it is null.
     */
    private var family: FamilyModelEntity? = null
    /**
     * Lets onResume skip the first resume, because onCreate has already started loading, so a
     * refresh only happens when the user returns to the screen.
     */
    private var firstResume = true

    /**
     * Role used to choose the menu: 1 gets the full list, 2 the shorter list, any other value,
     * including 0 when the family has no role, gets only the quit entry.
     */
    private var memberRole: Int = 0

    private fun checkFamilyStatus() {
        // The request is bound to the activity lifecycle. On error it shows the server message, or
        // a fixed fallback text when the message is null or blank, and then closes the screen.
        requestWithLifecycle(FamilyApi::class.java,
                { fetchFamilyDetail(familyId) },
            CheckFamilyStatusOnResult, {
                var errorMsg = this.message
                if (errorMsg.isNullOrBlank()) {
                    errorMsg = "家族异常"
                }
                ToastUtil.show(errorMsg)
                finish()
            })
    }

    private fun readFamilyId() {
        familyId = intent.getIntExtra("family_id", -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_family_detail)

        val statusBarHeight = getStatusBarHeight()

        // Pushes the content below the status bar by moving the guideline down by the status bar
        // height, since the status bar is transparent here.
        findViewById<Guideline>(R.id.familyDetailGuideline).setGuidelineBegin(statusBarHeight)

        // The title bar is set up first, so the offset listener is attached before any family data
        // fills the views. readFamilyId must run before loadFamily, because the observer is keyed
        // by familyId.
        initTitleBar()
        readFamilyId()
        loadFamily()
    }

    private fun loadFamily() {
        FamilyModelRepositoryGlue.getOrCreate(familyId).observeFamily(this, object: Observer<FamilyModelWrapper> {
            override fun onChanged(value: FamilyModelWrapper?) {
                // Null values are ignored. If StringUtils.isEqual reports the new family equal to
                // the one already shown, the rebuild is skipped, so repeated equal emissions don't
                // re-inflate the member list.
                value?.run {
                    if (StringUtils.isEqual(this@FamilyDetailActivity.family, this.family)) return

                    this@FamilyDetailActivity.family = this.family
                    memberRole = this@FamilyDetailActivity.family?.role?:0
                    initView(this.family)
                }
            }
        })
    }

    override fun onDestroy() {
        // Detaches the listener before destruction so the app bar stops calling into this
        // activity's views.
        findViewById<AppBarLayout>(R.id.familyDetailAppBar)
            .removeOnOffsetChangedListener(offsetListener)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun initView(family: FamilyModelEntity) {
        findViewById<TextView>(R.id.barFamilyName).text = family.name
        findViewById<TextView>(R.id.barFamilyId).text = "${getString(R.string.family_id_text)}${family.fid}"
        val bigImg = Uri.parse(family.portrait)
        // The blurred backdrop and the sharp avatar load the same portrait URI. Only the backdrop
        // request carries the box blur, with an iteration count and radius of 6 each.
        val modifiers = IterativeBoxBlurPostProcessor(6, 6)
        val request = ImageRequestBuilder.newBuilderWithSource(bigImg)
            .setPostprocessor(modifiers)
            .build()
        findViewById<SafetySimpleDraweeView>(R.id.familyDetailAvatarBlur).setImageRequest(request)
        findViewById<SafetySimpleDraweeView>(R.id.familyDetailAvatar).setImageURI(family.portrait)
        findViewById<TextView>(R.id.familyDetailDesPreview).text = family.description

        // A rank of 0 or below means no rank and shows the fixed no-rank text. For example, rWeek
        // 3 shows "第3名".
        findViewById<TextView>(R.id.familyWeekRankContent).text = if (family.rWeek > 0) {
            "第${family.rWeek}名"
        } else {
            "暂无排名"
        }

        findViewById<TextView>(R.id.familyTotalRankContent).text = if (family.rTotal > 0) {
            "第${family.rTotal}名"
        } else {
            "暂无排名"
        }

        // Shows the current and next level, for example "LV 4" and "LV 5", and fills the bar as
        // flTotal out of flCurrentLevelMax, for example 120 / 200.
        findViewById<TextView>(R.id.familyDetailCurrentLevel).text = "LV ${family.fLevel}"
        findViewById<TextView>(R.id.familyDetailNextLevel).text = "LV ${family.fLevel + 1}"
        findViewById<TextView>(R.id.familyDetailLevelProgress).text = "${family.flTotal} / ${family.flCurrentLevelMax}"
        findViewById<ProgressBar>(R.id.familyDetailLevelProgressBar).apply {
            max = family.flCurrentLevelMax
            progress = family.flTotal
        }
        findViewById<SafetySimpleDraweeView>(R.id.familyOwnerAvatar)
            .loadAvatar(family.oPortrait, family.oGender)
        findViewById<TextView>(R.id.familyOwnerName).text = family.oName.ellipsizeWith()

        // A birth value that is null, blank or shorter than 10 characters, the length of a
        // yyyy-mm-dd date, falls back to age "18". Only longer values are parsed.
        val age = when {
            family.oBirth.isNullOrBlank()
                    || family.oBirth.length < "yyyy-mm-dd".length -> "18"
            else -> BirthdayUtils.getAge(BirthdayUtils.parseBirthday(family.oBirth)).toString()
        }

        findViewById<TextView>(R.id.familyOwnerAge).text = age
        // The gender and age badge is drawn in its selected state only when the owner's gender is
        // 1.
        findViewById<LinearLayout>(R.id.familyOwnerGenderAndAge).isSelected = family.oGender == 1
        findViewById<ConstraintLayout>(R.id.familyDetailOwnerArea)
            .setOnClickListener(FamilyViewClickListener(this, family))

        findViewById<TextView>(R.id.familyDetailMemberNum).text =
            "${getString(R.string.family_detail_member_num_title)} ${family.mCount}/${family.mLimit}"

        findViewById<ConstraintLayout>(R.id.familyDetailMemberArea)
            .setOnClickListener(FamilyMemberListClickListener(this))

        findViewById<TextView>(R.id.familyDetailFullDes)
            .setOnClickListener(NoticeClickListener(this, family))

        // The button is always made visible. Members see the chat-room text and others see the
        // join text, and both get the same listener, which receives the family so it can tell the
        // two cases apart.
        findViewById<Button>(R.id.familyDetailActionBtn).apply {
            visibility = View.VISIBLE
            text = getString(
                if (family.isMember()) {
                    R.string.family_detail_action_chat_room
                } else {
                    R.string.family_detail_action_join_in
                }
            )

            setOnClickListener(JoinClickListener(this@FamilyDetailActivity, family))
        }

        // INVISIBLE instead of GONE keeps the check-in area's space for non-members, so the layout
        // around it does not shift.
        findViewById<LinearLayout>(R.id.familyDetailCheckIn).apply {
            visibility = if (family.isMember()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        // The text and icon both follow isSignIn, so the already-checked-in text and its icon
        // always appear together.
        findViewById<TextView>(R.id.familyDetailCheckInText).text = getString(
            if (family.isSignIn()) {
                R.string.family_detail_already_check_in
            } else {
                R.string.family_detail_check_in
            }
        )

        findViewById<ImageView>(R.id.familyDetailCheckInIcon).setImageResource(
            if (family.isSignIn()) {
                R.mipmap.ic_family_detail_already_check_in
            } else {
                R.mipmap.ic_family_detail_check_in
            }
        )

        findViewById<LinearLayout>(R.id.familyDetailCheckIn)
            // Only a member who has not yet checked in signs in. Other taps do nothing.
            .setOnClickListener(SignInClickListener(this, family))

        // The more-menu icon is hidden for non-members, so only members can reach showMoreMenu
        // through it.
        findViewById<ImageView>(R.id.familyDetailMore).apply {
            visibility = if (family.isMember()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        // Runs after the description text is set, posted so that the preview has been laid out
        // with the new text first.
        findViewById<TextView>(R.id.familyDetailDesPreview).post { updateDescriptionExpander() }
        initMemberList(family)
    }

    private fun initMemberList(family: FamilyModelEntity) {
        // createSelfMemberView is called as a function below. It yields the invite view, and only
        // members get one.
        val createSelfMemberView = InviteViewProvider(this)

        // Clears the container first because initView runs again on each changed family, and
        // otherwise member views would pile up.
        findViewById<LinearLayout>(R.id.familyDetailMemberContent).removeAllViews()

        // For members the invite view is first in the row, so the row holds up to five children:
        // the invite view plus four members.
        if (family.isMember()) {
            createSelfMemberView().apply {
                this@FamilyDetailActivity.findViewById<LinearLayout>(R.id.familyDetailMemberContent).addView(this)
            }
        }

        // Shows at most the first four members. A list of six shows the first four, and a list of
        // two shows both.
        val displayedMember = family.members.take(4)

        // Each member view is inflated without a parent, so the container's own layout params
        // apply when it is added.
        displayedMember.forEach { memberData ->
            val inflate = ViewGroup.inflate(
                this,
                R.layout.item_family_detail_member,
                null
            )

            val memberAvatar = inflate.findViewById<SafetySimpleDraweeView>(R.id.memberAvatar)
            val memberLabel = inflate.findViewById<TextView>(R.id.memberLabel)
            val memberName = inflate.findViewById<TextView>(R.id.memberName)

            memberAvatar.loadAvatar(memberData.portrait, memberData.gender)

            // 标签
            when (memberData.role) {
                // Roles 1, 2 and 3 each get their own label text, color and background. Any other
                // role hides the label with GONE, so it takes no space.
                1 -> {
                    memberLabel.text = getString(R.string.family_owner_label)
                    memberLabel.setTextColor(resources.getColor(R.color.family_creator_label_color))
                    memberLabel.setBackgroundResource(R.drawable.bg_family_label_creator)
                    memberLabel.visibility = View.VISIBLE
                }
                2 -> {
                    memberLabel.text = getString(R.string.family_deputy_label)
                    memberLabel.setTextColor(resources.getColor(R.color.family_deputy_label_color))
                    memberLabel.setBackgroundResource(R.drawable.bg_family_label_deputy)
                    memberLabel.visibility = View.VISIBLE
                }
                3 -> {
                    memberLabel.text = getString(R.string.family_elder_label)
                    memberLabel.setTextColor(resources.getColor(R.color.family_elder_label_color))
                    memberLabel.setBackgroundResource(R.drawable.bg_family_label_elder)
                    memberLabel.visibility = View.VISIBLE
                }
                else -> memberLabel.visibility = View.GONE
            }

            // 设置名字
            memberName.text = memberData.nick.ellipsizeWith(5)

            // 查看详情
            inflate.setOnClickListener(MemberItemClickListener(memberData))

            findViewById<LinearLayout>(R.id.familyDetailMemberContent).addView(inflate)
        }
    }

    private fun refreshData() {
        // Unlike checkFamilyStatus this goes through RetrofitManager directly. Results go to
        // RefreshDataCallback, and errors show the message or a fallback text and close the
        // screen.
        RetrofitManager.request(
            FamilyApi::class.java,
            {
                it.fetchFamilyDetail(familyId)
            }, RefreshDataCallback, {
                var errorMsg = it.message
                if (errorMsg.isNullOrBlank()) {
                    errorMsg = "家族异常"
                }
                ToastUtil.show(errorMsg)
                finish()
            }
        )
    }

    /**
     * progress is how far the header has collapsed, from 0 when fully expanded to 1 when fully
     * collapsed. For example, an offset of -270 over a scroll range of 300 gives 0.9.
     */
    private val offsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        val progress = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange

        // The dark style needs progress strictly above 0.8. An offset of -240 over 300 gives
        // exactly 0.8 and keeps white text, the white back icon and a dark-content status bar.
        if (progress > 0.8) {
            findViewById<TextView>(R.id.barFamilyName)
                .setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.barFamilyId)
                .setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.barFamilyId).isSelected = true
            findViewById<ImageView>(R.id.familyDetailMore).isSelected = true
            findViewById<ImageView>(R.id.barBack).setImageResource(
                R.mipmap.back_black
            )

            findViewById<View>(R.id.familyDetailDivider).visibility = View.VISIBLE
            val statusBar = StatusBarHelper.with(this)
            statusBar.setLightStatusBar(true)
            statusBar.apply()
        } else {
            findViewById<TextView>(R.id.barFamilyName)
                .setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.barFamilyId)
                .setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.barFamilyId).isSelected = false
            findViewById<ImageView>(R.id.barBack).setImageResource(
                R.mipmap.back_white
            )
            findViewById<ImageView>(R.id.familyDetailMore).isSelected = false
            findViewById<View>(R.id.familyDetailDivider).visibility = View.INVISIBLE
            val statusBar = StatusBarHelper.with(this)
            statusBar.setLightStatusBar(false)
            statusBar.apply()
        }

        // The title bar background fades in with the collapse, while the icon and text colors
        // switch only at the 0.8 threshold.
        findViewById<View>(R.id.familyDetailTitleBarBg).alpha = progress
    }

    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        findViewById<AppBarLayout>(R.id.familyDetailAppBar)
            .addOnOffsetChangedListener(offsetListener)


        findViewById<ImageView>(R.id.barBack).setOnClickListener(TitleBarBackClickListener(this))

        findViewById<ImageView>(R.id.familyDetailMore).setOnClickListener(TitleBarMoreClickListener(this))

        val familyDetailTitleLayout = findViewById<ConstraintLayout>(R.id.familyDetailTitleLayout)
        // Measuring with 0 and 0 (unspecified specs) gives a measured height before any layout
        // pass, which the toolbar minimum height below needs.
        familyDetailTitleLayout.measure(0, 0)

        // The collapsed toolbar keeps at least the height of the title bar
        findViewById<CollapsingToolbarLayout>(R.id.familyDetailToolBarLayout).apply {
            minimumHeight = familyDetailTitleLayout.measuredHeight
        }
    }

    /**
     * The transparent status bar lets the header image run under it. White status bar icons match
     * the white title style applied while the header is mostly expanded.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()

        // Returns on the first resume, which follows onCreate, so only later resumes, such as
        // coming back from editing or the apply list, call refreshData.
        if (firstResume) {
            firstResume = false
            return
        }
        refreshData()
    }

    private fun showNoticeDialog(des: String) {
        // The dialog is cancelable and has a single close button with no listener, so any
        // dismissal just closes it.
        IkAlertDialog.Builder(this@FamilyDetailActivity).apply {
            setCancelable(true)
            setTitle(getString(R.string.family_detail_notice_title))
            setMessage(des)

            setPositiveButton(getString(R.string.family_detail_notice_close), null)
            show()
        }
    }

    private fun updateDescriptionExpander() {
        // The layout is null until the TextView has been laid out, and then nothing changes. The
        // link is shown only when the last visible line has ellipsized characters, meaning the
        // description was cut off.
        findViewById<TextView>(R.id.familyDetailDesPreview).run {
            val layout = layout
            if (layout != null) {
                val lines = layout.lineCount
                if (lines > 0) {
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        this@FamilyDetailActivity.findViewById<TextView>(R.id.familyDetailFullDes).visibility = View.VISIBLE
                        this@FamilyDetailActivity.findViewById<View>(R.id.familyDetailFullDesUnderLine).visibility = View.VISIBLE
                    } else {
                        this@FamilyDetailActivity.findViewById<TextView>(R.id.familyDetailFullDes).visibility = View.GONE
                        this@FamilyDetailActivity.findViewById<View>(R.id.familyDetailFullDesUnderLine).visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun showMoreMenu() {
        val textColor = GlobalContext.getAppContext().getColor(R.color.soul_match_fort_color_333)
        // The lists are lazy, so only the list chosen by memberRole is built.
        val menuMember by lazy {
            arrayListOf(
                IkBottomSheetDialog.MenuItem(
                    getString(R.string.family_detail_action_quit),
                    textColor
                )
            )
        }
        val menuDeputy by lazy {
            arrayListOf(
                IkBottomSheetDialog.MenuItem(
                    getString(R.string.family_detail_action_member_req_join_list),
                    textColor
                ),
                IkBottomSheetDialog.MenuItem(
                    getString(R.string.family_detail_action_quit),
                    textColor
                )
            )
        }
        val menuOwner by lazy {
            arrayListOf(
                IkBottomSheetDialog.MenuItem(
                    getString(R.string.family_detail_action_member_req_join_list),
                    textColor
                ),
                IkBottomSheetDialog.MenuItem(
                    getString(R.string.family_detail_action_edit_family_info),
                    textColor
                ),
                IkBottomSheetDialog.MenuItem(
                    getString(R.string.family_detail_action_dissolution_family),
                    textColor
                )
            )
        }
        val builder = IkBottomSheetDialog.MenuBuilder(this)
        builder.setItems(
                when (memberRole) {
                    1 -> menuOwner
                    2 -> menuDeputy
                    else -> menuMember
                }
            ) { dialog, which ->
                when (which) {
                    // Position 0 is the apply list for roles 1 and 2 and quit for everyone else.
                    // Position 1 is edit for role 1 and quit for role 2. Position 2 only exists in
                    // role 1's list.
                    0 -> {
                        if (memberRole in 1..2) {
                            openApplyList()
                        } else {
                            showQuitDialog()
                        }
                    }
                    1 -> {
                        when (memberRole) {
                            1 -> {
                                openEditFamily()
                            }
                            else -> {
                                showQuitDialog()
                            }
                        }
                    }
                    2 -> {
                        showDissolveDialog()
                    }
                }
                // The dialog is dismissed after any choice, including ones that open another
                // dialog.
                dialog.dismiss()
            }
        builder.setNegativeButton(
                getString(R.string.family_detail_action_cancel),
                textColor,
                null
            )
        builder.create().show()
    }

    private fun showDissolveDialog() {
        IkAlertDialog.Builder(this@FamilyDetailActivity).apply {
            setTitle(getString(R.string.family_detail_action_confirm_title))
            setMessage(getString(R.string.family_detail_action_dissolution_family_tips))

            setNegativeButton(getString(R.string.cancel), null)
            // The dissolve and quit confirmations take the activity, so the confirm listeners can
            // reach the family through the companion helpers.
            setPositiveButton("确认解散", DissolutionConfirmListener(this@FamilyDetailActivity))
            show()
        }
    }

    private fun showQuitDialog() {
        IkAlertDialog.Builder(this@FamilyDetailActivity).apply {
            setTitle(getString(R.string.family_detail_action_confirm_title))
            setMessage(getString(R.string.family_detail_action_quit_family_tips))

            setNegativeButton(getString(R.string.cancel), null)
            setPositiveButton("确认退出", QuitFamilyConfirmListener(this@FamilyDetailActivity))
            show()
        }
    }

    private fun openEditFamily() {
        // Passes the current id, portrait, name and description to the edit screen, so its fields
        // start from what this screen shows. The later resume then reloads the detail.
        family?.run {
            val familyCreate = FamilyCreateOrEditActivity.FamilyCreate(fid, portrait, name, description)
            FamilyCreateOrEditActivity.Launcher(
                this@FamilyDetailActivity,
                familyCreate
            ).start()
        }
    }

    private fun openApplyList() {
        // Uses the id read from the intent, not the loaded family's fid.
        FamilyApplyListActivity.Builder(this)
            .launch(familyId)
    }

    class Builder(
        private val context: Context
    ) {
        fun start(familyId: Int) {
            Intent(context, FamilyDetailActivity::class.java).apply {
                // The extra key must match the one readFamilyId reads, or the screen opens with id
                // -1.
                putExtra("family_id", familyId)

                // Android requires NEW_TASK to start an activity from a context that is not an
                // Activity. CLEAR_TOP is added only in that case, so starts from an Activity keep
                // the normal back stack.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }.run {
                context.startActivity(this)
            }
        }
    }
}
