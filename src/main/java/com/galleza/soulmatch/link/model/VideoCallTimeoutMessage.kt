package com.galleza.soulmatch.link.model

/**
 * Nobody answered the video call in time (s.m video.call.timeout).
 */
class VideoCallTimeoutMessage : LinkMessage("video.call.timeout")
