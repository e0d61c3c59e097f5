/*
 * Returns the given activity's default ViewModel factory each time this function object is
 * invoked.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
