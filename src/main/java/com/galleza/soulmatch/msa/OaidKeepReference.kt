/*
 * Wraps OaidHelper's shared oaid value as a Kotlin mutable property reference, so code that
 * expects a property can read or assign it, while name, owner and signature describe that property
 * to reflection.
 */
package com.galleza.soulmatch.msa

import i.f.c.oaid.OaidHelper
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to the `keep` property of an [OaidHelper].
 */
class OaidKeepReference(receiver: OaidHelper) :
    MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        return OaidHelper.oaid
    }

    override val name: String get() {
        return "keep"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(OaidHelper::class.java)
    }

    override fun getSignature(): String {
        return "getKeep()Ljava/lang/String;"
    }

    /**
     * Throws for null or for any value that is not a String.
     */
    override fun set(value: Any?) {
        OaidHelper.oaid = value as String
    }
}
