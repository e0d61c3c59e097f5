/*
 * Base class for media records whose equality and hash depend only on key, so equal beans may
 * differ in every other field.
 */
package app.cache

abstract class AbsMediaBean(
        val key: String,
        val displayName: String,
        val thumbnailPath: String,
        val filePath: String,
        val mimeType: String
) {

    abstract val sourceUri: String

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Subclasses sharing a key never match.
        if (javaClass != other?.javaClass) {
            return false
        }

        other as AbsMediaBean

        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
