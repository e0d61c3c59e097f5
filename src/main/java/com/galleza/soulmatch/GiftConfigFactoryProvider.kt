/*
 * Builds a new GiftConfigViewModelFactory on every invocation, with no instance shared between
 * calls.
 */
package com.galleza.soulmatch

object GiftConfigFactoryProvider : (() -> GiftConfigViewModelFactory) {
	override fun invoke(): GiftConfigViewModelFactory = GiftConfigViewModelFactory()
}
