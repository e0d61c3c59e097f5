/*
 * Returns the same stored fragment on every call, serving as an owner producer.
 */
package com.galleza.soulmatch.message

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
