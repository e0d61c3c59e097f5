/*
 * Stores a user's timeline posts in an Objectbox box, reconciling single saves and whole server
 * lists with rows already stored for that uid. save and merge are synchronized and reuse a stored
 * row's Objectbox id when postId matches, so the box overwrites instead of duplicating.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserTimelineEntity

import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveAllQuery
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery

class UserTimelineRepository(val parent: UserModelRepository) : AbstractNotifierQuery<UserTimelineEntity>(TimelineNotifier()) {

    class TimelineNotifier : ObjectboxNotifier<UserTimelineEntity>()

    enum class ErrorState {
        NORMAL,
        EMPTY,
        NET_ERROR
    }

    /**
     * One value for the whole repository, not per uid; save resets it to NORMAL.
     */
    var errorState = ErrorState.NORMAL

    val reducer: ObjectboxBox<UserTimelineEntity> by lazy {
        ObjectboxBox(parent.objectbox?.boxFor(UserTimelineEntity::class.java), UserTimelineEntity::class.java, notifier)
    }

    override fun refresh(uid: Int, uniqueId: String) {
        reducer.query(UidFilterQuery(uid, uniqueId))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserTimelineEntity? {
        return reducer.query(UidListQuery(uid, uniqueId)).query(uniqueId).firstOrNull()
    }

    override fun listEntries(uid: Int): List<UserTimelineEntity> {
        return reducer.query(UidListQuery(uid)).query()
    }

    /**
     * Emits an entity carrying only uid so observers re-read; nothing is written.
     */
    override fun notifyUid(uid: Int, uniqueId: String) {
        val userTimelineEntity = UserTimelineEntity().apply {
            this.uid = uid
        }
        notifier.emit(userTimelineEntity)
    }

    @Synchronized
    override fun save(value: UserTimelineEntity) {
        // Only unsaved entities (id 0 or less) are matched by postId. A match keeps its stored id
        // and unique, while a new post gets a computed unique.
        var mergeEntity = value
        if (value.id <= 0) {
            val origin = listEntries(value.uid).find {
                it.postId == value.postId
            }
            origin?.let {
                mergeEntity = it
                mergeEntity.content = value.content
                mergeEntity.postId = value.postId
                mergeEntity.createTime = value.createTime
                mergeEntity.likeNum = value.likeNum
                mergeEntity.commentNum = value.commentNum
                mergeEntity.likeStatus = value.likeStatus
                mergeEntity.isDel = value.isDel
            } ?: let {
                mergeEntity.unique = mergeEntity.providerUnique()
            }
        }
        errorState = ErrorState.NORMAL
        reducer.query(SaveQuery(mergeEntity))
    }

    /**
     * Stored A and B with server list B and C: B takes the stored id and is overwritten, A is
     * removed, C is inserted. Items in list are modified in place.
     */
    @Synchronized
    fun merge(uid: Int, list: List<UserTimelineEntity>) {
        //当前uid的数据
        val oldEntities = listEntries(uid)

        oldEntities.forEach { entity ->
            //接口返回包含有相同的ID的帖子,保留旧实体的Objectbox Id,执行覆盖更新
            list.find {
                it.postId == entity.postId
            }?.apply {
                this.id = entity.id
            }
            //接口返回不包含有相同的ID的帖子,执行删除操作
            ?: let {
                reducer.query(UidFilterQuery(uid, entity.unique, false))
            }
        }
        //执行覆盖/[UserTimelineEntity.unique]不同时新增
        reducer.query(SaveAllQuery(list))
    }

    /**
     * Removes the stored post of uid whose unique is given (a post deleted on the server).
     */
    fun delete(uid: Int, unique: String) {
        reducer.query(UidFilterQuery(uid, unique))
    }

    fun updateErrorState(uid: Int, errorState: ErrorState) {
        // Recorded only when uid has no stored posts; observers are notified either way.
        if (listEntries(uid).firstOrNull() == null) {
            this.errorState = errorState
        }
        notifyUid(uid)
    }

}
