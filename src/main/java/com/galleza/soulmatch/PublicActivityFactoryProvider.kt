/*
 * Public counterpart of the activity factory lookup; each invocation returns the activity's
 * default ViewModel factory.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PublicActivityFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
