/*
 * Supplies a fresh ParentViewModelFactory every time it is invoked.
 */
package com.galleza.soulmatch.message

object ParentViewModelInitializer : () -> ParentViewModelFactory {
    override fun invoke(): ParentViewModelFactory {
        return ParentViewModelFactory()
    }
}
