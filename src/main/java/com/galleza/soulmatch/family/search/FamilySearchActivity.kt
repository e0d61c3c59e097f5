/*
 * Screen for searching families by keyword, with debounced typing, paged results and a per-user
 * search history. Each way of searching (a pause in typing, the search button, the keyboard's
 * search action, a history tap and load-more) ends in searchFamilyWithInput, which requests one
 * page and passes it to showResults. showResults fills the result adapter, switches load-more on
 * or off and chooses whether the empty view or the history panel is visible. History holds up to
 * 10 words, newest first, and is stored in Pickles under a per-uid key as one "|"-joined string.
 * Views are wired in onUiReady, which runs in a message posted from onCreate.
 */
package com.galleza.soulmatch.family.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToOwner
import app.cache.attachToView
import app.click.ClickGuard
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupSearchBean
import app.keyboard.KeyboardUtil
import app.login.UserManager
import app.global.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.family.details.FamilyReqJoinInDialog
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.observeSkipFirst
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.util.trimSpecial
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.mechanism.config.Pickles
import kotlinx.android.synthetic.main.activity_family_search.*
import kotlinx.android.synthetic.main.item_family_search.view.*
import kotlinx.android.synthetic.main.item_search_family_history.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilySearchActivity : BaseActivity() {

    // Delayed search started while the keyword is being typed
    private val searchRunnable = Runnable {
        // Runs 750 ms after the last edit; searchFamilyWithInput ignores the keyword if it is
        // blank after trimSpecial.
        val keyword = searchKeyword.text.toString().trimSpecial()
        searchFamilyWithInput(keyword)
    }
    /**
     * True while a request is in flight. It blocks a second request for the same keyword, such as
     * a repeated load-more, but not a request for a different keyword.
     */
    private var searching = false
    private val searchAdapter by lazy { SearchResultAdapter() }
    private val historyAdapter by lazy { SearchHistoryAdapter() }
    /**
     * Built once, when the activity is constructed, so history is read and written under the uid
     * current at that moment.
     */
    private val historyKey = "search_family_history_${UserManager.ins().uid}"

    /**
     * Used by history rows. setText fires the TextWatcher, which posts searchRunnable, but
     * searchFamilyWithInput cancels it straight away, so only one search runs. The word then moves
     * to the top of the history.
     */
    fun fillKeywordAndSearch(word: String) {
        if (word.isBlank()) return
        searchKeyword.setText(word)
        searchKeyword.setSelection(word.length)
        searchFamilyWithInput(word)
        historyAdapter.appendHistoryList(word)
    }

    @Synchronized
    fun searchFamilyWithInput(word: String) {
        if (word.isBlank()) return
        // Cancels any pending debounced search so an explicit search does not run twice.
        searchLayout.removeCallbacks(searchRunnable)
        // A new keyword resets the adapter's keyword and requests from offset 0, which clears the
        // list. The same keyword requests from offset itemCount, so with 20 rows shown the next
        // page starts at 20.
        val isNew = searchAdapter.keyword != word
        if (isNew) {
            searchAdapter.keyword = word
        }
        // A new keyword always goes through even if an older request is still running. The older
        // response is then discarded by the keyword check below.
        if (searching && !isNew) return
        searching = true
        requestWithLifecycle(FamilyApi::class.java, {
              suspendApi<ApiResult<ApiChatGroupSearchBean>> { c -> FamilyApi.FamilyApiDefaults.searchFamiliesWithDefaults(this, word, if (isNew) 0 else searchAdapter.itemCount, 0, c, 4, null) }
        }, {
            // Drops responses for a keyword that the user has since replaced.
            if(searchAdapter.keyword == word) {
                val results = this.data?.list.orEmpty()
                // If the response has no total, the size of this page is used, so a short page
                // turns load-more off.
                val total = this.data?.total ?: results.size
                showResults(isNew, results, total)
            }
        }, reqBack = {
            if((it == null || it.code != 0) && searchAdapter.keyword == word) {
                showResults(isNew, emptyList(), Integer.MAX_VALUE/2)
                ToastUtil.show("未能找到对应家族")
            }
            searching = false
        })
    }

    /**
     * Totals under 20 always turn load-more off. Otherwise it stays on while fewer rows are shown
     * than the total, so total 45 with 40 shown keeps it on and 45 shown turns it off. With no
     * rows, a non-blank keyword shows the empty view; a blank keyword shows history if there is
     * any, and otherwise nothing.
     */
    fun showResults(clear: Boolean, results: List<SimpleFamily>, total: Int) {
        // Stops the refresh or load-more indicator before the list changes.
        if (searchRefresh.isRefreshing) searchRefresh.finishRefresh()
        if (searchRefresh.isLoading) searchRefresh.finishLoadMore()
        searchAdapter.addResults(clear, results)
        if (total < 20) {
            searchRefresh.setEnableLoadMore(false)
        } else {
            searchRefresh.setEnableLoadMore(searchAdapter.itemCount < total)
        }
        if (searchAdapter.itemCount <= 0) {
            if(searchKeyword.text.toString().trimSpecial().isNotBlank()) {
                searchResultEmpty.visibility = View.VISIBLE
                searchHistory.visibility = View.GONE
            } else if (historyAdapter.itemCount > 0) {
                searchResultEmpty.visibility = View.GONE
                searchHistory.visibility = View.VISIBLE
            } else {
                searchHistory.visibility = View.GONE
                searchResultEmpty.visibility = View.GONE
            }
        } else {
            searchHistory.visibility = View.GONE
            searchResultEmpty.visibility = View.GONE
        }
    }

    override fun isStatusBarColorTransparent() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_search)
        // The status bar is transparent, so the guideline is sized to the status bar height to
        // keep the title clear of it.
        titleGuideline.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // Repeated clicks are skipped; the action runs on the main thread tied to the clicked view
        back.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }.attachToView(view)
        }
        // Wiring is deferred to a later main-thread message, after setContentView and the first
        // pass of onCreate.
        window.decorView.post {
            onUiReady()
        }
    }

    private fun onUiReady() {
        searchAction.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                val keyword = searchKeyword.text.toString().trimSpecial()
                if(keyword.isNotBlank()) {
                    searchFamilyWithInput(keyword)
                    historyAdapter.appendHistoryList(keyword)
                    KeyboardUtil.hideKeyboard(searchKeyword)
                }
            }.attachToView(view)
        }
        searchCleanKeyword.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Clearing the text fires the TextWatcher with length 0, which cancels any pending
                // search. The empty clear then drops the results, and because the keyword is now
                // blank, showResults shows the history if any.
                searchKeyword.setText(null)
                showResults(true, emptyList(), Integer.MAX_VALUE/2)
            }.attachToView(view)
        }
        searchKeyword.requestFocus()
        // The keyboard's search action simulates a tap on searchAction, so it follows the same
        // guarded path. The listener returns true for every action, which consumes it.
        searchKeyword.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        searchKeyword.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAction.performClick()
            }
            true
        }
        // Debounce: each edit cancels the pending search and posts a new one, so typing "abc"
        // quickly runs one search, for "abc". An empty field only cancels.
        searchKeyword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val length = s.length
                    searchCleanKeyword.visibility = if(length > 0) View.VISIBLE else View.GONE
                    searchLayout.removeCallbacks(searchRunnable)
                    if (length > 0) {
                        searchLayout.postDelayed(searchRunnable, 750)
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        searchCleanHistory.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // History is emptied in memory at once; the stored copy is removed in the
                // background.
                historyAdapter.cleanHistoryList()
                searchHistory.visibility = View.GONE
            }.attachToView(view)
        }
        searchHistoryList.layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        searchHistoryList.adapter = historyAdapter
        // Loaded asynchronously; the history panel appears only once stored words arrive.
        historyAdapter.loadHistoryList()
        // Pull-to-refresh is never used. Load-more starts off and is turned on only by
        // showResults.
        searchRefresh.setEnableRefresh(false)
        searchRefresh.setEnableLoadMore(false)
        searchRefresh.setOnLoadMoreListener {
            val keyword = searchKeyword.text.toString().trimSpecial()
            if(keyword.isNotBlank()) {
                searchFamilyWithInput(keyword)
            }
        }
        searchRefresh.setOnTouchListener(HideKeyboardOnRefreshTouch)
        searchResultList.setOnTouchListener(HideKeyboardOnResultTouch)
        searchResultList.layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        searchResultList.adapter = searchAdapter
    }

    /**
     * Tapping a history row refills the field and searches for that word immediately.
     */
    private inner class SearchHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(word: String) {
            itemView.searchFamilyHistoryItem.text = word
            itemView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    fillKeywordAndSearch(word)
                }.attachToView(view)
            }
        }
    }

    /**
     * The action label follows status: 1 means already joined, 2 means applied, anything else
     * offers joining.
     */
    private inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(family: SimpleFamily) {
            with(itemView) {
                avatar.setImageURI(family.portrait)
                name.text = family.name
                value.text = "家族ID：${family.fid}"
                member.text = "${family.members}人"
                description.text = family.description.ellipsizeWith(20)
                action.text = when(family.status) {
                    1 -> "已加入"
                    2 -> "已申请"
                    else -> "加入"
                }
                action.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // For joined families the button acts like a tap on the row, which opens
                        // the details. For the others it opens the join dialog; if that succeeds,
                        // status is set to 2 and the row is rebound so it shows the applied label.
                        if(family.status == 1) {
                            performClick()
                        } else {
                            FamilyReqJoinInDialog.show(view.context, family.fid) {
                                if(it && family.status != 2) {
                                    family.status = 2
                                    searchAdapter.notifyItemChanged(adapterPosition)
                                }
                            }
                        }
                    }.attachToView(view)
                }
                setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // The loading dialog is closed when gotoFamilyDetail's result emits a
                        // non-null value after the first emission.
                        val loading = IkLoadingDialog.Builder(context).show()
                        FamilyDetailActivity.gotoFamilyDetail(this@FamilySearchActivity, family.fid).observeSkipFirst {
                            it?.let { loading.dismiss() }
                        }
                    }.attachToView(view)
                }
            }
        }
    }

    private inner class SearchHistoryAdapter : RecyclerView.Adapter<SearchHistoryViewHolder>() {
        val history = mutableListOf<String>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SearchHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_family_history, parent, false))

        /**
         * Rows are bound here rather than in onBindViewHolder. The position check guards against
         * holders whose position is no longer valid.
         */
        override fun onViewAttachedToWindow(holder: SearchHistoryViewHolder) {
            if(holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                holder.bind(history[holder.adapterPosition])
            }
        }

        override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
            // Binds straight away only for views that are already attached; the others are bound
            // when they attach.
            if(holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun getItemCount() = history.size

        /**
         * If the word is already first, nothing changes. If it is elsewhere, it is moved to the
         * front. If it is new and 10 words are stored, the oldest is dropped before inserting, so
         * the list stays at 10. Every change is saved in the background, and save errors are
         * ignored.
         */
        fun appendHistoryList(word: String) {
            if(word.isBlank()) return
            val index = history.indexOf(word)
            when {
                index > 0 -> {
                    history.removeAt(index)
                    notifyItemRemoved(index)
                }
                index < 0 && history.size >= 10 -> {
                    history.removeAt(history.size - 1)
                    // After removeAt, history.size equals the index of the removed last row.
                    notifyItemRemoved(history.size)
                }
            }
            if (index != 0) {
                history.add(0, word)
                notifyItemInserted(0)
                // Captured on the main thread before switching to IO, so the background write does
                // not read the list while it is being changed.
                val joined = history.joinToString("|") {
                    it
                }
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        Pickles.getDefaultPickle().putString(historyKey, joined)
                    } catch (e: Exception) {
                    }
                    // Nothing to update on the main thread afterwards
                    GlobalScope.launch(Dispatchers.Main) {}
                }.attachToOwner(this@FamilySearchActivity)
            }
        }

        /**
         * Clears the list in memory and removes the stored key in the background, ignoring
         * failures.
         */
        fun cleanHistoryList() {
            history.clear()
            notifyDataSetChanged()
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    Pickles.getDefaultPickle().remove(historyKey)
                } catch (e: Exception) {
                }
                // Nothing to update on the main thread afterwards
                GlobalScope.launch(Dispatchers.Main) {}
            }.attachToOwner(this@FamilySearchActivity)
        }

        /**
         * Reads on IO and applies the result on Main. The in-memory list is replaced only when
         * result is true; false (nothing stored) and null (read error) leave the list untouched.
         */
        fun loadHistoryList() {
            GlobalScope.launch(Dispatchers.IO) {
                var loaded: List<String> = emptyList()
                val result = try {
                    val value = Pickles.getDefaultPickle().getString(historyKey, "")
                    if(value.isNullOrBlank()) {
                        false
                    } else {
                        val historyValue = value.split("|")
                        if (historyValue.isNotEmpty()) {
                            // History is shown only when something was read; a blank value or
                            // an exception shows nothing.
                            loaded = historyValue
                            true
                        } else {
                            false
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if(result == true) {
                        if (history.isNotEmpty()) history.clear()
                        history.addAll(loaded)
                        searchHistory.visibility = View.VISIBLE
                        notifyDataSetChanged()
                    }
                }
            }.attachToOwner(this@FamilySearchActivity)
        }
    }

    /**
     * keyword is the search the current rows belong to. searchFamilyWithInput compares it to
     * detect a new search and to discard stale responses.
     */
    private inner class SearchResultAdapter : RecyclerView.Adapter<SearchResultViewHolder>() {
        var keyword = ""
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SearchResultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_family_search, parent, false))

        override fun onViewAttachedToWindow(holder: SearchResultViewHolder) {
            if(holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                holder.bind(results[holder.adapterPosition])
            }
        }

        override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
            if(holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun getItemCount() = results.size

        /**
         * Items equal to rows already shown are removed from the page before appending. For
         * example, 20 rows shown and a page of 20 with 2 repeats appends 18 rows at positions 20
         * to 37.
         */
        fun addResults(clear: Boolean, results: List<SimpleFamily>) {
            if (clear && this.results.isNotEmpty()) {
                this.results.clear()
                notifyDataSetChanged()
            }
            val newResults = results.toMutableList()
            newResults.removeAll(this.results)
            if (newResults.isNotEmpty()) {
                // Taken before addAll so that the insert range starts at the old count.
                val itemCount = itemCount
                this.results.addAll(newResults)
                notifyItemRangeInserted(itemCount, newResults.size)
            }
        }

        private val results = mutableListOf<SimpleFamily>()
    }

    /**
     * Launching from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP is
     * added with it.
     */
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, FamilySearchActivity::class.java)
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }
}
