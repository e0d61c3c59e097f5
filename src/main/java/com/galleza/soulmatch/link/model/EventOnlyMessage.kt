package com.galleza.soulmatch.link.model

/**
 * A bare s.m event with no type.
 */
class EventOnlyMessage : LinkMessage("")
