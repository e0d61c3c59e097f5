/*
 * Shows a bottom dialog that lets the user rate a finished call by picking one preset comment,
 * then posts that rating through ShowAccessService. initContent inflates the layout, binds the
 * views, fills the name and avatar from a UserModelRepositoryGlue observer, and builds one
 * tappable chip per positive or negative comment from bean. The chip listeners share selectedView,
 * selectedTag and choice as the single current selection, and refreshSubmitState redraws the
 * submit button from it. Submitting reads that shared state, so nothing is posted until a chip is
 * selected and the network is connected.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.login.UserManager
import lib.core.base.network.state.info.NetworkInfo2
import app.click.ClickGuard
import app.global.ToastUtil
import app.cache.attachToView
import app.user.live.UserLiveDataHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.http.ShowAccessService
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.BottomCustomDialog
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * bean supplies the two comment lists; type picks the icon set and is sent with the rating;
 * live_id, duration and times are sent as they are, while name and image are replaced once the
 * user record loads.
 */
class ShowAccessAction(
    activity: FragmentActivity,
    private var bean: ShowAccessService.ApiAccessBean,
    val type: Int /*2 视频*/,
    extra: Int,
    var live_id: String,
    val duration: Int,
    val times: String,
    var name: String,
    var image: String,
    val userId: Int,
) : BottomCustomDialog(activity) {

    @SuppressLint("SetTextI18n")
    private lateinit var viewClose: View
    private lateinit var llAccessRoot: LinearLayout
    private lateinit var ivPhoto: SafetySimpleDraweeView
    private lateinit var tvName: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivSat1: ImageView
    private lateinit var ivSat2: ImageView
    private lateinit var llComment1: LinearLayout
    private lateinit var llComment2: LinearLayout
    /**
     * Score sent on submit: a positive chip sets 10 and a negative chip sets 0. Deselecting a chip
     * leaves the last value in place.
     */
    var choice = 0
    private var userRepository: UserModelRepositoryGlue? = null

    /**
     * The chip currently highlighted, or null when none is. Submit does nothing while this is
     * null.
     */
    private var selectedView: View? = null
    /**
     * Text of the most recently selected comment. It is not cleared when a chip is deselected, but
     * submit is skipped in that case anyway.
     */
    private var selectedTag = ""

    override fun initContent(content: FrameLayout) {
        View.inflate(act, R.layout.layout_aceess_dialog_layout, content)
        var nComment: List<String>? = bean.nComment
        var pComment: List<String>? = bean.pComment

        llAccessRoot = content.findViewById(R.id.llAccessRoot)
        viewClose = content.findViewById(R.id.viewClose)
        ivPhoto = content.findViewById(R.id.ivPhoto)
        tvName = content.findViewById(R.id.tvName)
        tvSubmit = content.findViewById(R.id.tvSubmit)
        tvTime = content.findViewById(R.id.tvTime)
        ivSat1 = content.findViewById(R.id.ivSat1)
        ivSat2 = content.findViewById(R.id.ivSat2)
        llComment1 = content.findViewById(R.id.llComment1)
        llComment2 = content.findViewById(R.id.llComment2)


        // Every listener drops a tap that ClickGuard reports as a fast repeat, then does its work
        // in a main-thread coroutine.
        viewClose.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(it)
        }
        // Setting a listener makes the root clickable, so taps inside the panel are consumed by
        // it.
        llAccessRoot.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
            }.attachToView(it)
        }


        // Any exception from the repository lookup or the observer registration is swallowed, and
        // the name and photo then keep their layout defaults.
        try {
            userRepository = UserModelRepositoryGlue.getInstance(userId)
            userRepository?.apply {
                UserLiveDataHelper.getUser(this, this@ShowAccessAction, object : Observer<UserModelWrapper> {
                    override fun onChanged(wrapper: UserModelWrapper?) {
                        // Falls back to the repository's own cached user when the wrapper or its
                        // user is null.
                        val model: UserModelEntity? = wrapper?.user ?: userRepository!!.getUser()
                        model?.let { user ->
                            user?.apply {
                                // Overwrites the constructor's name and image fields. Blank values
                                // are stored but do not replace what is already on screen.
                                name = user.nick
                                image = user.portrait
                                if (!TextUtils.isEmpty(name))
                                    tvName.setText(name)
                                if (!TextUtils.isEmpty(image))
                                    ivPhoto.loadAvatar(image, 0)
                            }
                        }

                    }

                })
            }
        } catch (e: Exception) {
        }


        // When times is empty, the duration label keeps its layout text.
        if (!TextUtils.isEmpty(times))
            tvTime.setText("通话时长：   " + times)

        tvSubmit.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                if (!NetworkInfo2.isNetworkConnected()) {
                    ToastUtil.show("网络异常")
                } else {
                    selectedView?.apply {
                        var choice = getTag()

                        var comment_list =  if (!TextUtils.isEmpty(selectedTag)) selectedTag else ""

                        // An empty id would make toLong() throw, so "0" is written back into the
                        // field and sent instead.
                        if (TextUtils.isEmpty(live_id))
                            live_id = "0"
                        // Posts sender uid, target userId, live id, type, duration, score, comment
                        // text and times, tied to this dialog's lifecycle.
                        this@ShowAccessAction.requestWithLifecycle(
                            ShowAccessService::class.java,
                            {postComment(
                                ShowAccessService.PostAccessParam(
                                    UserManager.ins().uid.toLong(),
                                    userId.toLong(),
                                    live_id.toLong(),
                                    type,
                                    duration,
                                    score = this@ShowAccessAction.choice,
                                    comment_list,times
                                )
                            )},
                            {

                                // The dialog closes only when the response code is 0. Other codes
                                // leave it open with no message so the user can retry.
                                it.apply {
                                    try {
                                        if (code == 0) {
                                            ToastUtil.show("评价成功")
                                            dismiss()
                                        }
                                    }catch (e:Exception){}
                                }
                            },
                            {
                                // On request failure the user is told and the dialog closes.
                                ToastUtil.show("评价失败")
                                it.apply {
                                    dismiss()
                                }
                            },cancel = {

                            }
                        )
                    }
                }

            }.attachToView(it)

        }



        // Types 1 and 2 choose an icon pair. Any other type drops both comment lists, so no chips
        // are built and submit can never send.
        when (type) {
            1 -> {
                ivSat1.setImageResource(R.mipmap.icon_pleased_pic)
                ivSat2.setImageResource(R.mipmap.icon_saded_pic)
            }
            2 -> {
                ivSat1.setImageResource(R.mipmap.icon_video_pleased)
                ivSat2.setImageResource(R.mipmap.icon_video_sad)
            }
            else -> {
                pComment = null
                nComment = null
            }
        }

        // removeAllViews runs only for a non-empty list, so a null or empty list leaves
        // llComment1's layout children untouched.
        if (pComment != null && pComment!!.size > 0) {
            llComment1.removeAllViews()
            for (comment in pComment!!) {
                val inflate = View.inflate(act, R.layout.layout_aceess_comment_item_n, null)
                var tvText: TextView = inflate.findViewById(R.id.tvText)
                var reText: RelativeLayout = inflate.findViewById(R.id.reText)


                comment?.apply {
                    tvText.text = this
                }
                // Every positive chip starts with the same tag. Selecting a chip replaces it with
                // the comment text.
                reText.tag = "p" + 0

                // Toggle: reset the previous chip's background, then deselect if the same chip was
                // tapped again, otherwise select this one. Example: tap positive A gives choice
                // 10, then tap negative B resets A and gives choice 0, then tap B again sets
                // selectedView null while choice stays 0.
                reText.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        selectedView?.setBackgroundResource(R.mipmap.bg_access_n)
                        if (selectedView != null && selectedView == it) {
                            reText.setBackgroundResource(R.mipmap.bg_access_n)
                            selectedView = null
                        } else {
                            reText.setBackgroundResource(R.mipmap.bg_access_p)
                            selectedView = it
                            selectedView?.setTag(comment)
                            selectedTag = comment
                            choice = 10
                        }
                        refreshSubmitState()
                    }.attachToView(it)

                }
                llComment1.addView(inflate)
            }
        }
        // Mirrors the positive list, but for llComment2 and with score 0.
        if (nComment != null && nComment!!.size > 0) {
            llComment2.removeAllViews()
            for (comment in nComment!!) {
                val inflate = View.inflate(act, R.layout.layout_aceess_comment_item_n, null)
                var tvText: TextView = inflate.findViewById(R.id.tvText)
                var reText: RelativeLayout = inflate.findViewById(R.id.reText)
                comment?.apply { tvText.setText(this) }
                reText.tag = "n" + 0
                reText.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        selectedView?.setBackgroundResource(
                            R.mipmap.bg_access_n
                        )
                        if (selectedView != null && selectedView == it) {
                            reText.setBackgroundResource(R.mipmap.bg_access_n)
                            selectedView = null
                        } else {
                            reText.setBackgroundResource(R.mipmap.bg_access_p)
                            selectedView = it
                            selectedView?.setTag(comment)
                            selectedTag = comment
                            choice = 0
                        }
                        refreshSubmitState()
                    }.attachToView(it)


                }

                llComment2.addView(inflate)
            }
        }

    }
    /**
     * Switches the submit background between two resources, depending on whether a chip is
     * selected. The submit listener itself relies on selectedView being null, not on this
     * background.
     */
    private fun refreshSubmitState(){
        if (selectedView == null) {
            tvSubmit.setBackgroundResource(R.mipmap.btn_access_unable)
        } else {
            tvSubmit.setBackgroundResource(R.mipmap.btnunable)
        }
    }
}
