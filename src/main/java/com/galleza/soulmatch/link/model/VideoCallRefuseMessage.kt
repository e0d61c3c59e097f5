package com.galleza.soulmatch.link.model

/**
 * The callee refused the video call (s.m video.call.reject).
 */
class VideoCallRefuseMessage : LinkMessage("video.call.reject")
