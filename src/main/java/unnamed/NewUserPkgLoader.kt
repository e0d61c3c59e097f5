package unnamed

/**
 * Loads the new-user package; the result is untyped and may be null.
 */
interface NewUserPkgLoader {
    suspend fun load(): Any?
}
