/*
 * Shows the user's say-hello voice clips in a two-column grid and lets them play, add and delete
 * clips. It also asks for confirmation before leaving while a newly recorded clip is unsaved.
 * initView wires the views and calls loadData, which turns the server's recorder list into
 * RecorderSayHelloBean items for RecorderAdapter. The adapter uses MediaItemHolder for playable
 * items (any type except 2) and AddHolder for the trailing type-2 tile. All holders share one
 * VoiceRecorderPlayer and a Handler on a dedicated HandlerThread through
 * PlayableHolder.PlayableHelper. The recording and delete-mode flags live in the companion object,
 * so every instance shares them; onDestroy and the back-navigation paths reset them.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.log.Logger2
import app.recorder.RecorderStrategy
import app.voice.util.DialogHelper
import app.voice.util.VoiceRecorderPlayer
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.RecorderSayHelloBean
import com.galleza.soulmatch.persent.SayHelloVoiceRecord
import com.galleza.soulmatch.service.UploadLoadRecorderService
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.cyvozo.mechanism.network.Network
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import androidx.lifecycle.Observer
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import app.global.util.StatusBarUtil
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.Executor

/**
 * onCreate must call setContentView before initView, because initView resolves every view with
 * findViewById and casts it to a non-null type.
 */
class SayHelloRecorderActivity : BaseActivity() {
    /**
     * Created on first access; MediaItemHolder's init reads this same instance, so holders and the
     * activity always point at one adapter.
     */
    val adapter: RecorderAdapter by lazy {
        RecorderAdapter()
    }

    private var editFrame: FrameLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var errorView: ErrorView? = null
    var recorderModel: RecorderStrategy? = null
    /**
     * Counts only the clips the server returned, before the trailing default entry is appended;
     * set in loadData's success path.
     */
    private var recordCount: Int = 0 //自己的录音数量
    /**
     * Scratch list that loadData fills; the adapter copies it in setItems, so later edits here
     * reach the grid only after another setItems call.
     */
    var recorderList: MutableList<RecorderSayHelloBean> = arrayListOf()
    /**
     * Bean treated as currently playing; playCurrentBean toggles and clears it, the back-dialog
     * discard path clears it, and it is handed to restorePlayback on each attach.
     */
    var playingBean: RecorderSayHelloBean? = null

    var titleView: TextView? = null
        private set
    var statusView: TextView? = null
        private set
    var renameLayout: RelativeLayout? = null
        private set
    var recordEditText: EditText? = null
        private set
    private var saveIcon: ImageView? = null
    /**
     * The freshly recorded, not yet saved clip; showNewRecord sets it and the discard branch of
     * the back dialog clears it.
     */
    var newRecordBean: RecorderSayHelloBean? = null
    /** 音频播放线程 */
    private val workerThread: HandlerThread by lazy {
        // Because this is lazy, the thread starts on first use, and onDestroy's access through
        // workerHandler creates and starts it even if no playback ever happened.
        HandlerThread("SayHelloRecorderIViewHolder.play()").apply {
            start()
        }
    }
    /**
     * PlayableHelper.playAsync routes playOrPause onto this handler, so player calls made that way
     * run on workerThread rather than the main thread.
     */
    private val workerHandler: Handler by lazy {
        Handler(workerThread.looper)
    }
    /**
     * One player for the whole screen; onViewAttachedToWindow assigns it to each playable holder,
     * so starting one clip replaces whatever another holder was playing.
     */
    private val audioPlayer = VoiceRecorderPlayer()

    /**
     * These flags belong to the class, not the instance, so a new instance inherits their values
     * unless onDestroy or onBackPressed has reset them.
     */
    companion object {
        private var recording: Boolean = false
        private var deleteMode: Boolean = false

        var isRecording: Boolean
            get() = recording
            set(value) { recording = value }
        var isDeleteMode: Boolean
            get() = deleteMode
            set(value) { deleteMode = value }
        // Reports the same flag as isRecording.
        fun isAddingRecord(): Boolean = recording
    }

