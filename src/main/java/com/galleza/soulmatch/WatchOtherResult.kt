package com.galleza.soulmatch

// The result is not handled here.
suspend fun <T> UserInfoFragment.watchOtherResult(result: T) {
}
