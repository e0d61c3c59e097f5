/*
 * Logs the receiver through Logger.d with no arguments, so '%' stays literal.
 */
package app.log

fun String.logD() {
    Logger.d(this)
}
