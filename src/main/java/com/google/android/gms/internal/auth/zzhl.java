/*
 * Checks a byte range as UTF-8 by walking it one encoded character at a time and moving index past
 * each whole sequence. Lead bytes are sorted by comparing the signed byte with fixed thresholds,
 * and a sequence cut off by limit is passed to zzhm.zza instead of being judged here.
 */
package com.google.android.gms.internal.auth;

final class zzhl extends zzhk {
    public zzhl() {
    }

    // Checks bytes[index..limit) for well-formed UTF-8; returns 0 when complete,
    // -1 when malformed, or a non-zero state for a trailing incomplete sequence.
    @Override
    public final int zza(int state, byte[] bytes, int index, int limit) {
        // skip the leading ASCII bytes
        while (index < limit && bytes[index] >= (byte) 0) {
            index++;
        }
        // A range that is all ASCII, including an empty one, counts as complete.
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (first < (byte) 0) {
                if (first < -32) {
                    // two-byte sequence
                    if (next >= limit) {
                        return first;
                    }
                    // -62 is 0xC2 as a signed byte, and lower values reaching here are
                    // continuation bytes or the overlong leads 0xC0 and 0xC1, so they are
                    // rejected.
                    if (first >= -62 && bytes[next] <= (byte) -65) {
                        index = next + 1;
                        continue;
                    }
                    return -1;
                } else if (first < -16) {
                    // three-byte sequence
                    if (next >= limit - 1) {
                        return zzhm.zza(bytes, next, limit);
                    }
                    int pos = next + 1;
                    byte second = bytes[next];
                    // After lead 0xE0 (-32) the second byte must be at least 0xA0 (-96) to rule
                    // out overlong forms, and after 0xED (-19) it must be below 0xA0 to rule out
                    // surrogates.
                    if (second <= (byte) -65 && ((first != -32 || second >= (byte) -96) && ((first != -19 || second < (byte) -96) && bytes[pos] <= (byte) -65))) {
                        index = pos + 1;
                        continue;
                    } else {
                        return -1;
                    }
                } else if (next < limit - 2) {
                    // four-byte sequence
                    int pos = next + 1;
                    byte second = bytes[next];
                    // Moving the lead's low nibble to the top and adding second+112 leaves bits
                    // 30-31 zero only for leads 0xF0-0xF4 with a second byte in range, for example
                    // lead 0xF0 with second 0x80 gives -16 >> 30 = -1, which is rejected.
                    if (second > (byte) -65 || (((first << 28) + (second + 112)) >> 30) != 0) {
                        return -1;
                    }
                    int third = pos + 1;
                    if (bytes[pos] > (byte) -65) {
                        return -1;
                    }
                    next = third + 1;
                    if (bytes[third] > (byte) -65) {
                        return -1;
                    }
                } else {
                    return zzhm.zza(bytes, next, limit);
                }
            }
            index = next;
        }
        return 0;
    }
}
