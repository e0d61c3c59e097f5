/*
 * Fetches the conversation list from the message API page by page, turns each page into entities
 * and saves them in a ConversationRepo, reporting the outcome through an optional StrategyStatus
 * callback. execute and updateConversationWithVersion do not send their request at once: they hand
 * it to ImCenter.enqueueRequest. Each page handled by requestAction enqueues a request for the
 * next page through requestNext, so one execute call can chain many requests.
 * updateConversationWithVersion sends a single request and saves at most one conversation.
 */
package com.galleza.soulmatch.strategy

import app.http.api.MessageApi
import app.im.convert.ConversationConverter
import app.log.Logger2
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiV2MessageListBean
import com.galleza.soulmatch.http.ApiV2MessageListParam
import com.cynorex.message.repo.base.ConversationRepo
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job
import com.cynorex.network.suspendApi

class ConversationStrategy {
    /**
     * Each successful page that has chats and reports more pages enqueues a request for
     * result.nextVersionId, so paging continues through ImCenter's queue. It ends when a page
     * returns no chats (EMPTY), a page reports no more pages (IDLE) or a request fails
     * (NETWORK_ERROR).
     */
    val requestAction: (Long, ConversationRepo, ((StrategyStatus) -> Unit)?) -> Job = fun(versionId: Long, repo: ConversationRepo, callback: ((StrategyStatus) -> Unit)?): Job {
        // 定义成功响应的处理逻辑
        val onSuccess: (ApiV2MessageListBean) -> Unit = { result: ApiV2MessageListBean ->
            if (result.chats.isEmpty()) {
                // 当对话列表为空时，调用回调通知空状态
                callback?.invoke(StrategyStatus.EMPTY)
            } else {
                // 解析对话数据并过滤特定用户
                val conversations = result.chats.map { ConversationConverter.parseConversation(it) }
                // Conversations whose userId is 1, and conversations marked deleted, are dropped
                // here. Paging still follows result.hasMore() even if every conversation in the
                // page is dropped.
                val filteredData = conversations.filterNot { it.userId == 1 || it.isDel() }

                // 转换对话实体列表并保存
                val entities = filteredData.map(ConversationConverter::toEntity)
                // If every conversation in the page was filtered out, this guard keeps
                // saveConversations from being called with zero arguments.
                if (entities.isNotEmpty()) {
                    repo.saveConversations(*entities.toTypedArray())
                }

                // 检查是否需要继续请求
                if (!result.hasMore()) {
                    // IDLE is sent only after the page's entities have been saved, so a listener
                    // can treat it as meaning the stored list is complete.
                    callback?.invoke(StrategyStatus.IDLE)
                } else {
                    Logger2.log("dev", "ConversationStrategy_request==持续add_doRequest_问题可能出现在这里")
                    // 继续请求更多数据，加入队列
                    ImCenter.enqueueRequest { requestNext(result.nextVersionId, repo, callback) }
                }
            }
        }

        // 定义网络错误的处理逻辑
        val onNetworkError: (ApiV2MessageListBean) -> Unit = { result: ApiV2MessageListBean ->
            callback?.invoke(StrategyStatus.NETWORK_ERROR)
        }

        // 定义异常错误的处理逻辑
        val onException: (Exception) -> Unit = { result: Exception ->
            callback?.invoke(StrategyStatus.NETWORK_ERROR)
        }

        // 定义请求成功条件
        val isSuccess = { result: ApiV2MessageListBean ->
            result.errorCode == 0
        }

        // 调用Retrofit进行网络请求
        return RetrofitManager.request<MessageApi, ApiV2MessageListBean>(MessageApi::class.java,
            { api: MessageApi -> suspendApi<ApiV2MessageListBean> { c -> api.listMessages(ApiV2MessageListParam(versionId), c) } },
            onSuccess,
            onNetworkError,
            onException = onException,
            filter = isSuccess
        )
    }

    /**
     * onSuccess enqueues this method, so each follow-up page goes back through requestAction with
     * the same repo and callback. Passing a null callback there silences every status for the
     * whole chain.
     */
    private fun requestNext(versionId: Long, repo: ConversationRepo, callback: ((StrategyStatus) -> Unit)?): Job =
        requestAction(versionId, repo, callback)

    /**
     * Only enqueues work. The log line and the request run when ImCenter invokes the lambda, not
     * when execute is called.
     */
    fun execute(repo: ConversationRepo, versionId: Long, strategyCallback: ((StrategyStatus) -> Unit)?) {
        ImCenter.enqueueRequest {
            Logger2.log(buildLogMessage("ConversationStrategy execute versionId: $versionId"))
            requestAction(versionId, repo, strategyCallback)
        }
    }

    /**
     * Reads the stored version id at call time. For example, if the repo holds 500, the first
     * request asks for versionId 500 and paging continues from there.
     */
    public open fun  executeLatest(repo: ConversationRepo, strategyCallback: ((StrategyStatus) -> Unit)?){
        execute(repo, repo.getConversationVersionId(), strategyCallback)
    }

    /**
     * 更新指定版本的会话数据
     *
     * @param repo 会话仓库，用于保存更新的数据
     * @param versionId 要更新的版本ID
     * @param strategyCallback 更新状态回调，用于通知更新结果
     */
    fun updateConversationWithVersion(
        repo: ConversationRepo,
        versionId: Long,
        strategyCallback: ((StrategyStatus) -> Unit)?
    ) {
        // Asks for versionId - 1, so passing 42 sends 41, on the expectation that the returned
        // page contains the conversation whose version is 42. Only an exact match is saved. That
        // case reports EMPTY, and no match reports IDLE. Unlike requestAction, this path does not
        // filter by userId or deletion and does not page.
        ImCenter.enqueueRequest {
            // 定义成功响应的处理逻辑
            val onSuccess: (ApiV2MessageListBean) -> Unit = { result: ApiV2MessageListBean ->
                // 将接口返回的会话列表转换为本地实体对象列表
                val newEntitys = result.chats.map { ConversationConverter.conversationJsonToEntity(it) }

                // 检查是否存在指定版本的会话数据
                newEntitys.find { it.versionId == versionId }?.let {
                    // 保存更新的会话数据
                    repo.saveConversations(it)
                    // 通知 EMPTY 状态
                    strategyCallback?.invoke(StrategyStatus.EMPTY)
                } ?: run {
                    // 通知更新空闲状态（未找到对应版本数据）
                    strategyCallback?.invoke(StrategyStatus.IDLE)
                }
            }

            // 定义网络错误的处理逻辑
            val onNetworkError: (ApiV2MessageListBean) -> Unit = { result: ApiV2MessageListBean ->
                strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
            }

            // 定义异常错误的处理逻辑
            val onException: (Exception) -> Unit = { result: Exception ->
                strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
            }

            // 定义请求成功条件
            val isSuccess = { result: ApiV2MessageListBean ->
                result.errorCode == 0
            }

            // 调用Retrofit进行网络请求
            RetrofitManager.request<MessageApi, ApiV2MessageListBean>(
                MessageApi::class.java,
                { api: MessageApi -> suspendApi<ApiV2MessageListBean> { c -> api.listMessages(ApiV2MessageListParam(versionId - 1), c) } },
                onSuccess,
                onNetworkError,
                onException = onException,
                filter = isSuccess
            )

        }
    }
}
