package com.quavatro.cyvozo.ikdnsoptimize.core;

/**
 * Gives the address the DNS configuration is fetched from, asked again before each fetch.
 */
public interface UrlFactory {
    String get();
}
