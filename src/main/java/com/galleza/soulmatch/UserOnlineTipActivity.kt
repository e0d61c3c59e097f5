/*
 * Shows a screen of "online" notifications, each with a tip, a timestamp and a wrapping row of
 * tappable nick chips. On create it builds the views, shows an unread badge from a conversation
 * count, loads a JSON list kept in preferences on an IO coroutine and hands it to the adapter on
 * the main thread, then registers a handler that puts each new notification at the top. Tapping a
 * nick marks it clicked in memory, redraws its row, opens a message list for that uid and writes
 * the clicked flag back into the stored JSON. The handler is released in onDestroy.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.json.JsonUtils
import prefs.PreferenceHelper
import app.click.ClickGuard
import app.cache.OnlineUserParser
import app.cache.attachToView
import app.user.level.OnlineNotifyHandler
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.UserOnlineBean
import com.galleza.soulmatch.repository.utils.runOnIO
import com.galleza.soulmatch.repository.utils.runOnMain
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import base.common.ui.bar.StatusBarUtils
import java.text.SimpleDateFormat
import java.util.Date

class UserOnlineTipActivity : BaseActivity(){

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, UserOnlineTipActivity::class.java)
            // Starting an activity from a non-Activity context needs NEW_TASK; an Activity caller
            // starts it in its own task with no extra flags.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    private var adapter: OnlineAdapter? = null

    /**
     * The pattern has month and day labels and a time but no year.
     */
    private val timeFormat = SimpleDateFormat("MM月dd日  HH:mm")

    private var observerHandle: OnlineNotifyHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galleza.localmeet.R.layout.activity_user_online_tip)
        // initView must run before loadData and registerObserver, because both go through
        // adapter?., which stays null until initView sets it and would silently drop the data.
        initView()
        observeUnreadCount()
        loadData()
        registerObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        observerHandle?.release()
    }

    private fun observeUnreadCount() {
        val conversationTypes = ConversationContactType.values()
        // The LiveData is tied to this activity's lifecycle. INVISIBLE rather than GONE keeps the
        // badge's space in the layout when the count is zero.
        ImCenter.conversationUnread(*conversationTypes).observe(this, Observer<Int> {
            findViewById<TextView>(R.id.imUnreadTv).visibility = if (it > 0) View.VISIBLE else View.INVISIBLE
        })
    }

    private fun loadData() {
        GlobalScope.launch(Dispatchers.IO) {
            var cache: List<UserOnlineBean>? = null
            val userListString = PreferenceHelper.getInstance().getString("online_user_list", "")
            // An empty stored string means nothing is cached, so cache stays null and the adapter
            // keeps its current items.
            if (userListString.isNotEmpty()) {
                cache = OnlineUserParser.INSTANCE.parseUsers(userListString)
            }
            // Adapter changes and notify calls happen on the main thread, after parsing finishes
            // on IO.
            runOnMain {
                cache?.let {
                    adapter?.replaceAll(it)
                }
            }
        }
    }

    private fun registerObserver() {
        observerHandle = OnlineNotifyHandler {
            // Newest notifications go to index 0, so the list reads newest first above the cached
            // ones.
            adapter?.prependItem(it)
        }
    }

    private fun initView() {
        // The Space's height is set to the status bar height so the title bar is pushed below it.
        findViewById<Space>(R.id.titleGuideline).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this))
        findViewById<FrameLayout>(R.id.back).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }.attachToView(v)
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        adapter = OnlineAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    inner class OnlineAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * This list is changed only through replaceAll and prependItem, each followed by the
         * matching notify call.
         */
        private val items = mutableListOf<UserOnlineBean>()
        override fun getItemCount(): Int {
           return items.size
        }

        fun replaceAll(list: List<UserOnlineBean>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun prependItem(bean: UserOnlineBean) {
            items.add(0, bean)
            notifyItemInserted(0)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as OnlineHolder
            val model = items[position]
            vh.bind(model)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return OnlineHolder(LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_tip_online_user, parent, false))
        }

        inner class OnlineHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            // uid of the user whose nick was tapped last
            private var clickedUid: Int = 0
            fun bind(model: UserOnlineBean) {
                itemView.findViewById<TextView>(R.id.onlineTitle).text = model.tip
                // model.time is in seconds. The 1000L makes the product a Long, so 1,700,000,000
                // becomes 1,700,000,000,000 ms instead of overflowing Int.
                itemView.findViewById<TextView>(R.id.onlineTime).text = this@UserOnlineTipActivity.timeFormat.format(Date(model.time * 1000L))
                // Holders are recycled, so the old chips are cleared first. Otherwise the previous
                // row's nicks would pile up with the new ones.
                itemView.findViewById<FlexboxLayout>(R.id.onlineFlex).removeAllViews()
                model.onlineNotifyMsg.userList.forEach {
                    val view = LayoutInflater.from(itemView.context).inflate(com.galleza.localmeet.R.layout.item_tip_online_user_item, null)
                    view.findViewById<TextView>(R.id.itemNick).apply {
                        // Nicks already tapped are drawn with a light grey border and text.
                        // Untapped ones use a darker border and dark text.
                        if (it.hasClick) {
                            setBackgroundResource(com.galleza.localmeet.R.drawable.shape_stroke_d3d3d3)
                            setTextColor(Color.parseColor("#D3D3D3"))
                        } else {
                            setBackgroundResource(com.galleza.localmeet.R.drawable.shape_stroke_aaaaaa)
                            setTextColor(Color.parseColor("#333333"))
                        }
                        text = it.nick
                    }

                    view.findViewById<LinearLayout>(R.id.itemBg).setOnClickListener { v ->
                        if (ClickGuard.isFastClick(v)) {
                            return@setOnClickListener
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            // clickedUid is a holder field, not a local, so the IO block below
                            // reads whatever uid was stored there when it runs.
                            clickedUid = it.uid
                            GlobalScope.launch(Dispatchers.Main) {
                                // Every entry whose uid matches is marked, refreshed and opened. A
                                // uid listed twice would start the launcher twice.
                                model.onlineNotifyMsg.userList.forEach { user ->
                                    if (user.uid == it.uid) {
                                        user.hasClick = true
                                        // The row's current position is found by searching items
                                        // for this model, because a prepend may have shifted it
                                        // since binding.
                                        this@OnlineAdapter.notifyItemChanged(items.indexOf(model))
                                        IMMessageListActivity.MessageListLauncher(this@UserOnlineTipActivity, user.uid)
                                                .start()
                                    }
                                }
                                // persist the clicked state in the cached list
                                runOnIO {
                                    // The stored JSON is reread so the flag is written into the
                                    // full persisted list, not only into the adapter's copy.
                                    val userListString = PreferenceHelper.getInstance().getString("online_user_list", "")
                                    if (userListString.isNotEmpty()) {
                                        // If the string can't be parsed into an array, the block
                                        // returns and nothing is written.
                                        val cache = JsonUtils.fromJsonClass(userListString, Array<UserOnlineBean>::class.java)
                                                ?: return@runOnIO
                                        cache.forEach { bean ->
                                            if (bean.time == model.time) {
                                                bean.onlineNotifyMsg.userList.find { onlineBean -> onlineBean.uid == clickedUid }?.let { onlineBean ->
                                                    onlineBean.hasClick = true
                                                    // The whole array is re-serialized and committed
                                                    // once for each matching entry where the uid is
                                                    // found.
                                                    PreferenceHelper.getInstance().putString("online_user_list", JsonUtils.toJson(cache))
                                                    PreferenceHelper.getInstance().commitEdits()
                                                }
                                            }
                                        }
                                    }
                                }
                            }.attachToView(itemView)
                        }.attachToView(v)
                    }
                    // Each chip is added to the FlexboxLayout, which wraps the nicks onto new
                    // lines as needed.
                    itemView.findViewById<FlexboxLayout>(R.id.onlineFlex).addView(view)
                }
            }


        }
    }
}
