/*
 * Defines three constants, FIRST, HISTORT and UPDATE, with no fields or behaviour of their own.
 */
package com.galleza.soulmatch.strategy;

public enum MessageMergeType {
    FIRST, HISTORT, UPDATE,
}
