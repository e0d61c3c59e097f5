/*
 * Holds a shared list of packet checks and reports whether any of them matched.
 */
package app.network.intercept

/**
 * 用来保存拦截器，及调用拦截器的方法
 */
object InterceptRegistry{
    val interceptActions = arrayListOf<Function1<*, Boolean>>()

    fun <T> runIntercepts(packet: T?) :Boolean{
        var result = false
        // Every check runs, even after one returns true.
        interceptActions.forEach {
            @Suppress("UNCHECKED_CAST")
            if((it as (T?) -> Boolean).invoke(packet)){
                result = true
            }
        }
        return result
    }
}
