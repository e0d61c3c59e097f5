/*
 * Shows a user's voice cards in a three-column grid and serves as its own lifecycle owner for the
 * card observer registered in init, moving to RESUMED on attach and back to STARTED on detach.
 * Each card update either switches to the empty state or maps the cards into beans for the
 * adapter, which appends an "add card" placeholder for the owner while there are fewer than nine
 * items. Tapping a real card opens the card viewer from a background coroutine, using a copy of
 * the current items. Tapping the placeholder opens card creation only when LinkAlertManager
 * reports idle.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToView
import app.chat.callback.UserInfoProvider
import app.user.live.UserLiveDataHelper
import app.voice.util.toVoiceCardBean
import app.log.Logger
import app.click.ClickGuard
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.localmeet.R
import com.galleza.soulmatch.CardActivity
import com.galleza.soulmatch.R as SoulMatchR
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.CardBean
import com.galleza.soulmatch.bean.CardStatus
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoVoiceCardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), LifecycleOwner {

    private val recyclerView: RecyclerView
    private val adapter: UserPageVoiceCardAdapter
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * The view model getter has no backing field, so init can read it even though it is declared
     * below. A context that does not implement UserInfoProvider therefore throws during
     * construction.
     */
    init {
        inflate(context, R.layout.view_user_page_voice_card, this)
        recyclerView = findViewById(SoulMatchR.id.voiceCardRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(GridSpacingDecoration())
        adapter = UserPageVoiceCardAdapter()
        recyclerView.adapter = adapter
        UserLiveDataHelper.getCards(viewModel.glue, this, object : Observer<UserCardWrapper> {
            override fun onChanged(t: UserCardWrapper?) {
                // Null updates are ignored and leave the current grid unchanged.
                t ?: return
                if (t.cards.isEmpty()) {
                    showEmptyState()
                } else {
                    showCardList()
                    adapter.setCards(t.cards.map { it.toVoiceCardBean() })
                }

            }

        })
    }

    // The hosting context has to supply the view model.
    private val viewModel: UserInfoViewModel
        get() = (context as? UserInfoProvider)?.getUserInfo() ?: error("UserInfoVoiceCardView: context use this view need implement UserInfoViewModelProvider")


    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun showCardList() {
        recyclerView.visibility = View.VISIBLE
        // INVISIBLE hides the empty view but keeps its layout space.
        findViewById<SoulMatchListEmptyView>(SoulMatchR.id.voiceCardEmptyView).visibility = View.INVISIBLE
    }

    fun showEmptyState() {
        // A visitor sees titled empty text and no items. The owner instead gets a list holding
        // only the "add card" placeholder, because size 0 is below the nine-item limit.
        if (viewModel.isWatchOther) {
            findViewById<SoulMatchListEmptyView>(SoulMatchR.id.voiceCardEmptyView).visibility = View.VISIBLE
            adapter.clearItems()
            findViewById<SoulMatchListEmptyView>(SoulMatchR.id.voiceCardEmptyView).setTitle(
                    resources.getString(R.string.user_page_no_voice_card_other_text))
            findViewById<SoulMatchListEmptyView>(SoulMatchR.id.voiceCardEmptyView).setSubTitle(
                    resources.getString(R.string.user_page_no_voice_card_other_sub_text))
        } else {
            adapter.setCards(emptyList())
        }

    }


    inner class UserPageVoiceCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items: ArrayList<VoiceCardBean> = ArrayList()

        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }

        // View type 1 is the "add card" placeholder, 0 a real voice card.
        override fun getItemViewType(position: Int): Int {
            // The check uses equality against a freshly created default bean, so a real card equal
            // to the default would also render as the placeholder.
            return if (items[position] == VoiceCardBean.createDefault()) 1 else 0
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Worked example: eight cards give nine items with the placeholder, while nine or more
         * give none. Longer lists are not trimmed.
         */
        fun setCards(list: List<VoiceCardBean>) {
            items.clear()
            items.addAll(list)

            // The owner gets an "add card" entry while fewer than 9 items are shown.
            if (items.size < 9 && !viewModel.isWatchOther) {
                items.add(VoiceCardBean.createDefault())
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Placeholder holders have nothing to bind.
            if (holder is VoiceCardHolder) {
                holder.bind(items[position])
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any type other than 0 gets the add layout, which matches the 1 returned for the
            // placeholder.
            return if (viewType == 0) {
                VoiceCardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_page_voice, parent, false))
            } else
                VoiceAddHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_page_add, parent, false))
        }

        inner class VoiceCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val background: SimpleDraweeView = itemView.findViewById(R.id.voice_card_background)
            val checkingView: View = itemView.findViewById(R.id.voice_card_checking)
            val tagView: TextView = itemView.findViewById(R.id.voice_card_tag)
            val recommendView: TextView = itemView.findViewById(R.id.voice_card_recommend)
            val playIcon: View = itemView.findViewById(R.id.voice_card_play_icon)
            /**
             * The layout's original tag background is captured once, so a recycled holder can
             * restore it after an earlier bind set a gradient.
             */
            private val tagDefaultBackground = tagView.background

            init {
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    // The job is tied to the clicked view.
                    val snapshot = ArrayList(items)
                    // The position indexes the full list. Because the placeholder is always
                    // appended last, removing it does not shift real cards. Example: with [A, B,
                    // add], tapping B gives 1, and the filtered [A, B] still has B at 1.
                    val position = adapterPosition
                    GlobalScope.launch(context = Dispatchers.Default) {
                        val cards = snapshot.filter { it != VoiceCardBean.createDefault() }.map {
                            CardBean(it)
                        }
                        Logger.info(buildLogMessage("isEmpty=${cards.size}"))
                        // Nothing launches when the snapshot held only the placeholder.
                        if (cards.isNotEmpty())
                            CardActivity.CardLauncher(
                                    it.context, viewModel.userId, cards.toTypedArray(),
                                    viewModel.glue.getCurrentUser()?.toModel(),
                                    position
                            ).launch()
                    }.attachToView(it)
                }
            }

            fun bind(card: VoiceCardBean) {
                // Holders are recycled, so every visibility is set on each bind rather than
                // assumed.
                playIcon.visibility = View.VISIBLE
                tagView.visibility = View.VISIBLE

                // The recommend badge shows only to the owner, and never on a card still being
                // checked.
                if (card.isRecommend == 1 && !viewModel.isWatchOther && card.status != CardStatus.CHECKING.type)
                    recommendView.visibility = View.VISIBLE
                else
                    recommendView.visibility = View.GONE

                // Video backgrounds show their cover image instead of the background URL.
                if (card.backgroundType == BackgroundType.VIDEO.type)
                    background.setImageURI(card.coverUrl)
                else
                    background.setImageURI(card.backgroundUrl)

                if (card.status == CardStatus.CHECKING.type)
                    checkingView.visibility = View.VISIBLE
                else
                    checkingView.visibility = View.INVISIBLE

                checkingView.requestLayout()

                tagView.text = card.tagTitle
                // Both colours are required. If either fails to parse, the whole gradient falls
                // back to transparent.
                if (card.tagStartColor != null && card.tagEndColor != null) {

                    val colors = try {
                        intArrayOf(Color.parseColor(card.tagStartColor), Color.parseColor(card.tagEndColor))
                    } catch (e: Exception) {
                        Logger.d("color parse fail", e)
                        intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT)
                    }
                    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                    // Only the top-right and bottom-left corners are rounded.
                    val corner = dpToPxInt(5).toFloat()
                    // The radii are x/y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left, so the non-zero pairs land on top-right and bottom-left.
                    drawable.cornerRadii = floatArrayOf(0f, 0f, corner, corner, 0f, 0f, corner, corner)
                    tagView.background = drawable
                } else {
                    Logger.d(buildLogMessage("c: ${card.tagStartColor} tagEndColor: ${card.tagEndColor}"))
                    // Missing colours restore the layout's default tag background.
                    tagView.background = tagDefaultBackground
                }

            }
        }

        inner class VoiceAddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(context = Dispatchers.Default) {
                        // ensureIdle runs on Dispatchers.Default, and the creation screen starts
                        // only when it returns true.
                        if (LinkAlertManager.ensureIdle())
                            VoiceCardCreateActivity.Builder(it.context, true).start()
                    }.attachToView(it)
                }

            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An attached view is RESUMED, the state the card observer registered in init is bound to.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        // Detaching drops to STARTED rather than DESTROYED, so the registry can return to RESUMED
        // on reattach.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        super.onDetachedFromWindow()

    }

    // Spacing for the three-column grid.
    class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // A view being removed can report position -1. Then -1 % 3 is -1, no branch matches,
            // and only the bottom offset applies.
            val position = parent.getChildAdapterPosition(view)
            val column = position % 3

            outRect.bottom = dpToPxInt(15)
            // With 4dp as the unit, column 0 gets 8dp on the right, column 1 gets 4dp on each
            // side, and column 2 gets 8dp on the left. Each gap is then 12dp, and every cell loses
            // 8dp in total, so the three columns stay equally wide.
            when (column) {
                0 -> {
                    outRect.right = dpToPxInt(4) shl 1
                }
                1 -> {
                    outRect.left = dpToPxInt(4)
                    outRect.right = dpToPxInt(4)
                }
                2 -> {
                    outRect.left = dpToPxInt(4) shl 1
                }
            }

        }
    }
}
