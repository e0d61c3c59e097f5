/*
 * Gathers one user's profile data (user info, album, level, cavaliers, timeline, follow state,
 * gifts) into LiveData fields for a profile screen. The view model is its own LifecycleOwner: init
 * moves the registry to STARTED before registering its helper observers, and onCleared moves it to
 * DESTROYED. Gift results from two separate requests are merged in the shared temp list under a
 * lock, and isTeaseGift records which request each entry came from. Timeline data comes from init
 * after a short delay, and again from loadTimeLineData, which also hides the footer after a pause.
 */
package com.galleza.soulmatch.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import social.api.SocialActions
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.UserTimelineWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiGiftUserStatisticBean
import app.http.api.GiftApi
import app.login.UserManager
import app.model.schema.Relation
import app.user.live.UserLiveDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserInfoViewModel @JvmOverloads constructor(val userId: Int, val actionId:Int,val param : MiddleGroundParam? = null) : BaseViewModel(), LifecycleOwner {

    /**
     * True when the viewed profile is not the logged-in user; this decides whether me is a
     * separate repository or the same one as glue.
     */
    val isWatchOther: Boolean = userId != UserManager.ins().uid

    //watched uid
    val glue = UserModelRepositoryGlue.getInstance(userId)
    //watch from uid
    val me = if (isWatchOther) UserModelRepositoryGlue.getInstance(UserManager.ins().uid) else glue

    //now request state for userinfo
    val userInfo = MutableLiveData<UserModelEntity>()

    //now request state for user timeline
    val timeline = MutableLiveData<List<UserTimelineEntity>>()

    //now request state for usercards
    val card = MutableLiveData<List<UserCardEntity>>()

    //now request state for userablum
    val album = MutableLiveData<List<UserPhotoEntity>>()

    //now request state for userlevel
    val level = MutableLiveData<UserLevelEntity?>()

    //now request state for usercavalier list
    val cavalier = MutableLiveData<List<UserCavalierEntity>>()

    //now request state for user gifts
    val gifts = MutableLiveData<List<GiftBean>>()

    //now request state for follow relation
    val follow = MutableLiveData<Boolean>()

    //results of follow / unfollow requests sent from the profile
    val onAddFollow = MutableLiveData<Boolean>()
    val onSubFollow = MutableLiveData<Boolean>()

    /**
     * The returned LiveData is observed with this view model as owner, so each result is copied
     * into onAddFollow while the registry is STARTED, until onCleared.
     */
    fun addFollow(uid: Int, context: Context) {
        SocialActions.follow(uid).observe(this, Observer { onAddFollow.value = it })
    }

    fun subFollow(uid: Int, context: Context) {
        SocialActions.unfollow(uid).observe(this, Observer { onSubFollow.value = it })
    }

    /**
     * Merged gift list behind gifts: statistic gifts sit at the front and tease gifts at the end.
     * Both request callbacks change it only inside synchronized(temp).
     */
    val temp = mutableListOf<GiftBean>()

    //now request state for family detail
    val family = MutableLiveData<FamilyDetailModel>()

    //footer loading visibility
    var showFooter = MutableLiveData<Boolean>()

    /**
     * Gives the view model its own lifecycle, independent of any screen, for observers and
     * lifecycleScope.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    var desc: String? = null

    fun getDescOut(): String? {
        return desc
    }

    fun setDescOut(description: String) {
        desc = description
    }

    /**
     * STARTED must be set before the observers below are registered, so that LiveData treats them
     * as active and delivers values to them.
     */
    init {
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED
        UserLiveDataHelper.getUser(glue, this, object : Observer<UserModelWrapper> {
            override fun onChanged(wrapper: UserModelWrapper?) {
                // When the wrapper carries no user, the cached glue.user is used instead. If both
                // are null, userInfo keeps its previous value.
                wrapper?.user?.let {
                    userInfo.value = it
                } ?: kotlin.run {
                    glue.user?.let {
                        userInfo.value = it
                    }
                }
            }
        })

        UserLiveDataHelper.getAlbum(glue, this, object : Observer<UserAlbumWrapper> {
            override fun onChanged(wrapper: UserAlbumWrapper?) {
                wrapper?.let {
                    album.value = it.album
                }
            }
        })

        UserLiveDataHelper.getLevel(glue, this, object : Observer<UserLevelWrapper> {
            override fun onChanged(wrapper: UserLevelWrapper?) {
                wrapper?.let {
                    level.value = it.level
                }
            }
        })

        UserLiveDataHelper.getCavaliers(glue, this, Observer<UserCavalierWrapper> { wrapper -> wrapper?.let { cavalier.value = it.cavaliers } })

        // Requests the timeline range from start 0 with resultBetween 20.
        UserLiveDataHelper.getTimelinesBetween(glue, this, object : Observer<UserTimelineWrapper> {
            override fun onChanged(wrapper: UserTimelineWrapper?) {
                wrapper?.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        // Sorts newest first by createTime; createTimes 100, 300, 200 become 300,
                        // 200, 100.
                        timeline.value = it.timelines.sortedWith(Comparator { o1, o2 -> compareValues(o2.createTime, o1.createTime) })
                    }
                }
            }
        }, 0L, 20L)
    }

    /**
     * The primary constructor and its init run first, and only then is desc set.
     */
    constructor(userId: Int, actionId: Int,param: MiddleGroundParam? = null, desc: String) : this(userId, actionId,param) {
        this.desc = desc
    }

    fun initLoading() {
        // Shows the footer; stopLoading hides it again.
        showFooter?.setValue(true)
    }

    fun loadFollowState(owner: LifecycleOwner) {
        // The relation is read from the viewer's repository (me) toward userId, and it is bound to
        // the caller's owner rather than to this view model.
        UserLiveDataHelper.getRelations(me, userId, owner, object : Observer<UserRelationWrapper> {
            override fun onChanged(wrapper: UserRelationWrapper?) {
                // A missing wrapper or relation sets follow to null, rather than leaving the old
                // value in place.
                follow.value = wrapper?.relation?.relation?.let { Relation(it) }?.isFollowing
            }

        })
    }

    fun loadTimeLineData(refresh: Boolean, start: Long, resultBetween: Long) {
        //first time receive to stop loading
        var loaded = false
        UserLiveDataHelper.getTimelinesBetween(glue, this, object : Observer<UserTimelineWrapper> {
            override fun onChanged(wrapper: UserTimelineWrapper?) {
                wrapper?.let {
                    if (!loaded) {
                        loaded = true
                        timeline.value = it.timelines.sortedWith(Comparator { o1, o2 -> compareValues(o2.createTime, o1.createTime) })
                        stopLoading()
                    }
                }
            }
        }, start, resultBetween)
    }

    override fun onCleared() {
        super.onCleared()
        temp.clear()
        // Moving to DESTROYED ends the observers bound to this owner and cancels lifecycleScope
        // work, such as a pending stopLoading.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    fun reqGiftInfo() {
        // On success, non-tease gifts are removed and the new ones are inserted at index 0, so
        // tease gifts stay at the end. For example, temp [A, T1] plus response [B, C] gives [B, C,
        // T1]. An empty response still removes A but does not update gifts. Errors are ignored.
        RetrofitManager.requestAsync(GiftApi::class.java, { suspendApi<ApiResult<ApiGiftUserStatisticBean>> { c -> it.getGiftUserStatistic(userId, c) } }, {
            it.data?.gift.orEmpty().let {
                synchronized(temp) {
                    temp.removeAll {
                        !it.isTeaseGift
                    }
                    if (it.isNotEmpty()) {
                        temp.addAll(0, it)
                        gifts.value = temp.toList()
                    }
                }

            }
        }, onError = {}, scope = viewModelScope)
    }

    fun reqMessageGiftInfo() {
        // On success, existing tease gifts are removed, the new ones are marked as tease and
        // appended. For example, temp [B, C, T1] plus response [T2] gives [B, C, T2]. An empty
        // response removes T1 without updating gifts.
        RetrofitManager.requestAsync(GiftApi::class.java, { suspendApi<ApiResult<ApiGiftUserStatisticBean>> { c -> it.getMessageGiftStatistics(userId, c) } }, {
            val newGift = it.data?.gift.orEmpty()
            synchronized(temp) {
                temp.removeAll {
                    it.isTeaseGift
                }
                if (newGift.isNotEmpty()) {
                    newGift.forEach {
                        it.isTeaseGift = true
                    }
                    temp.addAll(newGift)
                    gifts.value = temp.toList()
                }
            }
        }, onError = {}, scope = viewModelScope)
    }

    /**
     * Looks up a single timeline entry by postId through the watched user's repository, bound to
     * the caller's owner.
     */
    fun timeline(owner: LifecycleOwner, postId: String, observer: Observer<UserTimelineEntity>): LiveData<UserTimelineEntity> {
        return UserLiveDataHelper.getTimelineByPostId(glue, owner, postId, observer)
    }

    fun timelineYe(owner: LifecycleOwner, postId: String, startTime: Long, resultBetween: Long, observer: Observer<UserTimelineEntity>): LiveData<UserTimelineEntity> {
        return UserLiveDataHelper.getTimelineByPostId(glue, owner, postId, observer)
    }

    fun stopLoading() {
        // Hides the footer after three seconds on the main thread; the wait is cancelled if the
        // view model is cleared first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000L)
            showFooter?.value = false
        }
    }
}