    /**
     * Setting recording to true makes the next back press show the unsaved-clip dialog;
     * insertRecord places the bean near the end and the full notify rebinds every cell.
     */
    fun showNewRecord(bean: RecorderSayHelloBean) {
        this.adapter?.let {
            recording = true
            newRecordBean = bean
            it.insertRecord(bean)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Disables pull-to-refresh but keeps load-more, and each load-more reloads the whole list from
     * scratch through loadData rather than appending a page.
     */
    fun initView() {
        recorderModel = RecorderStrategy()
        editFrame = findViewById<View>(R.id.flEdit) as FrameLayout
        refreshLayout = findViewById<View>(R.id.sayhelloRefreshLayout) as SmartRefreshLayout
        recyclerView = findViewById<View>(R.id.sayhelloRecyclerView) as RecyclerView
        errorView = findViewById<View>(R.id.sayhelloErrorView) as ErrorView
        val emptyView = findViewById<View>(R.id.sayhelloEmptyView) as SoulMatchListEmptyView

        titleView = findViewById<View>(R.id.title) as TextView
        statusView = findViewById<View>(R.id.tvRecorderStatus) as TextView
        renameLayout = findViewById<View>(R.id.reName) as RelativeLayout
        recordEditText = findViewById<View>(R.id.etRecord) as EditText
        saveIcon = findViewById<View>(R.id.ivSaveRecoder) as ImageView
        errorView?.setOnClickListener(HideClickListener(this))
        saveIcon?.setOnClickListener(SaveClickListener(this))
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
                // Called right after loadData is issued, so the footer closes without waiting for
                // the request's callbacks.
                refreshLayout.finishLoadMore()
            }
        })
        recyclerView?.setAdapter(adapter)
        // Two columns; GridSpacingDecoration below is built for the same span count of 2, and the
        // two must change together.
        recyclerView?.setLayoutManager(GridLayoutManager(this, 2))
        recyclerView?.addItemDecoration(GridSpacingDecoration(2, 5, 5))
        // With no network the request is never issued, so the grid stays empty and only the error
        // view is shown.
        if (Network.isNetworkAvailable(this)) {
            loadData() // 页面刚载入就获取数据
        } else {
            errorView?.setVisibility(View.VISIBLE)
        }

        editFrame?.setOnClickListener(EditClickListener(this))

