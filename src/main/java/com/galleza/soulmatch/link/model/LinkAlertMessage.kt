package com.galleza.soulmatch.link.model

/**
 * An alert from the server during a link (s.m common.alert); the text is in content.
 */
class LinkAlertMessage : LinkMessage("common.alert")
