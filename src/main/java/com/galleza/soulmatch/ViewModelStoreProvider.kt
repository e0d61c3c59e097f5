/*
 * Supplies the activity's ViewModelStore on each call, read from the activity at that moment.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : (() -> ViewModelStore) {
	override fun invoke(): ViewModelStore = activity.viewModelStore
}
