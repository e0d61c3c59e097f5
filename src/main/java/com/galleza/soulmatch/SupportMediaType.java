/*
 * Media kinds a feature can accept: images, videos, or both.
 */
package com.galleza.soulmatch;

public enum SupportMediaType {
    IMAGE, VIDEO, BOTH
}
