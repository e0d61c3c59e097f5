/*
 * Lifecycle observer that runs action each time the owner reaches event. It stays registered, and
 * both fields must be set before registration.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class NotifyUntilObserver : LifecycleEventObserver {
    lateinit var event: Lifecycle.Event
    lateinit var action: () -> Unit
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == this.event) {
            action.invoke()
        }
    }
}
