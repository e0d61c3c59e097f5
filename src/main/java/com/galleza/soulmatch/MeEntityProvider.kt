/*
 * Supplies the current user entity from the user repository's singleton, or null when it has none.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue

object MeEntityProvider : () -> UserModelEntity? {

    override fun invoke(): UserModelEntity? = UserModelRepositoryGlue.getInstance().user
}
