/*
 * Shows recorder items as text rows and reports taps on them to a single listener. Lists go
 * through an AsyncListDiffer, which matches items by sound_record_id and compares their contents
 * by voice_url. Rows are filled only while attached to a window: onBindViewHolder just forwards to
 * onViewAttachedToWindow, which reads the current list at the holder's adapter position and binds
 * that bean.
 */
package com.galleza.soulmatch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickGuard
import app.cache.attachToView
import app.lifecycle.AttachedLiveDataOwner
import com.galleza.localmeet.R
import com.galleza.soulmatch.service.UploadLoadRecorderService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FirstHelloRecorderAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = RecorderDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Each holder is its own LifecycleOwner, with the lifecycle supplied by an
     * AttachedLiveDataOwner on its item view.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LifecycleOwner {
        private val helper = AttachedLiveDataOwner(itemView)
        override fun getLifecycle(): Lifecycle {
            return helper.lifecycle
        }

        private val text: TextView = itemView.findViewById(R.id.itemFirstHelloText)


        private val itemBg: FrameLayout = itemView.findViewById(R.id.itemBg)

        fun bind(bean: UploadLoadRecorderService.RecorderListBean) {
            // This runs before rebinding because a holder is reused for different beans.
            helper.clearLiveData()
            text.text = bean.title
            itemBg.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    // 防抖
                    return@setOnClickListener
                }
                // The click callback runs in a main-thread coroutine whose job is attached to the
                // tapped view.
                GlobalScope.launch(Dispatchers.Main) {
                    onItemClick?.invoke(bean)
                }.apply { attachToView(it) }
            }
        }
    }

    /**
     * Only the latest listener is kept, and while it is null, taps do nothing.
     */
    private var onItemClick: ((UploadLoadRecorderService.RecorderListBean) -> Unit)? = null

    fun setOnItemClickListener(action: (UploadLoadRecorderService.RecorderListBean) -> Unit) {
        onItemClick = action
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitList(list: List<UploadLoadRecorderService.RecorderListBean>) {
        differ.submitList(list)
    }

    /**
     * A holder that is not yet attached is skipped here and bound later, when it attaches.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!holder.itemView.isAttachedToWindow) {
            return
        }
        onViewAttachedToWindow(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.message_first_hello_item, parent, false)

        return ItemViewHolder(view)
    }

    /**
     * 加载实际的item数据
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // This guards against a holder with no position, such as adapterPosition -1, or one past
        // the end of a list that has changed.
        if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) {
            return
        }
        val itemHolder = holder as ItemViewHolder
        val bean = differ.currentList[itemHolder.adapterPosition]
        itemHolder.bind(bean)
    }

    class RecorderDiffCallback : DiffUtil.ItemCallback<UploadLoadRecorderService.RecorderListBean>() {
        override fun areItemsTheSame(
            oldItem: UploadLoadRecorderService.RecorderListBean,
            newItem: UploadLoadRecorderService.RecorderListBean
        ): Boolean {
            // Rows with the same sound_record_id count as the same item, so a changed voice_url
            // updates that row instead of replacing it.
            return oldItem.sound_record_id == newItem.sound_record_id
        }

        override fun areContentsTheSame(
            oldItem: UploadLoadRecorderService.RecorderListBean,
            newItem: UploadLoadRecorderService.RecorderListBean
        ): Boolean {
            return oldItem.voice_url == newItem.voice_url
        }
    }
}
