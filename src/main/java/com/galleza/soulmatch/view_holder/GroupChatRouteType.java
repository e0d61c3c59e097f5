/*
 * Names three kinds of group chat route; the constants carry no data or behavior.
 */
package com.galleza.soulmatch.view_holder;

public enum  GroupChatRouteType {
    ROUTE, WELCOME, RED_PACKAGE_DETAIL
}
