package com.galleza.soulmatch.link.model

/**
 * The callee refused the call (s.m call.reject).
 */
class CallRefuseMessage : LinkMessage("call.reject")
