package lib.app.core.widget.drag

/**
 * The places of a photo grid a dragged photo may take: the cells that hold a photo of the list,
 * not the cells after it.
 */
class PhotoGridSpacing<T>(private val photos: List<T>) {

    fun canTake(position: Int): Boolean = position >= 0 && position < photos.size
}
