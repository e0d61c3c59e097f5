/*
 * Bound mutable property reference that exposes the animate property of one WebpPlayer to Kotlin
 * reflection. get and set go straight through the stored receiver. The name, owner and signature
 * overrides describe that one property so that reflection callers can identify it.
 */
package com.galleza.soulmatch.fresco

import app.image.WebpPlayer
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to the "animate" property of a WebpPlayer
class StartAnimateProperty(player: WebpPlayer) : MutablePropertyReference0(player) {
    override fun get(): Any? {
        return (this.receiver as WebpPlayer).getAnimate()
    }

    /**
     * A non-null value that is not an AnimatedDrawable2 makes the cast throw ClassCastException;
     * null passes through and clears the property.
     */
    public override fun set(value: Any?) {
        (this.receiver as WebpPlayer).animate = value as AnimatedDrawable2?
    }

    @get:Override
    public override val name: String get() {
        return "animate"
    }

    @Override
    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(WebpPlayer::class.java)
    }

    @Override
    public override fun getSignature(): String {
        // JVM descriptor of the getter: it takes no arguments and returns AnimatedDrawable2.
        return "getAnimate()Lcom/facebook/fresco/animation/drawable/AnimatedDrawable2;"
    }
}
