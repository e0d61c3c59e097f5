/*
 * Supplies a new BeautySettingViewModelFactory on every call, as a function value.
 */
package com.galleza.soulmatch.link

object BeautySettingFactoryProvider : () -> BeautySettingViewModelFactory {
    override fun invoke(): BeautySettingViewModelFactory = BeautySettingViewModelFactory()
}
