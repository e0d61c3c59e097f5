/*
 * Accepts any argument and does nothing with it, returning Unit.
 */
package com.galleza.soulmatch.link.model

val retryOrNullConsume: Function1<Any?, Unit> = {}
