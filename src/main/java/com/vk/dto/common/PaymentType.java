/*
 * Enumerates three payment kinds and parses them from lowercase string keys.
 */
package com.vk.dto.common;

public enum PaymentType {
    Balance,
    Inapp,
    Subs;

    /**
     * Matches exact lowercase keys only; a null or unrecognized key, including a differently cased
     * one such as "Subs", returns null.
     */
    public static PaymentType fromKey(String str) {
        if (str != null) {
            switch (str) {
                case "subs":
                    return Subs;
                case "inapp":
                    return Inapp;
                case "balance":
                    return Balance;
                default:
                    break;
            }
        }
        return null;
    }
}
