/*
 * Stored-result callback: it passes result to the owner's callback, then detaches the owner from
 * its liveData, so delivery happens once.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import app.floatwindow.LiveDataObserver

class ObserveResultOnChangedAction(
    val owner: LiveDataObserver<*>,
    val result: Any?
) : () -> Unit {
    override fun invoke() {
        owner.callback(result)
        owner.liveData.removeObserver(owner as Observer<Any?>)
    }
}
