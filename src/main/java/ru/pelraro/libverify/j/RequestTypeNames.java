/*
 * Maps the request type codes 1 to 3 to their names; any other code throws a NullPointerException.
 */
package ru.pelraro.libverify.j;

public final class RequestTypeNames {
    public static String toName(final int requestType) {
        switch (requestType) {
            case 1: return "ALL";
            case 2: return "SMS";
            case 3: return "SMS_DIALOG";
        }
        throw null;
    }
}
