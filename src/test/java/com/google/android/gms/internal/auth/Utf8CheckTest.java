/*
 * Checks zzhl.zza on whole byte arrays from state 0: it must give 0 for complete well-formed
 * UTF-8, -1 for malformed bytes, and some other value when the bytes stop inside a sequence.
 */
package com.google.android.gms.internal.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Utf8CheckTest {
    private final zzhl check = new zzhl();

    /**
     * Starts in state 0 and checks the whole array.
     */
    private int run(byte... bytes) {
        return check.zza(0, bytes, 0, bytes.length);
    }

    /**
     * Each int is narrowed to a byte, so values above 0x7F such as 0xC3 become negative.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void wellFormedTextPasses() {
        assertEquals(0, run("plain ascii".getBytes(StandardCharsets.UTF_8)));
        // Covers one- to four-byte forms, among them the surrogate pairs for U+10000 and U+10FFFF.
        assertEquals(0, run("x é ж € 😀 \uD800\uDC00 \uDBFF\uDFFF".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void malformedSequencesAreRejected() {
        assertEquals(-1, run(bytes(0xC0, 0x80)));              // overlong two-byte lead
        assertEquals(-1, run(bytes(0x80, 0x41)));              // stray continuation
        assertEquals(-1, run(bytes(0xE0, 0x80, 0x80)));        // overlong three-byte
        assertEquals(-1, run(bytes(0xED, 0xA0, 0x80)));        // surrogate
        assertEquals(-1, run(bytes(0xF0, 0x80, 0x80, 0x80)));  // overlong four-byte
        assertEquals(-1, run(bytes(0xF4, 0x90, 0x80, 0x80)));  // above U+10FFFF
        assertEquals(-1, run(bytes(0xF0, 0x90, 0x80, 0x41)));  // bad last continuation
    }

    @Test
    public void truncatedSequencesReportAnIncompleteState() {
        // 0x41 is complete, then 0xC3 opens a two-byte sequence that never ends.
        int twoByte = run(bytes(0x41, 0xC3));
        assertNotEquals(0, twoByte);
        assertNotEquals(-1, twoByte);
        int threeByte = run(bytes(0xE2, 0x82));
        assertNotEquals(0, threeByte);
        assertNotEquals(-1, threeByte);
        // A lone lead byte and a lead with one continuation must give different states, so the
        // state records how far a sequence got.
        assertNotEquals(threeByte, run(bytes(0xE2)));
        int fourByte = run(bytes(0xF0, 0x9F, 0x98));
        assertNotEquals(0, fourByte);
        assertNotEquals(-1, fourByte);
        assertEquals(-1, run(bytes(0xF8, 0x80)));              // no lead above 0xF4
    }
}
