/*
 * Lists four link states: invite, receive, talking and idle.
 */
package com.galleza.soulmatch.link;

public enum LinkType {
    INVITE,
    RECEIVE,
    TALKING,
    IDLE,
}
