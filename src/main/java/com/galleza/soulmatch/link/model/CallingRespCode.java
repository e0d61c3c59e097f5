/*
 * The two answers to a call: accept or refuse.
 */
package com.galleza.soulmatch.link.model;

public enum CallingRespCode {
    ACCEPT, REFUSE;
}