        // A null state is mapped to 0, which onPlayerState ignores; the observer is registered
        // without a lifecycle owner.
        stateLiveData.observeForever(object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                adapter?.onPlayerState(t ?: 0)
            }
        })
    }

    fun reloadData() = loadData()

    /**
     * Builds the list from the response only when code is 0 and data is non-null; otherwise
     * recorderList stays empty. For example, 2 clips returned gives recordCount 2 and, since 2 <
     * 4, a default entry is appended for 3 items; 4 clips get no extra entry; an empty or null
     * list yields just the default entry.
     */
    private fun loadData() {
        recorderList.clear()
        requestWithLifecycle(
            UploadLoadRecorderService::class.java,
            reqAction = {
                loadRecorderData()
            },
            success =  { val res = this
                Logger2.log("recorder", "res===list===$res")
                if (res.code == 0 && res.data != null) {
                    val lists = res.data?.recorderLists
                    if (lists != null && lists.isNotEmpty()) {
                        // The list elements are nullable and are force-unwrapped, so a null
                        // element throws inside the success callback.
                        lists.forEach { rcder ->
                            val recorderSayHelloBean = RecorderSayHelloBean()
                            recorderSayHelloBean.duration = rcder!!.duration
                            recorderSayHelloBean.name = rcder!!.title
                            recorderSayHelloBean.newEdit = false
                            // del is only ever set to true here; when delete mode is off the bean
                            // keeps its constructed default.
                            if (deleteMode) recorderSayHelloBean.del = deleteMode
                            recorderSayHelloBean.select = false
                            recorderSayHelloBean.audit_status = rcder!!.audit_status
                            recorderSayHelloBean.id = rcder.sound_record_id
                            recorderSayHelloBean.mediaUrl = rcder!!.voice_url
                            // Type 1 marks a playable clip; getItemViewType sends any type other
                            // than 2 to MediaItemHolder.
                            recorderSayHelloBean.type = 1
                            recorderList.add(recorderSayHelloBean)
                        }
                        recordCount = recorderList.size
                        if (recorderList.size < 4) {
                            // Trailing default entry, built the same way as the ones insertRecord
                            // and removeUnsavedRecord add; it is appended only while fewer than 4
                            // clips came back.
                            val defaultBean = RecorderSayHelloBean(1,"",0.0f,"声音片段5",2,false)//默认添加
                            recorderList.add(defaultBean)
                        }
                        adapter.setItems(recorderList)
                    } else {
                        val defaultBean = RecorderSayHelloBean(1,"",0.0f,"声音片段5",2,false)//默认添加
                        recorderList.add(defaultBean)
                        adapter.setItems(recorderList)
                    }
                }
            },
            onException = {
                errorView?.setVisibility(View.VISIBLE)
            }
        )
        // Pushes recorderList, just cleared above, to the adapter; it holds only what the success
        // callback has added by the time this line runs.
        adapter.setItems(recorderList)
    }

    /**
     * Flags every adapter item, the trailing default entry included; MediaItemHolder shows its
     * delete icon from del on the next bind, and an empty list skips the notify.
     */
    fun applyDeleteMode(enable: Boolean) {
        if (adapter.getItems().size > 0) {
            for (sayHelloBean in adapter.getItems() as MutableList<RecorderSayHelloBean>) {
                sayHelloBean.del = enable
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Re-applies the shared deleteMode flag to every current item.
     */
    fun refreshDeleteMode() {
        if (deleteMode) {
            applyDeleteMode(true)
        } else {
            applyDeleteMode(false)
        }
    }

    /**
     * While a new clip is unsaved, the dialog decides: onCancel discards the clip and stays on the
     * page, onConfirm just closes the dialog and keeps naming; neither branch calls super, so the
     * page only closes once recording is false.
     */
    override fun onBackPressed() {
        if (recording) {
            DialogHelper.showConfirmDialog(this, "温馨提示", "你的录音还未保存哦，是否确认返回上一级页面", object : InkeDialogTwoButton.TwoButtonListener {
                override fun onCancel(dialog: InkeDialogTwoButton?) {
                    if (renameLayout != null) {
                        renameLayout?.isVisible = false
                    }
                    adapter?.removeUnsavedRecord()

                    try {
                        // 释放录音播放资源
                        if (newRecordBean != null && audioPlayer.isPlaying && !audioPlayer.getUrl().isEmpty()) {
                            if (!newRecordBean!!.mediaUrl.isNullOrEmpty() && (audioPlayer.getUrl() == newRecordBean!!.mediaUrl)) {
                                Logger2.log("recorder","播放刚添加的..."+audioPlayer.getUrl())
                                audioPlayer.pause()
                                audioPlayer.release()
                                playingBean = null
                            }
                        }
                    } catch (e:Exception) {}
                    newRecordBean = null
                    recording = false
                    if (statusView != null) {
                        statusView?.setText("我的录音")
                    }
                    if (dialog != null) {
                        DialogHelper.dismiss(dialog)
                    }
                }

                override fun onConfirm(dialog: InkeDialogTwoButton?) {
                    if (dialog != null) {
                        DialogHelper.dismiss(dialog)
                        statusView?.setText("命名录音")
                    }
                }
            })
            return
        }
        // Clears the shared flag before leaving so the next instance does not start in recording
        // state.
        recording = false
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sayhello_activity)
        val spaceTitleView = findViewById<Space>(R.id.titleGuideline)
        // Sizes the spacer to the status bar height so the title row sits below the status bar.
        spaceTitleView.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this)))
        val back = findViewById<FrameLayout>(R.id.back)
        back.setOnClickListener(BackClickListener(this))

        initView()
    }

    /**
     * Resets both shared flags, drops pending playback tasks before quitting the worker thread,
     * then releases the shared player.
     */
    override fun onDestroy() {
        super.onDestroy()
        deleteMode = false
        recording = false
        workerHandler.removeCallbacksAndMessages(null)
        workerThread.quitSafely()
        audioPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        onPauseHook()
    }

    override fun onResume() {
        super.onResume()
    }

    fun onPauseHook() {
    }

    /**
     * Keeps its own copy of the items; view type 1 means a playable clip and 2 means the trailing
     * add tile.
     */
    inner class RecorderAdapter : Adapter<ViewHolder>() {
        private val items: MutableList<RecorderSayHelloBean> = ArrayList()

        /**
         * The most recently created MediaItemHolder, not necessarily the one playing;
         * releaseActiveHolder acts on it.
         */
        private var activeHolder: MediaItemHolder? = null


        /**
         * Replaces the last entry with the new clip and re-appends a default entry while under 4
         * items. Example: [A, B, tile] becomes [A, B, new] and then [A, B, new, tile]; [A, B, C,
         * tile] becomes [A, B, C, new] with no tile; a single-entry list becomes [new, tile]. It
         * does not notify; showNewRecord does.
         */
        fun insertRecord(newRecord: RecorderSayHelloBean) {
            this.items?.also {
                if (it.size > 1) {
                    it.removeAt(it.size-1)
                    items.add(newRecord)
                    if (items.size < 4) {
                        items.add(RecorderSayHelloBean(1, "", 1f, "", 2,false))
                    }
                } else {
                    items.clear()
                    items.add(newRecord)
                    items.add(RecorderSayHelloBean(1,"",0f,"", 2,false))
                }
            }
        }

        //移除没保存的录音
        fun removeUnsavedRecord() {
            // Removes only the first newEdit item; the break stops iteration right after the
            // removal, which would otherwise throw ConcurrentModificationException on the next
            // step.
            for (item in items) {
                if (item.newEdit) {
                    items.remove(item)
                    break
                }
            }
            // Restores a trailing type-2 entry when none is left and space remains, e.g. [A, B, C,
            // new] becomes [A, B, C] and then [A, B, C, tile].
            if (items.none { it.type == 2 } && items.size < 4) {
                items.add(RecorderSayHelloBean(1, "", 0f, "", 2, false))
            }
            adapter.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Any type other than 2, including unset values, is treated as a playable clip.
         */
        override fun getItemViewType(position: Int): Int {
            val bean = items[position]
            return if (bean.type != 2) {
                1
            } else 2
        }

        fun getItems(): List<RecorderSayHelloBean> {
            return items
        }

        /**
         * State 4 performs the same teardown as onDestroy, after which the worker handler no
         * longer runs posted playback; state 3 only stops the player; every other value, including
         * 0 from a null state, is ignored.
         */
        fun onPlayerState(state: Int) {
            when (state) {
                4 -> {
                    workerHandler.removeCallbacksAndMessages(null)
                    workerThread.quitSafely()
                    audioPlayer.release()
                }
                3 -> audioPlayer.stop()
                else -> {}
            }
        }

        /**
         * Toggles the activity's playingBean through activeHolder, then drops that holder's player
         * and handler references.
         */
        fun releaseActiveHolder() {
            activeHolder?.playCurrentBean()
        }

        /**
         * Clears before copying, so passing this adapter's own list from getItems would empty it
         * first and leave nothing to copy.
         */
        fun setItems(items: List<RecorderSayHelloBean>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Binding is done in onViewAttachedToWindow; a holder that is not yet attached is skipped
         * here and bound when RecyclerView attaches it.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The existing comment says 1 is an uploaded clip and 2 an added entry; any value
            // other than 2 gets the clip layout.
            return if (viewType != 2) { //1是已上传的 2是添加来的
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_recorder, parent, false)
                val holder = MediaItemHolder(itemView)
                activeHolder = holder
                holder
            } else {
                AddHolder.create(parent)
            }
        }

        /**
         * Skips NO_POSITION (-1) and positions beyond the current list; the shared player and
         * handler are reassigned on every attach because release() sets them to null.
         */
        override fun onViewAttachedToWindow(holder: ViewHolder) {
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            if (holder is MediaItemHolder) {
                holder.bindSayHello(items, items[holder.adapterPosition])
                if (holder is PlayableHolder) {
                    holder.audioPlayer = audioPlayer
                    holder.worker = workerHandler
                    holder.restorePlayback(playingBean)
                }
            } else if (holder is AddHolder) {
                holder.bind(items, items[holder.adapterPosition])
            }
        }
    }

    /**
     * Binds one clip cell, toggles its playback through PlayableHelper, and switches its look
     * between playing and idle when the player reports events.
     */
    inner class MediaItemHolder (itemView: View) : ViewHolder(itemView), PlayableHolder {
        val ownerAdapter: RecorderAdapter
        val outer: SayHelloRecorderActivity get() = this@SayHelloRecorderActivity
        private val recorderIcon: ImageView
        private val nameView: TextView
        private val statusView: TextView
        private val deleteIcon: ImageView
        private val itemBackground: RelativeLayout
        private val pointIcon: ImageView
        private val timeView: TextView
        /**
         * Both are set by the adapter on attach and cleared by release(); while null, play and
         * playAsync return without doing anything.
         */
        override var audioPlayer: VoiceRecorderPlayer? = null

        override var worker: Handler? = null

        init {
            ownerAdapter = adapter
            recorderIcon = itemView.findViewById(R.id.ivRecorder)
            nameView = itemView.findViewById(R.id.tvName)
            statusView = itemView.findViewById(R.id.tvStatus)
            deleteIcon = itemView.findViewById(R.id.ivDel)
            itemBackground = itemView.findViewById(R.id.reItemBg)
            pointIcon = itemView.findViewById(R.id.ivPoint)
            timeView = itemView.findViewById(R.id.tvTime)
        }

        /**
         * Listeners are re-set on every bind. The duration is formatted with "##0.0" and shown
         * against 15.0, e.g. 9.46 becomes "9.5 : 15.0" and 0.04 becomes "0.0 : 15.0"; formatting
         * errors just leave the old time text.
         */
        @SuppressLint("SetTextI18n")
        fun bindSayHello(items: List<RecorderSayHelloBean>, sayHelloBean: RecorderSayHelloBean): MediaItemHolder {
            //删除item
            deleteIcon.setOnClickListener(MediaItemHolderDeleteOnClick(this, sayHelloBean))
            if (sayHelloBean.del) {
                deleteIcon.isVisible = true
            } else {
                deleteIcon.isVisible = false
            }
            nameView.setText(sayHelloBean.name)
            var time = ""
            try {
                time = DecimalFormat("##0.0").format(sayHelloBean.duration).toString()
                timeView.setText("$time : 15.0")
            } catch (e:Exception){}

            //审核状态：1 审核中；3 未过审
            val status = sayHelloBean.audit_status
            // Status 2 clears the label; any value other than 1, 2 or 3 leaves whatever text the
            // recycled view last showed.
            if (status==1) {
                statusView.setText("审核中")
            } else if (status==2) {
                statusView.setText("")
            } else if (status==3) {
                statusView.setText("未过审")
            }

            if (sayHelloBean.name != null) {
                // An unsaved clip is greyed and hides its review status; saved clips show black
                // text with the status visible.
                if (sayHelloBean.newEdit) {
                    nameView.setTextColor(
                        this@SayHelloRecorderActivity.getBaseContext().getResources()
                            .getColor(R.color.soul_match_fort_color_999)
                    )
                    statusView?.setVisibility(View.GONE)
                    recorderIcon?.setVisibility(View.VISIBLE)
                } else {
                    nameView.setTextColor(
                        this@SayHelloRecorderActivity.getBaseContext().getResources().getColor(R.color.black)
                    )
                    statusView?.setVisibility(View.VISIBLE)
                    recorderIcon?.setVisibility(View.VISIBLE)
                }
            }
            itemView.setOnClickListener(MediaItemHolderPlayOnClick(this, sayHelloBean))
            // Each bind adds a new listener that removes itself on the first detach; onAttached
            // and onDetached have empty bodies.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    this@MediaItemHolder.onAttached(sayHelloBean)
                }
                override fun onViewDetachedFromWindow(v: View) {
                    itemView.removeOnAttachStateChangeListener(this)
                    this@MediaItemHolder.onDetached(sayHelloBean)
                }
            })
            return this
        }

        /**
         * Runs on the calling thread; playAsync is the variant that moves the same work onto the
         * worker handler.
         */
        override fun playOrPause(message: RecorderSayHelloBean) {
            PlayableHolder.PlayableHelper.play(this@MediaItemHolder, message)
        }

        override fun playAsync(message: RecorderSayHelloBean) {
            PlayableHolder.PlayableHelper.playAsync(this@MediaItemHolder, message)
        }

        /**
         * Toggles playback of the activity's playingBean, then releases this holder's player and
         * handler and clears the bean.
         */
        fun playCurrentBean() {
            if (playingBean != null) {
                playOrPause(playingBean!!)
                release()
                playingBean = null
            }
        }
        fun restorePlayback(message: RecorderSayHelloBean?) {}

        /**
         * May be called from the worker thread, so view changes are posted to the item view;
         * events reaching a detached view are dropped. 603 switches to the selected, playing
         * visuals, 18 restores the default ones, and other codes change nothing.
         */
        override fun onVideoEvent(event: Int) {
            if (!itemView.isAttachedToWindow) {
                return
            }
            itemView.post(Runnable {
                if (event == 603) {
                    recorderIcon.setBackgroundResource(R.mipmap.recorder_ing)
                    itemBackground.setBackgroundResource(R.drawable.shape_recorder_item_selected)
                    pointIcon.setBackgroundResource(R.mipmap.select_point_bg)
                    timeView.setTextColor(this@SayHelloRecorderActivity.getBaseContext().getResources().getColor(R.color.black))
                } else if (event == 18) {
                    recorderIcon.setBackgroundResource(R.mipmap.recorder_start)
                    itemBackground.setBackgroundResource(R.drawable.shape_recorder_item_default)
                    pointIcon.setBackgroundResource(R.mipmap.default_point_bg)
                    timeView.setTextColor(this@SayHelloRecorderActivity.getBaseContext().getResources().getColor(R.color.color_666666))
                }
            })
        }

        /**
         * Releases the shared activity player, not a per-holder copy, so other holders lose
         * playback too until they reattach and receive it again.
         */
        override fun release() {
            PlayableHolder.PlayableHelper.release(this)
        }

        fun onAttached(sayHelloBean: RecorderSayHelloBean) {}
        fun onDetached(sayHelloBean: RecorderSayHelloBean) {}
    }


    /**
     * Contract between the clip holder and PlayableHelper; the holder receives player events
     * through VideoEvent.EventListener.
     */
    interface PlayableHolder : VideoEvent.EventListener {
        var audioPlayer: VoiceRecorderPlayer?
        var worker: Handler?
        fun playOrPause(message: RecorderSayHelloBean)
        fun playAsync(message: RecorderSayHelloBean)
        fun release()

        object PlayableHelper {
            // Registers the holder as the player's listener, then decides: a blank URL resets
            // visuals and stops; the same URL toggles between pause (18) and start (603); a new
            // URL stops the current clip if it is playing, sets the new URL and starts it (603).
            fun play(h: PlayableHolder, message: RecorderSayHelloBean) {
                if (h.audioPlayer == null) return
                val url = message.mediaUrl
                if (url.isNullOrBlank()) {
                    h.onVideoEvent(18)
                    h.audioPlayer?.stop()
                    return
                }
                h.audioPlayer?.setEventListener(h)
                // Comparing URLs is what tells resume from switching clips; after setUrl the next
                // tap on the same clip takes this branch.
                if (h.audioPlayer?.getUrl() == url) {
                    if (h.audioPlayer != null && h.audioPlayer!!.isPlaying) {
                        h.onVideoEvent(18)
                        h.audioPlayer?.pause()
                    } else {
                        h.onVideoEvent(603)
                        h.audioPlayer?.startPlayback(false)
                    }
                } else {
                    if (h.audioPlayer != null && h.audioPlayer!!.isPlaying) {
                        h.onVideoEvent(18)
                        h.audioPlayer?.stop()
                    }
                    h.audioPlayer?.setUrl(url)
                    h.onVideoEvent(603)
                    h.audioPlayer?.startPlayback(false)
                }
            }

            // Wraps the bean in an Observable whose scheduler posts to the holder's worker
            // handler, so playOrPause runs on that thread; errors go to DefaultSubscriber with the
            // given tag, and a null worker does nothing.
            fun playAsync(h: PlayableHolder, message: RecorderSayHelloBean) {
                if (h.worker == null) return
                Observable.just<RecorderSayHelloBean>(message)
                    .observeOn(Schedulers.from(Executor { command -> h.worker?.post(command) }))
                    .doOnNext(Action1<RecorderSayHelloBean> { bean -> h.playOrPause(bean) })
                    .subscribe(DefaultSubscriber<RecorderSayHelloBean>("SayHelloRecorderIViewHolder.playOrPauseAsync() error."))
            }

            // Releases the shared player and drops pending worker tasks before nulling both
            // references, so later play or playAsync calls on this holder return early.
            fun release(holder: PlayableHolder) {
                holder.audioPlayer?.release()
                holder.audioPlayer = null
                holder.worker?.removeCallbacksAndMessages(null)
                holder.worker = null
            }
        }
    }

    /**
     * The trailing add tile; its dialog listener only changes the screen when activity is set, and
     * every call is skipped while it is null.
     */
    class AddHolder(itemView: View) : ViewHolder(itemView) {
        companion object AddHolderFactory {
            fun create(parent: ViewGroup): AddHolder {
                return AddHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.recorder_sayhello_item_add,
                        parent,
                        false
                    )
                )
            }

            fun resetState() {
            }
        }

        var activity: SayHelloRecorderActivity? = null

        /**
         * items and sayHelloBean are not used; only the click listener is set.
         */
        @SuppressLint("SetTextI18n")
        fun bind(items: List<RecorderSayHelloBean>, sayHelloBean: RecorderSayHelloBean) {
            itemView.setOnClickListener(AddHolderBindOnClick(this))
        }

        /**
         * Receives the recorder dialog's callbacks: event 1 marks recording in the status line,
         * and event 2 turns a finished recording into a new, unsaved clip.
         */
        inner class RecorderDialogListener : SayHelloRecorderDialog.RecordListener {
            override fun clickRecorder(event: Int, path: String, time: Float) {
                if (event == 1) {
                    if (activity != null) {
                        if (activity?.statusView != null) {
                            activity?.statusView?.setText("录音中...")
                        }
                    }
                } else if (event == 2) {
                    // Recordings with time under 6 produce no clip, and the status text set by
                    // event 1 is left unchanged; e.g. 5.9 is ignored while 8.0 goes on.
                    if (time < 6) {
                        return
                    }
                    // The clip is added only when SayHelloVoiceRecord reports no active recording;
                    // otherwise the status returns to the start prompt.
                    if (!SayHelloVoiceRecord.recordingActive) {
                        if (activity != null) {
                            if (activity?.statusView != null) {
                                activity?.statusView?.setText("命名录音")
                            }
                        }
                        val recordNew = RecorderSayHelloBean()
                        recordNew.mediaUrl = path
                        recordNew.type = 1
                        // newEdit marks the clip as unsaved: MediaItemHolder greys it and
                        // removeUnsavedRecord deletes it when the user discards it on back.
                        recordNew.newEdit = true
                        recordNew.duration = time
                        recordNew.name = "编辑名称中..."
                        // showNewRecord sets the shared recording flag, which makes back
                        // navigation ask before leaving.
                        activity?.showNewRecord(recordNew)

                        resetState()
                        if (activity != null) {
                            if (activity?.renameLayout != null) {
                                activity?.renameLayout?.isVisible = true
                            }
                        }
                        // Opens the rename row and focuses the edit text so the user can name the
                        // clip right away.
                        if (activity != null && activity!!.recordEditText != null) {
                            activity?.recordEditText?.requestFocus()
                        }
                    } else {
                        if (activity != null) {
                            if (activity?.statusView != null) {
                                activity?.statusView?.setText("开始录音")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both spacings are converted from dp and doubled. Outer edges get 0, and the two cells on
     * either side of an inner gap split it. With span 2 and dpToPxInt(5) = p, horizontalSpacing is
     * 2p, so the first column's right and the last column's left are each p, giving a 2p gap.
     */
    class GridSpacingDecoration constructor(spanCount: Int, hSpacingDp: Int, vSpacingDp: Int) : ItemDecoration() {
        private val spanCount: Int
        private val horizontalSpacing: Int
        private val verticalSpacing: Int
        init {
            this.spanCount = spanCount
            horizontalSpacing = 2 * dpToPxInt(hSpacingDp)
            verticalSpacing = 2 * dpToPxInt(vSpacingDp)
        }

        /**
         * The adapter is force-unwrapped, so this decoration requires an attached adapter.
         */
        override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter
            val itemCount = adapter!!.itemCount
            val position: Int = parent.getChildAdapterPosition(child)
            // For vertical spacing v, the first row's bottom is v/2, middle rows get v/4 above and
            // below, and the last row's top is v/2. With v = 20, two rows are 20 apart, and a
            // first and middle row are 10 + 5 = 15 apart.
            if (isFirstRow(position)) {
                outRect.top = 0
            } else if (isLastRow(position, itemCount)) {
                outRect.top = verticalSpacing / spanCount
            } else {
                outRect.top = verticalSpacing / (spanCount * 2)
            }

            // With span 2 every position is either first or last column, so the middle branch is
            // never taken here.
            if (isFirstColumn(position)) {
                outRect.left = 0
            } else if (isLastColumn(position)) {
                outRect.left = horizontalSpacing / spanCount
            } else {
                outRect.left = horizontalSpacing / (spanCount * 2)
            }

            // A single row is both first and last; first-row wins for top and last-row wins for
            // bottom, so both are 0.
            if (isLastRow(position, itemCount)) {
                outRect.bottom = 0
            } else if (isFirstRow(position)) {
                outRect.bottom = verticalSpacing / spanCount
            } else {
                outRect.bottom = verticalSpacing / (spanCount * 2)
            }

            if (isLastColumn(position)) {
                outRect.right = 0
            } else if (isFirstColumn(position)) {
                outRect.right = horizontalSpacing / spanCount
            } else {
                outRect.right = horizontalSpacing / (spanCount * 2)
            }
        }

        /**
         * Ceiling division, e.g. 5 items with span 2 gives 2 + 1 = 3 rows.
         */
        fun rowCount(itemCount: Int): Int {
            return itemCount / spanCount + if (itemCount % spanCount == 0) 0 else 1
        }

        fun isFirstRow(position: Int): Boolean {
            return position < spanCount
        }

        /**
         * True for positions from (rows - 1) * span up to rows * span - 1; for 5 items with span 2
         * that is positions 4 and 5.
         */
        fun isLastRow(position: Int, itemCount: Int): Boolean {
            val rowCount = rowCount(itemCount)
            return (rowCount - 1) * spanCount <= position && position < rowCount * spanCount
        }

        /**
         * With span 2, even positions are the first column and odd positions the last.
         */
        fun isFirstColumn(position: Int): Boolean {
            return position % spanCount == 0
        }

        fun isLastColumn(position: Int): Boolean {
            return (position + 1) % spanCount == 0
        }
    }
}
