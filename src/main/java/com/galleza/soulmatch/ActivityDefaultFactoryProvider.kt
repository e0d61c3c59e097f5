/*
 * Supplies the activity's default ViewModel factory as a no-argument function, reading it afresh
 * on every call.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultFactoryProvider(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {
	override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
