package com.galleza.soulmatch

import com.galleza.soulmatch.bean.UserDataBean

/**
 * Treats a response as successful when its error code is 0.
 */
object UploadInfoSuccessPredicate : (UserDataBean) -> Boolean {
    /**
     * Any nonzero code, negative ones included, counts as failure.
     */
    override fun invoke(it: UserDataBean): Boolean {
        return it.errorCode == 0
    }
}
