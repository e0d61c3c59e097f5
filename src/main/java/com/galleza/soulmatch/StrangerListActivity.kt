/*
 * Shows a list of stranger conversations. onCreate sets up a bottom-anchored RecyclerView and asks
 * StrangerViewModel for a first page. A further page is requested whenever scrolling settles at
 * the top. Every list that the view model's strangerList emits is prepended to the adapter. The
 * empty view is toggled only from the load callbacks, never from that observer. Each row parses
 * the conversation's raw JSON on a background dispatcher, fills avatar and name on the main
 * thread, then keeps them current through a per-row user LiveData; tapping a row opens the message
 * list for the parsed user id.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.env.AppEnv
import app.log.Logger2
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.click.ClickGuard
import app.user.live.UserLiveDataHelper
import app.lifecycle.AttachedLiveDataOwner
import app.cache.attachToView
import app.cache.lifecycleScope

import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.model.StrangerViewModel
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StrangerListActivity : BaseActivity() {
    /**
     * The factory builds StrangerViewModel with no arguments; viewModels calls create only when no
     * instance is already stored for this activity, so the same view model outlives configuration
     * changes.
     */
    private val viewModel: StrangerViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return StrangerViewModel() as T
            }
        }
    }

    private lateinit var adapter: StrangerListAdapter

    /**
     * Shared with the scroll listener, which reads the first visible position from it to decide
     * when to request another page.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galleza.localmeet.R.layout.activity_stranger_list)
        // Sizes the spacer to the status bar height so the content starts below it; the zero width
        // is the LinearLayout width parameter.
        findViewById<Space>(R.id.statusBarSpace).layoutParams =
            LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))
        findViewById<UserSettingBar>(R.id.view_stranger_titlebar)
            .setLeftClick { finish() }
        // The adapter must be assigned before observeStrangerList, because the observer calls
        // prependItems and a lateinit read before assignment would throw.
        adapter = StrangerListAdapter()
        layoutManager = LinearLayoutManager(this)
        // Stacking from the end keeps the newest rows at the bottom, so pages prepended at index 0
        // grow the list upward.
        layoutManager.setStackFromEnd(true)
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = this@StrangerListActivity.layoutManager
            adapter = this@StrangerListActivity.adapter
        }
        findViewById<SoulMatchListEmptyView>(R.id.emptyView).setTitle("陌生人列表空空如也")
        findViewById<SoulMatchListEmptyView>(R.id.emptyView).setSubTitle("你目前还没有主动打招呼的人，\n赶紧去聊天交友吧！")
        observeStrangerList()
        addScrollListener()
        loadData()
    }

    private fun addScrollListener() {
        findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // A further page is requested every time scrolling settles while
                    // layoutManager.findFirstVisibleItemPosition() returns 0, so repeated idle events repeat the request.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            layoutManager.findFirstVisibleItemPosition() == 0) {
                        viewModel.getMoreStrangerList {
                            updateEmptyView()
                        }
                    }
                }
            })
    }

    /**
     * Called only from the view model's load callbacks, so the empty state reflects the adapter
     * after a request completes, not after each emission.
     */
    private fun updateEmptyView() {
        findViewById<SoulMatchListEmptyView>(R.id.emptyView).apply {
            if (adapter.items.size <= 0) visibility = View.VISIBLE
            else visibility = View.GONE
        }
    }

    private fun loadData() {
        // The first request passes 0L; its callback is where the empty view first gets decided.
        viewModel.getNewStrangerList(0L) {
            updateEmptyView()
        }
    }

    private fun observeStrangerList() {
        // Each emission is inserted above existing rows in its own order: items [C, D] plus
        // emission [A, B] become [A, B, C, D].
        viewModel.strangerList.observe(this) {
            adapter.prependItems(it)
        }
    }

    inner class StrangerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = arrayListOf<ConversationEntity>()

        /**
         * addAll at index 0 followed by notifyItemRangeInserted(0, list.size) lets RecyclerView
         * animate just the new rows; an empty list inserts nothing.
         */
        fun prependItems(list: List<ConversationEntity>) {
            items.addAll(0, list)
            notifyItemRangeInserted(0, list.size)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as StrangerViewHolder
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.galleza.localmeet.R.layout.item_chat_user_stranger, parent, false)
            return StrangerViewHolder(view)
        }

        inner class StrangerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Holds this row's LiveData observations, tied to the item view rather than the
             * activity.
             */
            val binding = AttachedLiveDataOwner(itemView)
            /**
             * Stays null until a bind parses successfully. A tap before that does nothing, and a
             * recycled holder keeps the previous row's id until the new parse finishes.
             */
            var userId: Int? = null

            init {
                itemView.setOnClickListener { view ->
                    // Ignore repeated clicks in quick succession
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    // The launcher starts only when userId has already been set by a successful
                    // parse.
                    GlobalScope.launch(Dispatchers.Main) {
                        userId?.let { IMMessageListActivity.MessageListLauncher(this@StrangerListActivity, it).start() }
                    }.attachToView(view)
                }
            }

            fun bind(entity: ConversationEntity) {
                // INVISIBLE hides the official badge but keeps its layout space, so rows line up
                // either way.
                itemView.findViewById<ImageView>(R.id.chatListOfficialView)
                    .visibility = View.INVISIBLE
                // Parse the conversation off the main thread, then update the views on it
                itemView.findViewById<ImageView>(R.id.chatListOfficialView)
                    .lifecycleScope.launch(Dispatchers.Default) {
                        // A malformed rawString yields null, logged only in debug builds, and the
                        // row's text and avatar are left as they were.
                        val bean = try {
                            val gson = getGson()
                            gson.fromJson(
                                entity.rawString,
                                ConversationBean::class.java
                            )
                        } catch (e: Exception) {
                            if (AppEnv.isDebug) {
                                Logger2.d(e.toString())
                            }
                            null
                        }
                        // Skips the main-thread update once the activity has been destroyed while
                        // parsing ran.
                        if (!this@StrangerListActivity.isDestroyed) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                if (bean != null) {
                                    userId = bean.userId
                                    bean.contactUser.let {
                                        // The raw conversation fills avatar and name only for a
                                        // positive contact id; the user observer below may
                                        // overwrite both later.
                                        if (it.id > 0) {
                                            itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar)
                                                .loadAvatar(it.portrait, it.gender, true)
                                            itemView.findViewById<TextView>(R.id.chatListName).text =
                                                it.nick.trimSpecial().let { name ->
                                                    when {
                                                        // A nick that is blank after trimSpecial falls back
                                                        // to a label built from the contact id, e.g. id 42
                                                        // gives "用户42".
                                                        name.isBlank() -> "用户${it.id}"
                                                        else -> name
                                                    }
                                                }
                                        }
                                    }
                                    // Observes the repository entry for bean.userId through this
                                    // row's owner, so profile updates refresh avatar and name
                                    // while the view stays attached.
                                    val data = UserLiveDataHelper.observe(
                                        UserModelRepositoryGlue.getInstance(bean.userId),
                                        binding,
                                        Observer<UserModelWrapper> { model ->
                                            if (model != null) {
                                                itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar)
                                                    .loadAvatar(model.user.portrait, model.user.gender, true)
                                                itemView.findViewById<TextView>(R.id.chatListName).text =
                                                    model.user.nick.trimSpecial().let { name ->
                                                        when {
                                                            name.isBlank() -> "用户${model.user.uid}"
                                                            else -> name
                                                        }
                                                    }
                                            }
                                        }
                                    )
                                    // Stores the observation under the fixed key "user", so every
                                    // bind of this holder uses the same slot.
                                    binding.replaceLiveData("user", data)
                                }
                            }
                        }
                    }
            }
        }
    }

    companion object {
        /**
         * Starts the screen with a plain intent and no extras; any Context with a valid task can
         * call it.
         */
        fun start(context: Context) {
            val intent = Intent(context, StrangerListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
