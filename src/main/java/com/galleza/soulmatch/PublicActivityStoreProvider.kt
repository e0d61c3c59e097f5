/*
 * Returns the given activity's ViewModelStore on each invocation and can be used outside this
 * module.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PublicActivityStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
