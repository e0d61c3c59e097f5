package com.galleza.soulmatch.link.model

/**
 * The call's minute fee was charged; the balance is to be refreshed (s.m call.refresh.balance).
 */
class LinkFeeDeductionMessage : LinkMessage("call.refresh.balance")
