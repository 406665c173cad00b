/*
 * Names five UI states a friend request item can display.
 */
package com.vk.friends.requests.api.presentation;

public enum TypeRequestUI {
    SUGGEST_HIDDEN,
    REQUEST_SENT,
    REQUEST_ACCEPTED,
    SUBSCRIBED,
    SUBSCRIBER_DELETED
}
