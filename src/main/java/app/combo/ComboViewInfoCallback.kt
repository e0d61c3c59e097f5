package app.combo

/**
 * A gift wall's combo button: the gift picture, its count and the countdown ring, each left as
 * it is when passed null.
 */
interface ComboViewInfoCallback {
    fun changeComboViewInfo(picUrl: String? = null, count: Int? = null, progress: Int? = null)

    fun setComboEnabled(enabled: Boolean)
}
