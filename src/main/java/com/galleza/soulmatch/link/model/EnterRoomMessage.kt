package com.galleza.soulmatch.link.model

/**
 * Someone entered the link's room (c.jr).
 */
class EnterRoomMessage : LinkMessage("c.jr")
