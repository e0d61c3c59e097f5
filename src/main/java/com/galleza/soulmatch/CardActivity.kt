/*
 * Shows one user's voice cards as a vertically paged list that loops without end, and plays the
 * card that is on screen. CardLauncher packs the cards, user id, optional user model, start index
 * and canOpt into extras, and initData reads them back. The adapter reports Integer.MAX_VALUE
 * items and maps each position onto cardBeans by modulo. A PagerSnapHelper snaps to one card at a
 * time, and when scrolling goes idle playCard binds the visible holder's views to the single
 * shared CardPlayHolder and starts it. The owner gets a menu to recommend or delete a card, a
 * share button and status badges; other users get a like animation that sends like requests.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.CardBean
import com.galleza.soulmatch.bean.CardStatus
import com.galleza.soulmatch.bean.LikeRequestResult
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.custom.LoveAnimView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.dialog.CommonShareDialog
import com.galleza.soulmatch.http.ApiCardRelationLikeParam
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.launchRequest
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.like_scroll.LikeScrollView
import com.galleza.soulmatch.viewmodel.VoiceCardViewModel
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.opensource.svgaplayer.SVGAParser
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.login.UserManager
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger
import app.http.api.CardRelationLikeApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.cache.attachToView
import lib.core.common.like.scroll.LikeScrollController
import social.api.VoiceCardRepo
import app.im.convert.ShareInfo
import app.main.common.viewmodel.ViewModelHelper
import rx.functions.Action1

/**
 * 声音卡片详情页
 */
class CardActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: VoiceCardAdapter
    /**
     * Stays -1 only when the activity has no extras; otherwise it holds the "user_id" extra, which
     * also defaults to -1.
     */
    private var userId: Int = -1
    /**
     * Set only by updateUserId; decides between owner and viewer UI in initBar and
     * setWatchOtherDifferent.
     */
    private var isOtherUser: Boolean = false
    /**
     * Recorded in onPause so that onResume restarts playback only if a card was playing when the
     * activity left the foreground.
     */
    private var wasPlayingOnPause: Boolean = false
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Shared by the activity and the adapter; every adapter position is mapped into this list with
     * position % size, so removing or reordering items changes which card each position shows.
     */
    private var cardBeans: ArrayList<CardBean> = ArrayList()
    private var userModel: UserModel? = null
    /**
     * Every bound holder observes this with the activity as owner, so one user model value
     * refreshes the avatar area of all cards.
     */
    private val userModelLiveData = MutableLiveData<UserModel>()
    /**
     * Becomes the "card_position" extra, which getInt reads as 0 when missing; it stays -1 only
     * when there are no extras.
     */
    private var initialPosition = -1
    private var canOpt = true
    /**
     * Created on first use, which is the first setRecommend call, through ViewModelHelper keyed by
     * the application rather than by this activity.
     */
    private val voiceCardViewModel: VoiceCardViewModel by lazy {
        ViewModelHelper.of(GlobalContext.getApplication()).get(VoiceCardViewModel::class.java)
    }
    /**
     * One player for all cards; playCard moves it onto whichever holder is visible, so only one
     * card plays at a time.
     */
    private var playHolder = CardPlayHolder()
    /**
     * initData must run first, because initBar reads isOtherUser and canOpt and initRecyclerView
     * needs cardBeans and initialPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)
        initData()
        initBar()
        initRecyclerView()
    }

    /**
     * Stops and releases the shared player, then lets the adapter drop its queued holders and
     * decoded animations.
     */
    override fun onDestroy() {
        super.onDestroy()
        playHolder.stop()
        playHolder.release()
        adapter.release()
    }

    override fun onPause() {
        super.onPause()
        // Any state at or above PLAY counts as playing; a paused or stopped player is not resumed
        // later.
        wasPlayingOnPause = playHolder.playState.isAtLeast(CardPlayHolder.PlayState.PLAY)
        if (wasPlayingOnPause) {
            playHolder.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // 恢复
        if (wasPlayingOnPause) {
            // Restarts playback through the player's clickAction, the same action a tap on a card
            // fires.
            playHolder.clickAction()
        }
    }

    override fun onStop() {
        super.onStop()
        playHolder.stop()
    }

    /**
     * The title guideline is pushed down by the status bar height because the status bar is
     * transparent; see isStatusBarColorTransparent.
     */
    private fun initBar() {
        findViewById<Guideline>(R.id.title_guideline).apply {
            setGuidelineBegin(this@CardActivity.getStatusBarHeight())
        }
        findViewById<ImageView>(R.id.card_back).apply {
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    onBackPressed()
                }.attachToView(v)
            }
        }
        // The more menu appears only when the cards are the current user's own and the launcher
        // allowed editing.
        if (!isOtherUser && canOpt) {
            findViewById<ImageView>(R.id.card_more).apply {
                visibility = View.VISIBLE
                setOnClickListener { v ->
                    if (ClickGuard.isFastClick(v)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        CartActionDialog(this@CardActivity) { opt ->
                            val position = layoutManager.findFirstVisibleItemPosition() % cardBeans.size
                            Logger.info("CardActivity.opt():position = $position, ${cardBeans.size}")
                            if (position in 0 until cardBeans.size) {
                                // Option 1 makes the card the recommended one, option 2 asks to
                                // delete it, and any other value does nothing.
                                when (opt) {
                                    1 -> cardBeans[position].also { setRecommend(it, position) }
                                    2 -> cardBeans[position].also { showDeleteDialog(it, position) }
                                    else -> {}
                                }
                            }
                        }.show()
                    }.attachToView(v)
                }
            }
        } else {
            findViewById<ImageView>(R.id.card_more).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Refuses when only one card is left or when the card is the recommended one, so the user
     * always keeps at least one card and a recommended card; otherwise it asks for confirmation
     * and then calls delItemReal.
     */
    private fun showDeleteDialog(card: CardBean, position: Int) {
        if (cardBeans.size <= 1) {
            ToastUtil.show("只有一张声音卡片不能删除哦")
            return
        }
        if (card.isRecommend == 1) {
            ToastUtil.show("推荐卡片不可删除哦")
            return
        }
        IkAlertDialog.Builder(this)
            .setMessage(R.string.card_activity_del_card_msg)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                delItemReal(card, position)
            })
            .show()
    }

    /**
     * Sends a delete for this single card id and acts only in the onNext callback, hiding the
     * loading dialog when a response arrives.
     */
    private fun delItemReal(card: CardBean, position: Int) {
        val loading = IkLoadingDialog.Builder(this).build()
        VoiceCardRepo.deleteVoiceCards(listOf(card.id))
            .doOnNext(Action1 { data ->
                data?.run {
                    loading.dismiss()
                    // The delete counts as done only when both the response flag and the data's
                    // isSuccess are true.
                    val ok = success && data?.isSuccess() == true
                    if (ok) {
                        val myUid = UserManager.ins().uid
                        // Removes the card from the locally cached card repository of the
                        // logged-in user, so other screens stop showing it.
                        UserModelRepositoryGlue.getInstance(myUid).repository
                            .cardRepository.deleteCard(myUid, card.id)
                        playHolder.pause()
                        cardBeans.remove(card)
                        // A full refresh is needed because the modulo mapping shifts the card
                        // shown at every position once the list shrinks.
                        adapter.notifyDataSetChanged()
                        // The 300 ms delay gives the list time to lay out again, so playCard finds
                        // the holder now on screen.
                        recyclerView.postDelayed(this@CardActivity::playCard, 300)
                        ToastUtil.show("删除成功")
                    } else {
                        val tips = message
                        // Shows the server's message, or a generic network text when that message
                        // is null or blank.
                        ToastUtil.show(if (tips.isNullOrBlank()) "网络不给力" else tips)
                    }
                }
            }).subscribe()
    }

    private fun initData() {
        intent.extras?.run {
            updateUserId(getInt("user_id", -1))
            (getParcelableArray("card_bean")?.filterIsInstance<CardBean>())?.let {
                cardBeans = ArrayList(it)
            }
            userModel = getParcelable("user_model")
            initialPosition = getInt("card_position")
            canOpt = getBoolean("can_opt", true)
        }
        // A user model passed in is published at once; otherwise the user repository for userId is
        // observed for the activity's lifetime and each wrapper is converted to a UserModel.
        userModel?.also {
            userModelLiveData.setValue(it)
        } ?: UserModelRepositoryGlue.getInstance(userId)
            .observeUser(this@CardActivity,
                object : Observer<UserModelWrapper> {
                    override fun onChanged(wrapper: UserModelWrapper?) {
                        wrapper?.also {
                            userModelLiveData.setValue(it.user.toModel())
                        }
                    }
                })
    }

    /**
     * Compares the id with the logged-in uid, so an id of -1 counts as another user.
     */
    private fun updateUserId(id: Int) {
        userId = id
        isOtherUser = id != UserManager.ins().uid
        Logger.info(buildLogMessage("userId=$id 是否查看他人 $isOtherUser"))
    }

    private fun initRecyclerView() {
        recyclerView = findViewById<RecyclerView>(R.id.card_recyclerview).also {
            recyclerView = it
            adapter = VoiceCardAdapter()
            // With zero or one card, vertical scrolling is turned off, so a single card cannot be
            // swiped through the endless list.
            layoutManager = object : SafeLinearLayoutManager(this@CardActivity, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return if (cardBeans.size > 1) {
                        super.canScrollVertically()
                    } else false
                }
            }
            // Prefetches one item ahead, so the next card's holder is usually ready before the
            // snap finishes.
            layoutManager.setItemPrefetchEnabled(true)
            layoutManager.setInitialPrefetchItemCount(1)
            it.layoutManager = layoutManager
            // Dragging pauses the current card and idle plays the card the snap settled on; other
            // scroll states do not change playback.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> playCard()
                        RecyclerView.SCROLL_STATE_DRAGGING -> playHolder.pause()
                    }
                }
            })
            // Keeps up to 8 off-screen holders bound, so swiping back and forth can reuse them
            // without binding again.
            it.setItemViewCacheSize(8)
            it.adapter = adapter
            // Starts far from position 0 so the user can also scroll upward, while the modulo
            // still lands on initialPosition; with 3 cards and initialPosition 1, position 300001
            // % 3 = 1.
            recyclerView.scrollToPosition(initialPosition + 100000 * cardBeans.size)
            // Delayed so the first layout has produced the holder that playCard looks up.
            it.postDelayed(this::playCard, 300)
            val snapHelper: SnapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)
        }
    }

    /**
     * After a snap the first visible item fills the screen, so it is the card to play. If no
     * holder is found, play still runs with the player's previous binding.
     */
    private fun playCard() {
        val holder = recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
        if (holder != null) {
            holder as VoiceCardAdapter.VoiceCardViewHolder
            holder.bindVideoVoiceHolder(playHolder)
        }
        playHolder.play()
    }

    /**
     * Checks the recommend flag first, then the statuses that may not be recommended (checking,
     * not passed, deleted), and only then sends the request.
     */
    private fun setRecommend(bean: CardBean, position: Int) {
        if (bean.isRecommend == 1) {
            ToastUtil.show("该卡片已是推荐卡片")
        } else if (bean.status == CardStatus.CHECKING.type) {
            ToastUtil.show("审核中的卡片不可设为推荐哦")
        } else if (bean.status == CardStatus.NOPASS.type) {
            ToastUtil.show("审核不通过的卡片不可设为推荐哦")
        } else if (bean.status == CardStatus.DELETE.type) {
            ToastUtil.show("已删除的卡片不可设为推荐哦")
        } else {
            voiceCardViewModel.setRecommend(bean.id)
                .observeOnce {
                    if (it.success && it.data?.isSuccess() == true) {
                        playHolder.pause()
                        val selected = arrayListOf<CardBean>()
                        // Gathers the chosen card plus any card in the same tabId that is already
                        // recommended, so each tab ends with a single recommended card.
                        cardBeans.forEach { item ->
                            if ((item.isRecommend == 1 && item.tabId == bean.tabId)
                                || item.id == bean.id
                            ) {

                                selected.add(item)
                            }
                        }
                        selected.forEach { item ->
                            if (item.id == bean.id) {
                                // The chosen card gets flag 1 and the other gathered cards get 0;
                                // with two cards in one tab, the old one is cleared and the new
                                // one is set.
                                bean.isRecommend = 1
                            } else {
                                item.isRecommend = 0
                            }
                        }
                        adapter.notifyDataSetChanged()
                        recyclerView.postDelayed(this@CardActivity::playCard, 300)
                        ToastUtil.show("设为推荐卡片成功")
                        // Reloads the user's repository data so the recommend change shows up
                        // outside this screen.
                        UserModelRepositoryGlue.getInstance(userId).refresh()
                    } else {
                        ToastUtil.show("网络不给力")
                    }
                }
        }
    }

    /**
     * A transparent status bar lets the content draw under it; the guidelines in initBar and bind
     * make room for it.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * 卡片的Adapter，存在约定：
     * 根据位置&卡片列表的size取卡片，位置视为一个无限循环的列表。
     */
    inner class VoiceCardAdapter : RecyclerView.Adapter<VoiceCardAdapter.VoiceCardViewHolder>() {
        /**
         * Each decoded animation stays null until its asset finishes parsing.
         */
        private var waveSvga: SVGAVideoEntity? = null
        private var loveBtnSvga: SVGAVideoEntity? = null
        private var loveHeartSvga: SVGAVideoEntity? = null
        /**
         * Queues holders bound before the matching animation was decoded. The list is set to null
         * once decoding completes, and from then on holders apply the animation directly.
         */
        private var waveHolders: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveBtnHolders: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveHeartHolders: ArrayList<VoiceCardViewHolder>? = arrayListOf()

        /**
         * Starts decoding all three asset animations. Each completion stores the entity, pushes it
         * to every queued holder and ends queueing. onError does nothing, so those holders stay
         * queued until release.
         */
        init {
            SVGAParser(GlobalContext.getAppContext()).apply {
                decodeFromAssets("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        waveSvga = videoItem
                        waveHolders?.forEach { voiceCardViewHolder ->
                            voiceCardViewHolder.applyWaveSvga(waveSvga!!)
                        }
                        // Setting the list to null is safe because waveSvga is already set, so
                        // addToPendingLists never takes its queue branch again.
                        waveHolders = null
                    }
                })
                decodeFromAssets("home/home_love_btn.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {

                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        loveBtnSvga = videoItem
                        loveBtnHolders?.forEach { voiceCardHolder ->
                            voiceCardHolder.applyLoveBtnSvga(loveBtnSvga!!)
                        }
                        loveBtnHolders = null
                    }
                })

                decodeFromAssets("home/home_love_heart.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {

                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        loveHeartSvga = videoItem
                        loveHeartHolders?.forEach { voiceCardHolder ->
                            voiceCardHolder.applyLoveHeartSvga(loveHeartSvga!!)
                        }
                        loveHeartHolders = null
                    }
                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceCardViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_voice_card, parent, false)
            return VoiceCardViewHolder(view)
        }

        /**
         * Maps any position into the list by modulo; with an empty list or a negative position the
         * holder is left unbound.
         */
        override fun onBindViewHolder(holder: VoiceCardViewHolder, position: Int) {
            if (cardBeans.isNotEmpty() && position >= 0)
                holder.bind(cardBeans[position % cardBeans.size])
        }

        /**
         * Uses safe calls because each queue is null once its decode has completed, and each
         * entity is null if its decode never completed.
         */
        fun release() {
            waveHolders?.clear()
            loveBtnHolders?.clear()
            loveHeartHolders?.clear()
            waveSvga?.clear()
            loveBtnSvga?.clear()
            loveHeartSvga?.clear()
        }

        /**
         * Reporting Integer.MAX_VALUE items makes the list look endless in both directions,
         * together with the large start position in initRecyclerView.
         */
        override fun getItemCount(): Int = Integer.MAX_VALUE

        inner class VoiceCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val avatarView: HomeBigAvatarView =
                itemView.findViewById(R.id.voice_card_avatar)
            // 点赞滚动视图
            private val likeScrollView: LikeScrollView =
                itemView.findViewById(R.id.voice_card_like_scroll)

            // 点赞滚动控制器
            private var likeScrollController: LikeScrollController? = null

            // 分享视图
            private val shareView: View =
                itemView.findViewById(R.id.voice_card_share)

            // 点赞按钮动画视图
            private val loveAnimView: LoveAnimView =
                itemView.findViewById(R.id.voice_card_love_anim)
            /**
             * Container for the like animation; shown only when viewing another user's cards.
             */
            private val loveAnimGroup: View =
                itemView.findViewById(R.id.voice_card_love_anim_group)

            /**
             * Pushed down by the status bar height in each bind, the same way as the activity's
             * title guideline.
             */
            private val titleGuideline: Guideline =
                itemView.findViewById(R.id.voice_item_title_guideline)
            private val checkingText: TextView = itemView.findViewById(R.id.voice_card_checking)
            private val coverView: SimpleDraweeView =
                itemView.findViewById(R.id.voice_card_cover)
            private val renderView: TextureRenderView = itemView.findViewById(R.id.voice_card_renderview)
            private val playView = itemView.findViewById<View>(R.id.voice_card_play)
            private val progressBar = itemView.findViewById<ProgressBar>(R.id.voice_card_pb)
            /**
             * The card bound last; bindVideoVoiceHolder reads its voice and background URLs when
             * this holder is chosen for playback.
             */
            private var cardBean: CardBean? = null
            private val recommendView: View = itemView.findViewById(R.id.voice_card_recommend)
            /**
             * One observer object per holder, so calling observe again on rebind with the same
             * owner adds nothing new to the LiveData.
             */
            private val userModelCallback = object : Observer<UserModel> {
                override fun onChanged(model: UserModel?) {
                    model?.also {
                        bindUserModel(it)
                    }
                }
            }

            /**
             * Re-binds everything on each recycle: guideline, a new like controller, the cover
             * image, the user model observer, the owner or viewer controls and any animations that
             * are already decoded.
             */
            fun bind(cardBean: CardBean) {
                this.cardBean = cardBean
                titleGuideline.setGuidelineBegin(this@CardActivity.getStatusBarHeight())
                initLikeScroll(cardBean)
                // A video background shows its cover image as the still picture; any other
                // background shows the background URL itself.
                val coverUrl =
                    if (cardBean.backgroundType == BackgroundType.VIDEO.type) {
                        cardBean.coverUrl
                    } else {
                        cardBean.backgroundUrl
                    }
                setCoverImage(coverUrl)
                observeUserModel()
                setWatchOtherDifferent(cardBean, coverUrl)
                addToPendingLists(waveSvga, loveBtnSvga, loveHeartSvga)
            }

            fun bindUserModel(model: UserModel) {
                avatarView.setAvatar(model.portrait, model.gender)
                avatarView.setInfo(model.nick.trimSpecial(), model.birth, model.gender)
                avatarView.setLocation(model.location)
            }

            /**
             * Moves the shared player onto this card: cover and render views, the voice URL, and a
             * video URL only for video backgrounds, empty otherwise. It then hands over the
             * avatar, progress bar, like controller and placeholder, routes taps to the player's
             * clickAction and records the adapter position.
             */
            fun bindVideoVoiceHolder(holder: CardPlayHolder) {
                holder.bind(
                    coverView,
                    cardBean?.voiceUrl ?: "",
                    renderView,
                    if (cardBean?.backgroundType == BackgroundType.VIDEO.type) {
                        cardBean?.backgroundUrl ?: ""
                    } else ""
                )
                holder.avatarView = avatarView
                holder.setProgressBar(progressBar)
                holder.listener = likeScrollController
                holder.placeholderView = playView
                itemView.setOnClickListener { v ->
                    if (ClickGuard.isFastClick(v)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        holder.clickAction.invoke()
                    }.attachToView(v)
                }
                holder.setPosition(adapterPosition)
            }

            /**
             * LiveData delivers its current value to a new active observer, so a holder bound
             * after the user model arrived still gets it.
             */
            fun observeUserModel() {
                userModelLiveData.observe(
                    this@CardActivity,
                    userModelCallback
                )
            }

            /**
             * If the avatar is already animating, it restarts so that the new wave animation is
             * used.
             */
            fun applyWaveSvga(svga: SVGAVideoEntity) {
                avatarView.setWaveSvga(svga)
                if (avatarView.isPlaying()) {
                    avatarView.startAvatar()
                }
            }

            fun setCoverImage(coverUrl: String?) {
                coverView.setImageURI(coverUrl)
                coverView.visibility = View.VISIBLE
            }

            // 初始化点赞滚动视图
            private fun initLikeScroll(cardBean: CardBean) {
                likeScrollController = LikeScrollController(
                    likeScrollView,
                    cardBean.uid,
                    cardBean.id
                )
            }

            fun applyLoveBtnSvga(svga: SVGAVideoEntity) {
                loveAnimView.setLoveBtnEntity(svga)
            }

            fun applyLoveHeartSvga(svga: SVGAVideoEntity) {
                loveAnimView.setLoveHeartEntity(svga)
            }

            /**
             * For each animation, applies it now if already decoded, otherwise adds this holder to
             * the queue that the decode callback flushes.
             */
            fun addToPendingLists(
                wave: SVGAVideoEntity?,
                loveBtn: SVGAVideoEntity?,
                loveHeart: SVGAVideoEntity?
            ) {
                if (wave != null) {
                    applyWaveSvga(wave)
                } else {
                    waveHolders?.add(this)
                }
                if (loveBtn != null) {
                    applyLoveBtnSvga(loveBtn)
                } else {
                    loveBtnHolders?.add(this)
                }
                if (loveHeart != null) {
                    applyLoveHeartSvga(loveHeart)
                } else {
                    loveHeartHolders?.add(this)
                }
            }

            /**
             * For the owner: share button, checking label and recommend badge, with the like group
             * hidden. For other users: like animation, with share and recommend hidden.
             */
            fun setWatchOtherDifferent(b: CardBean, coverUrl: String?) {
                if (!isOtherUser) {

                    shareView.visibility = View.VISIBLE
                    loveAnimGroup.visibility = View.GONE
                    shareView.setOnClickListener { v ->
                        if (ClickGuard.isFastClick(v)) return@setOnClickListener
                        GlobalScope.launch(Dispatchers.Main) p@{
                            // The coroutine runs after the click, so it skips the dialog if the
                            // activity is already finishing or destroyed.
                            if (isFinishing || isDestroyed) return@p
                            CommonShareDialog(this@CardActivity)
                                .apply {
                                    setShareData(
                                        ShareInfo().apply {
                                            // Card data is placed into the generic ShareInfo
                                            // fields: card id in shareType, owner uid in flags,
                                            // dramaId in description and backgroundId in title,
                                            // with the cover as image.
                                            requestCode = 1001
                                            shareType = b.id
                                            imageUrl = coverUrl
                                            flags = b.uid
                                            description = b.dramaId.toString()
                                            title = b.backgroundId.toString()
                                        }
                                    )
                                }.show()
                        }.attachToView(v)
                    }
                    if (b.status == CardStatus.CHECKING.type)
                        checkingText.visibility = View.VISIBLE
                    else
                        checkingText.visibility = View.INVISIBLE

                    // The recommend badge shows only when editing is allowed, matching the more
                    // menu in initBar.
                    if (b.isRecommend == 1 && canOpt) {
                        recommendView.visibility = View.VISIBLE
                    } else {
                        recommendView.visibility = View.GONE
                    }
                } else {
                    recommendView.visibility = View.GONE

                    loveAnimGroup.visibility = View.VISIBLE
                    shareView.visibility = View.INVISIBLE
                    // The first tap and later repeated taps go to separate request methods;
                    // repeated taps pass a count.
                    loveAnimView.setOnLoveClickListener(object : LoveAnimView.LoveClickListener {

                        override fun onFirstLoveClick() {
                            firstLoveClick(b)
                        }

                        override fun onMoreLoveClick(count: Int) {
                            moreLoveClick(b, count)
                        }
                    })
                    // Sets the loved state from likeStatus without playing the animation, so
                    // recycled holders show the right state straight away.
                    if (b.likeStatus == 1) {
                        loveAnimView.setLovedWithoutAnim(true)
                    } else {
                        loveAnimView.setLovedWithoutAnim(false)
                    }
                }
            }

            /**
             * Sends a like for this card's uid and id. If the returned relation equals the BLACK
             * ordinal, it shows the server's message and leaves likeStatus unchanged; otherwise it
             * marks the card liked locally so a later bind shows it as loved. The trailing block
             * sets the view's first-loved state.
             */
            private fun firstLoveClick(bean: CardBean) {
                this@CardActivity.launchRequest(
                    CardRelationLikeApi::class.java,
                    {
                        val param = ApiCardRelationLikeParam(
                            bean.uid,
                            bean.id
                        )
                        suspendApi<ApiResult<LikeRequestResult>> { likeCardRelation(param, it) }
                    }, { result ->
                        val likeRequestResult = result.data
                        if (likeRequestResult != null) {
                            if (likeRequestResult.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                                ToastUtil.show(likeRequestResult.message)
                                return@launchRequest
                            }
                            bean.likeStatus = 1
                            Logger.info(buildLogMessage("first love click success"))
                        }
                    }, null, {
                        loveAnimView.setFirstLoved(true)
                    }
                )
            }

            /**
             * Sends a like carrying the tap count; unlike firstLoveClick, it does not change
             * likeStatus and only logs on success.
             */
            private fun moreLoveClick(bean: CardBean, count: Int) {
                this@CardActivity.launchRequest(
                    CardRelationLikeApi::class.java,
                    {
                        val param = ApiCardRelationLikeParam(
                            bean.uid,
                            bean.id,
                            count
                        )
                        suspendApi<ApiResult<LikeRequestResult>> { likeCardRelation(param, it) }
                    }, { result ->
                        val likeRequestResult = result.data
                        if (likeRequestResult != null) {
                            if (likeRequestResult.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                                ToastUtil.show(likeRequestResult.message)
                                return@launchRequest
                            }
                            Logger.info(buildLogMessage("more love click $count success"))
                        }
                    }
                )
            }

        }
    }

    /**
     * Builds the intent for CardActivity with the extra keys that initData reads; position and
     * canOpt default to the first card and editing allowed.
     */
    class CardLauncher(
        private val context: Context,
        private val userId: Int,
        private val cardBeans: Array<CardBean>,
        private val userModel: UserModel? = null,
        private val position: Int = 0,
        private val canOpt: Boolean = true
    ) {
        fun launch() {
            val intent = Intent(context, CardActivity::class.java)
            intent.putExtra("card_bean", cardBeans)
            intent.putExtra("user_id", userId)
            intent.putExtra("card_position", position)
            intent.putExtra("can_opt", canOpt)
            userModel?.also {
                // Added only when a model is given; without it, initData loads the user from the
                // repository instead.
                intent.putExtra("user_model", it as Parcelable)
            }
            context.startActivity(intent)
        }
    }
}
