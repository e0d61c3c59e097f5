package com.galleza.soulmatch.track;

/** A track record of the app-update prompt (shown, answered), sent with Trackers. */
public interface IUpdateTracker {
}
