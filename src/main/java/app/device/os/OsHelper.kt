/*
 * Identifies the vendor ROM by reading vendor-specific system properties through the getprop
 * command. The detected name is cached in osName, so later checks compare strings without starting
 * more processes. All four is* checks go through matchesRom, which calls getProp. getProp
 * overwrites versionProp on every read, and buildEmUi pairs that value with the cached name.
 */
package app.device.os

import android.annotation.SuppressLint
import android.os.Build
import com.galleza.soulmatch.business.push.util.EmUI
import app.log.Logger2
import app.base.util.io.IoUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object OsHelper {
    private var versionProp: String? = null
    private var osName: String? = null

    fun isMiui(): Boolean {
        return matchesRom("MIUI")
    }

    @JvmStatic
    fun isEmui(): Boolean {
        return matchesRom("EMUI")
    }

    fun isOppo(): Boolean {
        return matchesRom("OPPO")
    }

    fun isVivo(): Boolean {
        return matchesRom("VIVO")
    }

    @SuppressLint("DefaultLocale")
    fun matchesRom(rom: String): Boolean {
        // Once a name is detected it is reused, so only the first call reads any properties.
        this.osName?.let { return it == rom }
        val name =
            when {
                getProp("ro.miui.ui.version.name").isNotBlank() -> "MIUI"
                getProp("ro.build.version.emui").isNotBlank() -> "EMUI"
                getProp("ro.build.version.opporom").isNotBlank() -> "OPPO"
                getProp("ro.vivo.os.version").isNotBlank() -> "VIVO"
                else -> Build.DISPLAY.toUpperCase().contains("FLYME").let {
                    if (it) "FLYME" else Build.MANUFACTURER.toUpperCase()
                }
            }

        OsHelper.osName = name
        Logger2.log("OSHelper.checkName():${OsHelper.osName}")
        return OsHelper.osName == rom
    }

    // Reads a system property through getprop; the value read is also kept as the ROM version.
    fun getProp(property: String): String {
        var reader: BufferedReader? = null
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("getprop $property")
            reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
            // readLine returns null when getprop prints nothing, and the elvis at the return turns
            // that into an empty string.
            versionProp = reader.readLine()
        } catch (e: IOException) {
            Logger2.log(e.message)
            versionProp = ""
        } finally {
            IoUtils.closeQuietly(reader)
            process?.destroy()
        }

        Logger2.log("OSHelper.checkVersion():$versionProp")
        return versionProp ?: ""
    }

    @JvmStatic
    fun buildEmUi(): EmUI? {
        // Makes no getprop call of its own; it pairs osName with whatever versionProp holds from
        // the most recent read.
        return if (isEmui()) EmUI(osName ?: "", versionProp ?: "") else null
    }
}
