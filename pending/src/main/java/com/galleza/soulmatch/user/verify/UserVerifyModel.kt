package com.galleza.soulmatch.user.verify

import com.galleza.soulmatch.base.BaseViewModel
import e.p.u_2

class UserVerifyModel : BaseViewModel() {

    val stage by lazy { u_2<Int>() }
    /**
     * Each of these holders is created only on first access, never before.
     */
    val portrait by lazy { u_2<String>() }
    val verify by lazy { u_2<String>() }

}
