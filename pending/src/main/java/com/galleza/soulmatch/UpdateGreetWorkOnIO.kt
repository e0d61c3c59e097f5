package com.galleza.soulmatch

// Receives the result of the greeting IO work; the result is not used.
suspend fun Any?.updateGreetWorkOnIO() {
}
