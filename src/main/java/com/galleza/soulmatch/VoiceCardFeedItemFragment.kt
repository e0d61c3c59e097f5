/*
 * Shows a swipeable stack of voice cards built from feed pages that the view model loads into
 * dataList, where index 0 is the top card. CardAdapter binds each bean only when its view
 * attaches, and CardLayoutManager stacks up to five of them. CardSwipeCallback tilts the dragged
 * card and enlarges the one beneath it. A finished swipe sends a track, likes the card on a right
 * swipe, and schedules notifyCardChange, which drops every swiped bean in one batch. The next
 * completed layout then restarts playback, which is mirrored in playState and in the view model
 * and is saved and restored across onPause and onResume.
 */
package com.galleza.soulmatch

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.custom.WavyAvatarView
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toEntity
import com.galleza.soulmatch.track.CardBroadCompleteTrack
import com.galleza.soulmatch.track.RecCardShowHomeTrack
import com.galleza.soulmatch.track.CardSlideHomeTrack
import com.galleza.soulmatch.track.LikeClickHomeTrack
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.formatTease
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.viewmodel.VoiceCardFeedItemViewModel
import com.galleza.soulmatch.viewmodel.VoiceCardFeedViewModel
import com.galleza.soulmatch.voicecard.CardPlayHolder
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.http.api.HomepageApi
import app.user.live.UserLiveDataHelper
import app.lifecycle.AttachedLiveDataOwner
import shared.feature.core.router.openShareDialog
import shared.feature.core.router.openTargetUserPage
import app.cache.BirthdayUtils
import app.cache.SwipeSimulator
import app.base.core.common.context.GlobalContext
import display.DisplayUtils
import app.log.Logger2
import kotlin.collections.ArrayList
import kotlin.math.abs
import kotlin.math.min

/**
 * The top card is always adapter position 0; swiped cards stay in dataList until the debounced
 * removal runs, and needRemovePosition counts how many are waiting.
 */
class VoiceCardFeedItemFragment : BaseFragment() {

