/*
 * A no-op callback that accepts any value and ignores it.
 */
package com.galleza.soulmatch.link.model

val loopRetryConsume: Function1<Any?, Unit> = {}
