package app.combo

/**
 * Told whether the combo button may show; the base does nothing.
 */
interface FlagCallback {
    fun setComboVisible(visible: Boolean) {}
}
