/*
 * Two media kinds. Declaration order gives IMAGE ordinal 0 and VIDEO ordinal 1.
 */
package com.galleza.soulmatch.util;

public enum MediaType {
    IMAGE, VIDEO
}
