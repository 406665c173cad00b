/*
 * Defines three mini-app payment kinds, and the Companion parser's fromString maps their wire
 * strings to constants by switching on the string's hash and then confirming with equals.
 */
package com.vk.superapp.bridges.dto;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MiniAppPaymentType {
    Inapp,
    Subs,
    Balance;

    public static final TypeParser Companion = new TypeParser(null);

    public static final class TypeParser {
        public TypeParser() {}

        public TypeParser(DefaultConstructorMarker marker) {
            this();
        }

        public final MiniAppPaymentType fromString(String str) {
            int hashCode = str.hashCode();
            if (hashCode != 755725433) {
                if (hashCode != 1126340310) {
                    if (hashCode == 1943207254 && str.equals("mini_app_inapp")) {
                        return MiniAppPaymentType.Inapp;
                    }
                } else if (str.equals("mini_app_balance")) {
                    return MiniAppPaymentType.Balance;
                }
            } else if (str.equals("mini_app_subs")) {
                return MiniAppPaymentType.Subs;
            }
            // Any string not among the three lands here, including one that shares a hash with a
            // known value but fails equals; a null argument throws earlier, at str.hashCode().
            throw new NoSuchElementException();
        }
    }
}
