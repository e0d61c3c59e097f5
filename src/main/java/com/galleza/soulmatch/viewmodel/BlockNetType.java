/*
 * A two-state outcome, success or failure, with no further detail carried.
 */
package com.galleza.soulmatch.viewmodel;

public enum BlockNetType {
    SUCCESS,
    FAIL
}
