package app.voice.util

import com.galleza.soulmatch.repository.entity.UserModelEntity

// Extension forms of UserInfoFormatterKt, as the Kotlin callers write them.

fun UserModelEntity.formatAge(concat: String = "岁"): String = UserInfoFormatterKt.getAge(this, concat)

fun UserModelEntity.formatConstellation(): String = UserInfoFormatterKt.getConstellation(this)

fun UserModelEntity.formatLocation(): String = UserInfoFormatterKt.getLocation(this)

fun UserModelEntity.formatMoreInfo(): String = UserInfoFormatterKt.getMore(this)
