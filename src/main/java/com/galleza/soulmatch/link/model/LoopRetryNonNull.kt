/*
 * Predicate returning true exactly when its argument is not null.
 */
package com.galleza.soulmatch.link.model

val loopRetryNonNull: Function1<Any?, Boolean> =
    { it != null }
