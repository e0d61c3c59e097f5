/*
 * Two matching states: idle, or a match in progress.
 */
package com.galleza.soulmatch.link.model;

public enum MatchState {
    IDLE, MATCH_ING;
}