    /**
     * The factory hands the fragment itself to the view model constructor, so the view model is
     * created per fragment and never through a no-argument constructor.
     */
    private val viewModelLazy = viewModels<VoiceCardFeedItemViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return VoiceCardFeedItemViewModel(this@VoiceCardFeedItemFragment) as T
            }
        }
    }

    private val viewModel: VoiceCardFeedItemViewModel
        get() = viewModelLazy.value

    /**
     * Binds the player to the top card only; it does nothing when no holder is laid out at
     * position 0 yet, and requireView throws if the view is gone.
     */
    fun bindPlayHolder(playHolder: CardPlayHolder) {
        if (dataList.isEmpty()) {
            return
        }
        val recyclerView =
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.voiceCardFeedItemRecyclerView)
        val holder = recyclerView.findViewHolderForAdapterPosition(0)
        if (holder is CardViewHolder) {
            holder.bindVideoVoiceHolder(playHolder)
        }
    }

    private val cardAdapter = CardAdapter()
    private val layoutManager = CardLayoutManager()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The removal is posted with a delay, so it can fire after the view or the fragment is gone;
     * the guard skips it then, and onDestroyView also cancels it.
     */
    private val notifyCardChangeTask = Runnable {
        if (isAdded && !isDetached && context != null && view != null) {
            notifyCardChange()
        }
    }

    /**
     * Set before getFeed and cleared only in reqBack, so a second loadData call made while a
     * request is running is dropped rather than queued.
     */
    private var isLoadingData = false

    /**
     * True when playback should resume on the next onResume, either because audio was playing at
     * onPause or because playWithLifecycle was asked to play before the fragment was resumed.
     */
    private var playingWhenPaused = false

    private val dataList = ArrayList<VoiceCardFeedBean>()

    /**
     * Lazy because requireView only works once the view exists; the first access happens in
     * initRecyclerView, called from onViewCreated.
     */
    private val touchCallbackLazy = lazy {
        CardSwipeCallback(requireView().findViewById(R.id.voiceCardFeedItemRecyclerView))
    }

    private val touchCallback by touchCallbackLazy

    /**
     * Swipe-only callback: the drag flags are 0, so cards cannot be reordered, and only left and
     * right swipes are accepted.
     */
    inner class CardSwipeCallback(
        private val recyclerView: RecyclerView
    ) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        /**
         * Fraction of the list width a card must travel to count as swiped; it stays 0.5 until
         * getSwipeVelocityThreshold has run once.
         */
        private var swipeThreshold = 0.5f
        private var dragOffset = 0f

        /**
         * The next card is looked up before the swiped one is handled, because removal is deferred
         * and that card still sits at position + 1.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = layoutManager.getPosition(viewHolder.itemView)
            val nextViewHolder = this@VoiceCardFeedItemFragment.requireView()
                .findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)
                .findViewHolderForAdapterPosition(position + 1)
            playTeaseOnNextCard(nextViewHolder as? CardViewHolder)
            onCardSwiped(direction)
        }

        private fun playTeaseOnNextCard(nextViewHolder: CardViewHolder?) {
            nextViewHolder?.playTeaseAnimation()
        }

        /**
         * Moves the card below from its resting state (0.9 scale, 10dp down) toward the top-card
         * state (1.0 scale, no offset) as the drag grows, reaching it at 150dp; for example, dX =
         * 75dp gives scale 0.5, so 0.95 scale and a 5dp offset.
         */
        private fun scaleCardByDrag(view: View?, dX: Float) {
            view?.let {
                val scale = min(
                    abs(dX / dpToPxInt(150)), 1f
                )
                it.scaleX = 0.9f + scale / 10
                it.scaleY = 0.9f + scale / 10
                it.translationY = (1 - scale) * dpToPxInt(10)
            }
        }

        /**
         * Computed once, when dragOffset is still at most 1: the velocity threshold becomes two
         * thirds of the default, and that same number divided by the list width becomes
         * swipeThreshold. For example, a default of 300 gives 200, and with a 1000px list the
         * distance fraction becomes 0.2.
         */
        override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
            if (dragOffset <= 1) {
                dragOffset = defaultValue * 2 / 3
                swipeThreshold = dragOffset / recyclerView.width
            }
            return dragOffset
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            return swipeThreshold
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // The cast holds because CardAdapter only creates CardViewHolder instances.
            val holder = viewHolder as CardViewHolder
            // Updates the like and dislike icons and the tilt of the dragged card from the
            // horizontal offset.
            holder.updateDragState(dX)
            val position = layoutManager.getPosition(viewHolder.itemView)
            val nextView = layoutManager.findViewByPosition(position + 1)
            scaleCardByDrag(nextView, dX)

            // Rotated cards are drawn with anti-aliasing, bitmap filtering and dithering so their
            // edges and images do not look jagged while tilted.
            c.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }
    }

    /**
     * -1 means no swiped card is waiting for removal; otherwise it is the index of the last swiped
     * bean, so needRemovePosition + 1 beans are pending.
     */
    private var needRemovePosition = -1

    /**
     * Called once per swipe; quick swipes each advance the index, while removal waits until 300ms
     * after the last one.
     */
    private fun onCardSwiped(direction: Int) {
        pausePlay()

        // Because removal is deferred, each further swipe addresses the next bean in dataList; for
        // example, a second swipe within 300ms targets dataList[1].
        needRemovePosition++
        val dataSize = dataList.size
        if (needRemovePosition >= dataSize) {
            Logger2.debug(buildLogMessage("voiceCardFeedItemFragment needRemovePosition >= listSize"))
            return
        }

        // Prefetches when fewer than four beans remain beyond the swiped one; for example, with
        // size 5 and index 2, 5 - 2 = 3, so a load starts.
        if (dataSize - needRemovePosition < 4) {
            loadData()
        }
        val bean = dataList[needRemovePosition]
        val swipeTrack = CardSlideHomeTrack()
        swipeTrack.bind(bean)
        // slide_type is 0 for a left swipe and 1 for every other direction.
        swipeTrack.slide_type = if (direction == ItemTouchHelper.LEFT) 0 else 1
        swipeTrack.send()
        when (direction) {
            ItemTouchHelper.LEFT -> {
                // A left swipe is only logged; a right swipe also sends a like request.
                reportDislike(bean)
            }
            ItemTouchHelper.RIGHT -> {
                likeCard(bean)
            }
        }
        // Removing before posting restarts the 300ms wait, so a burst of swipes ends in one
        // notifyCardChange call.
        handler.removeCallbacks(notifyCardChangeTask)
        handler.postDelayed(notifyCardChangeTask, 300)
        // Index 4 means positions 0 through 4 have all been swiped, and those are the most the
        // layout manager stacks, so the loading animation covers the empty stack.
        if (needRemovePosition >= 4) {
            startLoadingAnimation()
        }
    }

    private fun reportDislike(bean: VoiceCardFeedBean) {
        Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} dislikeCard cardId: ${bean.id}"))
    }

    /**
     * Reads "tab_id" from the arguments; when there are no arguments it falls back to 0.
     */
    fun getTabId(): Int = arguments?.getInt("tab_id") ?: 0

    private fun reportGoNextCard() {
        Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} goNextCard"))
    }

    private fun hideErrorView() {
        if (view == null || isDetached) {
            return
        }
        val errorView = requireView().findViewById<ErrorView>(R.id.voiceCardError)
        errorView?.visibility = View.INVISIBLE
    }

    /**
     * Local copy of the playback state; onPause and onResume compare it with isAtLeast(PLAY).
     */
    internal var playState = CardPlayHolder.PlayState.STOP

    private fun initRecyclerView() {
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView)
        recyclerView.adapter = cardAdapter
        recyclerView.layoutManager = layoutManager
        // Keeps up to ten detached card views cached so they can return without going back through
        // onCreateViewHolder.
        recyclerView.setItemViewCacheSize(10)

        // Uses the lazy touchCallback, which captures this view's RecyclerView.
        ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView)
    }

    private fun initUI() {
        val retryBtn = requireView().findViewById<ErrorView>(R.id.voiceCardError)
            .findViewById<TextView>(R.id.errorRetry)
        // The retry button is nested inside the ErrorView, so it is looked up through that view.
        retryBtn.setOnClickListener(InitUiClickListener(this))
    }

    private fun likeCard(bean: VoiceCardFeedBean) {
        Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} likeCard cardId: ${bean.id}"))
        // reqSupervisorScope takes the API class, a request lambda and a result lambda; in the
        // result lambda the result is the receiver, and it is logged and then passed to
        // LikeCardCallback.
        reqSupervisorScope(
            HomepageApi::class.java,
            { likeCard(bean) },
            { val result = this
                Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} likeCard cardId: ${bean.id} result: $result"))
                LikeCardCallback(this@VoiceCardFeedItemFragment, bean).invoke(result)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_voice_card_feed, container, false)
    }

    override fun onDestroyView() {
        // Cancels any pending removal so it cannot run against a destroyed view.
        handler.removeCallbacks(notifyCardChangeTask)
        super.onDestroyView()
    }

    internal fun loadData() {
        // The start line is logged even when the call is then skipped because a load is already
        // running.
        Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} loadData start"))
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        // The new page is appended after the beans already present, including swiped beans that
        // have not been removed yet.
        viewModel.getFeed(
            success = { list ->
                val oldSize = dataList.size
                dataList.addAll(list)
                if (dataList.isNotEmpty()) {
                    // An empty page with earlier beans still present hides the error view; only a
                    // list that is empty overall shows it.
                    hideErrorView()
                } else {
                    // 如果数据集为空，则直接显示错误视图
                    showErrorView()
                }
                if (oldSize <= 0) {
                    // When the list was empty (first page or after refreshFeed), a full refresh
                    // makes the layout manager build the stack and onLayoutCompleted start
                    // playback.
                    cardAdapter.notifyDataSetChanged()
                } else {
                    // Otherwise only the appended range is announced, starting at the old size.
                    cardAdapter.notifyItemRangeInserted(oldSize, list.size)
                }
            },
            reqBack = { result ->
                if (result == null) {
                    // A null result shows the error view, and isLoadingData is cleared in every
                    // case.
                    showErrorView()
                }
                isLoadingData = false
                Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} loadData end"))
            }
        )
    }

    private fun showErrorView() {
        if (view == null || isDetached) {
            return
        }
        val errorView = requireView().findViewById<ErrorView>(R.id.voiceCardError)
        errorView?.visibility = View.VISIBLE
        // Stopping the loading animation here keeps it from running behind the error view.
        stopLoadingAnimation()
    }

    /**
     * True when the next completed layout should stop the loading animation, start playback and
     * hide the intercept view. It is set at creation, after each removal and on refresh, and
     * cleared in onLayoutCompleted.
     */
    private var interceptPending = true

    /**
     * Applies the deferred removals in one batch, 300ms after the last swipe.
     */
    private fun notifyCardChange() {
        if (needRemovePosition <= -1) {
            Logger2.debug(buildLogMessage("voiceCardFeedItemFragment notifyCardChange but needRemovePosition <= BASE_REMOVE_POSITION"))
            return
        }

        if (needRemovePosition == 0) {
            // A single swiped card is removed by index.
            dataList.removeAt(0)
        } else {
            // The range is copied with toList because removeAll cannot iterate a live subList view
            // of the same list while removing from it; removeAll then matches beans by equality,
            // not by index.
            val removeList = dataList.subList(0, needRemovePosition + 1)
            dataList.removeAll(removeList.toList())
        }
        // For example, needRemovePosition 2 removes three beans and announces three removed rows
        // starting at 0.
        val removeCount = needRemovePosition + 1
        needRemovePosition = -1
        if (dataList.isEmpty()) {
            showErrorView()
        } else {
            reportGoNextCard()
            // The intercept view stays visible until onLayoutCompleted hides it after the new top
            // card is laid out.
            requireView().findViewById<View>(R.id.voiceCardFeedInterceptView)?.visibility =
                View.VISIBLE
        }
        interceptPending = true
        // This removal triggers a relayout, and the set interceptPending makes that layout start
        // playback for the new top card.
        cardAdapter.notifyItemRangeRemoved(0, removeCount)
    }

    /**
     * Non-scrolling layout that puts every card at the same top-left corner; cards differ only in
     * scale and vertical offset.
     */
    inner class CardLayoutManager : RecyclerView.LayoutManager() {

        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * Pivots sit at the bottom centre, so a card scaled to 0.9 shrinks toward its bottom edge,
         * and the 10dp offset then lets its lower edge show below the top card.
         */
        private fun layoutCard(view: View, position: Int) {
            measureChildWithMargins(view, 0, 0)

            val params = view.layoutParams as RecyclerView.LayoutParams

            val left = paddingStart + 0
            val top = paddingTop + 0

            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)

            // Resets any tilt left by updateDragState on a reused view.
            view.rotation = 0f
            when (position) {
                0 -> {
                    view.pivotX = viewWidth / 2f
                    view.pivotY = viewHeight.toFloat()
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.translationY = 0f
                }
                else -> {
                    view.pivotX = viewWidth / 2f
                    view.pivotY = viewHeight.toFloat()
                    view.scaleX = 0.9f
                    view.scaleY = 0.9f
                    view.translationY = dpToPxInt(10).toFloat()
                }
            }
            // The right and bottom edges add the margins set in onLayoutChildren, which are the
            // 20dp sides and 10dp bottom.
            layoutDecoratedWithMargins(
                view,
                left, top,
                left + viewWidth + params.leftMargin + params.rightMargin,
                top + viewHeight + params.topMargin + params.bottomMargin
            )
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            // Every pass detaches all children and rebuilds the stack from position 0.
            detachAndScrapAttachedViews(recycler)

            val itemCount = itemCount

            if (itemCount < 1) {
                return
            }

            // At most five cards are stacked; the first card is added last so it lies on top
            val maxCount = min(itemCount, 5)
            // For example, with 3 items the views are added in the order 2, 1, 0.
            for (i in maxCount - 1 downTo 0) {
                val view = recycler.getViewForPosition(i)
                val params = view.layoutParams as RecyclerView.LayoutParams
                // Margins are set before addView and layoutCard because layoutCard measures with
                // margins.
                params.marginStart = dpToPxInt(20)
                params.marginEnd = dpToPxInt(20)
                params.bottomMargin = dpToPxInt(10)
                addView(view)
                layoutCard(view, i)
            }
        }

        /**
         * Runs after every layout, but acts only while interceptPending is set and there is data.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {
            if (dataList.isNotEmpty()) {
                if (interceptPending) {
                    stopLoadingAnimation()
                    playWithLifecycle()
                    interceptPending = false
                    requireView().findViewById<View>(R.id.voiceCardFeedInterceptView).visibility =
                        View.INVISIBLE
                }
            }
        }
    }

    inner class CardAdapter : RecyclerView.Adapter<CardViewHolder>() {

        /**
         * Wave animation decoded once from assets; it stays null until decoding completes and
         * stays null if decoding fails.
         */
        private var svgaItem: SVGAVideoEntity? = null

        /**
         * Avatars bound before decoding finished; onComplete gives each of them the animation and
         * then clears the list.
         */
        private val pendingAvatars = mutableListOf<WavyAvatarView>()

        init {
            val parser = SVGAParser(GlobalContext.getAppContext())
            parser.decodeFromAssets(
                "home/home_avatar_wave.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        svgaItem = videoItem
                        pendingAvatars.forEach {
                            it.setWavyAnimation(videoItem)
                        }
                        pendingAvatars.clear()
                    }

                    // On failure the queued avatars simply keep no animation.
                    override fun onError() { }
                }
            )
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Views built in onLayoutChildren are bound before addView, while still detached, so
         * binding is left to onViewAttachedToWindow; an already attached view is rebound right
         * away.
         */
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            val view = holder.itemView
            if (!view.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_voice_card_feed,
                    parent,
                    false
                )
            return CardViewHolder(
                view
            )
        }

        override fun onViewAttachedToWindow(holder: CardViewHolder) {
            // The range check skips NO_POSITION (-1) and positions beyond the current list.
            if (holder.adapterPosition in 0 until itemCount) {
                val bean = dataList[holder.adapterPosition]
                holder.bindData(bean)
                // Applies the animation at once if it is decoded, otherwise queues the avatar for
                // onComplete.
                svgaItem?.let { holder.avatar.setWavyAnimation(it) } ?: pendingAvatars.add(holder.avatar)
            }
        }
    }

    /**
     * Uses view?. so it is a no-op when the fragment has no view; the animation runs only if the
     * drawable is an AnimationDrawable.
     */
    private fun startLoadingAnimation() {
        val loadingView = view?.findViewById<ImageView>(R.id.voiceCardFeedLoadingView)
        (loadingView?.drawable as? AnimationDrawable)?.start()
        loadingView?.visibility = View.VISIBLE
    }

    private fun stopLoadingAnimation() {
        val loadingView = view?.findViewById<ImageView>(R.id.voiceCardFeedLoadingView)
        (loadingView?.drawable as? AnimationDrawable)?.stop()
        loadingView?.visibility = View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Records whether audio was at least PLAY, so onResume can restart it.
        playingWhenPaused = playState.isAtLeast(CardPlayHolder.PlayState.PLAY)
        Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} onPause isPlayingWhenOut: $playingWhenPaused"))
        if (playingWhenPaused) {
            pausePlay()
        }
    }

    override fun onResume() {
        super.onResume()
        // With no cards, the fragment shows the loading state and fetches a page instead of
        // resuming playback.
        if (cardAdapter.itemCount <= 0) {
            hideErrorView()
            startLoadingAnimation()
            loadData()
        } else {
            Logger2.info(buildLogMessage("voiceCardFeed tabId: ${getTabId()} onResume isPlayingWhenOut: $playingWhenPaused"))
            // ignoreLifecycle is true because the fragment's lifecycle state only becomes RESUMED
            // after onResume returns, so the state check in playWithLifecycle would otherwise
            // defer playback again.
            if (playingWhenPaused || playState.isAtLeast(CardPlayHolder.PlayState.PLAY)) {
                playWithLifecycle(true)
            } else {
                // Cards exist but nothing should play, so the view model is told the state is
                // bound but not playing.
                viewModel.changePlayState(VoiceCardFeedViewModel.PlayState.BIND_NOT_PLAY)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order is needed: the retry button and the touch callback both read the inflated
        // view.
        initUI()
        initRecyclerView()
    }

    /**
     * Before RESUMED, it only sets playingWhenPaused, and onResume starts playback later.
     */
    private fun playWithLifecycle(ignoreLifecycle: Boolean = false) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !ignoreLifecycle) {
            playingWhenPaused = true
            return
        }
        playState = CardPlayHolder.PlayState.PLAY
        viewModel.changePlayState(VoiceCardFeedViewModel.PlayState.PLAY)
    }

    private fun pausePlay() {
        playState = CardPlayHolder.PlayState.PAUSE
        viewModel.changePlayState(VoiceCardFeedViewModel.PlayState.PAUSE)
    }

    /**
     * Drops all cards and pending removals, then reloads only if the view model reports the page
     * as showing; otherwise the empty adapter makes onResume load.
     */
    fun refreshFeed() {
        pausePlay()
        handler.removeCallbacks(notifyCardChangeTask)
        needRemovePosition = -1
        dataList.clear()
        cardAdapter.notifyDataSetChanged()
        // Set so the first layout after new data restarts playback.
        interceptPending = true
        if (viewModel.isShowingPage()) {
            startLoadingAnimation()
            loadData()
        }
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fragment = this@VoiceCardFeedItemFragment

        val avatar = itemView.findViewById<WavyAvatarView>(R.id.voiceCardFeedUserAvatar)

        private val dragDislikeIcon = itemView.findViewById<View>(R.id.voiceCardFeedDragDislikeIcon)
        private val dragLikeIcon = itemView.findViewById<View>(R.id.voiceCardFeedDragLikeIcon)
        private val teaseIcon = itemView.findViewById<View>(R.id.voiceCardFeedTeaseIcon)

        private val cover = itemView.findViewById<SimpleDraweeView>(R.id.voiceCardFeedCover)
        private val textureView = itemView.findViewById<TextureRenderView>(R.id.voiceCardFeedTextureView)
        private val playIcon = itemView.findViewById<View>(R.id.voiceCardFeedPlayIcon)
        private val shareIcon = itemView.findViewById<View>(R.id.voiceCardFeedShareIcon)
        private val userTip = itemView.findViewById<TextView>(R.id.voiceCardFeedUserTip)
        private val userInfo = itemView.findViewById<TextView>(R.id.voiceCardFeedUserInfo)
        private val userName = itemView.findViewById<TextView>(R.id.voiceCardFeedUserName)
        private val userGender = itemView.findViewById<ImageView>(R.id.voiceCardFeedUserGender)
        private val userLocation = itemView.findViewById<TextView>(R.id.voiceCardFeedUserLocation)

        private val userActive = itemView.findViewById<View>(R.id.voiceCardFeedUserAliveLayout)

        private val likeIcon = itemView.findViewById<View>(R.id.voiceCardFeedLikeIcon)
        private val likeNum = itemView.findViewById<TextView>(R.id.voiceCardFeedLikeNum)

        private val debugInfo = itemView.findViewById<TextView>(R.id.voiceCardFeedDebugInfo)

        private var currentBean: VoiceCardFeedBean? = null

        private val shortDuration = 100L
        private val longDuration = 700L

        /**
         * Screen sizes give the start and end points of the simulated swipe in playLikeAnimation.
         */
        private val screenWidth = DisplayUtils.getScreenWidth(requireContext())
        private val halfScreenHeight =
            (DisplayUtils.getScreenHeight(requireContext()) / 2.0).toInt()

        /**
         * Holds LiveData observers for this card; bindData clears it first so a rebound holder
         * stops observing the previous user.
         */
        private val liveDataBinder = AttachedLiveDataOwner(itemView)

        /**
         * Scales the tease icon up to 1.2 in 200ms about its centre, then back down in another
         * 200ms when the first half ends.
         */
        fun playTeaseAnimation() {
            val animation = ScaleAnimation(
                1f, 1.2f, 1f, 1.2f,
                teaseIcon.width / 2f,
                teaseIcon.height / 2f
            )
            animation.duration = 200
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    val shrinkAnimation = ScaleAnimation(
                        1.2f, 1f, 1.2f, 1f,
                        teaseIcon.width / 2f,
                        teaseIcon.height / 2f
                    )
                    shrinkAnimation.duration = 200
                    teaseIcon.startAnimation(shrinkAnimation)
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            teaseIcon.startAnimation(animation)
        }

        /**
         * Called on every attach, so the broadcast track below is sent each time the card view
         * attaches, not once per bean.
         */
        fun bindData(feedBean: VoiceCardFeedBean) {
            liveDataBinder.clearLiveData()

            currentBean = feedBean
            CardBroadCompleteTrack().apply {
                bind(feedBean)
                send()
            }
            // Without a user or uid, binding stops here and the rest of the card keeps whatever it
            // showed before.
            val user = feedBean.user ?: return
            val uid = feedBean.uid ?: return
            val repositoryGlue = UserModelRepositoryGlue.getInstance(uid).apply {
                // The user from the feed is saved into its repository before the online state is
                // observed.
                this.repository.save(user.toEntity())
            }

            UserLiveDataHelper.getOnline(repositoryGlue, liveDataBinder, Observer<UserOnlineWrapper> { wrapper ->
                if (wrapper != null) {
                    // Only online == 1 counts as online; a null wrapper leaves the indicator
                    // unchanged.
                    val alive = wrapper.online.online == 1
                    userActive.visibility = if (alive) View.VISIBLE else View.INVISIBLE
                }
            }).apply {
                liveDataBinder.replaceLiveData("online", this)
            }

            dragDislikeIcon.visibility = View.INVISIBLE
            dragLikeIcon.visibility = View.INVISIBLE
            playIcon.visibility = View.INVISIBLE

            userName.text = (user.nick ?: "").trimSpecial()
            avatar.setPortrait(user.portrait ?: "", user.gender)
            avatar.setOnClickListener(VoiceCardAvatarClickListener(this, uid, feedBean))
            val gender = user.gender
            // Gender 0 and 1 pick dedicated icons; any other value gets the unknown icon.
            userGender.setImageResource(
                when (gender) {
                    0 -> R.drawable.ic_voice_card_feed_item_gender_female
                    1 -> R.drawable.ic_voice_card_feed_item_gender_male
                    else -> R.drawable.ic_voice_card_feed_item_gender_unknown
                }
            )

            // Gender 1 picks one pronoun for the tip text, and every other value, including
            // unknown, picks the other.
            val s = when (gender) {
                1 -> "他"
                else -> "她"
            }
            userTip.text = resources.getString(R.string.voice_card_feed_like_tips, s)
            userTip.visibility = if (feedBean.isLikeMe) View.VISIBLE else View.INVISIBLE


            val location = user.location
            // A null or blank location shows a fixed fallback text.
            userLocation.text = if (location.isNullOrBlank()) "未知" else location

            setUserInfo(feedBean.user)

            // Video cards use coverUrl as the still image and others use backgroundUrl; null
            // becomes "".
            val cover = if (feedBean.backgroundType == BackgroundType.VIDEO.type) feedBean.coverUrl
                ?: "" else feedBean.backgroundUrl ?: ""
            setCover(cover)

            teaseIcon.formatTease(uid, ChatClickHomeTrackAction(feedBean)) { feedBean.toLiveSource() }

            shareIcon.setOnClickListener {
                openShareDialog(requireActivity().supportFragmentManager, "msg_card", requireContext().getString(R.string.share_card_name))
            }

            likeNum.text = formatLikeCount(feedBean.cardFanNum ?: 0)

            likeIcon.setOnClickListener(VoiceCardLikeClickListener(this, feedBean))

            debugInfo.visibility = View.GONE
            // The debug text stays hidden unless the bean has a rank; a null isPP counts as false.
            feedBean.rank?.let { setDebugInfo(it, feedBean.isPP ?: false) }
        }

        /**
         * Turns a JSON-like rank string into lines; for example, {"a":1.0,"b":2} becomes a:1, then
         * b:2, then isPP: false, each on its own line.
         */
        private fun setDebugInfo(s: String, isPP: Boolean) {
            debugInfo.visibility = View.VISIBLE
            val sb = StringBuilder()
            for (i in s.indices) {
                val c = s[i]
                when (c) {
                    ',' -> {
                        sb.append("\n")
                    }
                    '{', '}', '"' -> {
                        sb.append("")
                    }
                    else -> sb.append(c)
                }
            }
            sb.append("\nisPP: $isPP")
            // Every ".0" in the text is removed, not only trailing zeros.
            debugInfo.text = sb.toString().replace(".0", "")
        }

        /**
         * Gives the shared player this card's cover, voice URL, texture view and, for video cards
         * only, the background video URL.
         */
        fun bindVideoVoiceHolder(holder: CardPlayHolder) {
            holder.bind(
                cover,
                currentBean?.voiceUrl ?: "",
                textureView,
                if (currentBean?.backgroundType == BackgroundType.VIDEO.type) {
                    currentBean?.backgroundUrl ?: ""
                } else {
                    ""
                }
            )
            holder.avatarView = avatar
            holder.overlayView = playIcon

            itemView.setOnClickListener(BindVideoVoiceClickListener(this, holder))
            // The player records the adapter position this card had when it was bound.
            holder.cardIndex = adapterPosition
            // the card now on top is shown with its player
            currentBean?.let { RecCardShowHomeTrack().apply { bind(it); send() } }
        }

        /**
         * Plays the like effect and then moves the card away with a simulated drag, not by
         * removing it directly.
         */
        internal fun playLikeAnimation(bean: VoiceCardFeedBean) {
            // The intercept view is shown before the animation; it is hidden again after the
            // swipe's removal and the next layout.
            requireView().findViewById<View>(R.id.voiceCardFeedInterceptView).visibility =
                View.VISIBLE
            pausePlay()
            dragLikeIcon.visibility = View.VISIBLE

            val animation = AnimationSet(true)

            // Fade-in and grow from the icon's centre both run for 700ms.
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = longDuration
            animation.addAnimation(alphaAnimation)

            val scaleAnimation = ScaleAnimation(
                0f, 1f, 0f, 1f,
                dragLikeIcon.width / 2f,
                dragLikeIcon.height / 2f
            )
            scaleAnimation.duration = longDuration
            animation.addAnimation(scaleAnimation)

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                // The drag runs from x = 0 to the screen width at half screen height in 100ms;
                // ItemTouchHelper takes it as a right swipe, so onSwiped and onCardSwiped run, and
                // they send the like request.
                override fun onAnimationEnd(animation: Animation?) {
                    // Simulate a right swipe so the liked card leaves the stack
                    SwipeSimulator.simulateViewSwipe(
                        requireView().findViewById(R.id.voiceCardFeedItemRecyclerView),
                        0,
                        halfScreenHeight,
                        screenWidth,
                        halfScreenHeight,
                        shortDuration,
                        SwipeSimulator.DEFAULT_STEPS,
                        null
                    )
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })

            dragLikeIcon.startAnimation(animation)

            val likeTrack = LikeClickHomeTrack()
            likeTrack.bind(bean)
            likeTrack.send()
        }

        /**
         * Counts above 10000 become tens of thousands with one decimal and a "w" suffix; for
         * example, 12345 gives 1.2w, while 10000 itself stays "10000". String.format uses the
         * default locale, so the decimal separator can vary.
         */
        fun formatLikeCount(i: Int): String {
            return if (i > 10000) {
                String.format("%.1fw", i / 10000f)
            } else {
                i.toString()
            }
        }

        /**
         * A positive dx shows the like icon, a negative dx shows the dislike icon, and zero hides
         * both.
         */
        fun updateDragState(dx: Float) {
            val view = when {
                dx > 0 -> {
                    dragDislikeIcon.visibility = View.INVISIBLE
                    dragLikeIcon.visibility = View.VISIBLE
                    dragLikeIcon
                }
                dx < 0 -> {
                    dragLikeIcon.visibility = View.INVISIBLE
                    dragDislikeIcon.visibility = View.VISIBLE
                    dragDislikeIcon
                }
                else -> {
                    dragDislikeIcon.visibility = View.INVISIBLE
                    dragLikeIcon.visibility = View.INVISIBLE
                    null
                }
            }
            // Icon opacity reaches 1 at 100dp of drag; for example, 50dp gives 0.5.
            view?.alpha = (abs(dx / dpToPxInt(100)).coerceAtMost(1f))

            val parentWidth =
                requireView().findViewById<RecyclerView>(R.id.voiceCardFeedItemRecyclerView).width
            // Tilt is at most 15 degrees when dx equals the list width; for example, dragging half
            // the width gives 7.5 degrees.
            itemView.rotation = dx / parentWidth * 15
        }

        fun setCover(cover: String?) {
            this.cover.setImageURI(cover)
            this.cover.visibility = View.VISIBLE
        }

        fun setUserInfo(user: UserModel?) {
            // A null user leaves the existing text unchanged.
            user ?: return
            val birthday = user.birth
            // A missing or blank birthday shows age 18 and a fixed zodiac sign instead of parsing.
            val age = if (birthday.isNullOrBlank()) {
                "18"
            } else {
                val date = BirthdayUtils.parseBirthday(birthday)
                BirthdayUtils.getAge(date).toString()
            }
            val zodiac = if (birthday.isNullOrBlank()) {
                "狮子座"
            } else {
                val date = BirthdayUtils.parseBirthday(birthday)
                getZodiacSign(date)
            }

            // Renders the age and the zodiac sign on one line.
            userInfo.text = "${age}岁·$zodiac"
        }
    }
}
