/*
 * Shows a ranked list of one user's cavaliers, capped at twenty rows plus a footer. The user id
 * comes from an intent extra. onCreate finishes at once when that id is not positive; otherwise it
 * inflates the layout and posts setupUi. setupUi fills the title from a one-time user lookup and
 * connects the recycler to the cavalier live data. Each emission is sorted by PointComparator,
 * trimmed to twenty by the adapter, and followed by a synthetic footer entry. Launcher builds the
 * intent that carries the id.
 */
package com.galleza.soulmatch.user.cavalier

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.dpToPx
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import app.cache.attachToView
import app.user.live.UserLiveDataHelper
import app.click.ClickGuard

import kotlinx.android.synthetic.main.activity_cavalier.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CavalierActivity : BaseActivity() {
    // Context has a hidden getUserId() of its own: this getter keeps another JVM name.
    private val userId: Int
        /**
         * A missing extra yields 0, which onCreate treats as invalid.
         */
        @JvmName("getCavalierUserId") get() = intent.getIntExtra(KEY_USER_ID, 0)

    /**
     * The lazy glue is first read in setupUi, so getInstance only runs after onCreate has accepted
     * the id.
     */
    private val glue by lazy { UserModelRepositoryGlue.getInstance(userId) }
    private val layoutManager by lazy { SafeLinearLayoutManager(this) }
    private val adapter by lazy { CavalierAdapter() }

    /**
     * Holds the row entries and appends one synthetic footer entry. The view type comes from the
     * entry's targetId, not from its index.
     */
    inner class CavalierAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<UserCavalierEntity>()

        /**
         * Replaces the whole list and keeps the first twenty entries in the given order. The
         * caller sorts first, so these are the twenty highest points. For example, 25 cavaliers
         * become 20 rows plus a footer, 21 items in all. An empty input stays empty, with no
         * footer.
         */
        fun setItems(cavaliers: List<UserCavalierEntity>) {
            items.clear()
            if (cavaliers.size <= 20) {
                items.addAll(cavaliers)
            } else {
                items.addAll(cavaliers.subList(0, 20))
            }
            if (items.isNotEmpty()) {
                // The footer is a fresh UserCavalierEntity. It is typed as a footer only while its
                // default targetId is zero or less.
                items.add(UserCavalierEntity().apply {
                    // The footer's total is copied from the first entry.
                    total = items[0].total
                })
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // Any entry with targetId zero or less becomes type -1, the footer; all others are
            // type 0, a cavalier row.
            return if (items[position].targetId <= 0) -1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is CavalierItemHolder -> holder.bind(position, items[position])
                is FooterViewHolder -> holder.bind(items[position].total)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The mapping must match getItemViewType, since onBindViewHolder dispatches on the
            // holder class.
            return when (viewType) {
                -1 -> FooterViewHolder.create(parent)
                else -> CavalierItemHolder.create(parent)
            }
        }
    }

    private fun initRecycler() {
        // Paging and pull-to-refresh are both off, so the list changes only through the live-data
        // observer below.
        cavalierRefreshLayout.setEnableLoadMore(false)
        cavalierRefreshLayout.setEnableRefresh(false)
        cavalierRecyclerView.layoutManager = layoutManager
        cavalierRecyclerView.adapter = adapter
        // The observer is bound to this activity's lifecycle, and each emission replaces all rows.
        UserLiveDataHelper.getCavaliers(glue, this, object : Observer<UserCavalierWrapper> {
            override fun onChanged(wrapper: UserCavalierWrapper?) {
                wrapper?.let {
                    // Any load-more state still showing is ended before the list is swapped.
                    if (cavalierRefreshLayout.isLoading()) {
                        cavalierRefreshLayout.finishLoadMore(0)
                    }
                    // Sorting must happen before setItems, because setItems truncates by position.
                    adapter.setItems(it.cavaliers.sortedWith(PointComparator()))
                    // A full rebind is used, because setItems rebuilds the list from scratch.
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setupUi() {
        // 1. Reserve space for the status bar
        statusBarSpace.layoutParams.height = getStatusBarHeight()
        // 2. Title settings: back btn and title
        titleBack.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener

            // The back action runs only after ClickGuard accepts the click, so quick repeated taps
            // are dropped.
            GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }.attachToView(view)
        }

        // The title becomes the user's nick, cut to twelve characters, followed by a fixed suffix.
        UserLiveDataHelper.getUserOnce(glue, this, object : Observer<UserModelWrapper> {
            override fun onChanged(wrapper: UserModelWrapper?) {
                wrapper?.let {
                    titleName.text =
                        "${it.user.nick.ellipsizeWith(12)}的守护者"
                }
            }
        })

        initRecycler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An invalid id closes the screen before any layout or data lookup happens.
        if (userId <= 0) {
            finish()
        } else {
            setContentView(com.galleza.localmeet.R.layout.activity_cavalier)
            // setupUi is posted to the decor view, so it runs on a later main-thread pass rather
            // than inside onCreate.
            window.decorView.post {
                setupUi()
            }
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val text: TextView = itemView.findViewById(com.galleza.localmeet.R.id.footerText)

        /**
         * The text is fixed and matches the twenty-row cap in setItems.
         */
        fun bind(total: Int) {
            text.text = "最多展示前20名守护"
        }

        companion object {
            fun create(parent: ViewGroup): FooterViewHolder {
                val itemView =
                        LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.footer_cavalier_list,
                                parent,
                                false)
                return FooterViewHolder(
                        itemView
                )
            }
        }
    }

    class CavalierItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val crown: ImageView = itemView.findViewById(com.galleza.localmeet.R.id.cavalierCrown)
        private val rankCrown: ImageView = itemView.findViewById(com.galleza.localmeet.R.id.rankCrown)
        private val rank: TextView = itemView.findViewById(com.galleza.localmeet.R.id.cavalierRank)
        private val ring: View = itemView.findViewById(com.galleza.localmeet.R.id.cavalierRing)
        private val avatar: SafetySimpleDraweeView = itemView.findViewById(com.galleza.localmeet.R.id.cavalierAvatar)
        private val nick: TextView = itemView.findViewById(com.galleza.localmeet.R.id.cavalierNick)
        private val value: TextView = itemView.findViewById(com.galleza.localmeet.R.id.cavalierValue)

        @SuppressLint("SetTextI18n")
        fun bind(position: Int, cavalier: UserCavalierEntity) {
            // The border is applied only when the hierarchy has rounding params, because the safe
            // call skips a null value.
            avatar.loadAvatar(cavalier.portrait, cavalier.gender, true)
            (avatar.hierarchy as GenericDraweeHierarchy).roundingParams?.setBorder(
                Color.parseColor("#66999999"),
                dpToPx(0.5f)
            )
            // Positions 0, 1 and 2 get the gold, silver and copper crown and ring. Every other
            // position clears both, so a recycled holder does not keep a medal.
            when (position) {
                0 -> {
                    rankCrown.setImageResource(com.galleza.localmeet.R.drawable.ic_rank_crown_gold)
                    ring.setBackgroundResource(com.galleza.localmeet.R.drawable.shape_cavalier_ring_gold)
                }
                1 -> {
                    rankCrown.setImageResource(com.galleza.localmeet.R.drawable.ic_rank_crown_silver)
                    ring.setBackgroundResource(com.galleza.localmeet.R.drawable.shape_cavalier_ring_silver)
                }
                2 -> {
                    rankCrown.setImageResource(com.galleza.localmeet.R.drawable.ic_rank_crown_copper)
                    ring.setBackgroundResource(com.galleza.localmeet.R.drawable.shape_cavalier_ring_copper)
                }
                else -> {
                    rankCrown.setImageDrawable(null)
                    ring.background = null
                }
            }
            // The top three show a small white number over a crown image: position 0 uses the
            // first-place image, and positions 1 and 2 use the default one. Lower rows show a bold
            // 20sp dark number with no crown.
            if (position < 3) {
                rank.setTextColor(Color.WHITE)
                rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                rank.typeface = Typeface.DEFAULT
                crown.setImageResource(
                    if (position == 0)
                        com.galleza.localmeet.R.drawable.ic_cavalier_rank_1
                    else
                        com.galleza.localmeet.R.drawable.ic_cavalier_rank_default
                )
            } else {
                rank.setTextColor(Color.parseColor("#ff333333"))
                rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                rank.typeface = Typeface.DEFAULT_BOLD
                crown.setImageDrawable(null)
            }
            // Rank is position plus one, so position 4 shows "5".
            rank.text = "${position + 1}"
            nick.text = cavalier.nick.ellipsizeWith(12)
            value.text = "守护值 ${cavalier.value}"
            // The listener is reset on every bind, so a recycled holder opens the profile for its
            // current targetId.
            itemView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(view.context, cavalier.targetId)
                        .start()
                }.attachToView(view)
            }
        }

        companion object {
            fun create(parent: ViewGroup): CavalierItemHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    com.galleza.localmeet.R.layout.item_user_cavalier,
                    parent,
                    false
                )
                return CavalierItemHolder(
                    itemView
                )
            }
        }
    }

    /**
     * Starts this activity with the given id as the only extra.
     */
    class Launcher(private val context: Context, private val userId: Int) {
        fun start() {
            Intent(context, CavalierActivity::class.java).apply {
                putExtra(KEY_USER_ID, userId)
                // A non-Activity context has no task to join, so NEW_TASK is added, together with
                // CLEAR_TOP.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }
    }

    companion object {
        /**
         * The same key is written by Launcher and read by the userId getter.
         */
        const val KEY_USER_ID = "user_id"
    }

}
