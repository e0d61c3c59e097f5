/*
 * Lists three kinds of friend list: mutual, following and follower.
 */
package com.galleza.soulmatch.custom;

public enum FriendListType {
	MUTUAL,
	FOLLOWING,
	FOLLOWER;

	private FriendListType() {
	}
}
