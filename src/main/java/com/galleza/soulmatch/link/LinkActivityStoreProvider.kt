/*
 * Returns the given activity's ViewModelStore when invoked, scoping view models to that activity.
 */
package com.galleza.soulmatch.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LinkActivityStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
