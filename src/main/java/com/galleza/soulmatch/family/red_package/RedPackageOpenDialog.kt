/*
 * Shows a group-chat red packet in a bottom dialog, either as an "open" card with an SVGA open
 * button or as a detail page with the amount earned and the list of draws. When showDetail is true
 * the dialog starts on the open card; otherwise it fetches the packet info at once and slides the
 * detail page in. Tapping the open button loops the SVGA, sends the open request and, on success,
 * fetches the info. That fetch binds the detail views, passes the refreshed content to
 * openCallback and runs the split animation. The flags loading, requestDone and openSuccess are
 * shared by the request callbacks and the SVGA repeat callback, which stops the loop once a
 * request round ends.
 */
package com.galleza.soulmatch.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.UserManager
import display.DisplayUtils
import app.log.Logger
import app.context.AppContext
import app.click.ClickGuard
import app.global.ToastUtil
import app.cache.attachToView
import app.family.http.ApiChatGroupOpenRedPackParam
import app.family.http.ApiChatGroupRedPackInfoBean
import app.family.http.RedPackApi
import app.family.http.RedPackageDraw
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.user.charge.UserChargeActivity
import com.galleza.soulmatch.util.ellipsizeWith as ellipsizeWithMax
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.gyf.immersionbar.ImmersionBar
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.utils.SVGARange
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * type and bean.msgId together form the request parameter for both the open call and the info
 * call; openCallback receives redPackContent after every info fetch that returns data.
 */
