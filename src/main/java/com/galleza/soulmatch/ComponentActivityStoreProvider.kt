/*
 * Hands out the activity's ViewModelStore each time it is invoked, read from the activity at call
 * time.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ComponentActivityStoreProvider(private val activity: ComponentActivity) : (() -> ViewModelStore) {
	override fun invoke(): ViewModelStore = activity.viewModelStore
}
