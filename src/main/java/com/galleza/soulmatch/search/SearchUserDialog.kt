/*
 * Shows a full-height search dialog for finding users by keyword, with a per-user search history
 * and a paged result list. Typing schedules a search after a 750 ms pause, while the IME search
 * action or a history tap searches at once and records the word. searchUserWith requests pages of
 * 50 through SearchUserHelper and passes replies for the latest keyword to onSearchResult, which
 * fills the result adapter and toggles the empty and history views. History is saved as one
 * '|'-joined string under a uid-based key, read and written on the IO scheduler, and the searching
 * and lastKeyword fields drop duplicate requests and stale replies.
 */
package com.galleza.soulmatch.search

import com.galleza.soulmatch.UserInfoActivity
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.config.Pickles
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.login.UserManager
import display.DisplayUtils
import app.log.Logger2
import app.click.ClickGuard
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import app.cache.attachToView
import app.search.SearchUserHelper
import webview.KeyboardUtils
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchUserDialog(activity: FragmentActivity) : BottomBaseDialog(activity),
    TextWatcher, TextView.OnEditorActionListener {
    /**
     * Matches whitespace, including the no-break space, and ASCII and full-width punctuation; the
     * input filter rejects any inserted text containing one of these. Because '|' is in the class,
     * a typed keyword can never contain the separator used when history is saved.
     */
    private val pattern by lazy {
        Pattern.compile(
            "[\\u00A0\\s\"`~!@#\$%^&*()+=|\\-_{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]")
    }
    private val keywordInput by lazy { parent.findViewById<EditText>(R.id.search_keyword) }
    private val cleanButton by lazy { parent.findViewById<ImageView>(R.id.search_clean_keyword) }
    private val cancelView by lazy { parent.findViewById<TextView>(R.id.search_cancel) }
    private val refreshLayout by lazy { parent.findViewById<SmartRefreshLayout>(R.id.search_user_refresh) }
    /**
     * On a row tap the adapter passes the user's id. The keyboard is hidden first, and no profile
     * is opened if the activity is already finishing.
     */
    private val resultAdapter by lazy {
        SearchUserResultAdapter {
            with(keywordInput) {
                KeyboardUtils.hideSoftInput(this)
            }
            with(act) {
                if (this.isFinishing) {
                    return@SearchUserResultAdapter
                }
                UserInfoActivity.Builder(this, it).start()
            }
        }
    }
    private val historyView by lazy { parent.findViewById<View>(R.id.search_user_history) }
    /**
     * The order matters: setText fires afterTextChanged, which posts a delayed search, and
     * searchUserWith then removes that pending post, so the word is searched once right away and
     * moved to the top of the history.
     */
    private val historyAdapter by lazy {
        SearchUserHistoryAdapter {
            keywordInput.setText(it)
            searchUserWith(it)
            addHistory(it)
        }
    }
    private val historyList by lazy { parent.findViewById<RecyclerView>(R.id.search_user_history_list) }
    private val deleteView by lazy { parent.findViewById<View>(R.id.search_user_clean_history) }
    private val emptyView by lazy { parent.findViewById<View>(R.id.search_user_list_empty) }
    private val resultList by lazy { parent.findViewById<RecyclerView>(R.id.search_user_list) }

    // Searches the current keyword once typing has paused.
    private val searchRunnable = Runnable { searchUserWith(keywordInput.text.toString()) }
    /**
     * Both fields are read and written under the dialog's lock in searchUserWith. searching is
     * cleared when a reply arrives, and lastKeyword decides whether that reply is still wanted.
     */
    private var searching = false
    private var lastKeyword: String? = null

    /**
     * The soft keyboard is raised for the keyword field when markHidden runs and lowered again
     * when the dialog finishes dismissing.
     */
    override fun markHidden() {
        super.markHidden()
        KeyboardUtils.showKeyboard(keywordInput)
    }

    override fun finishDismiss() {
        super.finishDismiss()
        KeyboardUtils.hideSoftInput(keywordInput)
    }

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(act, R.anim.slide_right_in)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(act, R.anim.slide_right_out)
    }

    /**
     * Taps outside the content do not close the dialog; it closes only through the cancel view or
     * other dismiss calls.
     */
    override fun isDismissOnTouchOutside() = false

    /**
     * The window is made undimmed and pinned to the top. The width gets the shorter screen edge
     * and the height the longer one, so the dialog keeps portrait proportions. For example, on a
     * 2340x1080 landscape screen, lp.width becomes 1080 and lp.height becomes 2340.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0F)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp: WindowManager.LayoutParams = attributes
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            val shortEdge = DisplayUtils.getScreenWidth(context)
            val longEdge = DisplayUtils.getScreenHeight(context)
            lp.width = if (shortEdge < longEdge) shortEdge else longEdge
            lp.height = if (shortEdge < longEdge) longEdge else shortEdge
            attributes = lp
        }
    }

    private fun getStatusBarHeight() = StatusBarUtil.getStatusBarHeight(act)

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent(parent: FrameLayout) {
        Logger2.info("SelectScriptDialog.buildContentLayout():${isDialogShowing()}")
        View.inflate(parent.context, R.layout.dialog_search_user, parent)
        parent.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                KeyboardUtils.hideSoftInput(keywordInput)
            }.attachToView(view)
        }
        parent.setOnTouchListener { _, motion ->
            if (motion.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideSoftInput(keywordInput)
            }
            false
        }
        // Pushes the title area down by the status bar height, because the window fills the whole
        // screen height.
        parent.findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(getStatusBarHeight())
        initSearchHeader()
        initHistoryList()
        initResultList()
    }

    /**
     * Wires the cancel and clear buttons and the keyword field. Each click listener drops rapid
     * repeat clicks through ClickGuard and runs its work on the main dispatcher.
     */
    private fun initSearchHeader() {
        cancelView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(view)
        }
        cleanButton.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            // setText(null) runs afterTextChanged, which hides this button and cancels any pending
            // search. The default SearchResult then goes through onSearchResult to reset the list
            // and the empty and history views.
            GlobalScope.launch(Dispatchers.Main) {
                keywordInput.setText(null)
                onSearchResult(SearchResult())
            }.attachToView(view)
        }
        keywordInput.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        keywordInput.setOnEditorActionListener(this)
        keywordInput.addTextChangedListener(this)
        // Accepts only non-blank input without line breaks, tabs, dashes or special characters.
        keywordInput.filters = arrayOf<InputFilter>(object : InputFilter {
            // Returning null keeps the inserted text as it is, and returning "" drops the whole
            // insertion, so a paste with one bad character is rejected entirely.
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                return when {
                    source != null && source.isNotBlank() && !source.contains("\n") && !source.contains("\r") &&
                            !source.contains("\t") && !source.contains("-") && !source.contains("—") &&
                            !pattern.matcher(source).find() -> null
                    else -> ""
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initHistoryList() {
        deleteView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                cleanHistory()
            }.attachToView(view)
        }

        // Touching the history list hides the keyboard without consuming the event, so scrolling
        // and item clicks still work.
        historyList.layoutManager = SafeLinearLayoutManager(context)
        historyList.adapter = historyAdapter
        historyList.setOnTouchListener { _, motion ->
            if (motion.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideSoftInput(keywordInput)
            }
            false
        }
        // History is loaded once, when the content is built.
        loadHistory()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initResultList() {
        // Pull-to-refresh is never enabled. Load-more starts off and is switched on by
        // onSearchResult only when a reply says more results exist.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnLoadMoreListener {
            // The current item count is the next offset. The no-more footer is only added when
            // load-more is turned off, so the count here is the number of user rows, for example
            // 50 after one full page.
            searchUserWith(resultAdapter.keyword, resultAdapter.itemCount)
        }
        refreshLayout.setOnTouchListener { _, motion ->
            if (motion.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideSoftInput(keywordInput)
            }
            false
        }
        resultList.layoutManager = SafeLinearLayoutManager(context)
        resultList.adapter = resultAdapter
        resultList.setOnTouchListener { _, motion ->
            if (motion.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideSoftInput(keywordInput)
            }
            false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Debounces typing: every change cancels the pending search and, unless the text is blank,
     * posts a new one 750 ms later. Clearing the text does not clear the shown results; the clear
     * button does that through onSearchResult.
     */
    override fun afterTextChanged(s: Editable?) {
        val empty = s == null || s.isBlank()
        cleanButton.visibility = if (empty) View.GONE else View.VISIBLE
        parent.removeCallbacks(searchRunnable)
        if (!empty) {
            parent.postDelayed(searchRunnable, 750)
        }
    }

    /**
     * The search action is always consumed by returning true. A blank keyword returns straight out
     * of the method, since the apply lambda is inline. Otherwise the word is searched, saved to
     * history and the keyboard is hidden.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        Logger2.info("SearchUserDialog.onEditorAction():$actionId, $event")
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywordInput.text.toString().apply action@ {
                if (this@action.isBlank()) {
                    return true
                }
                searchUserWith(this@action)
                addHistory(this@action)
                KeyboardUtils.hideSoftInput(keywordInput)
            }
        }
        return true
    }

    /**
     * Reads the stored string on the IO scheduler and splits it on '|'. A missing or blank value
     * emits nothing, so the adapter and the history view are left unchanged. A non-empty list
     * replaces the adapter content on the main thread, and the history section is shown only if
     * the list has entries.
     */
    private fun loadHistory() {
        UserManager.ins().getUid()
            .let {
                Observable.just("search_user_history_$it")
                    .observeOn(Schedulers.io())
                    .map {
                        Pickles.getDefaultPickle().getString(it, "")
                    }.filter {
                        !it.isNullOrBlank()
                    }.map {
                        it.split("|")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        historyAdapter.replaceHistories(it)
                        if (historyAdapter.itemCount <= 0) {
                            historyView.visibility = View.GONE
                        } else {
                            historyView.visibility = View.VISIBLE
                        }
                    }
                    .subscribe(DefaultSubscriber("load history error."))
            }
    }

    /**
     * The push runs on the main thread because it changes adapter data and sends notifications.
     * The returned list is copied into a new ArrayList before switching to IO, so the join works
     * on a snapshot rather than on the live adapter list.
     */
    private fun addHistory(history: String) {
        if (history.isBlank()) {
            return
        }
        Observable.just(history)
            .observeOn(AndroidSchedulers.mainThread())
            .map { ArrayList(historyAdapter.pushHistory(it)) }
            .doOnNext { historyList.smoothScrollToPosition(0) }
            .observeOn(Schedulers.io())
            .doOnNext { list ->
                val listString = list.joinToString(separator = "|") { it }
                Logger2.info("SearchUserDialog.addHistory():$listString")
                Pickles.getDefaultPickle()
                    .putString("search_user_history_${UserManager.ins().getUid()}", listString)
            }
            .subscribe(DefaultSubscriber("add history error."))
    }

    /**
     * The UI is cleared only when remove returns true. Otherwise the filter drops the value and
     * the shown history stays as it is.
     */
    private fun cleanHistory() {
        UserManager.ins().getUid()
            .let {
                Observable.just("search_user_history_$it")
                    .observeOn(Schedulers.io())
                    .filter {
                        Pickles.getDefaultPickle().remove(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        historyAdapter.replaceHistories(emptyList())
                        if (historyAdapter.itemCount <= 0) {
                            historyView.visibility = View.GONE
                        } else {
                            historyView.visibility = View.VISIBLE
                        }
                    }
                    .subscribe(DefaultSubscriber("clean history error."))
            }
    }

    /**
     * An offset of 0 asks for a first page, and the load-more listener passes the current row
     * count. A repeat call with the same keyword while a request is in flight is dropped. A
     * different keyword starts a new request, and the older reply is then ignored because
     * lastKeyword has changed.
     */
    private fun searchUserWith(keyword: String, offset: Int = 0) {
        Logger2.info("SearchUserDialog.searchUserWith():$keyword, $offset")
        if (keyword.isBlank()) {
            return
        }
        synchronized(this) {
            if (searching && keyword == lastKeyword) {
                return
            }
            searching = true
            lastKeyword = keyword
            // Cancels the debounced search so that an immediate search is not repeated 750 ms
            // later.
            parent.removeCallbacks(searchRunnable)
            val liveData = SearchUserHelper.searchUsers(keyword, offset, 50)
            liveData
                .observe(act, object : Observer<SearchResult?> {
                    override fun onChanged(result: SearchResult?) {
                        liveData.removeObserver(this)
                        searching = false
                        Logger2.info("SearchUserDialog.searchUserResult():$result")
                        when {
                            result == null -> {
                                refreshLayout.finishLoadMore()
                                // A failed first page replaces the history view with the empty
                                // view, while a failed later page only stops the load-more spinner
                                // and shows the toast.
                                if (offset == 0) {
                                    emptyView.visibility = View.VISIBLE
                                    historyView.visibility = View.GONE
                                }
                                ToastUtil.show("网络不给力")
                            }
                            // Only the reply for the latest keyword updates the list. A null reply
                            // for a first page shows the empty state whatever the keyword.
                            lastKeyword == keyword -> {
                                onSearchResult(result)
                            }
                        }
                    }
                })
        }
    }

    @Synchronized
    private fun onSearchResult(result: SearchResult) {
        Logger2.info("SearchUserDialog.onSearchResult():word=${result.word}, first=${result.first}, more=${result.more}, size=${result.list.size}")
        var insert = resultAdapter.itemCount
        var length = result.list.size
        resultAdapter.updateResults(result.word, result.list, result.first)
        refreshLayout.finishLoadMore()
        refreshLayout.setEnableLoadMore(result.more)

        if (!result.more && length > 0) {
            resultAdapter.addNoMoreFooter()
            length += 1
        }
        if (result.first) {
            resultAdapter.notifyDataSetChanged()
        } else {
            resultAdapter.notifyItemRangeInserted(insert, length)
        }

        // insert is reused as zero, so the history section is shown only when it has at least one
        // entry.
        insert = 0
        when {
            // With nothing added, a non-blank word means the search found nobody, so the empty
            // view is shown. A blank word means the search was reset, so the history is shown
            // again if it has entries.
            length <= 0 -> {
                if (result.word.isNotBlank()) {
                    emptyView.visibility = View.VISIBLE
                    historyView.visibility = View.GONE
                } else {
                    emptyView.visibility = View.GONE
                    if (historyAdapter.itemCount <= insert) {
                        historyView.visibility = View.GONE
                    } else {
                        historyView.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                emptyView.visibility = View.GONE
                historyView.visibility = View.GONE
            }
        }
    }

    /**
     * Holds user rows (type 0) and at most one text footer (type 1) in one list, each wrapped with
     * its view type. keyword records which word the rows belong to.
     */
    class SearchUserResultAdapter(private val onItemClick: (Int) -> Unit)
        : RecyclerView.Adapter<SearchUserResultAdapter.BaseViewHolder>() {
        var keyword = ""
            private set
        private val items = ArrayList<ItemWrapper<*>>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                0 -> ItemViewHolder.create(parent).apply { clickListener = onItemClick }
                else -> FooterViewHolder.create(parent)
            }
        }

        /**
         * If a row's stored type does not match the holder's type, bind is skipped and the
         * mismatch is only logged.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = items[position]
            if (item.type == holder.itemViewType) {
                holder.bind(item.data)
            } else {
                Logger2.info("SearchUserDialog.onBindViewHolder():${item.type} != ${holder.itemViewType}")
            }
        }

        override fun getItemCount() = items.size
        override fun getItemViewType(position: Int) = items[position].type

        fun addNoMoreFooter() {
            items.add(ItemWrapper(1, "没有更多搜索结果了"))
        }

        /**
         * The list is reset when the word changes or a first page arrives. Otherwise the new users
         * are appended after the existing rows. The caller sends the change notifications.
         */
        fun updateResults(word: String, list: List<UserModel>, first: Boolean) {
            if (word != keyword || first) {
                items.clear()
                keyword = word
            }
            items.addAll(list.map { ItemWrapper(0, it) })
        }

        abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            abstract fun <T> bind(data: T)
        }

        data class ItemWrapper<T>(val type: Int, val data: T)

        class ItemViewHolder(itemView: View, var clickListener: ((Int) -> Unit)? = null) : BaseViewHolder(itemView) {
            val avatar by lazy { itemView.findViewById<SafetySimpleDraweeView>(R.id.search_user_item_avatar) }
            private val nameLazy by lazy { itemView.findViewById<TextView>(R.id.search_user_item_name) }
            private val uidLazy by lazy { itemView.findViewById<TextView>(R.id.search_user_item_uid) }

            @SuppressLint("SetTextI18n")
            override fun <T> bind(data: T) {
                if (data !is UserModel) {
                    return
                }
                avatar.loadAvatar(data.portrait, data.gender)
                nameLazy.text = data.nick.trimSpecial()
                uidLazy.text = "ID：${data.id}"
                itemView.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        clickListener?.invoke(data.id)
                    }.attachToView(view)
                }
            }

            companion object Factory {
                fun create(parent: ViewGroup): ItemViewHolder {
                    val context = parent.context
                    val inflater = LayoutInflater.from(context)
                    // attachToRoot is false because RecyclerView adds item views itself.
                    val itemView = inflater.inflate(R.layout.dialog_search_user_item, parent, false)
                    return ItemViewHolder(itemView)
                }
            }
        }

        class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val text by lazy { itemView.findViewById<TextView>(R.id.search_user_footer_text) }
            /**
             * Only String data is shown; the footer text comes from addNoMoreFooter.
             */
            override fun <T> bind(data: T) {
                if (data !is String) {
                    return
                }
                text.text = data
            }

            companion object Factory {
                fun create(parent: ViewGroup): FooterViewHolder {
                    val context = parent.context
                    val inflater = LayoutInflater.from(context)
                    val itemView = inflater.inflate(R.layout.dialog_search_user_footer, parent, false)
                    return FooterViewHolder(itemView)
                }
            }
        }
    }

    class SearchUserHistoryAdapter(private val clickListener: (String) -> Unit)
        : RecyclerView.Adapter<SearchUserHistoryAdapter.HistoryViewHolder>() {
        private val histories = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder.create(parent).apply { clickListener = this@SearchUserHistoryAdapter.clickListener }
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.bind(histories[position])
        }

        override fun getItemCount() = histories.size

        /**
         * Replaces the whole list and redraws it. An empty list leaves the adapter empty.
         */
        fun replaceHistories(list: List<String>) {
            if (histories.isNotEmpty()) {
                histories.clear()
            }
            if (list.isNotEmpty()) {
                histories.addAll(list)
            }
            notifyDataSetChanged()
        }

        // Moves the word to the top, keeping at most 20 entries.
        fun pushHistory(history: String) = histories.apply {
            val index = indexOf(history)
            if (index >= 0) {
                removeAt(index)
                notifyItemRemoved(index)
            } else if (size >= 20) {
                val last = lastIndex
                removeAt(last)
                notifyItemRemoved(last)
            }
            add(0, history)
            notifyItemInserted(0)
        }

        class HistoryViewHolder(itemView: View, var clickListener: ((String) -> Unit)? = null)
            : RecyclerView.ViewHolder(itemView) {
            val text by lazy { itemView.findViewById<TextView>(R.id.search_user_history_item) }

            /**
             * The listener is reattached on each bind and passes this row's word, so a recycled
             * holder never reports an older word.
             */
            fun bind(word: String) {
                text.text = word
                itemView.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        clickListener?.invoke(word)
                    }.attachToView(view)
                }
            }

            companion object Factory {
                fun create(parent: ViewGroup): HistoryViewHolder {
                    val context = parent.context
                    val inflater = LayoutInflater.from(context)
                    // attachToRoot is false because RecyclerView attaches the row view itself.
                    val itemView = inflater.inflate(R.layout.dialog_search_user_history_item, parent, false)
                    return HistoryViewHolder(itemView)
                }
            }
        }
    }
}
