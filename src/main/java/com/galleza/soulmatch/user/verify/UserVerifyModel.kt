/*
 * Holds verification state as lazily created LiveData fields, shared through an activity-scoped
 * ViewModel.
 */
package com.galleza.soulmatch.user.verify

import com.galleza.soulmatch.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

class UserVerifyModel : BaseViewModel() {

    val stage by lazy { MutableLiveData<Int>() }
    val portrait by lazy { MutableLiveData<String>() }
    val verify by lazy { MutableLiveData<String>() }

}
