/*
 * Process-wide singleton that holds user switches stored as CacheFactory booleans. The vibration
 * and float flags are read into memory at construction and on each loadSettings call. Their
 * setters write the cache first and then the field. The level setting is read straight from the
 * cache on every call.
 */
package com.galleza.soulmatch

import app.log.Logger2
import app.base.cache.CacheFactory
import kotlin.LazyThreadSafetyMode

class GlobalSettingManager private constructor() {

    companion object {
        /**
         * Synchronized lazy creation, so concurrent first calls build only one instance.
         */
        private val instanceLazy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GlobalSettingManager()
        }

        fun getInstance(): GlobalSettingManager {
            return instanceLazy
        }
    }

    private var vibrationEnabled: Boolean
    private var floatEnabled: Boolean

    init {
        vibrationEnabled = true
        floatEnabled = true
        // Overwrites the true defaults with the stored values, which also default to true when
        // unset.
        loadSettings()
    }

    fun loadSettings() {
        vibrationEnabled = CacheFactory.createBoolean("KEY_VIBRATION_SWITCH", true).get()
        floatEnabled = CacheFactory.createBoolean("KEY_FLOAT_SWITCH", true).get()
        Logger2.log("dev", "mFlagNeedFloat===$floatEnabled")
    }

    fun isLevelSettingOn(): Boolean {
        return CacheFactory.createBoolean("key_level_setting_state", false).get()
    }

    fun isFloatNeeded(): Boolean {
        Logger2.log("dev", "isNeedFloat==$floatEnabled")
        return floatEnabled
    }

    fun isVibrationEnabled(): Boolean {
        return vibrationEnabled
    }

    fun setVibrationEnabled(isOpen: Boolean) {
        // The default argument only matters when nothing is stored; set then writes isOpen either
        // way.
        CacheFactory.createBoolean("KEY_VIBRATION_SWITCH", !isOpen).set(isOpen)
        vibrationEnabled = isOpen
    }

    fun setFloatEnabled(isOpen: Boolean) {
        CacheFactory.createBoolean("KEY_FLOAT_SWITCH", !isOpen).set(isOpen)
        floatEnabled = isOpen
    }

    fun setLevelSettingOn(isOpen: Boolean) {
        CacheFactory.createBoolean("key_level_setting_state", isOpen).set(isOpen)
    }
}