class RedPackageOpenDialog(
    activity: FragmentActivity,
    private val type: Int,
    private val bean: GroupChatBean,
    private val showDetail: Boolean,
    private val openCallback: (GroupChatRedPackContent) -> Unit,
) : BottomBaseDialog(activity) {

    /**
     * Factory entry points that differ only in the showDetail value they pass to the constructor.
     */
    companion object Launcher {
        fun show(
            activity: FragmentActivity,
            type: Int,
            bean: GroupChatBean,
            openCallback: (GroupChatRedPackContent) -> Unit,
        ) {
            // showDetail is false here, so initContent skips the open card and requests the info
            // straight away.
            RedPackageOpenDialog(activity, type, bean, false, openCallback).show()
        }

        fun showDetail(
            activity: FragmentActivity,
            type: Int,
            bean: GroupChatBean,
            openCallback: (GroupChatRedPackContent) -> Unit,
        ) {
            // showDetail is true here, so the open card with its open button is shown first.
            RedPackageOpenDialog(activity, type, bean, true, openCallback).show()
        }
    }

    /**
     * Blocks re-entry into open() until the info call's reqBack, the open failure path or the open
     * exception path resets it.
     */
    private var loading = false
    /**
     * Read by the SVGA onRepeat callback; true means the current request round has finished and
     * the loop may stop.
     */
    private var requestDone = false
    /**
     * Only reqBack in reqDetail sets this to true, and only for a non-null result whose code is 0.
     */
    private var openSuccess = false

    /**
     * Used once, by loadOpenSvga, to decode the open-button animation from assets.
     */
    private val svgaParser = SVGAParser(activity)
    private val sender: UserModel = bean.sendUser

    /**
     * Inflates the layout into the base dialog's parent before anything else, because every later
     * step and the asynchronous SVGA callback look views up in it.
     */
    override fun initContent(parent: FrameLayout) {
        View.inflate(context, com.galleza.localmeet.R.layout.dialog_red_package_open, parent)
        loadOpenSvga()
        initWidget()
        if (showDetail) {
            initOpen()
            showOpenWithAnim()
        } else {
            // On this path the detail page is shown without the open card ever being visible.
            reqDetail { showDetailWithTrans() }
        }
    }

    private fun initWidget() {
        parent.apply {
            // The close and back buttons both dismiss the dialog through the same debounced,
            // view-attached coroutine pattern.
            findViewById<ImageView>(R.id.close).setOnClickListener { view ->
                // Ignore taps that follow the previous one too quickly
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                // dismiss runs in a main-dispatcher coroutine whose job is then passed to
                // attachToView together with the tapped view.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }
                job.attachToView(view)
            }
            findViewById<ImageView>(R.id.back).setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }
                job.attachToView(view)
            }
        }
    }

    /**
     * Runs the open round. The SVGA loop keeps playing while the open request and the follow-up
     * info request are in flight, and it stops once the round is done.
     */
    private fun open() {
        if (loading) {
            return
        }
        loading = true
        // Clears requestDone from any earlier round; if it stayed true, the first repeat would
        // stop the new loop before the request returned.
        requestDone = false
        parent.apply {
            // With no range given, the full SVGA loops, unlike the one-frame idle range set in
            // loadOpenSvga.
            findViewById<SVGAImageView>(R.id.redPackageOpenOpen).startAnimation()
            findViewById<SVGAImageView>(R.id.redPackageOpenOpen).setCallback(object : SVGACallback {
                override fun onFinished() {}
                override fun onPause() {}
                override fun onStep(frame: Int, percentage: Double) {}

                // Checked at the end of each loop pass, so the animation finishes its current pass
                // before it rests on frame 0; after a successful round the button is then hidden.
                override fun onRepeat() {
                    // Once the open request has finished, rest on the first frame
                    if (requestDone) {
                        findViewById<SVGAImageView>(R.id.redPackageOpenOpen).apply {
                            stopAnimation()
                            stepToFrame(0, false)
                            if (openSuccess) {
                                visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            })
            // The success lambda does not touch the flags itself; reqDetail's reqBack sets them,
            // so the loop keeps running until the info call also returns.
            this@RedPackageOpenDialog.reqSupervisorScope(
                RedPackApi::class.java,
                { suspendApi<ApiResult<*>> { c -> openRedPack(ApiChatGroupOpenRedPackParam(type, bean.msgId), c) } },
                { reqDetail { showDetailWithOpenAnim() } },
                fail = {
                    ToastUtil.toastShortCenter(message?.takeIf { s -> s.isNotBlank() } ?: "红包开启失败")
                    openSuccess = false
                    requestDone = true
                    loading = false
                },
                onException = {
                    openSuccess = false
                    requestDone = true
                    loading = false
                }
            )
        }
    }

    /**
     * Fetches the packet info. When data is present it binds the detail views, notifies
     * openCallback and then runs onSuccess, which picks the transition.
     */
    private fun reqDetail(onSuccess: () -> Unit) {
        Logger.d(buildLogMessage("red package reqDetail"))
        reqSupervisorScope(
            RedPackApi::class.java, {
            suspendApi<ApiResult<ApiChatGroupRedPackInfoBean>> { c -> fetchRedPackInfo(ApiChatGroupOpenRedPackParam(type, bean.msgId), c) }
        }, {
            // If data is null, nothing is bound and onSuccess does not run, but reqBack below
            // still settles the flags.
            data?.apply {
                bindDetail(this)
                openCallback(redPackContent)
                onSuccess()
            }
        }, fail = {
            ToastUtil.toastShortCenter(message?.takeIf { s -> s.isNotBlank() } ?: "红包开启失败")
        }, reqBack = {
            if (it == null) {
                ToastUtil.toastShortCenter(AppContext.getString(com.galleza.localmeet.R.string.net_tips))
            }
            openSuccess = it != null && it.code == 0
            requestDone = true
            loading = false
        })
    }

    /**
     * Fills the detail page from the fetched info, while the avatar still comes from the sender
     * stored on the message bean.
     */
    @SuppressLint("SetTextI18n")
    private fun bindDetail(info: ApiChatGroupRedPackInfoBean) {
        parent.apply {
            val redPackContent = info.redPackContent
            // Tapping the account text opens the charge screen through the same debounced
            // coroutine pattern.
            findViewById<TextView>(R.id.redPackageAccount).setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    UserChargeActivity.Builder(context).start()
                }
                job.attachToView(view)
            }
            findViewById<TextView>(R.id.redPackageGold).apply {
                text = redPackContent.earnGolds.toString()
            }
            findViewById<SafetySimpleDraweeView>(R.id.redPackageAvatar).loadAvatar(
                sender.portrait,
                sender.gender
            )
            findViewById<TextView>(R.id.redPackageTitle).apply {
                text = redPackContent.title
            }
            findViewById<TextView>(R.id.redPackageContent).apply {
                text = redPackContent.content
            }
            findViewById<TextView>(R.id.redPackageInfo).apply {
                text = info.recDesc
            }

            // Only the first extra comment is shown; a null or empty list leaves the tip view
            // untouched.
            info.extraComment?.let { comments ->
                if (comments.isNotEmpty()) {
                    findViewById<TextView>(R.id.redPackageTip).apply {
                        text = comments[0]
                        visibility = View.VISIBLE
                    }
                }
            }


            // The adapter reads info.drawList directly, so the list reflects this fetch only; a
            // later bindDetail call installs a fresh adapter.
            findViewById<RecyclerView>(R.id.redPackageRecord).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = object : androidx.recyclerview.widget.RecyclerView.Adapter<DrawItemHolder>() {
                    override fun onBindViewHolder(holder: DrawItemHolder, position: Int) {
                        holder.bind(info.drawList[position])
                    }

                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int,
                    ): DrawItemHolder {
                        // The detail layout is passed only so the item gets matching layout
                        // params; attachToRoot is false because RecyclerView attaches the item
                        // itself.
                        return DrawItemHolder(
                            LayoutInflater.from(this@RedPackageOpenDialog.parent.context).inflate(
                                com.galleza.localmeet.R.layout.item_red_package_draw,
                                this@RedPackageOpenDialog.parent.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout),
                                false,
                            ),
                        )
                    }

                    override fun getItemCount(): Int = info.drawList.size
                }
            }

            // When the viewer has not received a share, the whole gold row and the charge link are
            // hidden.
            if (!redPackContent.hasGet()) {
                findViewById<ImageView>(R.id.redPackageArrow).visibility = View.GONE
                findViewById<TextView>(R.id.redPackageGold).visibility = View.GONE
                findViewById<TextView>(R.id.redPackageGoldUnit).visibility = View.GONE
                findViewById<TextView>(R.id.redPackageAccount).visibility = View.GONE
            }
        }
    }

    /**
     * Sets up the open card from the message bean's own parsed content rather than from a server
     * fetch.
     */
    private fun initOpen() {
        parent.apply {
            findViewById<SVGAImageView>(R.id.redPackageOpenOpen).setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    open()
                }
                job.attachToView(view)
            }
            findViewById<SafetySimpleDraweeView>(R.id.redPackageOpenAvatar).loadAvatar(
                sender.portrait,
                sender.gender
            )
            findViewById<TextView>(R.id.redPackageOpenDetail).apply {
                setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // Opening the details from the card runs the info fetch and then slides
                        // the detail page in.
                        reqDetail(::showDetailWithTrans)
                    }
                    job.attachToView(view)
                }
            }

            findViewById<TextView>(R.id.redPackageOpenInfo).apply {
                text = AppContext.getFormatString(
                    com.galleza.localmeet.R.string.family_red_package_open_title,
                    sender.nick.ellipsizeWithMax(8)
                )
            }

            // Three display cases follow: already received shows the amount, past due or empty
            // shows the status text, and anything else shows the message content with the open
            // button.
            val redPackContent = bean.parsedContent().redPackContent
            if (redPackContent.hasGet()) {
                findViewById<TextView>(R.id.redPackageOpenContent).apply {
                    visibility = View.INVISIBLE
                }
                findViewById<TextView>(R.id.redPackageOpenGold).apply {
                    visibility = View.VISIBLE
                    // For example, earnGolds 120 gives "120" at 60dp in bold followed by the unit
                    // text at the view's own size; the bold span covers only the digits.
                    text = SpannableStringBuilder().apply {
                        val goldString = redPackContent.earnGolds.toString()
                        append(
                            goldString,
                            AbsoluteSizeSpan(60, true),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            goldString.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        append("钻石")
                    }
                }
            } else if (redPackContent.isPastDue() || redPackContent.isEmpty()) {
                findViewById<TextView>(R.id.redPackageOpenInfoContent).apply {
                    visibility = View.VISIBLE
                    text = redPackContent.statusContent
                }
                findViewById<TextView>(R.id.redPackageOpenContent).apply {
                    visibility = View.INVISIBLE
                }
            } else {
                findViewById<TextView>(R.id.redPackageOpenContent).apply {
                    // Content is capped at 9 before display.
                    text = redPackContent.content.ellipsizeWithMax(9)
                }
                findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
                    .visibility = View.VISIBLE
            }

            // The detail link appears when the packet was received, cannot be taken, or the viewer
            // is the sender; the open button is hidden in that branch only for the received case.
            if (redPackContent.hasGet() || !redPackContent.canGet() || sender.id == UserManager.ins().uid) {
                findViewById<TextView>(R.id.redPackageOpenDetail)
                    .visibility = View.VISIBLE
                findViewById<ImageView>(R.id.redPackageOpenArrow)
                    .visibility = View.VISIBLE
                if (redPackContent.hasGet()) {
                    findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
                        .visibility = View.INVISIBLE
                }
            } else {
                findViewById<TextView>(R.id.redPackageOpenDetail)
                    .visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.redPackageOpenArrow)
                    .visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Decodes the open-button SVGA asynchronously; if the view lookups run before inflation, the
     * safe calls simply skip them.
     */
    private fun loadOpenSvga() {
        svgaParser.decodeFromAssets(
            "svga/message_system_reward_open.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    Logger.d("RedPackageOpenDialog parse message_system_reward_open.svga done!")
                    parent.apply {
                        findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
                            ?.setVideoItem(videoItem)
                        // SVGARange(0, 1) plays just the first frame, leaving a still idle button
                        // until open() starts the full loop.
                        findViewById<SVGAImageView>(R.id.redPackageOpenOpen)?.startAnimation(SVGARange(0, 1))
                    }
                }

                override fun onError() {
                    Logger.d("RedPackageOpenDialog  parse message_system_reward_open.svga error!")
                }
            },
        )
    }

    /**
     * Splits the open card: the top half slides up and off, the bottom half slides down, and the
     * detail page fades in partway through.
     */
    private fun showDetailWithOpenAnim() {
        Logger.d(buildLogMessage("red package showDetailWithOpenAnim"))
        setupStatusBar()
        parent.apply {
            // The close button is hidden for this transition.
            findViewById<ImageView>(R.id.close).apply {
               visibility = View.INVISIBLE
            }
            // Runs in a coroutine so that delay can stagger the detail fade-in after the split
            // starts.
            MainScope().launch {
                findViewById<ImageView>(R.id.redPackageOpenTop).apply {
                    // The anim resource must define a set for this cast to hold; the added
                    // translate moves the top half up by its window y, e.g. from y=300 it moves
                    // 300px up, so its top edge reaches the window top.
                    val topAnim = AnimationUtils.loadAnimation(context,
                        com.galleza.localmeet.R.anim.anim_red_package_top_bottom
                    )
                    val location = IntArray(2)
                    getLocationInWindow(location)
                    (topAnim as AnimationSet).addAnimation(
                        TranslateAnimation(
                            0F,
                            0F,
                            0F,
                            -location[1].toFloat()
                        ).apply {
                            duration = 250
                        }
                    )
                    topAnim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) = Unit
                        override fun onAnimationStart(animation: Animation?) = Unit
                        // When the top half finishes, the whole open layout is hidden so it no
                        // longer covers the detail page.
                        override fun onAnimationEnd(animation: Animation?) {
                            this@RedPackageOpenDialog.parent
                                .findViewById<ConstraintLayout>(R.id.redPackageOpenLayout).visibility = View.INVISIBLE
                        }

                    })
                    startAnimation(topAnim)
                }

                // The bottom half moves down by parent height minus its y minus its height; with
                // 2000, 1400 and 400 that is 200px, so its bottom edge meets the parent's bottom.
                findViewById<ImageView>(R.id.redPackageOpenBottom).apply {
                    val bottomAnim = AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.anim_red_package_top_bottom)
                    val location = IntArray(2)
                    getLocationInWindow(location)
                    (bottomAnim as AnimationSet).addAnimation(
                        TranslateAnimation(
                            0F,
                            0F,
                            0F,
                            this@RedPackageOpenDialog.parent.height.toFloat() - location[1] - height
                        ).apply {
                            duration = 250
                        }
                    )
                    startAnimation(bottomAnim)
                }
                // 150ms into the 250ms split, the detail page becomes visible and fades from 0.3
                // to full alpha over 100ms.
                delay(150)
                findViewById<ConstraintLayout>(R.id.redPackageDetailLayout)
                    .visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).apply {
                    startAnimation(
                        AlphaAnimation(
                            0.3f, 1.0f
                        ).apply {
                            duration = 100
                        }
                    )
                }
                findViewById<ConstraintLayout>(R.id.redPackageInfoLayout).apply {
                    startAnimation(AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.anim_red_package_info))
                }
            }
        }
    }

    /**
     * Slides the detail page in from one screen width to the right over 300ms, and hides the open
     * card at once without animating it.
     */
    private fun showDetailWithTrans() {
        Logger.d(buildLogMessage("red package showDetailWithTrans"))
        setupStatusBar()
        parent.apply {
            findViewById<ConstraintLayout>(R.id.redPackageDetailLayout)
                .visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.redPackageDetailLayout)
                .startAnimation(TranslateAnimation(
                    DisplayUtils.getScreenWidth(context).toFloat(),
                    0F,
                    0F,
                    0F
                ).apply {
                    duration = 300
                })
            findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
                .visibility = View.INVISIBLE
        }
    }

    /**
     * Turns off the dark status-bar font for this dialog before a detail page is shown.
     */
    private fun setupStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            init()
        }
    }

    /**
     * Shows the backdrop and the open card, which scales in with the center_scale animation.
     */
    private fun showOpenWithAnim() {
        Logger.d(buildLogMessage("red package showOpenWithAnim"))
        parent.apply {
            findViewById<View>(R.id.redPackageOpenBg).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
                .visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
                .startAnimation(AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.center_scale))
        }
    }

    /**
     * The dialog's own enter and exit use no_anim; the visible motion comes from the view
     * animations above.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.no_anim)
    }


    /**
     * Left empty, so the base class does no window configuration of its own here.
     */
    override fun configureWindow(dialog: Dialog) {}

    override fun isStatusBarTransparent() = true
    override fun isOverlayAllowed(): Boolean {
        return false
    }

    /**
     * Touches outside the content do not dismiss the dialog; only close and back do.
     */
    override fun isDismissOnTouchOutside() = false

    /**
     * Holds one draw row and looks its views up once, when the holder is created.
     */
    class DrawItemHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.redPackageItemAvatar)
        private val name: TextView = itemView.findViewById(R.id.redPackageItemName)
        private val time: TextView = itemView.findViewById(R.id.redPackageItemTime)
        private val gold: TextView = itemView.findViewById(R.id.redPackageItemGold)
        private val best: TextView = itemView.findViewById(R.id.redPackageItemBest)
        private val bestImg: ImageView = itemView.findViewById(R.id.redPackageItemBestImg)

        /**
         * Binds one draw entry. Every visibility is set in both branches, because recycled holders
         * keep whatever state the previous item left.
         */
        fun bind(drawInfo: RedPackageDraw) {
            drawInfo.user.apply {
                avatar.loadAvatar(portrait, gender)
                name.text = nick.ellipsizeWithMax()
            }
            time.text = drawInfo.recTime

            // For example, 35 becomes "35 " followed by the unit text at 18dp, while the number
            // keeps the view's own size.
            val goldDes = SpannableStringBuilder().apply {
                append(drawInfo.earnGolds.toString())
                append(" ")
                append(
                    "钻石",
                    AbsoluteSizeSpan(18, true),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            gold.text = goldDes

            // Both best markers are shown together for the best draw and removed together
            // otherwise.
            if (drawInfo.isBest()) {
                best.visibility = View.VISIBLE
                bestImg.visibility = View.VISIBLE
            } else {
                best.visibility = View.GONE
                bestImg.visibility = View.GONE
            }
        }

    }

}
