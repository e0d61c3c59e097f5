package app.im.core.repo.action

/**
 * A state of the message store that carries the version the Reducer gives each new state.
 */
interface Stateful<T> {
    fun applyVersion(version: Long)
}
