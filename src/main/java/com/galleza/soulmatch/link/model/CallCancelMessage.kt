package com.galleza.soulmatch.link.model

/**
 * The caller cancelled the call before it was answered (s.m call.cancel).
 */
class CallCancelMessage : LinkMessage("call.cancel")
