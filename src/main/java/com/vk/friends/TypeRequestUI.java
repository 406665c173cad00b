/*
 * Three friend-request UI states; all() returns a fresh array of them in declaration order.
 */
package com.vk.friends;

public enum TypeRequestUI {

    SUGGEST_HIDDEN,
    REQUEST_SENT,
    REQUEST_ACCEPTED;

    public static TypeRequestUI[] all() {
        return new TypeRequestUI[]{SUGGEST_HIDDEN, REQUEST_SENT, REQUEST_ACCEPTED};
    }
}
