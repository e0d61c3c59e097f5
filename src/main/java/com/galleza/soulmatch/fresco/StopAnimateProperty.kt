/*
 * Bound mutable property reference to the animate property of one WebpPlayer, with the same
 * behaviour as StartAnimateProperty. Reads call getAnimate on the receiver and writes assign to
 * it. The name, owner class and getter signature let Kotlin reflection treat this object as that
 * property.
 */
package com.galleza.soulmatch.fresco

import app.image.WebpPlayer
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to the "animate" property of a WebpPlayer
class StopAnimateProperty(player: WebpPlayer) : MutablePropertyReference0(player) {
    override fun get(): Any? {
        return (this.receiver as WebpPlayer).getAnimate()
    }

    /**
     * Null is accepted, but any other value that is not an AnimatedDrawable2 fails the cast with
     * ClassCastException.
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
        return "getAnimate()Lcom/facebook/fresco/animation/drawable/AnimatedDrawable2;"
    }
}
