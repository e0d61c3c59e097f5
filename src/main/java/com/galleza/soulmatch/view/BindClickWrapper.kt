package com.galleza.soulmatch.view

/**
 * Hands a member-menu listener the row click that opened the menu: its holder (owner, with the
 * list dialog) and the tapped member's userId.
 */
class BindClickWrapper(val handler: NormalMemberClickListener)
