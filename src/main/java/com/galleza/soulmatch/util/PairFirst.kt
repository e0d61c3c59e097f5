/*
 * File-private property reference to `Pair.first`, typed for pairs of nullable values.
 */
package com.galleza.soulmatch.util

private val pairFirst = Pair<Any?, Any?>::first
