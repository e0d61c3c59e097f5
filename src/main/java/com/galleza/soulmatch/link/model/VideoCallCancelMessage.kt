package com.galleza.soulmatch.link.model

/**
 * The caller cancelled the video call (s.m video.call.cancel).
 */
class VideoCallCancelMessage : LinkMessage("video.call.cancel")
