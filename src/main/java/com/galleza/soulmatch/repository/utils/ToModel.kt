/*
 * Maps users between UserModel and UserModelEntity in both directions, and offers two helpers that
 * start a block on the IO or main dispatcher without waiting for it.
 */
package com.galleza.soulmatch.repository.utils

import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.quavatro.cyvozo.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Returns at once; the block runs in GlobalScope, so it is not cancelled along with any screen.
 */
inline fun runOnIO(noinline action: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) { action() }
}

/**
 * Each call builds a fresh MainScope, so nothing outside can cancel the launched block.
 */
inline fun runOnMain(noinline action: () -> Unit) {
    MainScope().launch { action() }
}

fun UserModel.toEntity(): UserModelEntity = UserModelEntity().also {
    it.uid = this.id
    it.nick = this.nick
    it.portrait = this.portrait
    it.gender = this.gender
    it.hometown = this.hometown ?: ""
    it.birth = this.birth
    // Only the value 1 becomes true; any other number, e.g. 2, maps to false and comes back as 0
    // from toModel.
    it.isVip = this.isVip == 1
    it.description = this.description
    it.timbre = this.timbre
    it.location = this.location ?: ""
    it.official = this.official
    it.authentication = this.authentication == 1
    it.authenticationPhoto = this.authenticationPhoto
}

fun UserModelEntity.toModel(): UserModel = UserModel().also {

    it.id = this.uid
    it.nick = this.nick
    it.portrait = this.portrait
    it.gender = this.gender
    it.hometown = this.hometown ?: ""
    it.birth = this.birth
    it.isVip = if (this.isVip) 1 else 0
    it.description = this.description
    it.timbre = this.timbre
    it.location = this.location ?: ""
    it.official = this.official
    it.authentication = if (this.authentication) 1 else 0
    it.authenticationPhoto = this.authenticationPhoto
}
