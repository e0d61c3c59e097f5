/*
 * Routes play, bind, pause and stop requests from feed tabs to one shared CardPlayHolder through a
 * PublishSubject built in init. postCardState emits (tabId, state, callback) triples. PLAY and
 * BIND_NOT_PLAY pass only for the tab that matches showingIndex, and PAUSE and STOP pass only for
 * the tab last recorded in playTabId. Filter changes notify the registered refresh callbacks.
 */
package com.galleza.soulmatch.viewmodel

import androidx.fragment.app.Fragment
import app.context.AppContext
import app.log.Logger2
import arch.viewmodel.SharedViewModels
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.model.RelationshipViewModel
import com.galleza.soulmatch.voicecard.CardPlayHolder
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import androidx.lifecycle.MutableLiveData
import rx.subjects.PublishSubject

class VoiceCardFeedViewModel(fragment: Fragment) : BaseViewModel() {

    enum class PlayState {
        PLAY, BIND_NOT_PLAY, PAUSE, STOP;

        /**
         * Compares by declaration order, so PLAY.isAtLeast(PAUSE) is true because ordinal 0 is at
         * most 2, while STOP.isAtLeast(PLAY) is false.
         */
        fun isAtLeast(state: PlayState): Boolean {
            return this.compareTo(state) <= 0
        }
    }

    companion object {

        const val CAN_PLAY = 0x40000000
    }

    /**
     * Tab that last passed PLAY or BIND_NOT_PLAY; it starts at 0, so tab 0 can pause or stop
     * before anything has played.
     */
    private var playTabId = 0

    var filterGender = -1
        private set
    var filterTimbre = -1
        private set

    val showingIndex = MutableLiveData<Int>()

    private val refreshChildList = ArrayList<() -> Unit>()

    private val cardMediaPipeline: PublishSubject<Triple<Int, PlayState, ((CardPlayHolder) -> Unit)?>>

    private val cardPlayHolder = CardPlayHolder()

    val likeViewModel by lazy {
        SharedViewModels.factory.createForApplication(AppContext.getApplication())
                .get(RelationshipViewModel::class.java)
    }

    init {
        val subject = PublishSubject.create<Triple<Int, PlayState, ((CardPlayHolder) -> Unit)?>>()
        // Consecutive triples that are equal in tab, state and callback are dropped, so repeating
        // a request with the same callback object does not act twice.
        subject.onBackpressureBuffer().filter { (tabId, state, _) ->
            when (state) {
                PlayState.PLAY -> canPlay(tabId)
                PlayState.BIND_NOT_PLAY -> canPlay(tabId)
                PlayState.PAUSE -> tabId == playTabId
                PlayState.STOP -> tabId == playTabId
            }
        }.distinctUntilChanged().doOnNext { (tabId, state, bindCardAction) ->
            Logger2.logi(buildLogMessage("timeline next tabId: $tabId state: $state"))
            when (state) {
                PlayState.PLAY -> {
                    bindCardAction?.invoke(cardPlayHolder)
                    cardPlayHolder.play()
                    playTabId = tabId
                }

                PlayState.BIND_NOT_PLAY -> {
                    bindCardAction?.invoke(cardPlayHolder)
                    playTabId = tabId
                }

                PlayState.PAUSE -> {
                    cardPlayHolder.pause()
                }
                PlayState.STOP -> {
                    // Playback stops and the holder's resources are freed, but playTabId keeps its
                    // value.
                    cardPlayHolder.stop()
                    cardPlayHolder.release()
                }
            }
        }.subscribe(DefaultSubscriber("timeline play error"))
        cardMediaPipeline = subject
    }

    private fun refreshChild() {
        refreshChildList.forEach {
            it.invoke()
        }
    }

    fun addRefresh(voiceCardFeedRefresh: () -> Unit) {
        refreshChildList.add(voiceCardFeedRefresh)
    }

    /**
     * Removal matches by equals, so the same function object that was given to addRefresh must be
     * passed.
     */
    fun removeRefresh(voiceCardFeedRefresh: () -> Unit) {
        refreshChildList.remove(voiceCardFeedRefresh)
    }

    /**
     * Omitted arguments fall back to -1, so setFilterAttr() clears both filters. Children refresh
     * only when a value changed and isNeedRefresh is true; for example, going from (1, -1) with
     * setFilterAttr(1, 2, true) refreshes them.
     */
    fun setFilterAttr(gender: Int = -1, timbre: Int = -1, isNeedRefresh: Boolean = false) {
        val oldGender = filterGender
        val oldTimbre = filterTimbre
        val needRefresh = gender != oldGender || timbre != oldTimbre
        this.filterGender = gender
        this.filterTimbre = timbre
        if (needRefresh && isNeedRefresh) {
            refreshChild()
        }
    }

    /**
     * postValue is applied later on the main thread, so canPlay sees the new index only after
     * that. From an unset value, setShowingIndex(3) posts (0 and CAN_PLAY) or 3, which is 3.
     */
    fun setShowingIndex(index: Int) {
        // keep the CAN_PLAY flag of the current value
        showingIndex.postValue((showingIndex.value ?: 0) and CAN_PLAY or index)
    }

    fun canPlay(tabId: Int): Boolean {
        val currentShowingIndex = showingIndex.value ?: 0
        return tabId == currentShowingIndex
    }

    fun postCardState(
        tabId: Int,
        state: VoiceCardFeedViewModel.PlayState,
        bindCardAction: (cardPlayHolder: CardPlayHolder) -> Unit
    ) {
        cardMediaPipeline.onNext(Triple(tabId, state, bindCardAction))
    }

    /**
     * Stops and frees the holder directly, without the pipeline's tab check.
     */
    fun releasePlayHolder() {
        cardPlayHolder.stop()
        cardPlayHolder.release()
    }
}
