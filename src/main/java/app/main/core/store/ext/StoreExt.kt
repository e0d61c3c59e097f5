package app.main.core.store.ext

import app.main.core.store.query.ChatStarter
import app.store.Identifiable

/**
 * repository(uid): the stored entity of uid, or null.
 */
operator fun <T : Identifiable> ChatStarter<T>.invoke(uid: Int): T? = loadEntity(uid)
