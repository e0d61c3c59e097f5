/*
 * Gets the user repository glue for the uid UserManager reports, reading it again on each call.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import app.login.UserManager

object MeGlueFactory : () -> UserModelRepositoryGlue {
    override fun invoke(): UserModelRepositoryGlue {
        val uid = UserManager.ins().getUid()
        return UserModelRepositoryGlue.getInstance(uid)
    }
}
