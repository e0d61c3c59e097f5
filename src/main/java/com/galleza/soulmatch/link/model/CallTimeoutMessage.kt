package com.galleza.soulmatch.link.model

/**
 * Nobody answered the ringing call in time (s.m call.timeout).
 */
class CallTimeoutMessage : LinkMessage("call.timeout")
