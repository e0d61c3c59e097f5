package app.device.os

/**
 * A device's OS (ROM) by name and version, such as EMUI "EmotionUI_9.1.0".
 */
open class DeviceOsInfo(val name: String, val version: String) {

    /**
     * Compares the dotted numbers of the two versions one by one, each after the last
     * underscore, missing or non-numeric parts counting as 0: "9.1" is older than "10.0".
     */
    open fun isOlderThan(version: String): Boolean {
        val mine = numbers(this.version)
        val other = numbers(version)
        for (i in 0 until maxOf(mine.size, other.size)) {
            val a = mine.getOrElse(i) { 0 }
            val b = other.getOrElse(i) { 0 }
            if (a != b) return a < b
        }
        return false
    }

    private fun numbers(version: String): List<Int> =
        version.substringAfterLast('_').split('.').map { it.trim().toIntOrNull() ?: 0 }

    override fun toString(): String {
        return "DeviceOsInfo(name=$name, version=$version)"
    }
}
