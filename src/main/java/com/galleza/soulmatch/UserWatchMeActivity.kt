/*
 * Shows the visit records that the server returns for the signed-in user's uid in a RecyclerView,
 * and tapping a row opens the message list with that visitor. The adapter is created empty with
 * the activity, and it is filled only once, by the success callback of the request that onCreate
 * starts. Starter puts two boolean extras on the intent, and onCreate reads "visible" to decide
 * between showing the hint and fetching. The request runs in lifecycleScope with toasts turned
 * off, and no fail handler is passed, so a failed load leaves the list empty.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.api.VisitRecordApi
import app.login.UserManager
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.VisitRecordBean
import com.galleza.soulmatch.http.AccessListBean
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

/**
 * "Who viewed me": the users who visited the signed-in user's page, newest first as the server
 * lists them; tapping one opens the chat with them. When the list is not visible to the user
 * (visible false) only the hint shows and nothing is fetched.
 */
class UserWatchMeActivity : BaseActivity() {

    class Starter(private val context: Context, private val visible: Boolean, private val fromMessage: Boolean = false) {
        fun launch() {
            val intent = Intent(context, UserWatchMeActivity::class.java)
            intent.putExtra("visible", visible)
            intent.putExtra("from_message", fromMessage)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Until setVisitors is called, getItemCount returns 0, so the list shows no rows while the
     * request is pending or after it fails.
     */
    private val adapter = VisitorAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_watch_me)
        findViewById<View>(R.id.watchMeBack).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.watchMeList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // A missing extra reads as false, so a launch that bypasses Starter shows the hint and
        // does not fetch.
        if (!intent.getBooleanExtra("visible", false)) {
            findViewById<View>(R.id.watchMeHint).visibility = View.VISIBLE
            return
        }
        RetrofitManager.request(VisitRecordApi::class.java, { api ->
            suspendApi<ApiResult<AccessListBean>> { api.getVisitRecords(UserManager.ins().uid, it) }
        }, success = { result ->
            adapter.setVisitors(result.data?.accessList.orEmpty())
        }, scope = lifecycleScope, showToast = false)
    }

    inner class VisitorAdapter : RecyclerView.Adapter<VisitorAdapter.Holder>() {
        private var visitors: List<VisitRecordBean> = emptyList()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * The list is replaced rather than appended to, and notifyDataSetChanged redraws every
         * row.
         */
        fun setVisitors(list: List<VisitRecordBean>) {
            visitors = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = visitors.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_watch_me, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val visitor = visitors[position]
            holder.itemView.findViewById<SafetySimpleDraweeView>(R.id.watchMeAvatar).loadAvatar(visitor.portrait, 0)
            holder.itemView.findViewById<TextView>(R.id.watchMeNick).text = visitor.nick
            holder.itemView.findViewById<TextView>(R.id.watchMeDescription).text = visitor.description
            // The listener is set again on every bind, so a recycled row opens the chat with the
            // visitor it currently shows, not the one it first held.
            holder.itemView.setOnClickListener {
                IMMessageListActivity.MessageListLauncher(this@UserWatchMeActivity, visitor.uid).start()
            }
        }
    }
}
