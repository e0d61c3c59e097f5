/*
 * Two media kinds with no extra data, with ordinals IMAGE 0 and VIDEO 1.
 */
package com.galleza.soulmatch.http;

public enum MediasType {
    IMAGE,
    VIDEO;

    private MediasType() {
    }
}
