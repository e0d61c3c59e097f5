/*
 * Caches the user's own voice cards in voiceCardList and wraps VoiceCardRepo calls for loading,
 * deleting, reordering and recommending. Results reach LiveData through postValue, and deletion
 * and reordering keep the cached list in step with the server.
 */
package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.network.response.GsonResponse
import social.api.VoiceCardRepo
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.http.PosListData
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.util.toJson2
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import androidx.lifecycle.MutableLiveData
import android.util.Log

class VoiceCardViewModel : BaseViewModel() {

    val voiceCardList = MutableLiveData<MutableList<VoiceCardBean>?>()

    /**
     * A failed request maps to true, so an error is reported as having a card.
     */
    fun checkHasVoiceCard(): LiveData<Boolean> {
        return Transformations.map(VoiceCardRepo.getOwnVoiceCards()) { input ->
            if (input.isSuccess) {
                input.data.list.isNotEmpty()
            } else {
                true
            }
        }
    }

    fun loadVoiceCard() {
        VoiceCardRepo.getOwnVoiceCards().observeOnce {
            val oldList = voiceCardList.value
            val newList = it.data?.list
            // The lists are compared by equals, and a response without data posts null.
            if (oldList != newList) {
                voiceCardList.postValue(newList)
            }
        }
    }

    fun deleteVoiceCards(deleteList: List<Int>): MutableLiveData<GsonResponse<BaseModel>> {
        val result = MutableLiveData<GsonResponse<BaseModel>>()
        // Every response is posted to result inside filter, before the success check. Only
        // responses where both the request and its body report success go on to update the list.
        VoiceCardRepo.deleteVoiceCards(deleteList).filter {
            result.postValue(it)
            it.isSuccess && it.data?.isSuccess() == true
        }.map {
            it.data
        }.doOnNext {
            // Matching beans are removed from the cached list in place, and the same list object
            // is posted again. For example, ids [1, 2, 3] with deleteList [2] leave [1, 3].
            voiceCardList.postValue(voiceCardList.value?.apply {
                removeAll(filter { bean -> deleteList.contains(bean.id) })
            })
        }.subscribe(DefaultSubscriber("delete voice card error.${deleteList.toJson2()}"))
        return result
    }

    fun setRecommend(recommend: Int): MutableLiveData<GsonResponse<BaseModel>> {
        return MutableLiveData<GsonResponse<BaseModel>>().apply {
            VoiceCardRepo.recommendVoiceCard(recommend).doOnNext {
                postValue(it)
            }.subscribe(DefaultSubscriber("recommend voice card error.$recommend"))
        }
    }

    /**
     * Inside this method voiceCardList is the parameter, not the cached property. On success the
     * cached list is reloaded from the server.
     */
    fun changeVoiceCardsPos(voiceCardList: List<PosListData>) {
        VoiceCardRepo.updatePositions(voiceCardList).subscribe(
                {
                    loadVoiceCard()
                }, {
            // the error message is logged together with the error
            Log.e("VoiceCardViewModel", "Change voice pos error. ${voiceCardList.toJson2()}", it)
        })
    }

    override fun onCleared() {
        super.onCleared()
        reset()
    }

    fun reset() {
        voiceCardList.postValue(null)
    }
}
