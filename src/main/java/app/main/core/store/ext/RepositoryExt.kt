package app.main.core.store.ext

import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelRepository

/**
 * The stored user uid, or null.
 */
operator fun UserModelRepository.invoke(uid: Int): UserModelEntity? = loadEntity(uid, uid.toString())
