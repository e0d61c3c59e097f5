package com.galleza.soulmatch

/**
 * Which media a picker offers: images only, videos only, or both tabs.
 */
enum class SupportMediaType {
    IMAGE,
    VIDEO,
    BOTH
}
