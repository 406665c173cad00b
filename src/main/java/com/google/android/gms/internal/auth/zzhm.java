package com.google.android.gms.internal.auth;

/**
 * The state of a sequence that the input ends inside: the lead byte at index - 1 and the
 * continuation bytes from index to limit, packed one byte to eight bits, or -1 when one of them
 * cannot start or continue a sequence.
 */
final class zzhm {
    private zzhm() {
    }

    static int zza(byte[] bytes, int index, int limit) {
        int first = bytes[index - 1];
        if (first > -12) {
            return -1;
        }
        int state = first;
        for (int i = index, shift = 8; i < limit; i++, shift += 8) {
            if (bytes[i] > (byte) -65) {
                return -1;
            }
            state ^= bytes[i] << shift;
        }
        return state;
    }
}
