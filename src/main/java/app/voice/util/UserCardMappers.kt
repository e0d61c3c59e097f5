/*
 * Lets Kotlin callers write entity.toVoiceCardBean(), which passes the entity to
 * UserCardMapperKt.toModel.
 */
package app.voice.util

import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.repository.entity.UserCardEntity

fun UserCardEntity.toVoiceCardBean(): VoiceCardBean = UserCardMapperKt.toModel(this)
