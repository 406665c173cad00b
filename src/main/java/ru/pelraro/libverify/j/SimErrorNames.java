/*
 * Maps the SIM error codes 1 to 3 to their names; any other code throws a NullPointerException.
 */
package ru.pelraro.libverify.j;

public final class SimErrorNames {
    public static String toName(final int error) {
        switch (error) {
            case 1: return "NO_CALL_PERMISSION";
            case 2: return "NO_READY_SIM";
            case 3: return "NO_MATCHED_SIM";
        }
        throw null;
    }
}
