/*
 * A no-op (Any?) -> Unit callback that discards its argument.
 */
package com.galleza.soulmatch.networkretrofit

object ReqShuntFail : (Any?) -> Unit {

    override fun invoke(value: Any?) {
    }
}
