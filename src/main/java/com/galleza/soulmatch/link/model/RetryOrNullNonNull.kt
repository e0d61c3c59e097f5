/*
 * Returns true for any non-null argument and false for null.
 */
package com.galleza.soulmatch.link.model

val retryOrNullNonNull: Function1<Any?, Boolean> =
    { it != null }
