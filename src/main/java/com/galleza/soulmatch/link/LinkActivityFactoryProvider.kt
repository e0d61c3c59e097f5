/*
 * Returns the given activity's default ViewModelProvider factory each time it is invoked.
 */
package com.galleza.soulmatch.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LinkActivityFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
