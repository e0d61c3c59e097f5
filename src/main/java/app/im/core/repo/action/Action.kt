package app.im.core.repo.action

/**
 * One change of a Reducer's state: builds the new state from the current one.
 */
interface Action<T, E : Stateful<T>> {
    fun perform(state: E): E
}
