package app.combo

/**
 * A gift wall as its presenter drives it: onPause brings it up again, onStop is told once a gift
 * went out, updateWallet reloads the balance it shows.
 */
interface LifecycleListener {
    fun onPause()

    fun onStop() {}

    fun updateWallet() {}
}
