/*
 * Parses a device OS version string into major, sub and phase numbers and compares OS versions by
 * major number alone. The constructor's version is parsed lazily into an EmUIVersion, and
 * isOlderThan parses its argument the same way. Parsing drops everything up to the first
 * underscore and then splits the rest on dots.
 */
package com.galleza.soulmatch.business.push.util

import app.device.os.DeviceOsInfo

class EmUI(name: String, version: String) : DeviceOsInfo(name, version) {
    /**
     * Built on first use by isOlderThan or toString, so a version string that is never compared or
     * printed is never parsed.
     */
    private val ver: EmUIVersion by lazy {
        EmUIVersion(version)
    }

    override fun isOlderThan(version: String): Boolean {
        // A blank argument gives false without parsing.
        if (version.isBlank()) {
            return false
        }
        val other = EmUIVersion(version)
        // Only major numbers count: "v_9.1.0" against "10.0" gives 9 < 10, so true, while "9.1"
        // against "9.2" gives false.
        return this.ver.major < other.major
    }

    override fun toString(): String {
        return "EmUI(name=${name}, version=${version}, ver=${ver})"
    }

    class EmUIVersion(version: String) {
        val major: Int
        val sub: Int
        val phase: Int

        init {
            val index = version.indexOf("_")
            // With no underscore the whole string is parsed, so "9.1" and "v_9.1" give the same
            // result.
            val ver = if (index >= 0) {
                try {
                    version.substring(index + 1)
                } catch (e: Exception) {
                    ""
                }
            } else {
                version
            }

            var major = 0
            var sub = 0
            var phase = 0

            if (ver.isNotBlank()) {
                val versions = ver.split(".")
                if (versions.isNotEmpty()) {
                    // A part that is not an integer stays 0 while the other parts still parse:
                    // "10.x.3" gives major 10, sub 0 and phase 3.
                    try {
                        major = versions[0].toInt()
                    } catch (e: Exception) {
                    }
                    sub = if (versions.size > 1) {
                        try {
                            versions[1].toInt()
                        } catch (e: Exception) {
                            0
                        }
                    } else {
                        0
                    }
                    if (versions.size > 2) {
                        try {
                            phase = versions[2].toInt()
                        } catch (e: Exception) {
                        }
                    }
                }

            }
            this.major = major
            this.sub = sub
            this.phase = phase
        }

        override fun toString(): String {
            return "EmUIVersion(major=$major, sub=$sub, phase=$phase)"
        }


    }
}
