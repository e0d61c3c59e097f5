package app.main.core.store.query

import app.store.Identifiable
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import rx.Observable

/**
 * Base of the stored-entity repositories (user, family): each keeps its entities by uid in an
 * ObjectBox box and tells observers of a uid through notifier when an entity of that uid changes.
 */
abstract class ChatStarter<T : Identifiable>(val notifier: ObjectboxNotifier<T>) {

    /**
     * The stored entity of uid (uniqueId picks one of its entities), or null.
     */
    abstract fun loadEntity(uid: Int, uniqueId: String = ""): T?

    /**
     * Removes the stored entities of uid (uniqueId picks one of them).
     */
    abstract fun refresh(uid: Int, uniqueId: String = "")

    /**
     * Every stored entity of uid.
     */
    open fun listEntries(uid: Int): List<T> = listOfNotNull(loadEntity(uid))

    open fun save(value: T) {
        throw UnsupportedOperationException("${javaClass.simpleName} saves no single entity")
    }

    /**
     * A load of uid failed with state and error; repositories stamp them on what they hold of uid.
     */
    open fun onError(uid: Int, state: Int, error: String) {
    }

    /**
     * Tells the observers of uid again about its stored entity.
     */
    open fun notifyUid(uid: Int, uniqueId: String = "") {
        loadEntity(uid, uniqueId)?.let { notifier.emit(it) }
    }

    /**
     * The entities saved or re-emitted from now on.
     */
    fun observer(): Observable<T> = notifier.asObservable()
}
