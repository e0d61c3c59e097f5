package com.galleza.soulmatch.discover

import kotlinx.coroutines.CoroutineScope

/**
 * Holds a result and runs as a suspend call given a scope.
 */
class GreetWorkOnIoBlock(private val result: Any?) {
    // Main-thread step after the IO work; it has nothing to do
    suspend operator fun invoke(scope: CoroutineScope) {

    }
}
