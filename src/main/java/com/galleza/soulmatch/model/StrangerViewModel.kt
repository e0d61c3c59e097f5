/*
 * Loads stranger conversations page by page from StrangerListApi, using a version id as the paging
 * cursor. getNewStrangerList starts from a given version, and getMoreStrangerList continues from
 * the nextVersionId saved in versionId by the last response that had chats. Each page that has
 * chats is parsed, filtered and converted to ConversationEntity, and any non-empty result replaces
 * strangerList's value rather than being appended.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.MutableLiveData
import app.cache.OnlineUserParser
import app.http.api.StrangerListApi
import app.im.convert.ConversationConverter
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.ApiV2MessageListBean
import com.galleza.soulmatch.http.ApiV2MessageListParam
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.util.requestWithViewModel
import com.cynorex.message.entity.ConversationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.PreferenceHelper

class StrangerViewModel : BaseViewModel() {

    companion object {
        const val TAG = "StrangerViewModel"
    }

    val strangerList = MutableLiveData<List<ConversationEntity>>()
    /**
     * Paging cursor shared by both loaders. It is null until getNewStrangerList runs and stays
     * unchanged when a response has no chats.
     */
    var versionId: Long? = null


    fun getNewStrangerList(newVersionId: Long, emptyCallback: () -> Unit) {
        // Set before the request, so getMoreStrangerList can still continue from this version if
        // the response is empty.
        versionId = newVersionId

        requestWithViewModel(StrangerListApi::class.java, {
            suspendApi<ApiV2MessageListBean> { c -> strangerList(ApiV2MessageListParam(newVersionId), c) }
        }, result@{
            val it = this
            val message = "getNewStrangerList: oldVersion:$newVersionId newVersion:${it.nextVersionId} ${it.hasMore} result:$it"
            if (it.chats.isEmpty()) {
                emptyCallback.invoke()
                return@result
            }

            // Advances even when filtering removes every chat, so the next page is requested from
            // the new cursor.
            versionId = it.nextVersionId
            // Leave out conversations with user id 1 and deleted ones
            val list = it.chats.map(ConversationConverter::parseConversation)
                .filter { it.userId != 1 && !it.isDel() }.map(ConversationConverter::toEntity)
            if (list.isNotEmpty()) {
                strangerList.setValue(list.toList())
            }
        })

    }

    fun getMoreStrangerList(emptyCallback: () -> Unit) {
        // Null means no first page was requested yet, so there is nothing to continue from.
        val id = versionId ?: return

        requestWithViewModel(StrangerListApi::class.java, {
            suspendApi<ApiV2MessageListBean> { c -> strangerList(ApiV2MessageListParam(id), c) }
        }, result@{
            val it = this
            val message = "getNewStrangerList: oldVersion:$versionId newVersion:${it.nextVersionId} ${it.hasMore} result:$it"
            if (it.chats.isEmpty()) {
                emptyCallback.invoke()
                return@result
            }

            versionId = it.nextVersionId
            // Leave out conversations with user id 1 and deleted ones
            val list = it.chats.map(ConversationConverter::parseConversation)
                .filter { it.userId != 1 && !it.isDel() }.map(ConversationConverter::toEntity)
            if (list.isNotEmpty()) {
                strangerList.setValue(list.toList())
            }
        })

    }

    fun getNewTestData() {
        // Reads the cached online user list off the main thread. Nothing from parseUsers is stored
        // in this ViewModel.
        GlobalScope.launch(Dispatchers.IO) {
            val json = PreferenceHelper.getInstance().getString("online_user_list", "")
            if (json.isNotEmpty()) {
                OnlineUserParser.INSTANCE.parseUsers(json)
            }
        }
    }

}
