/*
 * Tracks the current user's family for an entry screen and publishes it through the family
 * LiveData. requestMyFamily fetches the family from the API, stores its id in the user repository,
 * publishes the result and, when the id changes, subscribes to the family repository so later
 * updates keep family current. The view model is its own LifecycleOwner: STARTED on construction
 * and DESTROYED in onCleared, so repository observers live no longer than it does.
 * checkRequirement asks the server whether a family may be created and passes the code and message
 * to a callback.
 */
package com.galleza.soulmatch.family

import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.util3.StringUtils
import app.family.convert.toSimpleFamily
import app.family.http.FamilyApi
import app.family.http.toFamilyModel
import app.network.CallbackWrapper
import app.network.intercept.ApiResult
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi

class FamilyEntryViewModel : BaseViewModel(), LifecycleOwner {

    /**
     * Repository LiveData currently observed; it is replaced whenever a different fid is
     * subscribed, so only one family is watched at a time.
     */
    var observer: LiveData<FamilyModelWrapper>? = null
    private val mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    val family: MutableLiveData<SimpleFamily> = MutableLiveData()

    init {
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    /**
     * Drops observers on the previous subscription before observing fid, so updates from the old
     * family stop reaching family.
     */
    private fun observerMyFamily(fid: Int) {
        this.observer?.removeObservers(this)
        this.observer = FamilyModelRepositoryGlue.getOrCreate(fid).observeFamily(this, Observer<FamilyModelWrapper> { result ->
            result?.run {
                this@FamilyEntryViewModel.family.value = family.toSimpleFamily()
            }
        })
    }

    fun requestMyFamily() {
        RetrofitManager.request(FamilyApi::class.java, { api ->
            suspendApi<ApiResult<ApiChatGroupCheckBean>> { api.fetchMyFamily(1, it) }
        }, {
            // Stores the fid before any check; a missing family is stored as -1.
            UserModelRepositoryGlue.getInstance().updateFamilyId(it.data?.family?.fid ?: -1)

            it.data?.run {
                // Only a positive fid counts; a null or 0 fid falls through to the reset below.
                if ((family?.fid ?: 0) > 0) {
                    val model = this.toFamilyModel()
                    val current = this@FamilyEntryViewModel.family.value ?: SimpleFamily.EMPTY
                    // An unchanged family leaves both the LiveData and the subscription untouched.
                    if (StringUtils.isEqual(current, model)) {
                        return@request
                    }
                    this@FamilyEntryViewModel.family.value = model
                    // A new positive fid gets its own observer; otherwise the existing observer is
                    // kept.
                    val handled = if (model.fid > 0 && current.fid != model.fid) {
                        // observerMyFamily returns Unit, which is non-null, so this branch ends
                        // the callback.
                        observerMyFamily(model.fid)
                    } else {
                        // With the same fid, a non-null observer ends the callback; a null one
                        // lets the family be reset below.
                        this@FamilyEntryViewModel.observer
                    }
                    if (handled != null) {
                        return@request
                    }
                }
            }

            // No usable family in the response: reset to the empty family
            this@FamilyEntryViewModel.family.value = SimpleFamily.EMPTY
            this@FamilyEntryViewModel.observer?.removeObservers(this@FamilyEntryViewModel)
        }, fail = CallbackWrapper { result: ApiResult<ApiChatGroupCheckBean>? ->
            if (result == null || result.code != 0) {
                this@FamilyEntryViewModel.family.value = SimpleFamily.EMPTY
                this@FamilyEntryViewModel.observer?.removeObservers(this@FamilyEntryViewModel)
            }
        }, scope = viewModelScope)
    }

    /**
     * A null value or an fid of 0 or less gives false.
     */
    fun hasMyFamily(): Boolean {
        return family.value?.run {
            fid > 0
        } ?: false
    }

    fun checkRequirement(call: (code: Int, message: String) -> Unit) {
        RetrofitManager.request(FamilyApi::class.java, { api ->
            suspendApi<ApiResult<*>> { api.checkAddGroup(it) }
        }, {
            // Both callbacks report the server message, or a fixed fallback when it is null or
            // blank.
            call(it.code, it.message?.takeUnless { message -> message.isBlank() } ?: "创建家族需土豪等级或者魅力等级达到5级以上哦")
        }, {
            call(it.code, it.message?.takeUnless { message -> message.isBlank() } ?: "创建家族需土豪等级或者魅力等级达到5级以上哦")
        }, scope = viewModelScope)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onCleared() {
        super.onCleared()
        // At DESTROYED, LiveData removes every observer registered with this owner.
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }
}
